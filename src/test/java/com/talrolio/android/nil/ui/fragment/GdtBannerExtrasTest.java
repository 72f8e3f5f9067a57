package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.extra.LocalVideoFragmentExtra;
import com.talrolio.android.nil.extra.LocalVideoListActivityExtra;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.mobo_business.LocalDataLib;
import com.talrolio.android.nil.sec.mobo_business.ad.DataAdListResponse;
import com.talrolio.android.nil.ui.activity.LocalVideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** nil.extra: the lists load the GDT banner extra by name; no ad is served and they go on without one. */
@RunWith(RobolectricTestRunner.class)
public class GdtBannerExtrasTest {

    /** The banner the extra put in the ad header: asked for, and empty. */
    private static UnifiedBannerView banner(ImageView adImage, ImageView adClose) {
        assertEquals(View.GONE, adImage.getVisibility());
        assertEquals(View.GONE, adClose.getVisibility());
        UnifiedBannerView banner = LocalMedia.find((View) adImage.getParent(), UnifiedBannerView.class);
        assertEquals(0, banner.getChildCount());
        return banner;
    }

    @Test
    public void theLocalListsAskForTheGdtBannerAndGoOnWithoutAnAd() throws Exception {
        Application app = LocalMedia.freshInstall();
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        // the kept ad list names the GDT SDK for the native places, as RemoteDataLib keeps it for this build
        LocalDataLib.getInstance(app).saveDataAdListResponse(new Gson().fromJson(
                "{\"data\":{\"ad_state\":{\"currentAdType\":{\"ad_native\":[\"ad_of_tengxun\"]}}}}", DataAdListResponse.class));

        // the Local tab's play-list page
        LocalFragment tab = (LocalFragment) LocalMedia.openLocalTab().getParentFragment();
        tab.view_pager.setCurrentItem(1);
        LocalMedia.idle();
        PlayListFragment page = tab.playListFragment;
        assertTrue(page.classInstance instanceof LocalVideoFragmentExtra);
        banner(page.adImage, page.adClose);
        assertEquals("no ad (stand-in)", ShadowLog.getLogsForTag("mobo_ad").get(0).msg);
        LocalMedia.row(page.play_list_m3u_list, page.getString(R.string.play_list_all_video));

        // the folder's video list
        Intent open = new Intent(app, LocalVideoListActivity.class)
                .putExtra("KEY_DATA_FOLDER", LocalDataManager.getInstance(app).getDataFolder(beach.getParent()));
        LocalVideoListActivity list = Robolectric.buildActivity(LocalVideoListActivity.class, open).setup().get();
        LocalMedia.idle();
        assertTrue(ReflectionHelpers.getField(list, "classInstance") instanceof LocalVideoListActivityExtra);
        banner(ReflectionHelpers.getField(list, "adImage"), ReflectionHelpers.getField(list, "adClose"));
        assertEquals(1, ((Adapter) ReflectionHelpers.getField(list, "localVideoListAdapter")).getCount());
    }
}
