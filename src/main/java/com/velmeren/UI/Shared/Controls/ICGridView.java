package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that tells its adapter whether its first measure pass has finished.
 */
public class ICGridView extends GridView {
    private boolean mIsMeasured;

    public ICGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isMeasured() {
        return mIsMeasured;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mIsMeasured = true;
    }
}
