package com.talrolio.android.nil.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.sec.data.BaiduFolder;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a folder list that can start with one extra "all videos" row ahead of the folders;
 * positions and ids account for that row.
 */
public class BaiduFolderAdapter extends RecyclerView.Adapter<BaiduFolderAdapter.ViewHolder> {

    private static final int TYPE_ALL_ENTRY = 0;
    private static final int TYPE_FOLDER = 1;

    private final List<BaiduFolder> folders = new ArrayList<>();
    private boolean showAllEntry = false;
    private int allVideosCount = 0;
    private OnFolderClickListener onFolderClickListener;

    public interface OnFolderClickListener {
        void onFolderClick(BaiduFolder folder, boolean isAllEntry);
    }

    public BaiduFolderAdapter() {
        setHasStableIds(true);
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.onFolderClickListener = listener;
    }

    public void setData(List<BaiduFolder> data, boolean showAllEntry, int allVideosCount) {
        this.folders.clear();
        if (data != null) {
            this.folders.addAll(data);
        }
        // The "all" row appears only when there is at least one folder, so an empty or null list
        // gives zero rows instead of a lone summary row.
        this.showAllEntry = showAllEntry && !this.folders.isEmpty();
        this.allVideosCount = allVideosCount;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        if (showAllEntry && position == 0) {
            // Reserved for the "all" row: folder ids come from String.hashCode(), an int, so they
            // can never reach Long.MIN_VALUE.
            return Long.MIN_VALUE;
        }
        int folderPos = folderIndex(position);
        BaiduFolder item = folders.get(folderPos);
        if (item.getDirPath() != null) {
            return item.getDirPath().hashCode();
        }
        // Without a path the id falls back to the adapter position, which stays stable only while
        // the list is unchanged.
        return position;
    }

    private int folderIndex(int position) {
        // With the "all" row at position 0, folder rows shift by one: position 3 maps to folders
        // index 2.
        return showAllEntry ? position - 1 : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (showAllEntry && position == 0) {
            return TYPE_ALL_ENTRY;
        }
        return TYPE_FOLDER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_baidu_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean isAllEntry = getItemViewType(position) == TYPE_ALL_ENTRY;
        // For the "all" row the listener gets a null folder together with isAllEntry true.
        BaiduFolder folder = isAllEntry ? null : folders.get(folderIndex(position));

        String title;
        int videoCount;
        if (isAllEntry) {
            title = holder.itemView.getContext().getString(R.string.baidu_all_videos_folder);
            videoCount = allVideosCount;
        } else {
            title = folder.getName();
            videoCount = folder.getVideoCount();
        }
        holder.title.setText(title);
        holder.info.setText(videoCount + " " + holder.itemView.getContext().getString(R.string.video_unit));

        holder.itemView.setOnClickListener(v -> {
            if (onFolderClickListener != null) {
                onFolderClickListener.onFolderClick(folder, isAllEntry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size() + (showAllEntry ? 1 : 0);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.baidu_folder_name);
            info = itemView.findViewById(R.id.baidu_folder_info);
        }
    }
}
