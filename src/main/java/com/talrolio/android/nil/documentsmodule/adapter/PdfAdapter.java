package com.talrolio.android.nil.documentsmodule.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.moboplayer_release.R;

/**
 * The pages of one PDF, top to bottom, each drawn by the renderer at the width of the list.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.Holder> {

    private final PdfRenderer renderer;

    public PdfAdapter(PdfRenderer renderer) {
        this.renderer = renderer;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.page.setImageBitmap(renderPage(position, holder.itemView.getResources().getDisplayMetrics().widthPixels));
    }

    /** Only one page of a renderer may be open at a time, hence the lock. */
    public Bitmap renderPage(int index, int targetWidth) {
        synchronized (renderer) {
            PdfRenderer.Page page = renderer.openPage(index);
            try {
                int width = Math.max(1, targetWidth);
                int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(1, page.getWidth())));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return bitmap;
            } finally {
                page.close();
            }
        }
    }

    @Override
    public int getItemCount() {
        return renderer.getPageCount();
    }

    public void close() {
        synchronized (renderer) {
            renderer.close();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView page;

        Holder(@NonNull View itemView) {
            super(itemView);
            page = itemView.findViewById(R.id.pdf_page_image);
        }
    }
}
