package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.ui.adapter.MediaFormatAdapter;
import com.talrolio.moboplayer.android.nil.library.LocalDecodeModelLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The decode mode per format is shown, changed and kept. */
@RunWith(RobolectricTestRunner.class)
public class MediaFormatActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    private static int row(ListView list, String format) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (format.equals(((MediaFormatAdapter.DataMediaFormat) list.getAdapter().getItem(i)).formatName)) return i;
        }
        throw new AssertionError("no format " + format);
    }

    private static void choose(ListView formats, String format, int choice) {
        int at = row(formats, format);
        formats.performItemClick(null, at, at);
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_single_choice_list);
        modes.performItemClick(null, choice, choice);
    }

    @Test
    public void decodeModeIsShownChangedAndKept() throws Exception {
        // opened as the settings screen opens it
        ActivityController<MediaFormatActivity> controller = Robolectric.buildActivity(MediaFormatActivity.class).setup();
        ListView formats = controller.get().findViewById(R.id.media_format_list);
        MediaFormatAdapter.DataMediaFormat mkv = (MediaFormatAdapter.DataMediaFormat) formats.getAdapter().getItem(row(formats, "mkv"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_mf_type_hard), mkv.statusText);

        choose(formats, "mkv", 1); // soft
        choose(formats, "avi", 2); // closed
        mkv = (MediaFormatAdapter.DataMediaFormat) formats.getAdapter().getItem(row(formats, "mkv"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setting_mf_type_soft), mkv.statusText);
        controller.pause().stop();

        // a later start of the program reads what was kept; a closed format is no longer media
        LocalMedia.freshInstall();
        LocalDecodeModelLib formatsKept = LocalDecodeModelLib.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(LocalDecodeModelLib.decode_mode_soft, formatsKept.getDecodeModel("/m/a.MKV"));
        assertFalse(formatsKept.checkIsMedia("/m/a.avi"));
        assertTrue(formatsKept.checkIsMedia("/m/a.mkv"));
    }
}
