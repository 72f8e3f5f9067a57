package com.talrolio.android.nil.ui.layout;

import android.content.Context;
import android.view.View;

import com.talrolio.moboplayer_release.R;

/**
 * Works out how many square video tiles fit across a width, keeping each tile near the width range
 * set in resources.
 */
public final class VideoGridLayoutPolicy {
    private VideoGridLayoutPolicy() {
    }

    public static final class GridSpec {
        public final int availableWidth;
        public final int spanCount;
        public final int itemWidth;
        public final int itemHeight;

        private GridSpec(int availableWidth, int spanCount, int itemWidth, int itemHeight) {
            this.availableWidth = availableWidth;
            this.spanCount = spanCount;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }
    }

    /**
     * Before layout the view width is 0, so the screen width stands in. The width left after
     * padding is never less than 1.
     */
    public static GridSpec resolve(View host) {
        int measuredWidth = host.getWidth();
        if (measuredWidth <= 0) {
            measuredWidth = host.getResources().getDisplayMetrics().widthPixels;
        }
        int availableWidth = measuredWidth - host.getPaddingLeft() - host.getPaddingRight();
        if (availableWidth <= 0) {
            availableWidth = 1;
        }
        return resolve(host.getContext(), availableWidth);
    }

    public static GridSpec resolve(Context context, int availableWidth) {
        int safeAvailableWidth = Math.max(1, availableWidth);
        int minItemWidth = context.getResources().getDimensionPixelSize(R.dimen.video_grid_min_item_width);
        int maxItemWidth = context.getResources().getDimensionPixelSize(R.dimen.video_grid_max_item_width);
        int horizontalSpacing = context.getResources()
                .getDimensionPixelSize(R.dimen.local_grid_horizontal_spacing);
        int maxColumns = context.getResources().getInteger(R.integer.video_grid_max_columns);
        // n tiles have n - 1 gaps. Adding one spacing lets (width + s) / (tile + s) count columns
        // directly.
        int requiredWithLastSpacing = safeAvailableWidth + horizontalSpacing;

        int columnsForMaxWidth = Math.max(
                1,
                divideRoundUp(requiredWithLastSpacing, maxItemWidth + horizontalSpacing)
        );
        int columnsForMinWidth = Math.max(
                1,
                requiredWithLastSpacing / (minItemWidth + horizontalSpacing)
        );

        // Pick whichever column count deviates less from the allowed item width range
        int columns = columnsForMaxWidth;
        // The rounded-up and rounded-down counts differ. For example, width 700, spacing 10, max
        // 300 and min 250 give 3 and 2 columns, with tiles of 226 and 345 px.
        if (columnsForMaxWidth > columnsForMinWidth) {
            int minSizedItemWidth = calculateItemWidth(
                    safeAvailableWidth,
                    horizontalSpacing,
                    columnsForMinWidth
            );
            int maxSizedItemWidth = calculateItemWidth(
                    safeAvailableWidth,
                    horizontalSpacing,
                    columnsForMaxWidth
            );
            // This compares how far the fewer-column tile exceeds the max with how far the
            // more-column tile falls short of the min. In the example, 45 is not <= 24, so 3
            // columns stay. A tie goes to fewer columns.
            if (minSizedItemWidth - maxItemWidth <= minItemWidth - maxSizedItemWidth) {
                columns = columnsForMinWidth;
            }
        }
        // The resource cap wins over the width rules, so tiles can grow past the max width.
        columns = Math.max(1, Math.min(maxColumns, columns));

        int itemWidth = calculateItemWidth(safeAvailableWidth, horizontalSpacing, columns);
        // With several columns and spacing wider than the space, the tile width would be zero or
        // negative.
        itemWidth = Math.max(1, itemWidth);
        return new GridSpec(
                safeAvailableWidth,
                columns,
                itemWidth,
                itemWidth
        );
    }

    /**
     * Integer division leaves the leftover pixels unused at the row's end.
     */
    private static int calculateItemWidth(int availableWidth, int spacing, int columns) {
        return (availableWidth - spacing * (columns - 1)) / columns;
    }

    private static int divideRoundUp(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
