package com.talrolio.android.nil.documentsmodule;

import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.talrolio.android.nil.documentsmodule.adapter.PdfAdapter;
import com.talrolio.android.nil.documentsmodule.adapter.PreviewPagerAdapter;
import com.talrolio.android.nil.documentsmodule.model.DocumentModule;
import com.talrolio.moboplayer_release.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a swipeable preview of documents. Each page is rendered through a PdfAdapter, and
 * EXTRA_URIS and EXTRA_DOC_KIND are read as parallel lists.
 */
public class DocumentPreviewActivity extends AppCompatActivity {
    public static final String EXTRA_URIS = "extra_uris";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_DOC_KIND = "extra_doc_kind"; // 文档类型

    private TextView tvTitle;
    private TextView tvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_preview);
        ViewPager2 pager = findViewById(R.id.vpDocs);
        tvTitle = findViewById(R.id.tvTitle);
        tvIndicator = findViewById(R.id.tvIndicator);
        ArrayList<String> uriStrings = getIntent().getStringArrayListExtra(EXTRA_URIS);
        int startIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
        ArrayList<Integer> kinds = getIntent().getIntegerArrayListExtra(EXTRA_DOC_KIND);
        if (uriStrings == null) uriStrings = new ArrayList<>();
        if (kinds == null) kinds = new ArrayList<>();
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(uriStrings, kinds);
        pager.setAdapter(adapter);
        // Clamps the start index into 0..size-1. With 3 uris, 7 becomes 2 and -1 becomes 0. An
        // empty list gives 0.
        int safeIndex = Math.max(0, Math.min(startIndex, Math.max(0, uriStrings.size() - 1)));
        pager.setCurrentItem(safeIndex, false);
        // The kinds list may be shorter than the uris, and with no uris safeIndex is still 0, so
        // both sizes are checked before indexing.
        if (safeIndex < uriStrings.size() && safeIndex < kinds.size()) {
            adapter.setPdfAdapterForPosition(safeIndex, getPdfAdapter(Uri.parse(uriStrings.get(safeIndex)),kinds.get(safeIndex)));
        }

        updateBottomBar(uriStrings, safeIndex);
        // The callback can only capture effectively final locals, and uriStrings and kinds are
        // reassigned above.
        ArrayList<String> finalUriStrings = uriStrings;
        ArrayList<Integer> finalKinds = kinds;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateBottomBar(finalUriStrings, position);
                if (position < finalUriStrings.size() && position < finalKinds.size()) {
                    adapter.setPdfAdapterForPosition(position, getPdfAdapter(Uri.parse(finalUriStrings.get(position)),finalKinds.get(position)));
                }
            }
        });
    }

    private void updateBottomBar(ArrayList<String> uris, int position) {
        int total = uris.size();
        // The indicator is 1-based, so position 0 of 3 shows "1 / 3".
        tvIndicator.setText(total == 0 ? "0 / 0" : (position + 1) + " / " + total);
        String titleText = "Preview";
        if (total > 0) {
            Uri u = Uri.parse(uris.get(position));
            String name = u.getLastPathSegment();
            tvTitle.setText(name != null ? name : titleText);
        } else {
            tvTitle.setText(titleText);
        }
    }

    public PdfAdapter getPdfAdapter(Uri uri, int kind){
        try{
            Uri uriRealUri = uri;
            // For any kind other than PDF, the passed uri is ignored and the page shows whatever
            // cacheDir/result.pdf holds at that moment.
            if(kind != DocumentModule.DocKind.PDF.ordinal()){
                File cacheFile = new File(getCacheDir(), "result.pdf");
                uriRealUri = Uri.fromFile(cacheFile);
            }
            ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(uriRealUri, "r");
            if(pfd != null) {
                PdfRenderer renderer = new PdfRenderer(pfd);
                PdfAdapter pdfAdapter = new PdfAdapter(renderer);
                return pdfAdapter;
            }
            return null;
        }
        catch (Exception e){
            // Any open or parse failure yields no adapter, as when no descriptor is returned.
            return null;
        }
    }
}
