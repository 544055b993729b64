/*
 * Grid layout manager that picks its span count at layout time from the space along its scroll
 * axis. The constructors store a column width, using 48 dp when the given value is not positive,
 * and an optional column count. onLayoutChildren divides the padded width (vertical) or height
 * (horizontal) by that column width. When a column count is set, the result is replaced by a value
 * bounded by that count, and then the normal grid layout runs. The span count is recalculated only
 * after the column width changes or the view width differs from the last one used.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link GridLayoutManager} variant that derives its span count from a column width
 * and forces predictive item animations off.
 */
public class NpaGridLayoutManager extends GridLayoutManager {
    /**
     * Only assigned inside checkedColumnWidth, where it supplies the density for the 48 dp
     * fallback.
     */
    private DisplayMetrics mDisplayMetrics;
    private int mColumnWidth;
    private boolean mIsDynamicColumnWidth = true;
    private boolean mColumnWidthChanged = true;
    /**
     * -1 never equals a measured width, so the first layout with a real size always computes the
     * span count.
     */
    private int mLastComputedWidth = -1;
    /**
     * Zero means no column cap; only the three-argument int constructor sets it.
     */
    private int mNumberOfColumns;

    public NpaGridLayoutManager(Context context, int columnWidthDp) {
        super(context, 1);
        setColumnWidth(checkedColumnWidth(context, columnWidthDp));
    }

    public NpaGridLayoutManager(Context context, int columnWidthDp, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        setColumnWidth(checkedColumnWidth(context, columnWidthDp));
    }

    /**
     * Column width stays zero here, so onLayoutChildren never overrides the span count read from
     * the XML attributes.
     */
    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(Context context, int columnWidthDp, int numberOfColumns) {
        this(context, columnWidthDp);
        mNumberOfColumns = numberOfColumns;
    }

    private int checkedColumnWidth(Context context, int columnWidth) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();

        // With a density of 2.0 this fallback becomes 96 px; positive values are returned
        // unchanged.
        if (columnWidth <= 0) columnWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, mDisplayMetrics);

        return columnWidth;
    }

    private void setColumnWidth(int columnWidth) {
        // Zero, negative or unchanged widths are ignored, so they never force a new span count
        // calculation.
        if (columnWidth > 0 && columnWidth != mColumnWidth) {
            mColumnWidth = columnWidth;
            mColumnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        // Only consider changes that effect span count
        if (mColumnWidthChanged || width != mLastComputedWidth) {
            // Before measurement the width or height is zero; the layout then proceeds with the
            // existing span count, and the dirty flag stays set for the next pass.
            if (mColumnWidth > 0 && width > 0 && height > 0) {
                int availableSpace;

                if (getOrientation() == VERTICAL) {
                    availableSpace = width - getPaddingRight() - getPaddingLeft();
                } else {
                    availableSpace = height - getPaddingTop() - getPaddingBottom();
                }

                // Example: width 1080 with 16 px padding on each side leaves 1048, and 1048 / 200
                // gives 5 spans; a column wider than the space still yields 1.
                int spanCount = Math.max(1, availableSpace / mColumnWidth);

                if (mNumberOfColumns > 0) {
                    if (mIsDynamicColumnWidth) {
                        // The per-column share is already in pixels and divides the space again,
                        // capped at the column count. 900px over 3 columns gives 300, which gives
                        // 3 spans.
                        int totalColumnsWidth = availableSpace / mNumberOfColumns;
                        // The floor of 1 keeps the divisor valid when the space is narrower than
                        // the column count, e.g. 2 px over 3 columns gives 2 spans.
                        int newColumnWidth = Math.max(1, totalColumnsWidth);

                        spanCount = Math.max(1, Math.min(mNumberOfColumns, availableSpace / newColumnWidth));
                    } else {
                        spanCount = Math.min(spanCount, mNumberOfColumns);
                    }
                }

                setSpanCount(spanCount);
                mColumnWidthChanged = false;
                mLastComputedWidth = width;
            }
        }

        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass used for predictive add and
        // remove animations.
        return false;
    }
}
