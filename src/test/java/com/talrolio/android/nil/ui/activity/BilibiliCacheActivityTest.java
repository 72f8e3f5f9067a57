package com.talrolio.android.nil.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.DocumentsContract;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App caches: the cache folder of the video app, granted as a tree, lists its downloads. */
@RunWith(RobolectricTestRunner.class)
public class BilibiliCacheActivityTest {
    @Before
    public void setUp() throws Exception {
        LocalMedia.freshInstall();
        String app = "primary:Android/data/tv.danmaku.bili";
        LocalMedia.Documents.files = new String[]{app, app + "/download", app + "/download/101", app + "/download/102", app + "/download/list.json"};
        Robolectric.setupContentProvider(LocalMedia.Documents.class, "com.android.externalstorage.documents");
    }

    @Test
    public void theGrantedCacheFolderListsItsDownloads() {
        // nothing in the app opens this screen: the host starts it
        BilibiliCacheActivity screen = Robolectric.buildActivity(BilibiliCacheActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Android/data/tv.danmaku.bili")));

        root.getChildAt(1).performClick();
        RecyclerView list = LocalMedia.find(root, RecyclerView.class);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
