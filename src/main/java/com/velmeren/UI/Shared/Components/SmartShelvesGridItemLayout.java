/*
 * Sizes each grid cell as a square unless a custom column count is set, in which case normal
 * RelativeLayout measuring applies. Both settings are static and shared by every instance, so a
 * change takes effect on the next measure of all cells.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SmartShelvesGridItemLayout extends RelativeLayout {
    private static boolean sFixedWidthEnabled = false;
    private static int sCustomNumberOfColumns = 0;

    public static void setFixedWidthEnabled(boolean fixedWidth) {
        sFixedWidthEnabled = fixedWidth;
    }

    public static void setCustomNumberOfColumns(int customNumberOfColumns) {
        sCustomNumberOfColumns = customNumberOfColumns;
    }

    public SmartShelvesGridItemLayout(Context context) {
        super(context);
    }

    public SmartShelvesGridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartShelvesGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmartShelvesGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any positive column count turns squaring off, whatever sFixedWidthEnabled holds.
        if (sCustomNumberOfColumns > 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Set the height to match the width. A height limit smaller than the width is taken
            // instead; an unspecified height sets no limit.
            if (!sFixedWidthEnabled && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(heightMeasureSpec) < MeasureSpec.getSize(widthMeasureSpec)) {
                // Example: width exactly 300 with height at most 200 yields a 200 by 200 cell;
                // with fixed width enabled it stays 300 by 300.
                widthMeasureSpec = heightMeasureSpec;
            }
            // Passing the same spec for both dimensions is what makes the cell square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
