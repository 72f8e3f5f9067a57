package com.talrolio.android.nil.ui.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talrolio.android.nil.sec.data.DataWebVideo;
import com.talrolio.android.nil.ui.activity.BaiduOAuthActivity;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows video files in a RecyclerView with stable ids taken from each file.
 */
public class BaiduVideoAdapter extends RecyclerView.Adapter<BaiduVideoAdapter.ViewHolder> {

    /**
     * The adapter keeps its own list: the constructor and setData copy into it, and null input
     * gives an empty list.
     */
    private final List<DataWebVideo> videos = new ArrayList<>();
    private BaiduOAuthActivity.OnItemClickListener onItemClickListener;

    public BaiduVideoAdapter(List<DataWebVideo> data) {
        if (data != null) {
            videos.addAll(data);
        }
        // RecyclerView rejects this call once observers are registered, so it is made in the
        // constructor.
        setHasStableIds(true);
    }

    public void setOnItemClickListener(BaiduOAuthActivity.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<DataWebVideo> data) {
        videos.clear();
        if (data != null) {
            videos.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // 稳定 ID：优先用文件 ID，其次用路径哈希
        try {
            // A numeric file id is used as is; an empty or non-numeric id falls through to the
            // path hash, and a null path falls back to the position.
            String id = videos.get(position).getFileId();
            if (!TextUtils.isEmpty(id)) return Long.parseLong(id);
        } catch (Throwable ignore) {}
        String path = videos.get(position).getFilePath();
        return path != null ? path.hashCode() : position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_file, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataWebVideo video = videos.get(position);
        // The listener is read at click time, so one set after binding still applies to rows
        // already shown.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(video);
            }
        });
        holder.title.setText(video.getFileName());
        holder.subtitle.setText(formatSize(video.getFileSize()));

        String thumb = null;
        // Only the first thumbnail URL is used.
        List<String> thumbs = video.getFileThumbnailUrl();
        if (thumbs != null && !thumbs.isEmpty()) {
            thumb = thumbs.get(0);
        }
        Log.e("BaiduOAuth", String.valueOf(thumb));

        if (thumb != null && !thumb.isEmpty()) {
            // 圆角：8dp
            int radiusPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 8,
                    holder.icon.getResources().getDisplayMetrics()
            );

            Glide.with(holder.icon)
                    .load(thumb)
                    .placeholder(R.drawable.bbs_list_meun_icon_accusation_n)
                    .error(R.drawable.bbs_list_meun_icon_accusation_n)
                    .transform(new CenterCrop(), new RoundedCorners(radiusPx))
                    .into(holder.icon);
        } else {
            Glide.with(holder.icon).clear(holder.icon);
            holder.icon.setImageResource(R.drawable.bbs_list_meun_icon_accusation_n);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, subtitle;
        ImageView icon;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textTitle);
            subtitle = itemView.findViewById(R.id.textSubtitle);
            icon = itemView.findViewById(R.id.imageIcon);
        }
    }

    /**
     * A null or non-numeric size counts as 0 and shows "0 B".
     */
    private static String formatSize(String bytesStr) {
        long bytes = 0;
        try {
            bytes = Long.parseLong(bytesStr);
        } catch (Throwable ignore) {

        }
        // 小于 1KB 直接显示 B
        if (bytes < 1024) {
            return bytes + " B";
        }

        // Each step divides by 1024, e.g. 1536 gives "1.5 KB" and 1073741824 gives "1.00 GB"; the
        // decimal separator follows the default locale.
        double kb = bytes / 1024.0;
        if (kb < 1024.0) {
            return String.format("%.1f KB", kb);
        }

        double mb = kb / 1024.0;
        if (mb < 1024.0) {
            return String.format("%.1f MB", mb);
        }
        double gb = mb / 1024.0;
        return String.format("%.2f GB", gb);
    }
}
