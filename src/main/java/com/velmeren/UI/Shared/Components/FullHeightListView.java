/*
 * List view that ignores the height limit its parent passes in and lets itself grow as tall as its
 * content, capped at the screen height.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.velmeren.isskit.UI.Components.ICListView;

public class FullHeightListView extends ICListView {

    private int mExpandSpec = -1;

    public FullHeightListView(Context context) {
        super(context);
    }

    public FullHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int unused) {
        // The spec is built once from the display height and cached; -1 marks it as not yet built.
        if (mExpandSpec == -1) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            mExpandSpec = MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
