package com.talrolio.android.nil.imagemodule.zoomimage;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the same inset on all four sides, so adjacent items are twice that apart.
 */
class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int px;

    SpacingDecoration(int dp) {
        // Converts dp to pixels with the system density and truncates: 2dp at density 2.625 gives
        // 5px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.px = (int) (dp * density);
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        outRect.set(px, px, px, px);
    }
}
