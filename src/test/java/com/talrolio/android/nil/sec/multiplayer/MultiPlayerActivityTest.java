package com.talrolio.android.nil.sec.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.fragment.LocalFolderAndVideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.List;

/** Videos play stacked on one screen; the home key hands them to the float-window service. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void selectedVideosPlayStackedAndGoToFloatWindowsOnHome() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        File alps = LocalMedia.video("Movies/alps.mp4", 90);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.tap(local, "Movies");
        LocalMedia.select(local, "beach");
        LocalMedia.tap(local, "alps");
        local.getView().findViewById(R.id.multi_btn).performClick();
        Intent intent = shadowOf(local.getActivity()).getNextStartedActivity();
        assertEquals(MultiPlayerActivity.class.getName(), intent.getComponent().getClassName());

        MultiPlayerActivity multi = Robolectric.buildActivity(MultiPlayerActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_full_refresh_ok).performClick();
        LocalMedia.idle();
        assertEquals(2, multi.videoContrallerList.size());

        // the home key: the float-window service takes the videos
        multi.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).setPackage(multi.getPackageName()).putExtra("reason", "homekey"));
        LocalMedia.idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MultiPlayerService.class.getName(), service.getComponent().getClassName());
        List<String> paths = service.getStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST");
        assertTrue(paths.contains(beach.getAbsolutePath()) && paths.contains(alps.getAbsolutePath()));
        MultiPlayerService floats = Robolectric.buildService(MultiPlayerService.class, service).create().startCommand(0, 1).get();
        assertFalse(shadowOf(floats).isStoppedBySelf());

        // a start that was not handed over by the screen is refused
        MultiPlayerService refused = Robolectric.buildService(MultiPlayerService.class, service).create().startCommand(0, 1).get();
        assertTrue(shadowOf(refused).isStoppedBySelf());
    }

    @Test
    public void theTipScreenShowsItsImageAndClosesOnTap() {
        Intent tip = new Intent(RuntimeEnvironment.getApplication(), MultiPlayerNotifyActivity.class)
                .putExtra("action", MultiPlayerNotifyActivity.flag_multiwindow);
        MultiPlayerNotifyActivity screen = Robolectric.buildActivity(MultiPlayerNotifyActivity.class, tip).setup().get();
        ImageView image = screen.findViewById(R.id.background);
        assertNotNull(image.getBackground());
        image.performClick();
        assertTrue(screen.isFinishing());
    }
}
