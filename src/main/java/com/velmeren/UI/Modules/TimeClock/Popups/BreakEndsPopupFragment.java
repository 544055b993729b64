/*
 * Tells an employee when their break ends, computed from the break record, with a confirm button
 * that only closes the popup. setBreakTimeClock must be called before the view is created, because
 * onViewCreated reads the record and its timeIn without a null check. The time is formatted with
 * the base class's time format.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.R;
import com.velmeren.databinding.PopupTimeClockBreakEndsBinding;

import java.util.Calendar;

/**
 * Tells an employee on an enforced break that the break has not ended yet, and when it ends.
 */
public class BreakEndsPopupFragment extends TimeClockPopupFragment {
    private DBTimeClock mBreakTimeClock;

    public void setBreakTimeClock(DBTimeClock breakTimeClock) {
        mBreakTimeClock = breakTimeClock;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_break_ends;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PopupTimeClockBreakEndsBinding binding = PopupTimeClockBreakEndsBinding.bind(view);

        binding.titleTextView.setText(R.string.time_clock_sorry_break_ends);
        // mTimeFormat is filled by the base onCreateView, which runs before onViewCreated.
        binding.subtitleTextView.setText(getString(R.string.time_clock_your_break_will_end_at, mTimeFormat.format(getBreakEnd(mBreakTimeClock).getTime())));
        binding.confirmButton.setOnClickListener(v -> dismiss());
    }

    /**
     * The break start plus its department's duration in minutes.
     */
    static Calendar getBreakEnd(DBTimeClock breakTimeClock) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(breakTimeClock.timeIn);
        DBTimeClockDepartment department = breakTimeClock.getDepartment();
        // Without a department or a duration, the end equals timeIn. Example: timeIn 12:10 with
        // duration 30 gives 12:40. Calendar.add rolls over midnight, so 23:50 plus 30 becomes
        // 00:20 the next day.
        if (department != null && department.duration != null) {
            calendar.add(Calendar.MINUTE, department.duration);
        }
        return calendar;
    }
}
