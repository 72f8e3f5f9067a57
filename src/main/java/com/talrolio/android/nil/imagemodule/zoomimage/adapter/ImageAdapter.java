package com.talrolio.android.nil.imagemodule.zoomimage.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.talrolio.android.nil.imagemodule.zoomimage.PreviewActivity;
import com.talrolio.android.nil.imagemodule.zoomimage.model.FileInfoImg;
import com.talrolio.android.nil.imagemodule.zoomimage.utils.ImagePrefs;
import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid or list of images with a long-press selection mode; selection is tracked by adapter
 * position, not by item.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    public interface OnClick {
        void onClick(int position);
    }

    private SelectionListener selectionListener;

    public interface SelectionListener {
        void onSelectionModeChanged(boolean enabled);
        void onSelectionCountChanged(int count);
    }

    private final Context appCtx;
    private final LayoutInflater inflater; // 缓存 inflater
    private List<FileInfoImg> data;

    private final OnClick onClick;
    private boolean isSelectMode;
    /**
     * Holds adapter positions, so any reorder or replacement of data must clear or rebuild this
     * set; submit does so through exitSelectMode.
     */
    private final Set<Integer> selectedPositions;

    private int layoutMode;

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public ImageAdapter(Context context, List<FileInfoImg> initial, OnClick onClick) {
        // Only the application context is kept; the inflater comes from the passed context so
        // inflation still uses its theme.
        this.appCtx = context.getApplicationContext();
        this.inflater = LayoutInflater.from(context); // 只建一次
        this.data = initial;
        this.onClick = onClick;
        this.layoutMode = ImagePrefs.getLayoutMode(appCtx);

        // Ids come from getItemId, which hashes the file name.
        setHasStableIds(true);
        this.isSelectMode = false;
        this.selectedPositions = new HashSet<>();
    }

    /**
     * Without a context, getItemViewType always returns 0 and onCreateViewHolder inflates from the
     * parent's context.
     */
    public ImageAdapter(List<FileInfoImg> initial, OnClick onClick) {
        this.appCtx = null;
        this.inflater = null;
        this.data = initial;
        this.onClick = onClick;

        setHasStableIds(true);
        this.isSelectMode = false;
        this.selectedPositions = new HashSet<>();
    }

    public void submit(List<FileInfoImg> newData) {
        this.data = newData;
        // Clear selection before notifying, since old positions would point into the new list; the
        // extra notify covers the case where exitSelectMode returns early.
        exitSelectMode();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from ImagePrefs on every call, not from layoutMode, so setMode
        // only forces a rebind.
        Context ctx = (appCtx != null) ? appCtx : (inflater != null ? inflater.getContext() : null);
        if (ctx == null) return 0;
        return ImagePrefs.getLayoutMode(ctx);
    }

    @Override
    public long getItemId(int position) {
        if (data != null && position >= 0 && position < data.size()) {
            FileInfoImg info = data.get(position);
            if (info.fileName != null) {
                // Two items with the same name share an id; a null name falls back to the
                // position.
                return info.fileName.hashCode();
            }
            return position;
        }
        return RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 0 uses the list row; any other value uses the grid cell.
        int layout = viewType == ImagePrefs.MODE_LIST ? R.layout.item_image_list : R.layout.item_image;
        final View v = (inflater != null)
                ? inflater.inflate(layout, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (data == null || position < 0 || position >= data.size()) return;

        final FileInfoImg info = data.get(position);

        // Each view may be missing from one of the two layouts, hence the null checks.
        if (holder.fileName != null) {
            holder.fileName.setText(info.fileName != null ? info.fileName : "Unknown");
        }

        if (holder.fileInfo != null) {
            String sizeText = FileInfoImg.formatFileSize(info.size, 1, false);
            String resText = (info.width > 0 && info.height > 0)
                    ? (info.width + "×" + info.height)
                    : "";

            String timeStr = info.lastModifiedStr != null ? info.lastModifiedStr : "";

            String meta = sizeText
                    + " "
                    + resText
                    + (timeStr.isEmpty() ? "" : ("\n" + timeStr));

            holder.fileInfo.setText(meta);
            holder.fileInfo.setVisibility(View.GONE);
        }

        // 给 ImageView 设置统一背景
        if (holder.img != null) {
            holder.img.setBackgroundResource(R.drawable.bg_round_12);
        }

        if (holder.img != null) {
            // Loading through the item view ties the request to it, so a recycled holder cancels
            // the previous load.
            Glide.with(holder.itemView)
                    .load(info.uri)
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(24)
                    )
                    .into(holder.img);
        }

        final boolean isSelected = selectedPositions.contains(position);

        if (holder.checkBox != null) {
            if (isSelectMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(isSelected);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                // Reset the checked state too, because holders are recycled.
                holder.checkBox.setChecked(false);
            }
        }

        holder.itemView.setOnClickListener(v -> {
            // Read the position at click time; the bound position may be stale after inserts or
            // removals.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;

            if (isSelectMode) {
                toggleSelection(pos);
                return;
            }
            Log.d("ImageAdapter", "click pos: " + pos + " " + String.valueOf(data.get(pos)));

            PreviewActivity.start(v.getContext(), data, pos);
        });

        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // Consume the long press even when the position is stale, so no click follows.
            if (pos == RecyclerView.NO_POSITION) return true;

            if (!isSelectMode) {
                // The first long press both enters selection mode and selects the pressed item, so
                // the count goes 0 then 1.
                enterSelectMode();
            }
            toggleSelection(pos);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public List<FileInfoImg> getData() {
        return data;
    }

    public void setMode(int mode) {
        if (mode != layoutMode) {
            layoutMode = mode;
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        if (data == null) return;

        // Unlike enterSelectMode, this sets the mode without notifying selectionListener.
        isSelectMode = true;
        selectedPositions.clear();

        for (int i = 0; i < data.size(); i++) {
            selectedPositions.add(i);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    private void selectPosition(int pos) {
        selectedPositions.add(pos);
        notifyItemChanged(pos);
    }

    public void enterSelectMode() {
        if (isSelectMode) return;
        isSelectMode = true;

        if (selectionListener != null) {
            selectionListener.onSelectionModeChanged(true);
            selectionListener.onSelectionCountChanged(selectedPositions.size());
        }

        notifyDataSetChanged();
    }

    public void exitSelectMode() {
        // A no-op only when the mode is off and nothing is selected.
        if (!isSelectMode && selectedPositions.isEmpty()) return;
        isSelectMode = false;
        selectedPositions.clear();

        if (selectionListener != null) {
            selectionListener.onSelectionModeChanged(false);
            selectionListener.onSelectionCountChanged(0);
        }

        notifyDataSetChanged();
    }

    private void toggleSelection(int pos) {
        if (selectedPositions.contains(pos)) selectedPositions.remove(pos);
        else selectedPositions.add(pos);

        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedPositions.size());
        }

        notifyItemChanged(pos);

        // Deselecting the last item leaves selection mode.
        if (selectedPositions.isEmpty()) {
            exitSelectMode();
        }
    }

    public Set<Integer> getSelectedPositions() {
        // Returns a copy so callers cannot change the adapter's selection.
        return new HashSet<>(selectedPositions);
    }

    public Uri getSelectedUri(int position) {
        return data.get(position).uri;
    }

    public List<Uri> getSelectedUris() {
        List<Uri> uris = new ArrayList<>();
        // HashSet order is unspecified, so the uris are not in list order.
        for (int pos : selectedPositions) {
            uris.add(data.get(pos).uri);
        }
        return uris;
    }

    public FileInfoImg getSelectedFileInfo(int position) {
        return data.get(position);
    }

    public String getSelectedFileName(int position) {
        return data.get(position).fileName;
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void removeItemsByPositions(List<Integer> positions) {
        if (positions == null || positions.isEmpty()) return;

        // Sorts the caller's list in place, in descending order so each removal leaves lower
        // indices valid, e.g. [2, 5] removes 5, then 2.
        Collections.sort(positions, Collections.reverseOrder());

        for (int pos : positions) {
            if (pos >= 0 && pos < data.size()) {
                data.remove(pos);
                shiftSelectionAfterRemoval(pos);
                notifyItemRemoved(pos);
            }
        }

        // Rebinds the remaining rows so their positions and checkboxes match the shifted data.
        notifyItemRangeChanged(0, data.size());
    }

    private void shiftSelectionAfterRemoval(int removed) {
        Set<Integer> shifted = new HashSet<>();
        for (int p : selectedPositions) {
            if (p < removed) shifted.add(p);
            else if (p > removed) shifted.add(p - 1);
        }
        selectedPositions.clear();
        selectedPositions.addAll(shifted);
    }

    /**
     * No notify here; the caller must refresh the row. A new name also changes the item's stable
     * id.
     */
    public void updateItemName(int position, String newName) {
        if (position >= 0 && position < data.size()) {

            FileInfoImg info = data.get(position);

            if (info != null) {
                info.fileName = newName;
            }
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView fileName;
        TextView fileInfo;
        CheckBox checkBox;

        Holder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_image_thumbnail);
            fileName = itemView.findViewById(R.id.item_image_name);
            fileInfo = itemView.findViewById(R.id.item_image_info);
            checkBox = itemView.findViewById(R.id.item_image_select);
        }
    }
}
