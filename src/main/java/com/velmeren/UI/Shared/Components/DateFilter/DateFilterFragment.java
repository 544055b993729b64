/*
 * Lets the user pick a date range, either as a preset relative to today or as a custom start and
 * end, and turns that choice into concrete dates. DateFilterType lists the choices, and DateFilter
 * holds one choice together with its start and end dates. DateFilter can also turn itself into
 * JSON and store itself under a Settings key. DateFilterFragment shows a DateFilter in a
 * quick-date option item and two date items. It writes user edits back into the DateFilter it
 * holds and then redraws all three items from it. Only a change of the quick-date choice is
 * reported to its EventListener.
 */
package com.velmeren.UI.Shared.Components.DateFilter;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the DateFilterFragment to show date filter form
 */
public class DateFilterFragment extends FormFragment implements FormItem.EventListener {

    /**
     * Each constant has a fixed id that is separate from its ordinal. Custom is 7, Last7days is 8
     * and Last30days is 9, so the ids do not follow declaration order.
     */
    public enum DateFilterType {
        Yesterday(0, R.string.quick_date_yesterday),
        Today(1, R.string.quick_date_today),
        Tomorrow(2, R.string.quick_date_tomorrow),
        ThisWeek(3, R.string.quick_date_this_week),
        Next7days(4, R.string.quick_date_next_7_days),
        ThisMonth(5, R.string.quick_date_this_month),
        Next30days(6, R.string.quick_date_next_30_days),
        Custom(7, R.string.quick_date_custom),
        Last7days(8, R.string.quick_date_last_7_days),
        Last30days(9, R.string.quick_date_last_30_days);

        /**
         * The id is the value that toJson writes and fromId reads back. Changing an id makes
         * filters saved earlier load as a different type, or not load at all.
         */
        public int id, titleId;
        DateFilterType(int id, int titleId) {
            this.id = id;
            this.titleId = titleId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleId);
        }

        /**
         * Scans every constant and returns null when no id matches, so callers have to handle
         * null.
         */
        public static DateFilterType fromId(int id) {
            for (DateFilterType type : DateFilterType.values()) {
                if (id == type.id) {
                    return type;
                }
            }

            return null;
        }

        /**
         * Builds a new mutable list of all the types and removes the three that reach into the
         * future. That leaves seven types: Yesterday, Today, ThisWeek, ThisMonth, Custom,
         * Last7days and Last30days.
         */
        public static List<DateFilterType> getPresentDateFilterTypes() {
            List<DateFilterType> dateFilterTypes = new ArrayList<>(Arrays.asList(DateFilterType.values()));
            dateFilterTypes.remove(DateFilterType.Tomorrow);
            dateFilterTypes.remove(DateFilterType.Next7days);
            dateFilterTypes.remove(DateFilterType.Next30days);
            return dateFilterTypes;
        }
    }

    /**
     * Holds a type and a pair of dates. For preset types getDateRange rewrites the pair on every
     * call. For Custom the pair is only what the setters stored.
     */
    public static class DateFilter implements Serializable {
        private DateFilterType mDateType;
        private Date mCustomStartDate;
        private Date mCustomEndDate;

        private static final String DATE_FILTER_TYPE_KEY = "DateFilterTypeKey";
        private static final String START_DATE_KEY = "StartDateKey";
        private static final String END_DATE_KEY = "EndDateKey";

        /**
         * Calling getDateRange here fills the stored dates from the preset. If the user later
         * changes only one bound, and so switches to Custom, the other bound keeps that preset's
         * date.
         */
        public DateFilter(DateFilterType dateType) {
            mDateType = dateType;
            getDateRange();
        }

        /**
         * Changes only the type. The stored dates stay as they are until the next call to
         * getDateRange.
         */
        public void setDateType(DateFilterType dateType) {
            if (mDateType == dateType) return;

            mDateType = dateType;
        }

        public DateFilterType getDateType() {
            return mDateType;
        }

        /**
         * Setting either bound forces the type to Custom. This is how editing a date item in the
         * form moves the quick-date selection to Custom.
         */
        public void setStartDate(Date date) {
            mCustomStartDate = date;
            mDateType = DateFilterType.Custom;
        }

        public void setEndDate(Date date) {
            mCustomEndDate = date;
            mDateType = DateFilterType.Custom;
        }

        /**
         * Custom returns the stored dates as they are, which may be null. Every other type is
         * computed fresh from the current time, so a saved preset always follows the current day.
         */
        public Pair<Date, Date> getDateRange() {
            if (mDateType == DateFilterType.Custom) {
                return new Pair<>(mCustomStartDate, mCustomEndDate);
            }

            // Starts from today, from the beginning to the end of the day, and each case moves one
            // or both ends. For example, Last7days moves the start back 6 days and keeps the end
            // at the end of today, which covers 7 calendar days including today. Next30days and
            // Last30days move one end by 30 days, which spans 31 calendar days.
            Date fromTime = DateUtil.beginningOfDay(new Date());
            Date toTime = DateUtil.endOfDay(fromTime);

            switch (mDateType) {
                case Yesterday:
                    fromTime = DateUtil.addDaysToDate(fromTime, -1);
                    toTime = DateUtil.addDaysToDate(toTime, -1);
                    break;
                case Today:
                    break;
                case Tomorrow:
                    fromTime = DateUtil.addDaysToDate(fromTime, 1);
                    toTime = DateUtil.addDaysToDate(toTime, 1);
                    break;
                case ThisWeek:
                    fromTime = DateUtil.beginningOfWeek(fromTime);
                    toTime = DateUtil.endOfWeek(toTime);
                    break;
                case Next7days:
                    toTime = DateUtil.addDaysToDate(toTime, 6);
                    break;
                case Last7days:
                    fromTime = DateUtil.addDaysToDate(fromTime, -6);
                    break;
                case ThisMonth:
                    fromTime = DateUtil.beginningOfMonth(fromTime);
                    toTime = DateUtil.endOfMonth(toTime);
                    break;
                case Next30days:
                    toTime = DateUtil.addDaysToDate(toTime, 30);
                    break;
                case Last30days:
                    fromTime = DateUtil.addDaysToDate(fromTime, -30);
                    break;
            }

            // Stores the computed range as the custom dates, which is what carries a preset's
            // dates over when the type becomes Custom.
            mCustomStartDate = fromTime;
            mCustomEndDate = toTime;

            return new Pair<>(fromTime, toTime);
        }

        /**
         * Writes the type id. Start and end times, as epoch milliseconds, are written only for
         * Custom. Presets are therefore recomputed relative to the day they are loaded. Returns
         * null if building the JSON fails.
         */
        public String toJson() {
            try {
                JSONObject jsonObject = new JSONObject();
                DateFilterType dateType = getDateType();
                jsonObject.putOpt(DATE_FILTER_TYPE_KEY, dateType.id);
                if (dateType == DateFilterType.Custom) {
                    Pair<Date, Date> dateRange = getDateRange();
                    jsonObject.putOpt(START_DATE_KEY, dateRange.first.getTime());
                    jsonObject.putOpt(END_DATE_KEY, dateRange.second.getTime());
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A missing type key reads as 0 through optInt, and 0 maps to Yesterday. An id that
         * matches no type returns null. Missing custom times read as 0 and become Date(0).
         */
        public static DateFilter fromJson(String jsonString) {
            if (jsonString == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                DateFilterType dateType = DateFilterType.fromId(jsonObject.optInt(DATE_FILTER_TYPE_KEY));

                if (dateType == null) return null;

                // Built with Custom, the constructor leaves both dates null, and the two setters
                // below fill them.
                DateFilter dateFilter = new DateFilter(dateType);
                if (dateType == DateFilterType.Custom) {
                    long startDateTime = jsonObject.optLong(START_DATE_KEY);
                    long endDateTime = jsonObject.optLong(END_DATE_KEY);
                    dateFilter.setStartDate(new Date(startDateTime));
                    dateFilter.setEndDate(new Date(endDateTime));
                }

                return dateFilter;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * A null key does nothing. A null filter stores null under the key.
         */
        public static void save(String storeKey, DateFilter dateFilter) {
            if (storeKey == null) {
                return;
            }

            Settings.putString(storeKey, dateFilter == null ? null : dateFilter.toJson());
        }

        /**
         * Passes the stored string to fromJson, which returns null for a null string, malformed
         * JSON or an unknown type id.
         */
        public static DateFilter load(String storeKey) {
            if (storeKey == null) {
                return null;
            }

            return fromJson(Settings.getString(storeKey));
        }

        /**
         * Yesterday, Today and Tomorrow show the title followed by the day's date. Custom fills
         * the range string resource with both abbreviated dates. Every other type shows only its
         * title.
         */
        public String getFormattedFilterDate() {
            DateFilterType dateType = getDateType();
            switch (dateType) {
                case Today:
                case Yesterday:
                case Tomorrow:
                    String dateString = LocalizationManager.formatDate(getDateRange().first, DateUtils.FORMAT_SHOW_DATE);
                    return String.format("%s, %s", LocalizationManager.getString(dateType.titleId), dateString);

                case Custom:
                    Pair<Date, Date> datePair = getDateRange();
                    return LocalizationManager.getString(
                            R.string.orders_filter_date_range,
                            LocalizationManager.formatDate(datePair.first, DateUtils.FORMAT_ABBREV_ALL),
                            LocalizationManager.formatDate(datePair.second, DateUtils.FORMAT_ABBREV_ALL));
            }
            return LocalizationManager.getString(dateType.titleId);
        }

    }

    private DateFilterFragment.EventListener mListener;

    private DateFormItem mStartDateItem;
    private DateFormItem mEndDateItem;
    private OptionFormItem mQuickDatesItem;

    /**
     * The form starts on ThisMonth until setDateFilter replaces it.
     */
    private DateFilter mDateFilter = new DateFilter(DateFilterType.ThisMonth);
    /**
     * Defaults to all ten types. It is read only in onCreateView, so setDateFilterTypes has to be
     * called before the view is created to have any effect.
     */
    private List<DateFilterType> mDateFilterTypes = new ArrayList<>(Arrays.asList(DateFilterType.values()));

    public DateFilterFragment.DateFilter getDateFilter() {
        return mDateFilter;
    }

    /**
     * Redraws at once if the view exists. Otherwise onViewCreated draws it later.
     */
    public void setDateFilter(DateFilter dateFilter) {
        mDateFilter = dateFilter;
        invalidateView();
    }

    public boolean isCustomDateFilterTypeSelected() {
        return mDateFilter.getDateType() == DateFilterType.Custom;
    }

    public void setListener(DateFilterFragment.EventListener listener) {
        mListener = listener;
    }

    /**
     * Finds the three form items and makes this fragment their listener. It hands the option list
     * to the quick-date item and gives both date items the child fragment manager. The values
     * themselves are filled in later by invalidateView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list_settings_form, container, false);
        mQuickDatesItem = view.findViewById(R.id.quick_dates_item);
        mStartDateItem = view.findViewById(R.id.start_date_item);
        mEndDateItem = view.findViewById(R.id.end_date_item);

        mStartDateItem.setListener(this);
        mEndDateItem.setListener(this);

        mQuickDatesItem.setListener(this);
        mQuickDatesItem.setOptionsModels(mDateFilterTypes);

        final FragmentManager fragmentManager = getChildFragmentManager();
        mStartDateItem.setFragmentManager(fragmentManager);
        mEndDateItem.setFragmentManager(fragmentManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Does nothing before the view exists, because the form items are assigned only in
     * onCreateView.
     */
    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        // The listeners are detached while values are pushed in, so setValue cannot call back into
        // onFormItemValueChanged and start another redraw. They are attached again at the end.
        mQuickDatesItem.setListener(null);
        mStartDateItem.setListener(null);
        mEndDateItem.setListener(null);

        mQuickDatesItem.setValue(mDateFilter.getDateType());

        // Calling getDateRange here recomputes preset ranges, so the date items always show the
        // dates the preset stands for today.
        Pair<Date, Date> dates = mDateFilter.getDateRange();
        mStartDateItem.setValue(dates.first);
        mEndDateItem.setValue(dates.second);

        // Both date items are shown only when the type is Custom.
        boolean hidden = mDateFilter.getDateType() != DateFilterType.Custom;
        mStartDateItem.setHidden(hidden);
        mEndDateItem.setHidden(hidden);

        mQuickDatesItem.setListener(this);
        mStartDateItem.setListener(this);
        mEndDateItem.setListener(this);
    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {

    }

    /**
     * Quick-date changes set the type. Date edits set a bound, which also switches the type to
     * Custom. In every case the form is then redrawn from the filter, so choosing a preset
     * replaces the dates shown and hides the date items.
     */
    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        if (formItem == mQuickDatesItem) {
            mDateFilter.setDateType((DateFilterType) newValue);
            // Only a quick-date change notifies the listener. Editing a start or end date does
            // not.
            onDateFilterChanged();
        }

        if (formItem == mStartDateItem) {
            mDateFilter.setStartDate((Date) newValue);
        }

        if (formItem == mEndDateItem) {
            mDateFilter.setEndDate((Date) newValue);
        }

        invalidateView();
    }

    private void onDateFilterChanged() {
        if (mListener != null) {
            mListener.onDateFilterChanged();
        }
    }

    @Override
    public boolean validateItemValues(boolean showError) {
        // The interval is valid when the start is not after the end, so equal dates pass. It
        // compares the values held by the items, not the ones in mDateFilter.
        boolean isDateIntervalValid = this.mStartDateItem.getValue().compareTo(this.mEndDateItem.getValue()) <= 0;

        if (!isDateIntervalValid && showError) {
            mStartDateItem.showFailedValidationState();
            mEndDateItem.showFailedValidationState();
        }

        return isDateIntervalValid;
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean isVisible) {
        // Do nothing
    }

    /**
     * Receives one call each time the user changes the quick-date choice.
     */
    public interface EventListener {
        void onDateFilterChanged();
    }

    /**
     * Stores the list only. It is handed to the quick-date item in onCreateView, so it has to be
     * called before that.
     */
    public void setDateFilterTypes(List<DateFilterType> dateFilterTypes) {
        this.mDateFilterTypes = dateFilterTypes;
    }
}
