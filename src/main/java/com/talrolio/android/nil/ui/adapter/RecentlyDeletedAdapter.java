package com.talrolio.android.nil.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.sec.data.RecentlyDeletedRecord;
import com.talrolio.moboplayer_release.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * 最近删除视频列表适配器
 */
public class RecentlyDeletedAdapter extends RecyclerView.Adapter<RecentlyDeletedAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<RecentlyDeletedRecord> records = new ArrayList<>();
    private final HashSet<String> selectedIds = new HashSet<>();
    private final SelectionListener selectionListener;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public RecentlyDeletedAdapter(Context context, SelectionListener selectionListener) {
        this.context = context;
        this.selectionListener = selectionListener;
    }

    public void setData(ArrayList<RecentlyDeletedRecord> records) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        // Drops selections whose record is gone, so the selected count matches the new data.
        selectedIds.retainAll(getAllIds());
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Both getters return copies, so callers cannot change the adapter's state.
     */
    public ArrayList<RecentlyDeletedRecord> getData() {
        return new ArrayList<>(records);
    }

    public ArrayList<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * If everything is selected, all are cleared. Otherwise all are selected. With no records both
     * sizes are 0, so this clears.
     */
    public void toggleSelectAll() {
        // selectedIds is a set, so duplicate record ids keep its size below records.size().
        if (selectedIds.size() == records.size()) {
            selectedIds.clear();
        } else {
            selectedIds.clear();
            selectedIds.addAll(getAllIds());
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Returns false for an empty list, even though 0 == 0.
     */
    public boolean isAllSelected() {
        return !records.isEmpty() && selectedIds.size() == records.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recently_deleted_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecentlyDeletedRecord record = records.get(position);
        final boolean selected = selectedIds.contains(record.id);

        holder.itemView.setActivated(selected);
        // The old listener is removed first so setChecked on a recycled holder cannot fire a
        // listener from an earlier bind.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected);

        holder.name.setText(record.displayName);
        holder.path.setText(record.originalParent == null ? "" : record.originalParent);

        long expiresAt = record.expiresAt;
        long millisLeft = Math.max(0, expiresAt - System.currentTimeMillis());
        // Rounds up to whole days. For example, 1 ms left shows 1 day, exactly 86,400,000 ms shows
        // 1, and an expired record shows 0.
        long daysLeft = (millisLeft + (24L * 60L * 60L * 1000L - 1)) / (24L * 60L * 60L * 1000L);
        holder.time.setText(context.getString(
                R.string.recently_deleted_time_and_expiry,
                dateFormat.format(new Date(record.deletedAt)),
                daysLeft
        ));

        // The placeholder is set first so a recycled holder never keeps an earlier bitmap when the
        // path is null or decoding fails.
        holder.thumbnail.setImageResource(R.drawable.set_icon_video);
        if (record.thumbnailPath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(record.thumbnailPath);
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
            }
        }

        View.OnClickListener toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(record, holder);
            }
        };
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionListener != null) {
                    selectionListener.onPlayRequested(record);
                }
            }
        };

        // A tap plays the record. A checkbox click or a long-press toggles its selection.
        holder.itemView.setOnClickListener(playClickListener);
        holder.checkBox.setOnClickListener(toggleClickListener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleSelection(record, holder);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    private ArrayList<String> getAllIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (RecentlyDeletedRecord record : records) {
            ids.add(record.id);
        }
        return ids;
    }

    /**
     * Reads the current binding position rather than the one captured at bind time, which can be
     * stale. When the position is negative the row is not redrawn, but the count is still
     * reported.
     */
    private void toggleSelection(RecentlyDeletedRecord record, ViewHolder holder) {
        if (selectedIds.contains(record.id)) {
            selectedIds.remove(record.id);
        } else {
            selectedIds.add(record.id);
        }
        int position = holder.getBindingAdapterPosition();
        if (position >= 0) {
            notifyItemChanged(position);
        }
        notifySelection();
    }

    private void notifySelection() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedIds.size());
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);

        void onPlayRequested(RecentlyDeletedRecord record);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView thumbnail;
        TextView name;
        TextView path;
        TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.recently_deleted_check);
            thumbnail = itemView.findViewById(R.id.recently_deleted_thumbnail);
            name = itemView.findViewById(R.id.recently_deleted_name);
            path = itemView.findViewById(R.id.recently_deleted_path);
            time = itemView.findViewById(R.id.recently_deleted_time);
        }
    }
}
