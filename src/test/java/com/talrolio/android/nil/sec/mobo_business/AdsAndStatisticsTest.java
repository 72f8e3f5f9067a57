package com.talrolio.android.nil.sec.mobo_business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.mobo_business.ad.AdValidCheckLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.ui.activity.BrowserActivity;
import com.talrolio.android.nil.ui.activity.MainActivity;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;
import com.talrolio.android.recommend.lib.DataSaveLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.BusinessRoutes;
import standin.server.StandInServer;

/**
 * The app's own ads and statistics against the stand-in server, from the main
 * screen: its first start registers the device, a later start fetches the ad list, closing it posts
 * what was counted; the Local tab shows the validated ad, the Me tab the mall ads, and opening a
 * video posts the ad displays and clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsAndStatisticsTest {
    private Application app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = LocalMedia.freshInstall();
        StandInServer.start();
        StandInServer.clear();
        restart();
    }

    /** A new process: the statistics singletons read their stores again. */
    private static void restart() throws Exception {
        for (Field f : new Field[]{LocalDataLib.class.getDeclaredField("localDataLib"), RemoteDataLib.class.getDeclaredField("dataLib")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        com.talrolio.android.nil.LocalMedia.await(condition);
    }

    /** First start of the main screen: the device registers; the next start reads its ids. */
    private void registeredDevice() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // registering posts the start record kept so far
        await(() -> BusinessRoutes.startsAndExits.size() == 1);
        assertEquals("France,Auvergne-Rhone-Alpes,Lyon", BusinessRoutes.devices.get(0).get("district"));
        assertEquals("4.84", BusinessRoutes.devices.get(0).get("longitude"));
        assertEquals("45.76", BusinessRoutes.devices.get(0).get("latitude"));
        restart();
        assertTrue(LocalDataLib.getInstance(app).checkHasRegistered(app));
        assertEquals(701, LocalDataLib.getInstance(app).getD_v_id());
    }

    /** A later start of the main screen fetches the ad list. */
    private void fetchAds() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> LocalDataLib.getInstance(app).getDataAdListResponse() != null);
    }

    /** The image of the Local tab's list header ad (its tag is the ad), or null when none is shown. */
    private static ImageView adImage(LocalFolderAndVideoFragment local) throws Exception {
        Field f = LocalFolderAndVideoFragment.class.getDeclaredField("adImage");
        f.setAccessible(true);
        return (ImageView) f.get(local);
    }

    @Test
    public void theAdListIsFetchedKeptAndShownAndItsEventsPosted() throws Exception {
        registeredDevice();
        BusinessRoutes.addNativeAd(1, "folder_list_ad", -1, 30, null);
        BusinessRoutes.addMallAd(2, "Lens shop");
        fetchAds();
        DataAdListResponse kept = LocalDataLib.getInstance(app).getDataAdListResponse();
        assertEquals(1, kept.data.ad_native.size());
        assertNotNull(new DataSaveLib(app, "data", LocalDataLib.data_ad_list).getData());

        LocalMedia.video("Movies/beach.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        await(() -> LocalDataLib.getInstance(app).getAdDisplayRequestList().size() == 1);
        assertEquals(1, ((DataAdListResponse.native_ad) adImage(local).getTag()).id);
        // tapping the ad opens its page and counts a click
        adImage(local).performClick();
        Intent page = shadowOf(local.getActivity()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/ad/1", page.getStringExtra("url"));
        assertEquals("1", LocalDataLib.getInstance(app).getAdClickRequestList().get(0).getAdId());

        // the Me tab shows the mall ads; its charge button counts a custom event
        local.getActivity().findViewById(R.id.main_tab_me).performClick();
        LocalMedia.idle();
        assertNotNull(LocalMedia.find(local.getActivity().getWindow().getDecorView(), TextView.class, "Lens shop"));
        local.getActivity().findViewById(R.id.fragment_me_pay_for_vip).performClick();
        assertEquals(1, LocalDataLib.getInstance(app).getCustomEventRequestsList().size());

        // opening a video posts the ad display and click; the server's answer clears them
        local.getActivity().findViewById(R.id.main_tab_local).performClick();
        LocalMedia.tap(local, "Movies");
        LocalMedia.tap(local, "beach");
        await(() -> LocalDataLib.getInstance(app).getAdClickRequestList().isEmpty()
                && LocalDataLib.getInstance(app).getAdDisplayRequestList().isEmpty());
        assertEquals("1", BusinessRoutes.displays.get(0).get("ad_id"));
        assertEquals("1", BusinessRoutes.clicks.get(0).get("ad_id"));
        assertEquals("901", BusinessRoutes.clicks.get(0).get("IMEI_id"));

        // custom events kept are posted all at once when the main screen closes
        main.destroy();
        await(() -> BusinessRoutes.eventBatches.size() == 1);
        assertEquals("event_key_me_charge_button", BusinessRoutes.eventBatches.get(0).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("event_key").getAsString());
        await(() -> LocalDataLib.getInstance(app).getCustomEventRequestsList().isEmpty());
    }

    @Test
    public void onlyAnAdInItsWindowRegionAndPlacementIsShown() throws Exception {
        registeredDevice();
        BusinessRoutes.addNativeAd(3, "folder_list_ad", -30, -1, null);
        BusinessRoutes.addNativeAd(4, "folder_list_ad", -1, 30, "999,998");
        BusinessRoutes.addNativeAd(5, "video_list_ad", -1, 30, null);
        BusinessRoutes.addNativeAd(6, "folder_list_ad", -1, 30, "999," + BusinessRoutes.COUNTRY_ID);
        fetchAds();
        LocalMedia.video("Movies/beach.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        await(() -> LocalDataLib.getInstance(app).getAdDisplayRequestList().size() == 1);
        assertEquals(6, ((DataAdListResponse.native_ad) adImage(local).getTag()).id);
        assertEquals("6", LocalDataLib.getInstance(app).getAdDisplayRequestList().get(0).getAdId());
        // the pick rotates by the second among the ads that pass: each second it is the one
        AdValidCheckLib check = new AdValidCheckLib(app);
        for (int second = 0; second < 3; second++) {
            assertEquals(6, check.getRandomNativeAd(LocalDataLib.getInstance(app).getDataAdListResponse().data.ad_native, "folder_list_ad").id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void withNoValidAdNoHeaderIsShown() throws Exception {
        registeredDevice();
        BusinessRoutes.addNativeAd(3, "folder_list_ad", -30, -1, null);
        fetchAds();
        LocalMedia.video("Movies/beach.mp4", 30);
        assertNull(adImage(LocalMedia.openLocalTab()));
    }
}
