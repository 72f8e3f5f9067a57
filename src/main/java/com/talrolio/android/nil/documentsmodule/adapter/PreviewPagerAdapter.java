package com.talrolio.android.nil.documentsmodule.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrolio.moboplayer_release.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One pager page per document; a page shows its PDF pages once setPdfAdapterForPosition has
 * handed it a PdfAdapter, else the document's name.
 */
public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.Holder> {

    private final ArrayList<String> uris;
    private final ArrayList<Integer> kinds;
    private final Map<Integer, PdfAdapter> pdfAdapters = new HashMap<>();

    public PreviewPagerAdapter(ArrayList<String> uris, ArrayList<Integer> kinds) {
        this.uris = uris;
        this.kinds = kinds;
    }

    public void setPdfAdapterForPosition(int position, PdfAdapter pdfAdapter) {
        // A replaced adapter is not closed here: its page may still be bound until the rebind.
        pdfAdapters.put(position, pdfAdapter);
        notifyItemChanged(position);
    }

    public PdfAdapter getPdfAdapter(int position) {
        return pdfAdapters.get(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_page, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PdfAdapter pdfAdapter = pdfAdapters.get(position);
        holder.pages.setAdapter(pdfAdapter);
        holder.loading.setVisibility(pdfAdapter == null ? View.VISIBLE : View.GONE);
        holder.loading.setText(Uri.parse(uris.get(position)).getLastPathSegment());
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final RecyclerView pages;
        final TextView loading;

        Holder(@NonNull View itemView) {
            super(itemView);
            pages = itemView.findViewById(R.id.doc_page_list);
            pages.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            loading = itemView.findViewById(R.id.doc_page_name);
        }
    }
}
