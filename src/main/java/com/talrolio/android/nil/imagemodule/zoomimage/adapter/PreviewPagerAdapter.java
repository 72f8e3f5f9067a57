package com.talrolio.android.nil.imagemodule.zoomimage.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talrolio.android.nil.imagemodule.zoomimage.fragment.PreviewPageFragment;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;

import java.util.List;

/**
 * Only a token and a position go to each page; the fragment looks the list up in ImageListStore.
 */
public class PreviewPagerAdapter extends FragmentStateAdapter {

    private final String token;
    private final List<FileInfoImg> data;

    public PreviewPagerAdapter(@NonNull FragmentActivity activity, String token, @NonNull List<FileInfoImg> data) {
        super(activity);
        this.token = token;
        this.data = data;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return PreviewPageFragment.newInstance(token, position);
    }

    @Override
    public int getItemCount() {
        // Must match the size of the list stored under the token.
        return data.size();
    }
}
