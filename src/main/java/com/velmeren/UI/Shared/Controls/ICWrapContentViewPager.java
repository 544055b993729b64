/*
 * Measures the pager to the height of one page, held in mCurrentView. Until reMeasureCurrentPage
 * picks a page, the first child is used.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager that is as tall as its current page. reMeasureCurrentPage is called when the page
 * changes.
 */
public class ICWrapContentViewPager extends ICViewPager {
    private View mCurrentView;

    public ICWrapContentViewPager(Context context) {
        super(context);
    }

    public ICWrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores calls with no adapter or a position outside 0 to getCount() - 1. A Fragment page
     * whose view is not yet created leaves mCurrentView null, so the next measure falls back to
     * the first child.
     */
    public void reMeasureCurrentPage(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        Object page = adapter.instantiateItem(this, position);
        mCurrentView = page instanceof Fragment ? ((Fragment) page).getView() : page instanceof View ? (View) page : null;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first child is not always the page on screen; it only stands in until a page is
        // chosen.
        if (mCurrentView == null && getChildCount() > 0) {
            mCurrentView = getChildAt(0);
        }
        if (mCurrentView != null) {
            // UNSPECIFIED height lets the page report its natural height. For example, if the page
            // measures 480 px, the pager is then given exactly 480 px.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
