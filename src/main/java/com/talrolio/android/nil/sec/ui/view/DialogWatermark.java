package com.talrolio.android.nil.sec.ui.view;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil.imagemodule.zoomimage.convert.ImagePipeline;
import com.talrolio.android.nil.imagemodule.zoomimage.convert.WatermarkTask;
import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil.ui.view.imageedit.BlurRegionView;
import com.talrolio.android.nil.ui.view.imageedit.BlurSpec;
import com.talrolio.android.nil.ui.view.imageedit.WatermarkPainter;
import com.talrolio.android.nil.ui.view.imageedit.WatermarkSpec;
import com.talrolio.moboplayer_release.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dialog for adding a text watermark, or blur and mosaic regions, to an image given either as a
 * bitmap or as a URI, shown over a downscaled preview.
 */
public class DialogWatermark extends DialogLibBase implements View.OnClickListener {
    private static final int MODE_WATERMARK = 0;
    private static final int MODE_BLUR = 1;
    private static final int MODE_MOSAIC = 2;
    /**
     * Upper bound in pixels for the longer edge of the preview bitmap.
     */
    private static final int PREVIEW_MAX_DIMENSION = 720;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Bitmap sourceBitmap;
    private final Uri sourceUri;
    private final boolean existing;
    private final WatermarkSpec spec;
    private final BlurSpec blurSpec = new BlurSpec();

    private ImageView previewView;
    private BlurRegionView blurView;
    private EditText inputView;
    private TextView removeButton;
    private View modeRow;
    private TextView modeWatermarkTab;
    private TextView modeBlurTab;
    private TextView modeMosaicTab;
    private View watermarkPanel;
    private View blurPanel;
    private CheckBox keepOriginalCheck;
    private TextView keepOriginalHint;
    private boolean canRemove;
    private boolean imagePageOptions;
    private int mode = MODE_WATERMARK;
    private OnWatermarkConfirmListener confirmListener;
    private OnEffectConfirmListener effectListener;
    private Bitmap previewBase;
    private Bitmap previewOutput;
    /**
     * True when previewBase was created here and must be recycled on close; false when it is the
     * caller's sourceBitmap.
     */
    private boolean previewBaseOwned;
    private TextView shapeRectChip;
    private TextView shapeOvalChip;
    private TextView[] strengthChips;
    private TextView blurClear;
    private ExecutorService executor;
    /**
     * Set on close so that a decode that finishes later is thrown away instead of being shown.
     */
    private boolean closed;

    public interface OnWatermarkConfirmListener {
        void onConfirm(WatermarkSpec spec);
    }

    public interface OnEffectConfirmListener {
        void onConfirm(WatermarkSpec watermarkSpec, BlurSpec blurSpec, boolean keepOriginal);
    }

    /**
     * An existing spec counts only when valid. It is copied so edits reach the caller only through
     * the confirm callbacks; otherwise the last used spec is loaded.
     */
    public DialogWatermark(Context context, Bitmap sourceBitmap, WatermarkSpec existingSpec) {
        this.context = context;
        this.sourceBitmap = sourceBitmap;
        this.sourceUri = null;
        existing = existingSpec != null && existingSpec.isValid();
        spec = existing ? existingSpec.copy() : WatermarkTask.lastSpec(context);
    }

    public DialogWatermark(Context context, Uri sourceUri, WatermarkSpec existingSpec) {
        this.context = context;
        sourceBitmap = null;
        this.sourceUri = sourceUri;
        // The URI path always decodes its own preview, so this dialog owns it.
        previewBaseOwned = true;
        existing = existingSpec != null && existingSpec.isValid();
        spec = existing ? existingSpec.copy() : WatermarkTask.lastSpec(context);
    }

    public void setOnWatermarkConfirmListener(OnWatermarkConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnEffectConfirmListener(OnEffectConfirmListener listener) {
        effectListener = listener;
    }

    public void setImagePageOptions(boolean enabled) {
        imagePageOptions = enabled;
    }

    @Override
    public void showDialog() {
        closed = false;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_watermark, null);
        previewView = view.findViewById(R.id.dialog_watermark_preview);
        inputView = view.findViewById(R.id.dialog_watermark_input);
        removeButton = view.findViewById(R.id.dialog_watermark_remove);
        modeRow = view.findViewById(R.id.dialog_watermark_mode_row);
        modeWatermarkTab = view.findViewById(R.id.dialog_watermark_mode_watermark);
        modeBlurTab = view.findViewById(R.id.dialog_watermark_mode_blur);
        modeMosaicTab = view.findViewById(R.id.dialog_watermark_mode_mosaic);
        watermarkPanel = view.findViewById(R.id.dialog_watermark_watermark_panel);
        blurPanel = view.findViewById(R.id.dialog_watermark_blur_panel);
        blurView = view.findViewById(R.id.dialog_watermark_blur_view);
        keepOriginalCheck = view.findViewById(R.id.dialog_watermark_keep_original_check);
        keepOriginalHint = view.findViewById(R.id.dialog_watermark_keep_original_hint);
        view.findViewById(R.id.dialog_watermark_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_watermark_ok).setOnClickListener(this);
        removeButton.setOnClickListener(this);
        // Remove is offered only when editing an existing valid watermark.
        canRemove = existing;
        bindKeepOriginal();
        WatermarkChips.bind(view, spec, this::refreshPreview);
        bindBlurControls(view);
        BlurSpec lastBlur = WatermarkTask.lastBlurSpec(context);
        blurSpec.setShapeIndex(lastBlur.shapeIndex());
        blurSpec.setStrengthIndex(lastBlur.strengthIndex);
        if (blurView != null) {
            blurView.setSpec(blurSpec);
            blurView.setOnRegionsChangedListener(this::refreshBlurButtons);
        }
        modeRow.setVisibility(imagePageOptions ? View.VISIBLE : View.GONE);
        modeWatermarkTab.setOnClickListener(v -> switchMode(MODE_WATERMARK));
        modeBlurTab.setOnClickListener(v -> switchMode(MODE_BLUR));
        modeMosaicTab.setOnClickListener(v -> switchMode(MODE_MOSAIC));
        // Runs before loadPreview, so previewBase is still null and the preview starts empty.
        switchMode(MODE_WATERMARK);

        // An invalid spec gets the default text, so the preview and the input show the same text.
        String initial = spec.isValid() ? spec.text : WatermarkTask.defaultText(context);
        if (!spec.isValid()) {
            spec.text = initial;
        }
        inputView.setText(initial);
        inputView.setSelection(initial.length());
        inputView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                spec.text = s == null ? "" : s.toString();
                refreshPreview();
            }
        });

        dialog = new Dialog(context, R.style.NoShadowDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        applyDialogSize();
        // Also covers back and outside-touch dismissal. dismiss() calls onDialogClosed directly as
        // well, so closing must tolerate running twice.
        dialog.setOnDismissListener(d -> onDialogClosed());
        dialog.show();
        // Runs after show(). A URI source is decoded in the background and fills the preview when
        // it arrives.
        loadPreview();
    }

    private void applyDialogSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxWidth = GlobalUtils.dip2px(context, 400.0F);
        int availableWidth = Math.round(dm.widthPixels * 0.92f);
        int dialogWidth = Math.min(maxWidth, availableWidth);
        // Example: 780 dp tall gives 343 dp of preview (44%, under 780-400). At 560 dp,
        // 560-400=160 is raised to the 190 dp floor.
        int heightDp = Math.round(dm.heightPixels / dm.density);
        int previewDp = Math.round(heightDp * 0.44f);
        int reserveDp = 400;
        // Preview height in dp, clamped to [190, 420]
        int previewHeightDp = Math.max(190, Math.min(previewDp, heightDp - reserveDp));
        previewHeightDp = Math.min(previewHeightDp, 420);
        int previewPx = Math.round(previewHeightDp * dm.density);
        setViewHeight(previewView, previewPx);
        setViewHeight(blurView, previewPx);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = dialogWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    private static void setViewHeight(View target, int heightPx) {
        if (target == null) {
            return;
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // Skips the relayout when the height already matches. Null params mean there is nothing to
        // change yet.
        if (lp == null || lp.height == heightPx) {
            return;
        }
        lp.height = heightPx;
        target.setLayoutParams(lp);
    }

    private void switchMode(int newMode) {
        mode = newMode;
        // Blur and mosaic modes are only available with the image page options
        boolean watermark = mode == MODE_WATERMARK || !imagePageOptions;
        if (!watermark) {
            // Style index 1 selects mosaic and 0 selects blur; both share the same regions.
            blurSpec.setStyleIndex(mode == MODE_MOSAIC ? BlurSpec.STYLE_MOSAIC : BlurSpec.STYLE_BLUR);
        }
        if (watermarkPanel != null) {
            watermarkPanel.setVisibility(watermark ? View.VISIBLE : View.GONE);
        }
        if (blurPanel != null) {
            blurPanel.setVisibility(watermark ? View.GONE : View.VISIBLE);
        }
        if (modeWatermarkTab != null) {
            modeWatermarkTab.setSelected(watermark);
        }
        if (modeBlurTab != null) {
            modeBlurTab.setSelected(!watermark && mode == MODE_BLUR);
        }
        if (modeMosaicTab != null) {
            modeMosaicTab.setSelected(!watermark && mode == MODE_MOSAIC);
        }
        if (removeButton != null) {
            removeButton.setVisibility(watermark && canRemove ? View.VISIBLE : View.GONE);
        }
        if (blurClear != null) {
            blurClear.setVisibility(watermark ? View.GONE : View.VISIBLE);
        }
        if (watermark) {
            refreshPreview();
        } else {
            if (blurView != null) {
                // previewBase may still be null while a URI decodes; onPreviewBaseReady hands it
                // over later.
                blurView.setBitmap(previewBase);
                blurView.rebuild();
            }
            refreshBlurControls(false);
        }
    }

    private void bindKeepOriginal() {
        if (keepOriginalCheck == null) {
            return;
        }
        keepOriginalCheck.setVisibility(imagePageOptions ? View.VISIBLE : View.GONE);
        keepOriginalCheck.setChecked(true);
        updateKeepOriginalHint();
        keepOriginalCheck.setOnCheckedChangeListener((button, checked) -> updateKeepOriginalHint());
    }

    private void updateKeepOriginalHint() {
        if (keepOriginalHint == null) {
            return;
        }
        boolean keep = keepOriginal();
        keepOriginalHint.setText(keep ? R.string.image_watermark_keep_original
                : R.string.image_watermark_not_keep_original);
    }

    private void bindBlurControls(View view) {
        shapeRectChip = view.findViewById(R.id.dialog_watermark_shape_rect);
        shapeOvalChip = view.findViewById(R.id.dialog_watermark_shape_oval);
        TextView weakChip = view.findViewById(R.id.dialog_watermark_strength_0);
        TextView mediumChip = view.findViewById(R.id.dialog_watermark_strength_1);
        TextView strongChip = view.findViewById(R.id.dialog_watermark_strength_2);
        strengthChips = new TextView[] {weakChip, mediumChip, strongChip};
        blurClear = view.findViewById(R.id.dialog_watermark_blur_clear);
        shapeRectChip.setText(R.string.image_blur_shape_rect);
        shapeOvalChip.setText(R.string.image_blur_shape_oval);
        shapeRectChip.setOnClickListener(v -> {
            blurSpec.setShapeIndex(BlurSpec.SHAPE_RECT);
            refreshBlurControls(true);
        });
        shapeOvalChip.setOnClickListener(v -> {
            blurSpec.setShapeIndex(BlurSpec.SHAPE_OVAL);
            refreshBlurControls(true);
        });
        strengthChips[0].setText(R.string.image_blur_strength_weak);
        strengthChips[1].setText(R.string.image_blur_strength_medium);
        strengthChips[2].setText(R.string.image_blur_strength_strong);
        for (int i = 0; i < strengthChips.length; i++) {
            final int index = i;
            strengthChips[i].setOnClickListener(v -> {
                blurSpec.setStrengthIndex(index);
                refreshBlurControls(true);
            });
        }
        blurClear.setOnClickListener(v -> {
            blurSpec.clear();
            refreshBlurControls(true);
        });
    }

    /**
     * rebuildBlur is false when the caller has already rebuilt the blur view, as switchMode does.
     */
    private void refreshBlurControls(boolean rebuildBlur) {
        if (shapeRectChip != null) {
            shapeRectChip.setSelected(blurSpec.shapeIndex() == BlurSpec.SHAPE_RECT);
            shapeOvalChip.setSelected(blurSpec.shapeIndex() == BlurSpec.SHAPE_OVAL);
        }
        if (strengthChips != null) {
            for (int i = 0; i < strengthChips.length; i++) {
                strengthChips[i].setSelected(i == blurSpec.strengthIndex);
            }
        }
        refreshBlurButtons();
        if (rebuildBlur && blurView != null) {
            blurView.rebuild();
        }
    }

    private void refreshBlurButtons() {
        boolean hasRegions = blurSpec != null && !blurSpec.isEmpty();
        if (blurClear != null) {
            blurClear.setEnabled(hasRegions);
            blurClear.setAlpha(hasRegions ? 1f : 0.35f);
        }
    }

    private void loadPreview() {
        if (sourceBitmap != null) {
            previewBase = ImagePipeline.scaleToMaxDimension(sourceBitmap, PREVIEW_MAX_DIMENSION);
            // scaleToMaxDimension may return the source itself, which must never be recycled here.
            previewBaseOwned = previewBase != sourceBitmap;
            onPreviewBaseReady();
            return;
        }
        if (sourceUri == null) {
            return;
        }
        // The background task holds only the application context and the URI.
        Context app = context.getApplicationContext();
        Uri uri = sourceUri;
        executor().execute(() -> {
            Bitmap preview = null;
            try {
                preview = decodePreview(app, uri);
            } catch (Throwable ignored) {
            }
            final Bitmap result = preview;
            // Bitmap fields are read and written only on the main thread.
            mainHandler.post(() -> {
                // Discard the decoded bitmap if the dialog is gone or a preview already exists
                if (closed || dialog == null) {
                    if (result != null && !result.isRecycled()) {
                        result.recycle();
                    }
                    return;
                }
                if (previewBase == null) {
                    previewBase = result;
                    previewBaseOwned = true;
                    onPreviewBaseReady();
                } else if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
            });
        });
    }

    private void onPreviewBaseReady() {
        refreshPreview();
        if (blurView != null) {
            blurView.setBitmap(previewBase);
        }
    }

    private void refreshPreview() {
        if (previewView == null || previewBase == null || previewBase.isRecycled() || !spec.isValid()) {
            if (previewView != null) {
                previewView.setImageDrawable(null);
            }
            return;
        }
        // The previous output is recycled only after the view shows the new one, and never when
        // the painter returned the same object.
        Bitmap out = WatermarkPainter.applyToBitmap(previewBase, spec);
        if (out != null) {
            previewView.setImageBitmap(out);
            Bitmap old = previewOutput;
            previewOutput = out;
            if (old != null && old != out && !old.isRecycled()) {
                old.recycle();
            }
        }
    }

    /**
     * Two passes: bounds first, then a sampled decode. The stream is reopened because the first
     * pass consumes it.
     */
    private static Bitmap decodePreview(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            BitmapFactory.decodeStream(input, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        // Power-of-two sample size so the longer edge fits the preview size
        int sample = 1;
        // Example: 4000x3000 doubles the sample to 8 (4000/8=500 ≤ 720) and decodes at about
        // 500x375.
        long edge = Math.max(bounds.outWidth, bounds.outHeight);
        while (edge / sample > PREVIEW_MAX_DIMENSION) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap decoded;
        try (InputStream input = resolver.openInputStream(uri)) {
            if (input == null) {
                throw new IOException(context.getString(R.string.image_convert_unreadable));
            }
            decoded = BitmapFactory.decodeStream(input, null, options);
        }
        if (decoded == null) {
            throw new IOException(context.getString(R.string.image_convert_unreadable));
        }
        // Orientation is applied after sampling, so the rotation works on the small bitmap.
        int orientation = ImagePipeline.readOrientation(resolver, uri);
        Bitmap rotated = ImagePipeline.applyOrientation(decoded, orientation);
        // applyOrientation may return the same bitmap when no rotation is needed.
        if (rotated != decoded) {
            decoded.recycle();
        }
        return rotated;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_watermark_ok) {
            // Blur and mosaic are confirmed only with image page options; otherwise the watermark
            // path runs.
            if (mode != MODE_WATERMARK && imagePageOptions) {
                if (blurSpec.isEmpty()) {
                    Toast.makeText(context, R.string.image_blur_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (effectListener != null) {
                    // The blur spec is copied so that clearing or editing it later does not change
                    // what was reported.
                    effectListener.onConfirm(null, blurSpec.copy(), keepOriginal());
                }
                dismiss();
                return;
            }
            // Text is trimmed, so input made only of whitespace is rejected as empty.
            String text = inputView != null && inputView.getText() != null
                    ? inputView.getText().toString().trim() : "";
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(context, R.string.image_watermark_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            spec.text = text;
            notifyWatermarkConfirmed(spec.copy());
            dismiss();
        } else if (id == R.id.dialog_watermark_cancel) {
            dismiss();
        } else if (id == R.id.dialog_watermark_remove) {
            // A null spec reports that the watermark is removed.
            notifyWatermarkConfirmed(null);
            dismiss();
        }
    }

    /**
     * Only one listener is notified; the effect listener wins when both are set.
     */
    private void notifyWatermarkConfirmed(WatermarkSpec result) {
        if (effectListener != null) {
            effectListener.onConfirm(result, null, keepOriginal());
        } else if (confirmListener != null) {
            confirmListener.onConfirm(result);
        }
    }

    /**
     * True when the checkbox is absent or hidden, so hiding it always means keeping the original.
     */
    private boolean keepOriginal() {
        return keepOriginalCheck == null || keepOriginalCheck.getVisibility() != View.VISIBLE
                || keepOriginalCheck.isChecked();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Nulling the dialog also makes a pending decode callback discard its result.
        dialog = null;
        onDialogClosed();
    }

    private void onDialogClosed() {
        releaseBitmaps();
        // The field is cleared first, so a later executor() call creates a fresh one. shutdownNow
        // interrupts a running decode; its callback still sees closed.
        ExecutorService running = executor;
        executor = null;
        if (running != null && !running.isShutdown()) {
            running.shutdownNow();
        }
    }

    private void releaseBitmaps() {
        // Set before any recycling so a posted decode callback cannot install a new preview.
        closed = true;
        if (blurView != null) {
            blurView.setBitmap(null);
        }
        // Only a preview owned by this dialog is recycled; a caller's bitmap is left alone.
        if (previewBase != null && previewBaseOwned && !previewBase.isRecycled()) {
            previewBase.recycle();
        }
        previewBase = null;
        if (previewOutput != null && !previewOutput.isRecycled()) {
            previewOutput.recycle();
        }
        previewOutput = null;
    }

    /**
     * Created lazily, and recreated if a previous close shut it down.
     */
    private ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
