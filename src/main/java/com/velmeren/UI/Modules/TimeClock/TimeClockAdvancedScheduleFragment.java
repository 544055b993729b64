/*
 * Shows one employee's schedule for the current week as seven horizontal day columns. Each column
 * lists that day's shifts as colored cards, with the day's total scheduled hours. Calling
 * setEmployee, or receiving a data-change broadcast for schedules or companies, triggers
 * reloadData. reloadData queries the database on a single-thread executor, groups the shifts into
 * days starting from the company's first weekday, and hands the result to the adapter on the UI
 * thread. The executor is created in onCreate and shut down in onDestroy. Tapping a card shows its
 * note as a tooltip when the shift has one.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeSchedule;
import com.velmeren.DB.Models.DBTimeClockDepartment;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimeClockAdvancedScheduleFragment extends ICFragment implements TimeClockSubPage {

    /**
     * Equals 60 × 60 × 1000, used to turn a shift's length in milliseconds into hours.
     */
    private static final int MILLISECONDS_IN_HOUR = 3600000;
    private static final int DAYS_IN_WEEK = 7;

    /**
     * A display-ready copy of one schedule row, built on the worker thread. Its color and time
     * text are already resolved, so binding does no database work.
     */
    public static class ScheduleEventWrapper {
        Integer id;
        Date start;
        Date end;
        int backgroundColor;
        String departmentName;
        String timeRangeString;
        String note;
    }

    /**
     * One day column. Its events arrive in start order because the query sorts by start, and
     * totalHours is their summed length.
     */
    public static class DaySchedule {
        Date date;
        List<ScheduleEventWrapper> events;
        double totalHours;
    }

    public interface OnEventClickListener {
        void onEventClick(View sender, ScheduleEventWrapper event);
    }

    /**
     * Each item is one whole day column. The day's events are inflated into a plain LinearLayout
     * inside it instead of a nested list.
     */
    public class AdvancedScheduleAdapter extends RecyclerView.Adapter<AdvancedScheduleAdapter.ViewHolder> {
        private List<DaySchedule> mData = new ArrayList<>();
        private final LayoutInflater mInflater;
        private final OnEventClickListener mClickListener;

        public AdvancedScheduleAdapter(Context context, OnEventClickListener clickListener) {
            mInflater = LayoutInflater.from(context);
            mClickListener = clickListener;
        }

        /**
         * The list is replaced as a whole, followed by a full refresh. The list built by
         * reloadData always holds seven days.
         */
        public void setData(List<DaySchedule> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public AdvancedScheduleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_advanced_schedule_day_column, parent, false);

            // Before the parent is measured its width is 0, and the 150dp default is used. For
            // example, a 2100px parent at 1 px per dp gives max(150, 300) = 300px. On a narrow
            // parent the columns keep 150dp and the list scrolls sideways.
            int parentWidth = parent.getMeasuredWidth();
            int defaultWidth = ViewHelper.dpToPx(150);
            int width = parentWidth > 0 ? Math.max(defaultWidth, parentWidth / DAYS_IN_WEEK) : defaultWidth;

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Params are created here only when inflation did not supply them; otherwise just
            // their width is changed.
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = width;
            }
            view.setLayoutParams(lp);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DaySchedule daySchedule = mData.get(position);

            holder.dayTitleText.setText(mDayTitleFormat.format(daySchedule.date));

            if (daySchedule.totalHours > 0) {
                // Locale.US keeps the decimal point a "." in every locale, so 7.5 hours shows as
                // "7.5h". A day with no hours shows blank.
                holder.dayHoursText.setText(String.format(java.util.Locale.US, "%.1fh", daySchedule.totalHours));
            } else {
                holder.dayHoursText.setText("");
            }

            // Holders are recycled, so event cards from a previously bound day must be removed
            // before the new ones are added.
            holder.eventsContainer.removeAllViews();

            for (ScheduleEventWrapper event : daySchedule.events) {
                View eventView = mInflater.inflate(R.layout.item_advanced_schedule_event, holder.eventsContainer, false);
                CardView cardView = eventView.findViewById(R.id.event_card_view);
                TextView timeText = eventView.findViewById(R.id.event_time_text_view);
                TextView departmentText = eventView.findViewById(R.id.event_department_text_view);

                timeText.setText(event.timeRangeString);
                departmentText.setText(event.departmentName);

                departmentText.setVisibility(TextUtils.isEmpty(event.departmentName) ? View.GONE : View.VISIBLE);

                cardView.setCardBackgroundColor(event.backgroundColor);

                cardView.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onEventClick(v, event);
                    }
                });

                holder.eventsContainer.addView(eventView);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            final TextView dayTitleText;
            final TextView dayHoursText;
            final LinearLayout eventsContainer;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                dayTitleText = itemView.findViewById(R.id.day_title_text_view);
                dayHoursText = itemView.findViewById(R.id.day_hours_text_view);
                eventsContainer = itemView.findViewById(R.id.events_container);
            }
        }
    }

    private DBEmployee mEmployee;

    private RecyclerView mRecyclerView;
    private AdvancedScheduleAdapter mAdapter;
    private ProgressBar mProgressBar;

    private ExecutorService mExecutor;

    /**
     * Produces day titles such as "Mon, Jan 5" in the device locale. It is used only from
     * onBindViewHolder.
     */
    private final SimpleDateFormat mDayTitleFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    /**
     * Setting the employee starts a reload at once. invalidateView is not called here.
     */
    @Override
    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
        reloadData();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // A single receiver handles both schedule and company change events, and each event
        // triggers a full reload.
        BroadcastManager.observeBroadcasts(observe, mModuleDataChanged,
                SyncableEntity.getDataDidChangeEventName(DBEmployeeSchedule.class),
                SyncableEntity.getDataDidChangeEventName(DBCompany.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single thread runs reloads one at a time, in the order they were requested.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frame = inflater.inflate(R.layout.fragment_time_clock_advanced_schedule, container, false);
        mRecyclerView = frame.findViewById(R.id.advanced_schedule_recycler_view);
        mProgressBar = frame.findViewById(R.id.schedule_progress_bar);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        mAdapter = new AdvancedScheduleAdapter(getContext(), this::handleEventClick);
        mRecyclerView.setAdapter(mAdapter);

        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null) return;
        // The day list is hidden while no employee is set.
        mRecyclerView.setVisibility(getEmployee() != null ? View.VISIBLE : View.GONE);
    }

    private void handleEventClick(View itemView, ScheduleEventWrapper event) {
        if (TextUtils.isEmpty(event.note)) {
            return;
        }
        ICAlertDialog.showTooltip(itemView, event.note);
    }

    @Override
    public void reloadData() {
        Context context = getContext();
        // With no employee, or while detached from a context, the call returns without showing the
        // progress bar.
        if (mEmployee == null || context == null) {
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        mExecutor.execute(() -> {
            // The first weekday is compared with Calendar.DAY_OF_WEEK values in getDayIndex. It is
            // read on the worker thread for each reload.
            int firstDayOfWeek = DBCompany.getFirstDayOfWeek();
            int defaultColor = ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_schedule_item_color);

            Date currentDate = DateUtil.now();
            Date beginningOfWeek = DateUtil.beginningOfWeek(currentDate, firstDayOfWeek);
            Date endOfWeek = DateUtil.endOfWeek(currentDate, firstDayOfWeek);

            // Rows are kept for this employee's server id and the current company, are not
            // deleted, and have a start within the week, both bounds inclusive, in epoch
            // milliseconds. A shift that starts inside the week is counted entirely on its start
            // day, even if it ends later.
            List<DBEmployeeSchedule> dbSchedules = new Select()
                    .from(DBEmployeeSchedule.class)
                    .where("employeeId = ? AND companyId = ? AND isDeleted = 0 AND start >= ? AND start <= ?",
                            mEmployee.serverId, UserSession.getInstance().getCurrentCompanyId(), beginningOfWeek.getTime(), endOfWeek.getTime())
                    .orderBy("start ASC")
                    .execute();

            List<DaySchedule> newDaySchedules = new ArrayList<>();
            // Seven consecutive dates from the week's beginning. Adding to DAY_OF_YEAR rolls
            // across month and year ends.
            Calendar cal = Calendar.getInstance();
            cal.setTime(beginningOfWeek);

            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                DaySchedule daySchedule = new DaySchedule();
                daySchedule.date = cal.getTime();
                daySchedule.events = new ArrayList<>();
                newDaySchedules.add(daySchedule);
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }

            for (DBEmployeeSchedule dbSchedule : dbSchedules) {
                // Rows missing either end are skipped. Because of this, the hour totals below
                // never see a null date.
                if (dbSchedule.start == null || dbSchedule.end == null) {
                    continue;
                }

                int dayIndex = getDayIndex(firstDayOfWeek, dbSchedule.start);
                if (dayIndex < 0 || dayIndex >= DAYS_IN_WEEK /* safety check */) {
                    continue;
                }

                ScheduleEventWrapper wrapper = new ScheduleEventWrapper();
                wrapper.id = dbSchedule.serverId;
                wrapper.start = dbSchedule.start;
                wrapper.end = dbSchedule.end;
                wrapper.backgroundColor = defaultColor;
                wrapper.departmentName = "";
                wrapper.note = dbSchedule.note;
                wrapper.timeRangeString = String.format("%s - %s", DateUtil.formatTime(dbSchedule.start), DateUtil.formatTime(dbSchedule.end));

                // Color precedence is the theme default, then the department's displayColor, then
                // the row's overrideColor. Each step passes the previous color as the fallback.
                DBTimeClockDepartment department = dbSchedule.departmentId != null ?
                        SyncableEntity.findById(DBTimeClockDepartment.class, dbSchedule.departmentId) : null;

                if (department != null) {
                    wrapper.departmentName = department.name;
                    wrapper.backgroundColor = ViewHelper.parseColorOrDefault(department.displayColor, wrapper.backgroundColor);
                }

                wrapper.backgroundColor = ViewHelper.parseColorOrDefault(dbSchedule.overrideColor, wrapper.backgroundColor);

                newDaySchedules.get(dayIndex).events.add(wrapper);
            }

            for (DaySchedule daySchedule : newDaySchedules) {
                double totalHours = 0;
                for (ScheduleEventWrapper event : daySchedule.events) {
                    // For example, a shift from 09:00 to 17:30 is 30,600,000 ms, and dividing by
                    // 3,600,000 gives 8.5 hours.
                    long durationMillis = event.end.getTime() - event.start.getTime();
                    totalHours += (double) durationMillis / MILLISECONDS_IN_HOUR;
                }
                daySchedule.totalHours = totalHours;
            }

            // If the fragment has lost its activity by the time the query finishes, the result is
            // dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    mProgressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.setData(newDaySchedules);
                });
            }
        });
    }

    /**
     * Maps a date to its column relative to the company's first weekday. Adding 7 before the
     * modulo keeps the result non-negative. For example, with Monday (2) as the first day, a
     * Sunday (1) gives (1 − 2 + 7) % 7 = 6, the last column. A null date returns -1, which the
     * caller skips.
     */
    private int getDayIndex(int firstDayOfWeek, Date date) {
        if (date == null) {
            return -1;
        }
        Calendar cal = DateUtil.getCalendar(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 1 for Sunday to 7 for Saturday
        return (dayOfWeek - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
    }

    private final BroadcastReceiver mModuleDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown() does not interrupt a reload that is already running. When that reload
        // finishes, it posts its result only if an activity is still attached.
        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
    }

    @Override
    public ICFragment getFragment() {
        return this;
    }
}
