/*
 * Shows a list with one row per day for seven days starting today, each row filled from the
 * employee's first schedule entry for that day. setEmployee and onCreateView both lead to
 * reloadData. reloadData does nothing until a binding exists, and it builds an empty list while no
 * employee is set, so setEmployee and onCreateView may run in either order. Each reload sets a
 * fresh ScheduleAdapter. Rows are bound lazily in getView, which queries the schedules for its day
 * only when the row is drawn.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.R;
import com.velmeren.databinding.FragmentTimeClockScheduleBinding;
import com.velmeren.databinding.ItemTimeClockScheduleBinding;
import com.velmeren.databinding.ViewTimeClockScheduleHeaderBinding;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The employee's shifts of the coming week, one row a day from today: time in and out and the
 * lunch break, or an empty-day note.
 */
public class TimeClockScheduleFragment extends ICFragment implements TimeClockSubPage {
    /**
     * Number of consecutive days listed, counting today as offset 0; with 7 the last row is today
     * plus 6 days.
     */
    private static final int DAYS_SHOWN = 7;

    /**
     * Set through setEmployee. While null, reloadData lists no days, so getView never reads its
     * serverId.
     */
    private DBEmployee mEmployee;
    /**
     * Non-null only between onCreateView and onDestroyView; reloadData treats it as the sign that
     * there is a list to fill.
     */
    private FragmentTimeClockScheduleBinding mBinding;

    @Override
    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
        reloadData();
    }

    @Override
    public ICFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentTimeClockScheduleBinding.inflate(inflater, container, false);
        // The header is inflated against the list view so its layout params fit. Passing
        // isSelectable false to addHeaderView keeps the header from reacting to taps.
        ViewTimeClockScheduleHeaderBinding header = ViewTimeClockScheduleHeaderBinding.inflate(inflater, mBinding.timeClockScheduleListView, false);
        mBinding.timeClockScheduleListView.addHeaderView(header.getRoot(), null, false);
        // Covers the case where setEmployee ran before the view existed and its reload returned
        // early.
        reloadData();
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding turns later reloadData calls into no-ops until the view is created
        // again.
        mBinding = null;
    }

    @Override
    public void reloadData() {
        if (mBinding == null) {
            return;
        }
        List<Date> days = new ArrayList<>();
        if (mEmployee != null) {
            // Days are offsets from the current moment: i = 0..6 gives today through six days
            // later, at the current time of day.
            Date today = DateUtil.now();
            for (int i = 0; i < DAYS_SHOWN; i++) {
                days.add(DateUtil.addDaysToDate(today, i));
            }
        }
        // A new adapter is set on every reload, so switching employees rebuilds every row instead
        // of updating rows in place.
        mBinding.timeClockScheduleListView.setAdapter(new ScheduleAdapter(days));
    }

    /**
     * Schedule times may be unset; a null time shows as empty text and is never passed to
     * DateUtil.
     */
    private static String formatTime(Date date) {
        return date == null ? "" : DateUtil.formatTime(date);
    }

    private class ScheduleAdapter extends ArrayAdapter<Date> {
        ScheduleAdapter(List<Date> days) {
            // Resource id 0 is passed because getView inflates its own row binding and never falls
            // back to the ArrayAdapter default view.
            super(getActivity(), 0, days);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are rebound rather than inflated. For that reason the visibility of
            // both the schedule and the empty note is set on every call, so a reused row never
            // keeps the previous day's state.
            ItemTimeClockScheduleBinding item = convertView == null
                    ? ItemTimeClockScheduleBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                    : ItemTimeClockScheduleBinding.bind(convertView);

            Date day = getItem(position);
            item.dayValueTextView.setText(LocalizationManager.formatDate(day, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));

            // Queries the day's entries for this employee's server id each time a row is bound;
            // only the first entry of a day is shown.
            List<DBEmployeeSchedule> schedules = DBEmployeeSchedule.schedulesForDay(day, mEmployee.serverId);
            // A null result and an empty list are treated alike: the row shows the empty-day note.
            DBEmployeeSchedule schedule = schedules == null || schedules.isEmpty() ? null : schedules.get(0);
            item.scheduleValueLayout.setVisibility(schedule != null ? View.VISIBLE : View.GONE);
            item.emptyScheduleValueTextView.setVisibility(schedule != null ? View.GONE : View.VISIBLE);
            item.emptyScheduleValueTextView.setText(R.string.time_clock_no_shifts_scheduled);
            if (schedule != null) {
                item.timeInValueTextView.setText(formatTime(schedule.start));
                item.timeOutValueTextView.setText(formatTime(schedule.end));
                item.lunchStartValueTextView.setText(formatTime(schedule.startLunch));
                item.lunchEndValueTextView.setText(formatTime(schedule.endLunch));
            }
            return item.getRoot();
        }
    }
}
