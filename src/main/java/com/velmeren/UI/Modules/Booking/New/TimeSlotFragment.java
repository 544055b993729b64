/*
 * Lets the user pick a month, then one of that month's available days, then a start time on that
 * day, for a single booking request. Choosing a month fetches the available days and puts them in
 * the day picker. Choosing a day writes it into the shared request and fetches its times, which
 * appear as buttons in a grid. Tapping a button sends the full date and its reservation data to
 * the listener, then asks it to close the dialog. The request must be set through
 * setBookingItemRequest before onResume, because onResume and the value handlers read it directly.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.alamkanak.weekview.WeekView;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.BookingTimeSlotsGetTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TimeSlotFragment extends FormFragment {
    /**
     * Holds the only fetch this fragment keeps; getBookingTimeSlots stops and replaces it before
     * each new request.
     */
    private BookingTimeSlotsGetTask mBookingTimeSlotsGetTask = null;
    /**
     * Shared, mutable request: the month picker overwrites its month, the day picker fills its
     * date, and getDateAndTime reads year, month and day back from it.
     */
    private BookingTimeSlotsGetTask.BookingItemRequest mBookingItemRequest;

    private OptionFormItem mRequestedMonthItem;
    private DateFormItem mAvailableDaysItem;
    private GridView mAvailableTimesGridView;

    private List<String> mMonthNames;
    /**
     * Always set to one of WeekView's two constants, so formatTime can compare by reference.
     */
    private SimpleDateFormat mTimeFormat;

    public void setBookingItemRequest(BookingTimeSlotsGetTask.BookingItemRequest bookingItemRequest) {
        mBookingItemRequest = bookingItemRequest;
    }

    @Override
    public EventListener getListener() {
        // A host listener that is not a TimeSlotFragment.EventListener fails this cast with
        // ClassCastException; a null listener passes through.
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_time_slot, container, false);

        mRequestedMonthItem = (OptionFormItem) rootView.findViewById(R.id.requested_month_item);
        mAvailableDaysItem = (DateFormItem) rootView.findViewById(R.id.available_days_item);
        mAvailableTimesGridView = (GridView) rootView.findViewById(R.id.timeSlotItemsGrid);

        boolean is24HourFormat = DateFormat.is24HourFormat(getActivity());
        mTimeFormat = is24HourFormat ? WeekView.DEFAULT_24H_TIME_FORMAT : WeekView.DEFAULT_12H_TIME_FORMAT;

        // getMonths can return a thirteenth entry, so only the first 12 are kept; index 0..11 then
        // matches month 1..12. The names follow the default locale, and getMonthNumber matches
        // against these same names.
        mMonthNames = Arrays.asList(Arrays.copyOf(new DateFormatSymbols().getMonths(), 12));
        mRequestedMonthItem.setOptionsModels(mMonthNames);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the request's month is outside 1..12, the exception is logged and the first month
        // name is shown instead; the request itself keeps the bad month.
        String monthName = mMonthNames.get(0);
        try {
            monthName = getMonthName(mBookingItemRequest.month);
        } catch (IllegalArgumentException e) {
            LogManager.log("MonthError: %s", e.getMessage());
        }

        this.mRequestedMonthItem.setValue(monthName);
    }

    /**
     * Expects "hour:minute" text. For "14:30" and a request with month 3 and day 9, the result is
     * 14:30:00.000 on day 9 of Calendar month index 2 in the request's year. A string without a
     * colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
     * NumberFormatException.
     */
    private Date getDateAndTime(String timeString) {
        String[] parts = timeString.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mBookingItemRequest.year);
        // Calendar months are zero-based, while the request stores 1..12.
        calendar.set(Calendar.MONTH, mBookingItemRequest.month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, mBookingItemRequest.day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // getInstance starts from the current moment, so seconds and milliseconds must be cleared
        // to land exactly on the slot.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * With fetchTimeSlots true it fetches times for the request's chosen day and fills the grid;
     * with false it fetches the month's available days and fills the day picker.
     */
    private void getBookingTimeSlots(final boolean fetchTimeSlots) {
        if (mBookingTimeSlotsGetTask != null) {
            mBookingTimeSlotsGetTask.stop();
            mBookingTimeSlotsGetTask = null;
        }

        // The progress dialog is dismissed in both callbacks, before the isAdded check, so it
        // closes even when the fragment has gone.
        ICProgressDialog.show(LocalizationManager.getString(R.string.please_wait),
                LocalizationManager.getString(R.string.loading_available_slot,
                        fetchTimeSlots ? LocalizationManager.getString(R.string.slot_times) : LocalizationManager.getString(R.string.slot_days)),
                null);

        mBookingTimeSlotsGetTask = new BookingTimeSlotsGetTask(Collections.singletonList(mBookingItemRequest), fetchTimeSlots, new Callback<BookingTimeSlotsGetTask.TimeSlotResponse>() {
            @Override
            public void onSuccess(final BookingTimeSlotsGetTask.TimeSlotResponse timeSlotResponse) {
                ICProgressDialog.dismiss();

                // The response can arrive after the fragment is detached; in that case the UI is
                // left alone.
                if (!isAdded()) return;

                // A null or empty response shows a "not found" notice and leaves the current grid
                // and day list unchanged.
                if (timeSlotResponse != null && !timeSlotResponse.dateTimeList.isEmpty()) {
                    if (fetchTimeSlots) {
                        final TimeSlotAdapter adapter = new TimeSlotAdapter(getActivity(), timeSlotResponse);
                        mAvailableTimesGridView.setAdapter(adapter);
                    } else {
                        setupDateFormItem(timeSlotResponse);
                    }
                } else {
                    ICAlertDialog.notify(LocalizationManager.getString(R.string.not_found),
                            LocalizationManager.getString(R.string.no_available_slot,
                                    fetchTimeSlots ? LocalizationManager.getString(R.string.slot_times) : LocalizationManager.getString(R.string.slot_days)));
                }
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();

                if (!isAdded()) return;

                // A failed time fetch empties the grid, so times from an earlier day can't be
                // tapped.
                if (fetchTimeSlots) mAvailableTimesGridView.setAdapter(null);

                String errorMessage = e != null ? e.getMessage() : "No details";
                ICAlertDialog.warning(LocalizationManager.getString(R.string.available_days_request_error, errorMessage));
            }
        });

        mBookingTimeSlotsGetTask.execute();
    }

    private void setupDateFormItem(final BookingTimeSlotsGetTask.TimeSlotResponse timeSlotResponse) {
        mAvailableDaysItem.setFragmentManager(getChildFragmentManager());
        mAvailableDaysItem.setAvailableDates(DateUtil.convertToDates(timeSlotResponse.dateTimeList));
    }

    @Override
    public void onFormItemValueChanged(FormItem sender, Object newValue) {
        super.onFormItemValueChanged(sender, newValue);

        // The base handler always runs first; null values and a missing listener stop any
        // fetching.
        if (newValue == null || getListener() == null) return;

        if (sender == mRequestedMonthItem) {
            final String monthName = (String) newValue;

            // An unrecognised name falls back to month 1.
            int newMonth = 1;
            try {
                newMonth = getMonthNumber(monthName);
            } catch (IllegalArgumentException e) {
                LogManager.log("MonthError: %s", e.getMessage());
            }

            // The grid is cleared only when the month really changes, but the days are fetched
            // again either way.
            if (newMonth != mBookingItemRequest.month) {
                mBookingItemRequest.month = newMonth;
                mAvailableTimesGridView.setAdapter(null);
            }

            getBookingTimeSlots(false);
        }

        if (sender == mAvailableDaysItem && mAvailableDaysItem != null) {
            // The picked date is stored on the request before the fetch, because the fetch and
            // later getDateAndTime both read the request.
            mBookingItemRequest.extractDateParts(mAvailableDaysItem.getValue());
            getBookingTimeSlots(true);
        }
    }

    /**
     * Takes a 1-based month; e.g. 3 returns the third locale name. Values outside 1..12 throw.
     */
    public String getMonthName(int month) {
        if (month < 1 || month > 12) {
            throw new IllegalArgumentException("Invalid month number: " + month);
        }

        return mMonthNames.get(month - 1);
    }

    /**
     * Searches case-insensitively from January onward; the first match gives its 1-based position.
     * An unknown name throws.
     */
    public int getMonthNumber(String monthName) {
        for (int i = 0; i < mMonthNames.size(); i++) {
            if (mMonthNames.get(i).equalsIgnoreCase(monthName)) {
                return i + 1;
            }
        }

        throw new IllegalArgumentException("Invalid month name: " + monthName);
    }

    public interface EventListener extends ICFragment.EventListener {
        void onTimeSlotSelected(Date date, BookingTimeSlotsGetTask.ReservationData reservationData);

        void onDialogCloseRequest();
    }

    /**
     * Inner class, so it uses the fragment's mTimeFormat, getDateAndTime and listener.
     * dateTimeList and reservationDataList are read in parallel by position.
     */
    public class TimeSlotAdapter extends BaseAdapter {
        private final BookingTimeSlotsGetTask.TimeSlotResponse timeSlotResponse;
        private final LayoutInflater inflater;

        public TimeSlotAdapter(Context context, BookingTimeSlotsGetTask.TimeSlotResponse timeSlotResponse) {
            this.timeSlotResponse = timeSlotResponse;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return timeSlotResponse.dateTimeList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeSlotResponse.dateTimeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when given one; only the text and click handler are rebound.
            final View view = convertView == null ? inflater.inflate(R.layout.item_grid_time_slot, parent, false) : convertView;

            Button button = (Button) view.findViewById(R.id.time_slot_magic_button);
            String starTime = timeSlotResponse.dateTimeList.get(position);
            String formattedStarTime = formatTime(starTime);

            button.setText(formattedStarTime);

            // The handler captures this cell's position and reads both lists at that index when
            // clicked.
            button.setOnClickListener(v -> {
                String selectedTimeSlot = timeSlotResponse.dateTimeList.get(position);
                BookingTimeSlotsGetTask.ReservationData reservationData = timeSlotResponse.reservationDataList.get(position);

                EventListener listener = getListener();

                if (listener != null) {
                    // The date is built from the request's current day, and the close request is
                    // sent only after the selection.
                    listener.onTimeSlotSelected(getDateAndTime(selectedTimeSlot), reservationData);
                    listener.onDialogCloseRequest();
                }
            });

            return view;
        }

        /**
         * Slot times arrive in 24-hour form. With the 24-hour setting they are returned unchanged;
         * otherwise they are parsed with the 24-hour format and re-formatted in the 12-hour one.
         * On a parse failure the error is logged and the original text is returned.
         */
        private String formatTime(String originalTime) {
            if (mTimeFormat == WeekView.DEFAULT_24H_TIME_FORMAT) {
                return originalTime;
            }

            try {
                java.util.Date date = WeekView.DEFAULT_24H_TIME_FORMAT.parse(originalTime);
                return mTimeFormat.format(date);
            } catch (Exception e) {
                LogManager.log(e.getMessage());
            }

            return originalTime;
        }
    }
}
