package com.velmeren.UI.Shared.Controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager whose pages are changed by its tabs or by code only; touch swiping is off so a page
 * cannot move without its tab.
 */
public class ICViewPager extends ViewPager {
    public ICViewPager(Context context) {
        super(context);
    }

    public ICViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
