package com.talrolio.android.nil.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talrolio.ad.data.AdData;
import com.talrolio.ad.view.ImageAd;
import com.talrolio.ad.view.MoboAdView;
import com.talrolio.ad.view.VideoAd;
import com.talrolio.android.nil.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.server.AdRoutes;
import standin.server.StandInServer;

/**
 * The app's own ads. Their one user, BeautyShowActivity (ad position 6), is reached
 * only as a class named by the server, so it starts from its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class MoboAdViewTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.talrolio.android.nil.documentsmodule.DocumentsTest.resetHost(app);
        StandInServer.start();
        StandInServer.clear();
    }

    static void await(BooleanSupplier condition) {
        com.talrolio.android.nil.LocalMedia.await(condition);
    }

    static long count(String what) {
        return AdRoutes.counts.stream().filter(what::equals).count();
    }

    @Test
    public void anImageAdIsFetchedShownCountedAndOpensItsTarget() {
        AdRoutes.ads.put(6, List.of(new AdRoutes.Ad("17", "spring sale", "", "com.talrolio.android.nil.ui.activity", "SettingActivity")));
        BeautyShowActivity show = Robolectric.buildActivity(BeautyShowActivity.class).setup().get();
        MoboAdView ad = show.uShowClickAccount;
        await(() -> ad.getAdView() != null);
        assertTrue(StandInServer.requests.stream().anyMatch(r -> r.startsWith("/ad/index.php")));
        ImageAd image = (ImageAd) ad.getAdView();
        // the image arrives and shows, and the show is counted (a name with a space keeps its id)
        await(() -> image.getDrawable() != null && count("0 17") == 1);

        ad.click();
        await(() -> count("1 17") == 1);
        image.performClick();
        await(() -> count("1 17") == 2);
        Intent target = shadowOf(show).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void noAdShowsNothingAndALinkAdOpensTheBrowser() {
        // none for this position
        BeautyShowActivity none = Robolectric.buildActivity(BeautyShowActivity.class).setup().get();
        await(() -> StandInServer.requests.stream().anyMatch(r -> r.startsWith("/ad/index.php")));

        // an ad whose target is a web address
        String base = StandInServer.start();
        AdRoutes.ads.put(6, List.of(new AdRoutes.Ad("18", "page", base + "/ad/landing", "", "")));
        BeautyShowActivity show = Robolectric.buildActivity(BeautyShowActivity.class).setup().get();
        await(() -> show.uShowClickAccount.getAdView() != null);
        show.uShowClickAccount.getAdView().performClick();
        Intent browser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/ad/landing", browser.getDataString());
        await(() -> count("1 18") == 1);
        assertNull(none.uShowClickAccount.getAdView());
    }

    @Test
    public void aVideoAdIsServedAsAVideo() {
        AdRoutes.ads.put(6, List.of(new AdRoutes.Ad("19", "clip", "", "", "", AdData.ad_style_video)));
        BeautyShowActivity show = Robolectric.buildActivity(BeautyShowActivity.class).setup().get();
        await(() -> show.uShowClickAccount.getAdView() != null);
        assertTrue(show.uShowClickAccount.getAdView() instanceof VideoAd);
    }

    @Test
    public void aPauseAdSetForTheMainlandShowsOnAChineseDeviceOnly() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        TableScreenAdData mainland = new TableScreenAdData();
        mainland.ad_open_country = 1;
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.CHINA);
            assertTrue(mainland.checkNeedShow(true, false, app));
            Locale.setDefault(Locale.US);
            assertFalse(mainland.checkNeedShow(true, false, app));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
