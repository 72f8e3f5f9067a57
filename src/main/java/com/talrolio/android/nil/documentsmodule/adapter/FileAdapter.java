package com.talrolio.android.nil.documentsmodule.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.android.nil.documentsmodule.util.FileUtil;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Document rows (mode 0) or grid cells (any other mode) with a selection tracked by position.
 * The list instance is the caller's and is read as it is refilled.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {

    public interface OnFileClickListener {
        void onFileClick(File file, int position);
    }

    public interface OnFileLongClickListener {
        void onFileLongClick(File file, int position);
    }

    private final List<File> files;
    private int mode;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private OnFileClickListener onFileClickListener;
    private OnFileLongClickListener onFileLongClickListener;

    public FileAdapter(List<File> files, int mode) {
        this.files = files;
        this.mode = mode;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.onFileClickListener = listener;
    }

    public void setOnFileLongClickListener(OnFileLongClickListener listener) {
        this.onFileLongClickListener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    public void toggleSelection(int position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
        // Check boxes show on every row while anything is selected, so all rows rebind.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    /** The selected files, in list order. */
    public List<File> getSelectedFiles() {
        List<File> result = new ArrayList<>();
        for (int pos : selected) {
            if (pos >= 0 && pos < files.size()) {
                result.add(files.get(pos));
            }
        }
        return result;
    }

    public List<Uri> getSelectedUris(Context context) {
        List<Uri> uris = new ArrayList<>();
        for (File file : getSelectedFiles()) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        return uris;
    }

    @Override
    public int getItemViewType(int position) {
        return mode == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_document_list : R.layout.item_document_grid;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        File file = files.get(position);
        holder.name.setText(file.getName());
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(file.lastModified()));
        holder.info.setText(FileUtil.formatSize(file.length()) + "  " + time);
        holder.icon.setImageResource(iconOf(file));
        boolean selecting = !selected.isEmpty();
        holder.check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(position));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onFileClickListener != null) {
                onFileClickListener.onFileClick(files.get(pos), pos);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onFileLongClickListener != null) {
                onFileLongClickListener.onFileLongClick(files.get(pos), pos);
            }
            return true;
        });
    }

    private static int iconOf(File file) {
        if (FileUtil.isPDFFile(file)) return R.drawable.doc_icon_pdf;
        if (FileUtil.isDOCFile(file)) return R.drawable.doc_icon_doc;
        if (FileUtil.isXLSFile(file)) return R.drawable.doc_icon_xls;
        if (FileUtil.isPPTFile(file)) return R.drawable.doc_icon_ppt;
        return R.drawable.doc_icon_other;
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView info;
        final CheckBox check;

        Holder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.doc_item_icon);
            name = itemView.findViewById(R.id.doc_item_name);
            info = itemView.findViewById(R.id.doc_item_info);
            check = itemView.findViewById(R.id.doc_item_check);
        }
    }
}
