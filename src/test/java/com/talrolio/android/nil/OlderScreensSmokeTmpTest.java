package com.talrolio.android.nil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensSmokeTmpTest {
    Application app;
    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(app.getExternalFilesDir(null).getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
    void go(Class<? extends Activity> c) {
        Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    @Test public void scanFrag() { go(ScanFileFragmentctivity.class); }
    @Test public void scanAct() { go(ScanFileActivity.class); }
    @Test public void playList() { go(PlayListActivity.class); }
    @Test public void detail() { go(DetailDialogActivity.class); }
    @Test public void search() { go(ActivitySearch.class); }
    @Test public void info() { go(ActivityVideoInfo.class); }
    @Test public void intelligent() { go(ActivityScanIntelligentList.class); }
    @Test public void sdcard() { go(ActivitySDCardFileExplorer.class); }
    @Test public void fileList() { go(FileListActivity.class); }
    @Test public void download() { go(com.talrolio.android.nil.lib.DownloadActivity.class); }
    @Test public void multiList() { go(com.talrolio.android.nil.multiplewindow.MultipleWindowListActivity.class); }
    @Test public void welcome() { go(com.talrolio.android.nil.entrance.WelcomeActivity.class); }
    @Test public void plugin() { go(com.talrolio.android.nil.entrance.PluginNotifyActivity.class); }
    @Test public void picker() { go(com.talrolio.android.nil.entrance.ActivityPicker.class); }
    @Test public void boot() { go(PlayAfterBootActivity.class); }
    @Test public void sensor() { go(SensorActivity.class); }
    @Test public void libpath() { go(LibPathSelectionActivity.class); }
}
