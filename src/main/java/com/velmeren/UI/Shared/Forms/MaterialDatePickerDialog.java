package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Validation.WeekDayValidator;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Material Design-styled date picker dialog.
 *
 * <p>Supports a minimum selectable date, a maximum selectable date, a list of available dates
 * ({@link DateFormItem.AvailableDatesValidator}) and a list of allowed weekdays.</p>
 *
 * <p>The initial selection is passed to the Material date picker as UTC epoch milliseconds, and
 * the confirmed selection is reported back as the year, month and day of a UTC {@link Calendar}.</p>
 */
public class MaterialDatePickerDialog {

    /**
     * monthOfYear is 0-based, as in Calendar.MONTH.
     */
    public interface OnDateSetListener {
        void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    private final Context mContext;
    private final OnDateSetListener mListener;
    private final Calendar mCalendar;

    private Long mMinDate = null;
    private Long mMaxDate = null;
    private List<Date> mAvailableDates;
    private List<Integer> mEnabledWeekDays;
    private boolean mShowTodayButton = false;
    private String mTitle;
    private Integer mThemeResId;
    private FragmentManager mFragmentManager;

    /**
     * Creates a new instance of {@link MaterialDatePickerDialog}.
     * @param context  the parent context
     * @param listener the callback used to indicate the user is done filling in the date
     * @param year     the initially selected year
     * @param month    the initially selected month of year (0-11)
     * @param day      the initially selected day of month
     */
    public MaterialDatePickerDialog(Context context,
                                     OnDateSetListener listener,
                                     int year,
                                     int month,
                                     int day) {
        // The FragmentManager is taken from the context when it is an AppCompatActivity
        // (see {@link #findFragmentManager(Context)}).
        this(findFragmentManager(context), context, listener, year, month, day);
    }

    /**
     * Creates a new instance of {@link MaterialDatePickerDialog}.
     * @param fragmentManager the {@link FragmentManager} used to open the date picker dialog fragment
     * @param context         the parent context
     * @param listener        the callback used to indicate the user is done filling in the date
     * @param year            the initially selected year
     * @param month           the initially selected month of year (0-11)
     * @param day             the initially selected day of month
     */
    public MaterialDatePickerDialog(FragmentManager fragmentManager,
                                     Context context,
                                     OnDateSetListener listener,
                                     int year,
                                     int month,
                                     int day) {
        mFragmentManager = fragmentManager;
        mContext = context;
        mListener = listener;
        // A UTC calendar with all fields cleared gives midnight UTC of the given date, the form
        // the Material picker uses for its selection.
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mCalendar.clear();
        mCalendar.set(year, month, day);
    }

    /**
     * Sets the list of dates that are available for selection.
     * Pass {@code null} or an empty list to disable the filter.
     */
    public MaterialDatePickerDialog setAvailableDates(List<Date> availableDates) {
        mAvailableDates = availableDates;
        return this;
    }

    /**
     * Sets the weekdays allowed for selection. Pass {@code null} or an empty list to disable the filter.
     */
    public MaterialDatePickerDialog setEnabledWeekDays(List<Integer> enabledWeekDays) {
        mEnabledWeekDays = enabledWeekDays;
        return this;
    }

    /**
     * Sets the minimum selectable date.
     * @param minDate The min date in milliseconds.
     */
    public MaterialDatePickerDialog setMinDate(long minDate) {
        mMinDate = minDate;
        return this;
    }

    /**
     * Sets the maximum selectable date.
     * @param maxDate The max date in milliseconds.
     */
    public MaterialDatePickerDialog setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        return this;
    }

    /**
     * Adds a "today" button to the dates selection dialogue.
     * @param showTodayButton {@code true} to add a today button.
     */
    public MaterialDatePickerDialog setShowTodayButton(boolean showTodayButton) {
        mShowTodayButton = showTodayButton;
        return this;
    }

    /**
     * Sets the title text.
     * @param title the title text
     */
    public MaterialDatePickerDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Sets the theme resource ID for the picker.
     * @param themeResId The theme resource ID.
     */
    public void setThemeResId(Integer themeResId) {
        mThemeResId = themeResId;
    }

    /**
     * Opens the Material date picker. Has no effect (and logs a message) when the supplied
     * {@link FragmentManager} is missing or no longer active.
     */
    public void show() {
        // Showing after state is saved would fail the fragment commit, so the call is dropped and
        // logged instead.
        if (mFragmentManager == null || mFragmentManager.isDestroyed() || mFragmentManager.isStateSaved()) {
            LogManager.log("MaterialDatePickerDialog: FragmentManager is null or inactive. Cannot show dialog.");
            return;
        }

        // The throttle is static, so it applies across all instances. After a show at 5000 ms, a
        // show at 5600 ms is dropped and one at 6000 ms goes ahead. elapsedRealtime is unaffected
        // by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        if (now - sLastDialogShowTime < THROTTLE_INTERVAL_MS) {
            LogManager.log("MaterialDatePickerDialog: Suppressed double click via static throttle.");
            return;
        }
        // The time is recorded before the picker is built, so this call counts even if showing
        // later fails.
        sLastDialogShowTime = now;

        CalendarConstraints.Builder constraintsBuilder = getConstraintsBuilder();

        MaterialDatePicker.Builder<Long> builder =
                MaterialDatePicker.Builder.datePicker()
                        .setTitleText(mTitle)
                        .setSelection(mCalendar.getTimeInMillis())
                        .setCalendarConstraints(constraintsBuilder.build());
        // The today button reuses the negative button. Without the flag, no negative text or
        // handler is set.
        if (mShowTodayButton) {
            builder.setNegativeButtonText(mContext.getString(R.string.booking_today));
        }

        if (mThemeResId != null) {
            builder.setTheme(mThemeResId);
        }

        MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                // Reading the selection in UTC gives back the same calendar day the picker chose.
                Calendar localCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                localCalendar.setTimeInMillis(selection);
                notifyDateSet(localCalendar);
            }
        });

        if (mShowTodayButton) {
            picker.addOnNegativeButtonClickListener(v -> {
                // Today is the current date in the device's local time zone.
                Calendar today = Calendar.getInstance();
                notifyDateSet(today);
            });
        }

        picker.show(mFragmentManager, "MaterialDatePickerDialog");
    }

    /**
     * Combines all filters with allOf, so a date must pass every one. With no filters, no
     * validator is set.
     */
    private CalendarConstraints.Builder getConstraintsBuilder() {
        CalendarConstraints.Builder builder = new CalendarConstraints.Builder();
        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();

        // The available dates bound the visible range only where no explicit min or max is given;
        // explicit bounds below overwrite them.
        if (mAvailableDates != null && !mAvailableDates.isEmpty()) {
            validators.add(new DateFormItem.AvailableDatesValidator(mAvailableDates));
            if (mMinDate == null) {
                // Collections.min and max need every date in the list to be non-null.
                builder.setStart(Collections.min(mAvailableDates).getTime());
            }
            if (mMaxDate == null) {
                builder.setEnd(Collections.max(mAvailableDates).getTime());
            }
        }
        if (mMinDate != null) {
            // Dates before mMinDate are disabled, and the calendar starts there.
            validators.add(DateValidatorPointForward.from(mMinDate));
            builder.setStart(mMinDate);
        }
        if (mMaxDate != null) {
            // Dates after mMaxDate are disabled, and the calendar ends there.
            validators.add(DateValidatorPointBackward.before(mMaxDate));
            builder.setEnd(mMaxDate);
        }
        if (mEnabledWeekDays != null && !mEnabledWeekDays.isEmpty()) {
            validators.add(new WeekDayValidator(mEnabledWeekDays));
        }
        if (!validators.isEmpty()) {
            builder.setValidator(CompositeDateValidator.allOf(validators));
        }
        return builder;
    }

    /**
     * Returns the support {@link FragmentManager} of the context when it is an
     * {@link AppCompatActivity}, otherwise {@code null}.
     */
    private static FragmentManager findFragmentManager(Context context) {
        // Other contexts yield null, and show then only logs.
        if (context instanceof AppCompatActivity) {
            return ((AppCompatActivity) context).getSupportFragmentManager();
        }
        return null;
    }

    private void notifyDateSet(Calendar localCalendar) {
        // The listener is called without a null check, so one must be supplied.
        mListener.onDateSet(
                localCalendar.get(Calendar.YEAR),
                localCalendar.get(Calendar.MONTH),
                localCalendar.get(Calendar.DAY_OF_MONTH));
    }

    private static final long THROTTLE_INTERVAL_MS = 1000;

    /** Prevents accidental double clicks from opening the dialog twice. */
    private static long sLastDialogShowTime = 0;
}
