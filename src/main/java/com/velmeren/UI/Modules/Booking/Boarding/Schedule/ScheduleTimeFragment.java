/*
 * Edits one DBBookingSchedule that belongs to a DBBooking: its frequency, start and end dates,
 * weekdays, and either standard meal-slot check boxes or a list of custom times held as child
 * schedules. setSchedule and setBooking may run before or after onCreateView, so each
 * view-building step returns early until the schedule and the views both exist. invalidateView
 * also waits for the booking, and runs again from setSchedule, setBooking and onViewCreated, so
 * whichever arrives last fills the form. Form listeners only change the selected frequency and
 * config type and toggle visibility. Nothing is written back until onSave validates the form and
 * copies the choices into the schedule and its children.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingSchedule;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.MaterialCheckBox;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleTimeFragment extends ICFragment {

    private DateFormItem mStartDateItem;
    private DateFormItem mEndDateItem;
    private OptionFormItem mFrequencyItem;
    private OptionFormItem mTypeItem;
    private ViewGroup mTimesContainer;
    private View mDaysContainer;
    private FloatingActionButton mAddTimeFab;

    private View mStandardTimesContainer;
    private MaterialCheckBox mBreakfastCheckBox;
    private MaterialCheckBox mLunchCheckBox;
    private MaterialCheckBox mEveningCheckBox;

    /**
     * Working selections kept apart from the schedule until onSave writes them back; these
     * defaults hold until setSchedule runs.
     */
    private DBBookingSchedule.TimeType mSelectedFrequency = DBBookingSchedule.TimeType.Day;
    private DBBookingSchedule.ConfigType mSelectedConfigType = DBBookingSchedule.ConfigType.Standard;

    /**
     * Pairs the primary schedule and each active child with the time picker that edits it; onSave
     * reads times only from the schedules in this map.
     */
    private final Map<DBBookingSchedule, DateFormItem> mTimeViews = new HashMap<>();
    /**
     * Created with the fragment so setSchedule can fill it before the RecyclerView exists.
     */
    private final DayFilterAdapter mDayAdapter = new DayFilterAdapter();

    private DBBookingSchedule mSchedule;
    private DBBooking mBooking;

    private void setTimeType(@NonNull DBBookingSchedule.TimeType timeType) {
        mSelectedFrequency = timeType;
        invalidateDateVisibility();
    }

    private void setConfigType(@NonNull DBBookingSchedule.ConfigType configType) {
        mSelectedConfigType = configType;
        invalidateConfigTypeVisibility();
    }

    public void setSchedule(DBBookingSchedule schedule) {
        mSchedule = schedule;

        // A frequency of None counts as unset: the form then starts on Day with every weekday
        // active, instead of filtering weekdays by schedule.getDays().
        boolean hasTime = schedule.getFrequencyTime() != DBBookingSchedule.TimeType.None;
        DBBookingSchedule.TimeType defaultTimeType = hasTime ? schedule.getFrequencyTime() : DBBookingSchedule.TimeType.Day;
        List<Day> days = ListHelper.map(
            DateUtil.DayType.getAll(),
            dayType -> {
                boolean active = !hasTime || schedule.getDays().contains(dayType);
                return new Day(active, dayType);
            }
        );

        mDayAdapter.updateDate(days);

        // Before the view exists both setters only store the value, because their visibility
        // updates return early.
        setTimeType(defaultTimeType);
        setConfigType(schedule.getConfigType());

        // These do nothing until onCreateView has bound the containers; onCreateView calls them
        // again in that case.
        setupTimeViews();
        setupStandardTimesViews();

        invalidateView();
    }

    public DBBookingSchedule getSchedule() {
        return mSchedule;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
        invalidateView();
    }

    /**
     * Reads the active flags as toggled in place by the adapter, keeping the adapter's weekday
     * order.
     */
    private List<DateUtil.DayType> getDayTypes() {
        return ListHelper.map(
            ListHelper.filter(mDayAdapter.getData(), Day::isActive),
            day -> day.type
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_time, container, false);

        mTimesContainer = view.findViewById(R.id.times_container);
        mStartDateItem = view.findViewById(R.id.start_date_item);
        mEndDateItem = view.findViewById(R.id.end_date_item);
        mDaysContainer = view.findViewById(R.id.days_container);
        mFrequencyItem = view.findViewById(R.id.frequency_item);
        mTypeItem = view.findViewById(R.id.type_item);
        mStandardTimesContainer = view.findViewById(R.id.standard_times_container);
        mBreakfastCheckBox = view.findViewById(R.id.breakfast_check_box);
        mLunchCheckBox = view.findViewById(R.id.lunch_check_box);
        mEveningCheckBox = view.findViewById(R.id.evening_check_box);

        RecyclerView daysRecyclerView = view.findViewById(R.id.recycler_view);
        daysRecyclerView.setAdapter(mDayAdapter);

        // Non-TimeType models get a null label.
        mFrequencyItem.setItemTextConverter(model -> {
            if(model instanceof DBBookingSchedule.TimeType) {
                return ((DBBookingSchedule.TimeType)model).getTitle();
            }
            return null;
        });

        mTypeItem.setItemTextConverter(model -> {
            if(model instanceof DBBookingSchedule.ConfigType) {
                return ((DBBookingSchedule.ConfigType)model).getTitle();
            }
            return null;
        });

        // invalidateView sets the same child manager again on every refresh.
        FragmentManager fm = getChildFragmentManager();
        mStartDateItem.setFragmentManager(fm);
        mEndDateItem.setFragmentManager(fm);

        mAddTimeFab = view.findViewById(R.id.add_time_fab);
        // Passing null makes addTimeView create and attach a new child schedule.
        mAddTimeFab.setOnClickListener(v -> addTimeView(null));

        // Covers the case where setSchedule ran before the view was created.
        setupTimeViews();
        setupStandardTimesViews();

        return view;
    }

    private void setupStandardTimesViews() {
        if(mSchedule == null || mStandardTimesContainer == null) return;

        List<DBBookingSchedule.TimeType> types = mSchedule.getTimeTypes();
        // Only the slots returned by getStandardTypeSupported for this schedule type are set; a
        // box outside that set keeps its earlier checked state.
        for(DBBookingSchedule.TimeType type : DBBookingSchedule.TimeType.getStandardTypeSupported(mSchedule.getType())) {
            MaterialCheckBox checkBox = null;
            switch(type) {
                case Breakfast:
                    checkBox = mBreakfastCheckBox;
                    break;
                case Lunch:
                    checkBox = mLunchCheckBox;
                    break;
                case Evening:
                    checkBox = mEveningCheckBox;
                    break;
            }
            // Supported types other than the three meal slots have no check box.
            if(checkBox == null) continue;
            checkBox.setChecked(types.contains(type));
        }
    }

    private void setupTimeViews() {
        if(mSchedule == null || mTimesContainer == null) return;

        // Clearing both the container and the map keeps repeated calls from duplicating pickers.
        mTimesContainer.removeAllViews();
        mTimeViews.clear();

        // The primary schedule goes first so its picker sits at the top; children deleted earlier
        // are inactive and are left out.
        List<DBBookingSchedule> allSchedules = new ArrayList<>();
        allSchedules.add(mSchedule);
        allSchedules.addAll(mSchedule.getActiveChildren());

        for(DBBookingSchedule schedule : allSchedules) {
            addTimeView(schedule);
        }
    }

    private void addTimeView(DBBookingSchedule schedule) {
        if(mSchedule == null || mTimesContainer == null) return;
        // A new child is built from the parent, starts at the parent's start date, and is attached
        // to the parent at once, before any save.
        if(schedule == null) {
            schedule = new DBBookingSchedule(mSchedule);
            schedule.setStartDate(mSchedule.getStartDate());
            mSchedule.addChild(schedule);
        }

        // Only children get a delete action, so the primary time can never be removed.
        boolean isPrimary = !schedule.hasParent();

        DateFormItem timeView = new DateFormItem(mTimesContainer.getContext(), null);
        timeView.setFragmentManager(getChildFragmentManager());
        timeView.setShowHours(true);
        timeView.setShowDate(false);
        timeView.setMinutesInterval(5);
        timeView.setTitle(R.string.app_general_time);
        timeView.setValue(schedule.getStartDate());
        if(!isPrimary) {
            // Copied into an effectively final local because the lambda cannot capture the
            // reassigned parameter.
            DBBookingSchedule finalSchedule = schedule;
            // Deleting marks the child inactive rather than detaching it. Removing it from the map
            // means onSave no longer updates its dates.
            timeView.setDeleteMode(true, () -> {
                finalSchedule.setActive(false);
                mTimeViews.remove(finalSchedule);
                mTimesContainer.removeView(timeView);
            });
        }

        mTimesContainer.addView(timeView);
        mTimeViews.put(schedule, timeView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    protected void invalidateView() {
        View container = getView();
        // Needs the view, the schedule and the booking; an earlier call is a no-op and a later
        // caller repeats the whole fill.
        if (container == null || mSchedule == null || mBooking == null) {
            return;
        }

        FragmentManager fm = getChildFragmentManager();

        // One listener instance is shared by all four items and is replaced on every refresh.
        FormItem.EventListener eventListener = createFormListener(mSchedule);

        // Which frequencies are offered depends on the schedule's type.
        mFrequencyItem.setOptionsModels(DBBookingSchedule.TimeType.getTypeSupported(mSchedule.getType()));
        mFrequencyItem.setValue(mSelectedFrequency);
        mFrequencyItem.setListener(eventListener);

        mTypeItem.setOptionsModels(DBBookingSchedule.ConfigType.getAll());
        mTypeItem.setAccessoryRotation(90.f);
        mTypeItem.setValue(mSelectedConfigType);
        mTypeItem.setListener(eventListener);

        mStartDateItem.setFragmentManager(fm);
        mStartDateItem.setValue(mSchedule.getStartDate());
        mStartDateItem.setListener(eventListener);

        mEndDateItem.setFragmentManager(fm);
        mEndDateItem.setValue(mSchedule.getEndDate());
        mEndDateItem.setListener(eventListener);

        java.sql.Date bookingStartDate = mBooking.getStartDate();
        Date bookingEndDate = mBooking.getEndDate();

        if(bookingStartDate != null) {
            // Both pickers may go as far as one day before the booking start, as computed by
            // DateUtil.addDaysToDate with -1.
            long minScheduleDate = DateUtil.addDaysToDate(bookingStartDate, -1).getTime();
            mStartDateItem.setDefaultDate(bookingStartDate);
            mStartDateItem.setMinDate(minScheduleDate);
            mEndDateItem.setMinDate(minScheduleDate);
        }
        // The booking end caps both pickers.
        if(bookingEndDate != null) {
            mStartDateItem.setMaxDate(bookingEndDate.getTime());
            mEndDateItem.setMaxDate(bookingEndDate.getTime());
        }

        invalidateDateVisibility();
        invalidateConfigTypeVisibility();
    }

    private void invalidateDateVisibility() {
        if(getView() == null) return;

        // Day shows the weekday chips and hides the start date. OneTime shows a single date titled
        // as a date. DateRange and EveryOtherDay show start and end. Any other frequency shows
        // only the start date under the start-date title.
        boolean isDay = mSelectedFrequency == DBBookingSchedule.TimeType.Day;
        boolean isOneTime = mSelectedFrequency == DBBookingSchedule.TimeType.OneTime;
        boolean isDateRange = mSelectedFrequency == DBBookingSchedule.TimeType.DateRange;
        boolean isEveryOtherDay = mSelectedFrequency == DBBookingSchedule.TimeType.EveryOtherDay;

        mDaysContainer.setVisibility(isDay ? View.VISIBLE : View.GONE);
        mStartDateItem.setVisibility(isDay ? View.GONE : View.VISIBLE);
        mEndDateItem.setVisibility(isDateRange || isEveryOtherDay ? View.VISIBLE : View.GONE);

        int startDateTitle = isOneTime ? R.string.app_general_date : R.string.booking_start_date;
        mStartDateItem.setTitle(startDateTitle);
    }

    private void invalidateConfigTypeVisibility() {
        // All views are bound together in onCreateView, so a null container means none exist yet.
        if(mStandardTimesContainer == null) return;

        boolean isStandard = mSelectedConfigType.isStandard();
        mAddTimeFab.setVisibility(isStandard ? View.GONE : View.VISIBLE);
        mTimesContainer.setVisibility(isStandard ? View.GONE : View.VISIBLE);
        mStandardTimesContainer.setVisibility(isStandard ? View.VISIBLE : View.GONE);
    }

    private FormItem.EventListener createFormListener(DBBookingSchedule schedule) {
        return new FormItem.EventListener.BaseEventListener() {
            @Override
            public void onFormItemValueChanged(FormItem formItem, Object newValue) {
                if(formItem == mStartDateItem) {
                    Date startDate = newValue instanceof Date ? (Date) newValue : null;
                    adjustDate(startDate, null);
                }
                if(formItem == mEndDateItem) {
                    Date endDate = newValue instanceof Date ? (Date) newValue : null;
                    adjustDate(null, endDate);
                }
                // A cleared frequency falls back to Day.
                if(formItem == mFrequencyItem) {
                    DBBookingSchedule.TimeType frequency = newValue instanceof DBBookingSchedule.TimeType ? (DBBookingSchedule.TimeType) newValue : null;
                    setTimeType(frequency == null ? DBBookingSchedule.TimeType.Day : frequency);
                }
                if(formItem == mTypeItem) {
                    DBBookingSchedule.ConfigType configType = newValue instanceof DBBookingSchedule.ConfigType ? (DBBookingSchedule.ConfigType) newValue : null;
                    // A null config type leaves the previous selection in place.
                    if(configType == null) return;
                    setConfigType(configType);
                }
            }
        };
    }

    public boolean onSave() {
        // validateViews has already shown an error dialog; returning false lets the caller stay
        // open.
        if(!validateViews()) return false;

        mSchedule.setTimeType(mSelectedFrequency);
        mSchedule.setDays(getDayTypes());
        boolean isStandard = mSelectedConfigType == DBBookingSchedule.ConfigType.Standard;

        Date startDate = mStartDateItem.getValue();
        Date endDate = mEndDateItem.getValue();

        // In standard mode, each checked meal slot is added to the primary schedule and every
        // child is deactivated.
        if(isStandard) {
            if(mBreakfastCheckBox.isChecked()) {
                mSchedule.addTimeType(DBBookingSchedule.TimeType.Breakfast);
            }
            if(mLunchCheckBox.isChecked()) {
                mSchedule.addTimeType(DBBookingSchedule.TimeType.Lunch);
            }
            if(mEveningCheckBox.isChecked()) {
                mSchedule.addTimeType(DBBookingSchedule.TimeType.Evening);
            }

            for(DBBookingSchedule child : mSchedule.getChildren()) {
                child.setActive(false);
            }
            // The primary schedule takes the picker dates directly in standard mode.
            mSchedule.setStartDate(startDate);
            mSchedule.setEndDate(endDate);

        } else {
            // The primary schedule is in this map too, so it gets the same treatment as its
            // children. Each entry's start is built by DateUtil.setSameTime from the shared start
            // date and that entry's picked time.
            for(DBBookingSchedule schedule : mTimeViews.keySet()) {
                DateFormItem timeView = mTimeViews.get(schedule);
                Date specificTime = timeView != null ?
                    timeView.getValue() : null;

                // If either value is null, the entry keeps its previous start; the end date is
                // still overwritten, even with null.
                if (startDate != null && specificTime != null) {
                    schedule.setStartDate(DateUtil.setSameTime(startDate, specificTime));
                }
                schedule.setEndDate(endDate);
            }
        }

        return true;
    }

    private boolean validateViews() {
        // The Day frequency needs at least one active weekday.
        if(mSelectedFrequency == DBBookingSchedule.TimeType.Day && getDayTypes().isEmpty()) {
            ICAlertDialog.error(R.string.boarding_days_error);
            return false;
        }

        // Standard mode needs at least one meal slot checked.
        if(mSelectedConfigType == DBBookingSchedule.ConfigType.Standard) {
            boolean validTime = (mBreakfastCheckBox.isChecked() || mLunchCheckBox.isChecked() || mEveningCheckBox.isChecked());
            if(!validTime) {
                ICAlertDialog.error(R.string.boarding_time_slot_error);
                return false;
            }
        }

        return true;
    }

    private void adjustDate(Date startDate, Date endDate) {
        // Each caller passes exactly one non-null date: the one the user just changed.
        if(startDate == null && endDate == null) return;

        // The call for the changed date returns at once, so only the other picker can move.
        invalidateDatePeriod(startDate, endDate, mStartDateItem, true);
        invalidateDatePeriod(endDate, startDate, mEndDateItem, false);
    }

    private void invalidateDatePeriod(Date newDate, Date relatedDate, DateFormItem dateItem, boolean isStartDate) {
        // Runs only for the picker that was not edited, with the edited value as relatedDate.
        if(newDate != null || relatedDate == null) return;

        Date currentDate = dateItem.getValue();
        if(currentDate == null) return;
        // Dates on the same day are left alone, even if their times are out of order.
        if(DateUtil.isOnTheSameDay(currentDate, relatedDate)) return;

        // A start after the new end, or an end before the new start, is snapped to the new date.
        // Example: moving the start to the 15th while the end is the 12th sets the end to the
        // 15th. Moving the end to the 10th while the start is the 14th sets the start to the 10th.
        boolean needAdjustDate = isStartDate ? currentDate.after(relatedDate) : currentDate.before(relatedDate);
        if(!needAdjustDate) return;

        dateItem.setValue(relatedDate);
    }

    /**
     * A weekday entry in the adapter; only the active flag changes, toggled in place by row taps.
     * toString supplies the button label.
     */
    public static class Day {
        private boolean active;
        private final DateUtil.DayType type;

        public Day(boolean active, DateUtil.DayType type) {
            this.active = active;
            this.type = type;
        }

        @NonNull
        @Override
        public String toString() {
            return type.toString();
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * Holds the list by reference, so getData returns the same objects that taps toggle and that
     * getDayTypes reads.
     */
    public static class DayFilterAdapter extends RecyclerView.Adapter<DayFilterAdapter.ViewHolder> {
        private List<Day> mData = Collections.emptyList();

        public List<Day> getData() {
            return mData;
        }

        /**
         * Replaces the list outright and redraws every row.
         */
        public void updateDate(List<Day> days) {
            mData = days;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_day_type, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Day model = mData.get(position);
            // Null entries are skipped and keep whatever the recycled row last showed.
            if(model == null) return;

            Context context = holder.mActionButton.getContext();
            // Active days use the selected color with background-colored text; inactive days use
            // the divider color with default text.
            @ColorRes int backgroundRes = model.isActive() ? com.velmeren.isskit.R.color.ic_theme_selected_color : com.velmeren.isskit.R.color.ic_theme_divider_color;
            @ColorRes int contentRes = model.isActive() ? com.velmeren.isskit.R.color.ic_theme_background_color : com.velmeren.isskit.R.color.ic_theme_default_text_color;

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ContextCompat.getColor(context, backgroundRes));
            // Each button gets a 1px border in the theme border color.
            gradientDrawable.setStroke(1, ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_border_color));

            holder.mActionButton.setText(model.toString());
            holder.mActionButton.setBackground(gradientDrawable);
            holder.mActionButton.setTextColor(ContextCompat.getColor(context, contentRes));
            // The tap flips the bound model's flag, then redraws all rows so the colors follow.
            holder.mActionButton.setOnClickListener(v -> {
                model.setActive(!model.isActive());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            Button mActionButton;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                mActionButton = itemView.findViewById(R.id.action_button);
            }
        }
    }
}
