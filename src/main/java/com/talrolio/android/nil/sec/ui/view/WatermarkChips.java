package com.talrolio.android.nil.sec.ui.view;

import android.view.View;
import android.widget.TextView;

import com.talrolio.android.nil.ui.view.imageedit.WatermarkSpec;
import com.talrolio.moboplayer_release.R;

/**
 * The watermark style chips shared by DialogWatermark and DialogWatermarkConfirm: one row each
 * for angle, opacity and density, three chips a row matching the presets of WatermarkSpec.
 */
final class WatermarkChips {

    private static final int[] ANGLE_IDS = {R.id.dialog_watermark_angle_0,
            R.id.dialog_watermark_angle_1, R.id.dialog_watermark_angle_2};
    private static final int[] ALPHA_IDS = {R.id.dialog_watermark_alpha_0,
            R.id.dialog_watermark_alpha_1, R.id.dialog_watermark_alpha_2};
    private static final int[] DENSITY_IDS = {R.id.dialog_watermark_density_0,
            R.id.dialog_watermark_density_1, R.id.dialog_watermark_density_2};
    private static final int[] ALPHA_TEXTS = {R.string.image_watermark_alpha_light,
            R.string.image_watermark_alpha_medium, R.string.image_watermark_alpha_strong};
    private static final int[] DENSITY_TEXTS = {R.string.image_watermark_density_sparse,
            R.string.image_watermark_density_standard, R.string.image_watermark_density_dense};

    private WatermarkChips() {
    }

    /** Shows the spec's current choices and writes a tapped chip into the spec, then runs onChanged. */
    static void bind(View root, WatermarkSpec spec, Runnable onChanged) {
        TextView[] angles = find(root, ANGLE_IDS);
        TextView[] alphas = find(root, ALPHA_IDS);
        TextView[] densities = find(root, DENSITY_IDS);
        for (int i = 0; i < 3; i++) {
            if (angles[i] != null) {
                angles[i].setText(Math.round(WatermarkSpec.ANGLES[i]) + "°");
            }
            if (alphas[i] != null) {
                alphas[i].setText(ALPHA_TEXTS[i]);
            }
            if (densities[i] != null) {
                densities[i].setText(DENSITY_TEXTS[i]);
            }
        }
        Runnable refresh = () -> {
            select(angles, spec.angleIndex());
            select(alphas, spec.alphaIndex());
            select(densities, spec.densityIndex());
        };
        for (int i = 0; i < 3; i++) {
            final int index = i;
            listen(angles[i], () -> spec.setAngleIndex(index), refresh, onChanged);
            listen(alphas[i], () -> spec.setAlphaIndex(index), refresh, onChanged);
            listen(densities[i], () -> spec.setDensityIndex(index), refresh, onChanged);
        }
        refresh.run();
    }

    private static TextView[] find(View root, int[] ids) {
        TextView[] views = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = root.findViewById(ids[i]);
        }
        return views;
    }

    private static void select(TextView[] chips, int index) {
        for (int i = 0; i < chips.length; i++) {
            if (chips[i] != null) {
                chips[i].setSelected(i == index);
            }
        }
    }

    private static void listen(TextView chip, Runnable apply, Runnable refresh, Runnable onChanged) {
        if (chip == null) {
            return;
        }
        chip.setOnClickListener(v -> {
            apply.run();
            refresh.run();
            if (onChanged != null) {
                onChanged.run();
            }
        });
    }
}
