package com.talrolio.android.nil.imagemodule.zoomimage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.talrolio.android.nil.imagemodule.zoomimage.adapter.PreviewPagerAdapter;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImageListStore;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImagePrefs;
import com.talrolio.moboplayer_release.R;

import java.util.List;

/**
 * Full-screen pager over an image list. The list arrives by an ImageListStore token instead of
 * Intent extras, and slide mode sets the paging direction.
 */
public class PreviewActivity extends AppCompatActivity {
    private static final String KEY_INDEX = "index";
    private static final String KEY_TOKEN = "token";

    private ViewPager2 pager;
    private List<FileInfoImg> items;
    private String token;


    /**
     * Does nothing for a null or empty list. The index is clamped into range: index 7 with 5 items
     * gives 4, and -2 gives 0.
     */
    public static void start(Context ctx, List<FileInfoImg> items, int index) {
        if (items == null || items.isEmpty()) return;
        String token = ImageListStore.put(items);
        Intent it = new Intent(ctx, PreviewActivity.class);
        it.putExtra(KEY_TOKEN, token);
        it.putExtra(KEY_INDEX, Math.max(0, Math.min(index, items.size() - 1)));
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_zoomimage);
        

        
        token = getIntent().getStringExtra(KEY_TOKEN);
        int startIndex = getIntent().getIntExtra(KEY_INDEX, 0);
        // With no token, or no list stored under it, the activity closes at once.
        if (token == null) { finish(); return; }
        items = ImageListStore.get(token);
        if (items == null || items.isEmpty()) { finish(); return; }
        Log.d("PreviewActivity", "items.size=" + items.size());
        int screenOrientationMode = ImagePrefs.getSlideMode(this);
        pager = findViewById(R.id.pager);


        pager.setOffscreenPageLimit(1);
        pager.setAdapter(new PreviewPagerAdapter(this, token, items));
        // Clamped again because the extra falls back to 0 and the list may have changed.
        int safeIndex = Math.max(0, Math.min(startIndex, items.size() - 1));
        pager.setCurrentItem(safeIndex, false);
        // Runs after setCurrentItem because applyOrientation reads the current item to restore it.
        applyOrientation(screenOrientationMode == ImagePrefs.MODE_SLIDE_VERTICAL);
    }


    public void deleteCurrent() {
        if (pager == null) return;
        deleteAt(pager.getCurrentItem());
    }

    /**
     * An out-of-range position is clamped to the nearest end. The item is removed from the list
     * only after its file is deleted; a failed delete leaves list and pager as they were. The
     * activity closes once the list is empty. The pager stays at the same index, now showing the
     * next item: deleting index 4 of 5 moves to 3.
     */
    public void deleteAt(int position) {
        if (items == null || items.isEmpty()) return;
        if (position < 0) position = 0;

        if (position >= items.size()) position = items.size() - 1;
        FileInfoImg removed = items.get(position);
        if (removed == null) return;
        Uri uri = removed.uri;
        if (uri == null || !com.talrolio.android.nil.library.MediaChecker.deleteImage(this, uri)) {
            return;
        }
        items.remove(position);

        if (items.isEmpty()) {
            finish();
            return;
        }
        int nextPos = Math.min(position, items.size() - 1);
        pager.setAdapter(new com.talrolio.android.nil.imagemodule.zoomimage.adapter.PreviewPagerAdapter(this, token, items));
        pager.setCurrentItem(nextPos, false);
    }

    public void renameCurrent(String newName) {
        if (pager == null) return;
        renameAt(pager.getCurrentItem(), newName);
    }

    /**
     * The item's uri and name change only when the rename returns a new URI. The name is trimmed
     * before use.
     */
    public void renameAt(int position, String newName) {
        if (items == null || items.isEmpty()) return;
        if (newName == null || newName.trim().isEmpty()) return;
        if (position < 0) position = 0;
        if (position >= items.size()) position = items.size() - 1;

        FileInfoImg cur = items.get(position);
        if (cur == null) return;

        Uri uri = cur.uri;
        if (uri == null) return;

        Uri newUri = com.talrolio.android.nil.library.MediaChecker.renameImage(this, uri, newName.trim());
        if (newUri != null) {
            cur.uri=newUri ;
            cur.fileName=newName.trim();
            pager.setAdapter(new com.talrolio.android.nil.imagemodule.zoomimage.adapter.PreviewPagerAdapter(this, token, items));
            pager.setCurrentItem(position, false);
        }
    }

    public int getCurrentPosition() {
        return pager != null ? pager.getCurrentItem() : 0;
    }


    /**
     * Swipes are blocked during the switch. If the pager is mid-scroll, the callback waits for
     * idle, removes itself so it fires once, and then applies the change.
     */
    private void applyOrientation(boolean vertical) {
        if (pager == null) return;

        final int cur = pager.getCurrentItem();


        pager.setUserInputEnabled(false);

        if (pager.getScrollState() != ViewPager2.SCROLL_STATE_IDLE) {
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        pager.unregisterOnPageChangeCallback(this);
                        doApplyOrientation(vertical, cur);
                    }
                }
            });

            pager.setCurrentItem(cur, false);
        } else {
            doApplyOrientation(vertical, cur);
        }
    }


    /**
     * Fades out over 60ms, switches orientation, then restores the page in a post so it runs after
     * the relayout. It then fades in over 90ms and only re-enables input when that ends. Any
     * running animation is cancelled first.
     */
    private void doApplyOrientation(boolean vertical, int cur) {

        pager.animate().cancel();


        pager.animate()
                .alpha(0f)
                .setDuration(60)
                .withEndAction(() -> {
                    pager.setOrientation(vertical
                            ? ViewPager2.ORIENTATION_VERTICAL
                            : ViewPager2.ORIENTATION_HORIZONTAL);

                    pager.post(() -> {
                        pager.setCurrentItem(cur, false);


                        pager.setAlpha(0f);
                        pager.animate()
                                .alpha(1f)
                                .setDuration(90)
                                .withEndAction(() -> pager.setUserInputEnabled(true))
                                .start();
                    });
                })
                .start();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The token put into ImageListStore in start is passed to take here once the preview
        // closes; a recreation (rotation) keeps the list for the new instance.
        if (token != null && isFinishing()) ImageListStore.take(token);
        token = null;
        items = null;
    }
}
