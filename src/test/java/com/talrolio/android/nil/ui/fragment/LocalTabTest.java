package com.talrolio.android.nil.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.Global;
import com.talrolio.android.nil.LocalMedia;
import com.talrolio.android.nil.R;
import com.talrolio.android.nil.sec.data.DataFileBrowser;
import com.talrolio.android.nil.sec.data.DataVideo;
import com.talrolio.android.nil.sec.data.lib.LocalDataManager;
import com.talrolio.android.nil.sec.utils.GlobalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The Local tab scans shared storage and shows folders and videos. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
    }

    @Test
    public void scanGroupsVideosIntoFoldersShownAsGridAndSorted() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalMedia.video("Movies/alps.mkv", 90);
        LocalMedia.video("DCIM/party.mp4", 10);
        new File(beach.getParentFile(), "notes.txt").createNewFile();
        // a video under 1 MB, which the default setting leaves out
        try (FileOutputStream out = new FileOutputStream(LocalMedia.video("Movies/short.mp4", 5))) {
            out.write(new byte[1024]);
        }
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();

        List<String> shown = new ArrayList<>();
        for (DataFileBrowser item : local.localFolderAndVideoAdapter.dataList) {
            shown.add(item.name + ":" + item.videoNum);
        }
        assertTrue(shown.toString(), shown.contains("Movies:2") && shown.contains("DCIM:1"));

        // view style dialog: grid
        LocalMedia.menu(local, R.string.local_menu_item_display_type);
        Dialog style = ShadowDialog.getLatestDialog();
        style.findViewById(R.id.grid_style).performClick();
        RecyclerView list = local.getView().findViewById(R.id.local_list);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        // sort dialog: by name, descending
        LocalMedia.menu(local, R.string.local_menu_item_sort);
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.sort_by_name_desc).performClick();
        sort.findViewById(R.id.dialog_sort_ok).performClick();
        List<String> names = new ArrayList<>();
        for (DataVideo v : LocalDataManager.getInstance(RuntimeEnvironment.getApplication())
                .getDataFolder(beach.getParent()).getVideoList()) {
            names.add(v.fileName);
        }
        assertEquals("[beach, alps]", names.toString());
    }

    @Test
    public void theAttributesThumbnailIsTakenAtTheDialogsSize() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        ShadowMediaMetadataRetriever.addFrame(beach.getAbsolutePath(), 1L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.tap(local, "Movies");

        LocalMedia.select(local, "beach");
        local.getView().findViewById(R.id.attribute_btn).performClick();
        ImageView thumbnail = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attri_thumbnail);
        LocalMedia.until(() -> thumbnail.getScaleType() == ImageView.ScaleType.FIT_XY);
        int width = GlobalUtils.screenHeight * 28 / 36 * 23 / 28;
        assertEquals(width, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theAttributesShowTheCachedThumbnail() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.tap(local, "Movies");
        DataVideo video = LocalDataManager.getInstance(RuntimeEnvironment.getApplication())
                .getDataFolder(beach.getParent()).getVideoList().get(0);
        Bitmap cached = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        Global.roundedCornerimagesMap.put(Global.getScreenShotPathOf(video.filefullpath, (int) video.videoFullTime / 10), cached);

        LocalMedia.select(local, "beach");
        local.getView().findViewById(R.id.attribute_btn).performClick();
        ImageView thumbnail = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attri_thumbnail);
        Global.releaseRoundedCornerScaledBitmap();
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(cached, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }

    @Test
    public void aVideoIsRenamedItsAttributesShownAndShared() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalMedia.tap(local, "Movies");

        LocalMedia.select(local, "beach");
        local.getView().findViewById(R.id.rename_btn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dialog_rename_edit)).setText("sunset");
        rename.findViewById(R.id.dialog_rename_ok).performClick();
        LocalMedia.idle();
        File sunset = new File(beach.getParent(), "sunset.mp4");
        assertTrue(sunset.exists() && !beach.exists());

        LocalMedia.select(local, "sunset");
        local.getView().findViewById(R.id.attribute_btn).performClick();
        Dialog attri = ShadowDialog.getLatestDialog();
        assertEquals(sunset.getAbsolutePath(), ((TextView) attri.findViewById(R.id.dialog_attri_file_path)).getText().toString());
        attri.findViewById(R.id.dialog_attri_ok).performClick();

        LocalMedia.select(local, "sunset");
        local.getView().findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(local.getActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith("sunset.mp4"));
    }

    @Test
    public void aRescanDropsVideosGoneFromStorageAndAddsNewOnes() throws Exception {
        File beach = LocalMedia.video("Movies/beach.mp4", 30);
        LocalFolderAndVideoFragment local = LocalMedia.openLocalTab();
        LocalDataManager data = LocalDataManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(beach.delete());
        File party = LocalMedia.video("DCIM/party.mp4", 10);
        local.reloadData();
        LocalMedia.awaitScan(local);
        assertEquals(null, data.getDataFolder(beach.getParent()));
        assertEquals(1, data.getDataFolder(party.getParent()).getVideoList().size());
    }
}
