/*
 * Shows when the current break began and offers to end it. The break record must be set before the
 * view is created, because onViewCreated formats its timeIn directly. The end-break button neither
 * dismisses nor changes the record. It hands this fragment to the listener, which can read the
 * record back through getBreakTimeClock. Close only dismisses.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.R;
import com.velmeren.databinding.PopupTimeClockBreakEndBinding;

/**
 * Shown to an employee on a break: when it started, and a button to end it.
 */
public class EndBreakPopupFragment extends TimeClockPopupFragment {
    public interface EventListener {
        void onBreakEnded(EndBreakPopupFragment fragment);
    }

    private DBTimeClock mBreakTimeClock;
    private EventListener mEventListener;

    /**
     * Lets the listener reach the record from the fragment passed to onBreakEnded.
     */
    public DBTimeClock getBreakTimeClock() {
        return mBreakTimeClock;
    }

    public void setBreakTimeClock(DBTimeClock breakTimeClock) {
        mBreakTimeClock = breakTimeClock;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_break_end;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PopupTimeClockBreakEndBinding binding = PopupTimeClockBreakEndBinding.bind(view);

        binding.titleTextView.setText(R.string.time_clock_you_break);
        binding.subtitleTextView.setText(getString(R.string.time_clock_your_break_started_at, mTimeFormat.format(mBreakTimeClock.timeIn)));
        binding.closeButton.setOnClickListener(v -> dismiss());
        // A tap does nothing when no listener is set.
        binding.endBreakButton.setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onBreakEnded(this);
            }
        });
    }
}
