package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.isskit.UI.Components.ICListView;

/**
 * List that is as tall as its rows, up to a maximum height (in px) from which it scrolls. Without
 * a maximum it measures like any list.
 */
public class LimitedHeightList extends ICListView {
    private int mMaxHeight = -1;

    public LimitedHeightList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight >= 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
