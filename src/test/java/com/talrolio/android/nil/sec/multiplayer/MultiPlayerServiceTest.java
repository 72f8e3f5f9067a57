package com.talrolio.android.nil.sec.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;

import com.talrolio.android.nil.sec.data.DataFolder;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.data.lib.LocalVideoScanLib;
import com.talrolio.moboplayer.android.nil.library.WindowCreateLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Several float windows, opened by the float-window service as the multi-player screen hands it its videos. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerServiceTest {

    static Object get(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void eachVideoGetsAFloatWindowStackedBelowTheLastOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        File dir = app.getExternalFilesDir(null);
        ShadowEnvironment.addExternalDir(dir.getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the two videos are in the local library, as the Local tab found them
        java.lang.reflect.Field manager = LocalDataManager.class.getDeclaredField("mLocalDataManager");
        manager.setAccessible(true);
        manager.set(null, null);
        DataFolder folder = new DataFolder(dir.getAbsolutePath());
        ArrayList<String> paths = new ArrayList<>();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1024]);
            }
            paths.add(f.getAbsolutePath());
            // a video that the device's MediaPlayer is still loading while the windows are placed
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 600000));
            folder.insertVideo(LocalVideoScanLib.getItem(f.getAbsolutePath()));
        }
        LocalDataManager.getInstance(app).setFolder(folder);
        MultiPlayerService.sPendingPlaybackPaths = paths;
        Intent intent = new Intent(app, MultiPlayerService.class).putStringArrayListExtra("KEY_VIDEO_PATH_ARRAYLIST", paths);
        MultiPlayerService service = Robolectric.buildService(MultiPlayerService.class, intent).create().startCommand(0, 1).get();

        assertNull(ShadowToast.getTextOfLatestToast());
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        assertEquals(2, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        ArrayList<?> windows = (ArrayList<?>) get(get(service, "multiWindowlib"), "windowList");
        WindowCreateLib first = (WindowCreateLib) windows.get(0);
        int height = (int) get(first, "miniVideoHeight");
        height = height == 0 ? (int) get(first, "minHeight") : height;
        int firstY = ((WindowManager.LayoutParams) get(first, "wmParams")).y;
        assertEquals(firstY + height, ((WindowManager.LayoutParams) get(windows.get(1), "wmParams")).y);
    }
}
