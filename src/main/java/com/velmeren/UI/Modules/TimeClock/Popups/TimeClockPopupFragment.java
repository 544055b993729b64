/*
 * Base for the time clock popups: each subclass supplies a layout id. onCreateView inflates it
 * after filling mDisplayMetrics and mTimeFormat, so both are ready in a subclass's onViewCreated.
 * The popup takes 60% of the display width and wraps its content in height.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.UI.Shared.Components.PopupFragment;

import java.text.DateFormat;

/**
 * Base of the time clock popups: each inflates its own layout and formats times with the device's
 * time format.
 */
public abstract class TimeClockPopupFragment extends PopupFragment {
    protected DisplayMetrics mDisplayMetrics;
    protected DateFormat mTimeFormat;

    protected abstract int getLayoutResId();

    @Override
    protected float getDisplayWidthPercent() {
        // A fraction of the display width: 0.6 of a 1280-pixel-wide display gives 768 pixels.
        return 0.6f;
    }

    @Override
    protected Integer getDisplayHeightValue() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDisplayMetrics = getResources().getDisplayMetrics();
        // Follows the device's 12- or 24-hour setting for this activity.
        mTimeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
        return inflater.inflate(getLayoutResId(), container, false);
    }
}
