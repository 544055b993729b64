/*
 * Explains a refused clock-in using the schedule passed in. With no schedule or no start time, it
 * says no shift is scheduled and hides the subtitle. Otherwise the title gives the shift start.
 * The subtitle gives that start moved back by the early clock-in minutes from the current time
 * clock settings.
 */
package com.velmeren.UI.Modules.TimeClock.Popups;

import android.os.Bundle;
import android.view.View;

import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBTimeClockSettings;
import com.velmeren.R;
import com.velmeren.databinding.PopupTimeClockShiftNotStartedBinding;

import java.util.Calendar;

/**
 * Refuses a clock-in before the shift: shows when the shift starts and from when clocking in is
 * allowed, or that no shift is scheduled.
 */
public class ShiftNotStartedPopupFragment extends TimeClockPopupFragment {
    private DBEmployeeSchedule mEarliestSchedule;

    public void setEarliestSchedule(DBEmployeeSchedule earliestSchedule) {
        mEarliestSchedule = earliestSchedule;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_time_clock_shift_not_started;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PopupTimeClockShiftNotStartedBinding binding = PopupTimeClockShiftNotStartedBinding.bind(view);
        binding.confirmButton.setOnClickListener(v -> dismiss());

        // Returning here leaves only the title and the confirm button.
        if (mEarliestSchedule == null || mEarliestSchedule.start == null) {
            binding.titleTextView.setText(R.string.time_clock_no_shifts_scheduled);
            binding.subtitleTextView.setVisibility(View.GONE);
            return;
        }

        binding.titleTextView.setText(getString(R.string.time_clock_sorry_shift_starts) + " " + mTimeFormat.format(mEarliestSchedule.start));

        // Example: a shift at 9:00 with 15 allowed minutes gives clock-in from 8:45. With no
        // settings or no value, the subtitle repeats 9:00.
        Calendar clockInFrom = Calendar.getInstance();
        clockInFrom.setTime(mEarliestSchedule.start);
        DBTimeClockSettings settings = DBTimeClockSettings.currentTimeClockSettings();
        if (settings != null && settings.allowedMinutesClockInBeforeShiftStarts != null) {
            // Negated so the allowed minutes move the time earlier; a negative setting would move
            // it later instead.
            clockInFrom.add(Calendar.MINUTE, -settings.allowedMinutesClockInBeforeShiftStarts.intValue());
        }
        binding.subtitleTextView.setText(getString(R.string.time_clock_you_can_clock_in) + " " + mTimeFormat.format(clockInFrom.getTime()));
    }
}
