/*
 * A form row that holds a Date, shows it as formatted text, and lets the user edit it either
 * through inline DatePicker and TimePicker widgets in an expandable container or through popups: a
 * Material calendar dialog, a birth-date dialog or a time dialog. invalidateView pushes the
 * current value into the text and the pickers with mInvalidating raised, so the picker callbacks
 * ignore those programmatic writes. User edits reach onDateChanged or onTimeChanged, which cache
 * the picked date or time part and post a delayed runnable that merges it into the value through
 * setValue. onClick decides between opening a popup and toggling the inline container. The dialog
 * popups need setFragmentManager to have been called first; otherwise they log and return.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.datepicker.CalendarConstraints;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.Specific.CustomTimePickerDialog;
import com.velmeren.UI.Shared.Forms.Validation.WeekDayValidator;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Also serves as the listener for its own pickers, its row clicks and the birth-date dialog, so
 * every edit path ends in onDateChanged or onTimeChanged.
 */
public class DateFormItem extends TitleValueFormItem<Date> implements View.OnClickListener,
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener, BirthDatePickerDialog.AgeListener {
    /**
     * Throttle window in milliseconds: picker changes arriving within 500 ms of each other
     * collapse into one setValue.
     */
    private static final long UI_UPDATE_DELAY = 500;

    /**
     * Rotation given to the accessory glyph only while collapsed; the expanded arrow is always
     * drawn at 0.
     */
    public float accessoryRotation = 0.0f;

    public interface OnDeleteListener {
        void onDelete();
    }

    private boolean mShowHours;
    private boolean mShowDate;
    private boolean mIsExpirationDate;
    private boolean mSelectOnlyDate;
    private boolean mIsExpanded;
    public boolean mIsDeleteMode;
    private boolean mIsRelatedFormat;
    private int mThemeResId;
    /**
     * Raised for the whole of invalidateView so onDateChanged and onTimeChanged return early
     * instead of treating programmatic picker updates as user edits.
     */
    private boolean mInvalidating = false;
    /**
     * Latest picked date part, held until mDateUpdateRunnable merges it into the value.
     */
    private Date mDateCache;
    private Date mTimeCache;
    /**
     * Minute step of the time picker; the picker works in indices where index = minute / interval.
     */
    private int mMinutesInterval;
    private boolean mShowDateInput;
    private boolean mShowTodayButton;
    private boolean mAgeMode;
    private String mBirthdayDialogDescription;
    private OnDeleteListener mDeleteListener;
    private Date mDefaultDate;
    /**
     * Boxed so null means no lower bound; the same holds for mMaxDate.
     */
    private Long mMinDate;
    private Long mMaxDate;
    /**
     * Held weakly so this view does not keep the fragment manager reachable; getFragmentManager
     * returns null once it is gone.
     */
    private WeakReference<FragmentManager> mFragmentManager;
    /**
     * Both constraint lists are read only when the calendar popup is built; setting them does not
     * refresh the view.
     */
    private List<Date> mAvailableDates;
    private List<Integer> mEnabledWeekDays;
    private boolean mShowTimeInPopup;

    private TextView mValueTextView;
    private TextView mAgeTextView;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private MaterialGlyphView mAccessoryView;
    private Button mDeleteButton;
    private View mTitleValueContainer;
    private View mDateTimeContainer;

    /**
     * Fixed month/year pattern used for expiration dates in place of the localized text, e.g.
     * March 2025 becomes 03/2025.
     */
    private static final DateFormat sDateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);

    /**
     * The Material dialog's result goes through onDateChanged with a null view, so it is throttled
     * like the inline picker and its month must be zero-based.
     */
    private final MaterialDatePickerDialog.OnDateSetListener mMaterialDatePickerDialogDateSetListener =
            (year, month, day) -> onDateChanged(null, year, month, day);

    private final CustomTimePickerDialog.OnTimeSetListener mTimePickerDialogSetListener = this::onTimeChanged;

    private final Handler mThrottlingHandler = new Handler(Looper.getMainLooper());
    /**
     * Each runnable reads the current value when it fires, so a pending date update and a pending
     * time update can both apply without losing each other's part.
     */
    private final Runnable mTimeUpdateRunnable = () -> setValue(DateUtil.setSameTime(getValue(), mTimeCache));
    private final Runnable mDateUpdateRunnable = () -> setValue(DateUtil.setSameDate(getValue(), mDateCache));

    public DateFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        // Recycled at the end of this method once every attribute has been read.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DateFormItem, 0, 0);

        // Default step of one minute, which keeps minute index and minute equal.
        mMinutesInterval = 1;
        mValueTextView = findViewById(com.velmeren.R.id.valueTextView);
        mDatePicker = findViewById(com.velmeren.R.id.date_picker);
        mTimePicker = findViewById(com.velmeren.R.id.time_picker);
        mTitleValueContainer = findViewById(com.velmeren.R.id.title_value_container);
        mDateTimeContainer = findViewById(com.velmeren.R.id.date_time_container);
        mAccessoryView = findViewById(com.velmeren.R.id.accessoryView);
        mDeleteButton = findViewById(com.velmeren.R.id.deleteButton);
        mAgeTextView = findViewById(com.velmeren.R.id.ageTextView);

        mShowHours = a.getBoolean(R.styleable.DateFormItem_showHours, true);
        mShowDate = a.getBoolean(R.styleable.DateFormItem_showDate, true);
        mSelectOnlyDate = a.getBoolean(R.styleable.DateFormItem_selectOnlyDate, false);
        mShowTodayButton = a.getBoolean(R.styleable.DateFormItem_showTodayButton, false);
        mShowDateInput = a.getBoolean(R.styleable.DateFormItem_showDateInput, false);
        mBirthdayDialogDescription = a.getString(R.styleable.DateFormItem_dateInputTitle);
        // Unlike most flags here, age mode defaults to on.
        mAgeMode = a.getBoolean(R.styleable.DateFormItem_isAgeMode, true);
        mIsExpirationDate = a.getBoolean(R.styleable.DateFormItem_isExpirationDate, false);
        mIsExpanded = a.getBoolean(R.styleable.DateFormItem_isExpanded, false);
        mIsDeleteMode = a.getBoolean(R.styleable.DateFormItem_isDeleteMode, false);
        mIsRelatedFormat = a.getBoolean(R.styleable.DateFormItem_isRelatedFormat, false);
        // -1 marks that no picker style was given; showCalendarPopup then leaves the dialog theme
        // alone.
        mThemeResId = a.getResourceId(R.styleable.DateFormItem_datePickerStyle, -1);

        // With saving from parent disabled, a hierarchy save or restore skips these pickers, so
        // their contents come only from invalidateView.
        mDatePicker.setSaveFromParentEnabled(false);
        mDatePicker.setSaveEnabled(true);
        mTimePicker.setSaveFromParentEnabled(false);
        mTimePicker.setSaveEnabled(true);
        mTitleValueContainer.setOnClickListener(this);

        // The delete button is optional in the layout, so every use is null-checked.
        if (mDeleteButton != null) {
            mDeleteButton.setOnClickListener(this);
        }

        a.recycle();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = new WeakReference<>(fragmentManager);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager == null ? null : mFragmentManager.get();
    }

    public void setShowTodayButton(boolean showTodayButton) {
        this.mShowTodayButton = showTodayButton;
    }

    public void setAvailableDates(List<Date> availableDates) {
        this.mAvailableDates = availableDates;
    }

    public void setEnabledWeekDays(List<Integer> enabledWeekDays) {
        this.mEnabledWeekDays = enabledWeekDays;
    }

    public boolean shouldShowDateInput() {
        return mShowDateInput;
    }

    public void setBirthdayDialogDescription(String description) {
        mBirthdayDialogDescription = description;
    }

    public void setShowDateInput(boolean showDateInput) {
        mShowDateInput = showDateInput;
    }

    public void setAgeMode(boolean ageMode) {
        mAgeMode = ageMode;
    }

    public boolean isAgeMode() {
        return mAgeMode;
    }

    public void setMinutesInterval(int interval) {
        // Clamped to at least 1 because the interval divides minutes in invalidateView and
        // showTimePopup; 0 or -5 become 1.
        mMinutesInterval = Math.max(1, interval);
        invalidateMinutesInterval();
    }

    public boolean isExpirationDate() {
        return mIsExpirationDate;
    }

    public void setIsExpirationDate(boolean isExpirationDate) {
        this.mIsExpirationDate = isExpirationDate;
        invalidateView();
    }

    public boolean isRelatedFormat() {
        return mIsRelatedFormat;
    }

    public void setRelatedFormat(boolean enable) {
        this.mIsRelatedFormat = enable;
    }

    public boolean isShowHours() {
        return mShowHours;
    }

    public void setShowHours(boolean showHours) {
        this.mShowHours = showHours;
        this.invalidateView();
    }

    public boolean isShowDate() {
        return mShowDate;
    }

    public void setShowDate(boolean showDate) {
        this.mShowDate = showDate;
        this.invalidateView();
    }

    public boolean isSelectOnlyDate() {
        return mSelectOnlyDate;
    }

    public void setSelectOnlyDate(boolean selectOnlyDate) {
        this.mSelectOnlyDate = selectOnlyDate;
        this.invalidateView();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public OnDeleteListener getDeleteListener() {
        return this.mDeleteListener;
    }

    public void setDeleteMode(boolean isDeleteMode) {
        this.setDeleteMode(isDeleteMode, this.mDeleteListener);
    }

    public void setDeleteMode(boolean isDeleteMode, OnDeleteListener listener) {
        this.mIsDeleteMode = isDeleteMode;
        this.mDeleteListener = listener;
        this.invalidateView();
    }

    public boolean isDeleteModeEnabled() {
        return this.mIsDeleteMode;
    }

    public boolean isExpanded() {
        return this.mIsExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.mIsExpanded = isExpanded;
        this.invalidateView();
    }

    /**
     * Applied at once if the picker exists and again in onClick before expanding, since the stored
     * bound is the one that counts.
     */
    public void setMinDate(long minDate) {
        mMinDate = minDate;
        if (mDatePicker != null) {
            mDatePicker.setMinDate(mMinDate);
        }
    }

    public void setMaxDate(long maxDate) {
        mMaxDate = maxDate;
        if (mDatePicker != null) {
            mDatePicker.setMaxDate(mMaxDate);
        }
    }

    public Date getDefaultDate() {
        return mDefaultDate;
    }

    public void setDefaultDate(Date defaultDate) {
        this.mDefaultDate = defaultDate;
        invalidateView();
    }

    public void setShowTimeInPopup(boolean showTimeInPopup) {
        this.mShowTimeInPopup = showTimeInPopup;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // The value view is null until instanceInitialize has bound it, and in the layout editor
        // no real formatting is done.
        if (mValueTextView == null || mValueTextView.isInEditMode()) {
            return;
        }

        mInvalidating = true;

        // Falls back to the default date or now, so the pickers always receive a date even when
        // the value is null and the text ends up blank.
        Calendar calendar = getCalendar();
        Date now = DateUtil.now();
        boolean isInTheSameDay = DateUtil.isOnTheSameDay(now, calendar.getTime());
        // Relative wording is used only when the shown date falls on the current day.
        boolean shouldShowRelated = isRelatedFormat() && isInTheSameDay;

        int formatFlags = 0;
        String strValue;

        // Expiration dates get month and year only; other dates get abbreviated month, day and
        // year; the date part is omitted when relative wording replaces it.
        if (!shouldShowRelated && (isShowDate() || isExpirationDate())) {
            formatFlags |= (isExpirationDate()
                    ? DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_YEAR
                    : DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }

        // Time is added only when hours are shown and the row is not an expiration date.
        if (isShowHours() && !isExpirationDate()) {
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        strValue = LocalizationManager.formatDate(calendar.getTime(), formatFlags);

        // For today the date text becomes the localized "today" string, and with hours shown the
        // time is appended after a comma.
        if (shouldShowRelated) {
            strValue = LocalizationManager.getString(com.velmeren.R.string.quick_date_today);
            if (isShowHours()) {
                strValue = String.format("%s, %s", strValue,
                        LocalizationManager.formatDate(calendar.getTime(), DateUtils.FORMAT_SHOW_TIME));
            }
        }

        // The platform DatePicker's day field is found by its system id and hidden, leaving month
        // and year, and the text is replaced by the MM/yyyy form.
        if (isExpirationDate()) {
            mDatePicker.findViewById(this.getResources().getIdentifier("day", "id", "android")).setVisibility(GONE);

            strValue = sDateFormat.format(calendar.getTime());
        }

        Date value = getValue();

        // A null value blanks the text even though the pickers still show the fallback date.
        if (value == null) {
            strValue = null;
        }

        mValueTextView.setText(strValue);
        // init also registers this as the date listener; any callback it fires is dropped because
        // mInvalidating is set.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // The time listener is detached while hour and minute are written, then reattached.
        mTimePicker.setOnTimeChangedListener(null);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        // The picker takes an index, not a minute: 14:47 with a 15-minute interval gives 47 / 15 =
        // 3, the 45 slot.
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) / mMinutesInterval);
        mTimePicker.setOnTimeChangedListener(this);

        // The time picker is hidden when hours are off, when only the date is selectable, or for
        // expiration dates.
        mTimePicker.setVisibility(!isShowHours() || isSelectOnlyDate() || isExpirationDate() ? GONE : VISIBLE);
        mDatePicker.setVisibility(!isShowDate() && !isExpirationDate() ? GONE : VISIBLE);

        // The age label is visible whenever both flags are set, but it has text only when a value
        // exists.
        if (shouldShowDateInput() && isAgeMode() && value != null) {
            mAgeTextView.setText(String.format(" (%s)", DateUtil.getFormattedAge(value)));
        } else {
            mAgeTextView.setText(null);
        }
        mAgeTextView.setVisibility(shouldShowDateInput() && isAgeMode() ? VISIBLE : GONE);

        mValueTextView.setEnabled(isInEditableState());
        mDatePicker.setEnabled(isInEditableState());
        mTimePicker.setEnabled(isInEditableState());

        invalidateExpandedState();

        if (mDeleteButton != null) {
            mDeleteButton.setVisibility(isDeleteModeEnabled() ? VISIBLE : GONE);
            mDeleteButton.setEnabled(isInEditableState());
        }

        // Lowered only after all picker writes so later user changes are handled again.
        mInvalidating = false;
    }

    private void invalidateExpandedState() {
        // Popup mode never shows the inline container, centers the value and hides the accessory;
        // read-only rows also hide it.
        mDateTimeContainer.setVisibility(isExpanded() && !mShowTimeInPopup ? VISIBLE : GONE);
        mValueTextView.setGravity(mShowTimeInPopup ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        mAccessoryView.setVisibility(isReadOnly() || mShowTimeInPopup ? GONE : VISIBLE);
        // Expanded rows show a down arrow at rotation 0; collapsed rows show a right arrow turned
        // by accessoryRotation.
        mAccessoryView.setText(isExpanded() ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right);
        mAccessoryView.setRotation(isExpanded() ? 0 : accessoryRotation);
    }

    public void setAccessoryRotation(float accessoryRotation) {
        this.accessoryRotation = accessoryRotation;
        this.invalidateView();
    }

    @Override
    protected int getLayoutResourceId() {
        return com.velmeren.R.layout.form_item_date;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Ignores callbacks triggered by invalidateView writing into the picker.
        if (mInvalidating)
            return;

        // The picker's month is zero-based and DateUtil.of takes it one-based: March arrives as 2
        // and is passed as 3.
        mDateCache = DateUtil.of(year, monthOfYear + 1, dayOfMonth);
        // Removing the pending runnable before posting restarts the 500 ms window, so only the
        // last change in a burst is applied.
        mThrottlingHandler.removeCallbacks(mDateUpdateRunnable);
        mThrottlingHandler.postDelayed(mDateUpdateRunnable, UI_UPDATE_DELAY);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        if (mInvalidating)
            return;

        // Converts the index back to minutes: index 3 with a 15-minute interval gives minute 45.
        mTimeCache = DateUtil.of(hourOfDay, minute * mMinutesInterval);
        mThrottlingHandler.removeCallbacks(mTimeUpdateRunnable);
        mThrottlingHandler.postDelayed(mTimeUpdateRunnable, UI_UPDATE_DELAY);
    }

    @Override
    public void onClick(View v) {
        // A delete tap only notifies the listener and never toggles expansion.
        if (v == mDeleteButton) {
            if (mDeleteListener != null) {
                mDeleteListener.onDelete();
            }

            return;
        }

        // Date-only rows open a popup instead of expanding: editable, date shown, not an
        // expiration date, and either hours hidden or only the date selectable.
        if (isInEditableState() && isShowDate() && !isExpirationDate()
                && (!isShowHours() || isSelectOnlyDate())) {
            if (shouldShowDateInput()) {
                showBirthDatePickerDialog();
            } else {
                showCalendarPopup();
            }
            return;
        }

        // Bounds are reapplied before the inline picker becomes visible.
        if (mMinDate != null) {
            mDatePicker.setMinDate(mMinDate);
        }

        if (mMaxDate != null) {
            mDatePicker.setMaxDate(mMaxDate);
        }

        // Toggles based on the container's real visibility, so a collapsed container expands and a
        // visible one collapses.
        mIsExpanded = mDateTimeContainer.getVisibility() != VISIBLE;

        // Expanding an empty row seeds it with the default date.
        if (mIsExpanded && getValue() == null && (getDefaultDate() != null)) {
            setValue(getDefaultDate());
        }

        // Read-only rows still flip mIsExpanded but their container is not redrawn here.
        if (isInEditableState()) {
            invalidateExpandedState();
        }

        if (mIsExpanded && isInEditableState()) {
            if (mShowTimeInPopup) {
                showTimePopup();
            } else {
                notifyListenerOfStartEditing();
            }
        }
    }

    private void showCalendarPopup() {
        FragmentManager fragmentManager = getFragmentManager();
        // A dialog shown after the state is saved would commit a fragment transaction after
        // onSaveInstanceState, which FragmentManager rejects, so the popup is skipped instead.
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            LogManager.log("FragmentManager is not set or already destroyed, cannot show MaterialDatePicker.");
            return;
        }

        // UTC calendar, because both validators compare UTC start-of-day milliseconds.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        if (getValue() != null) {
            calendar.setTime(getValue());
        } else if (getDefaultDate() != null) {
            calendar.setTime(getDefaultDate());
        }

        // Today's UTC midnight, used only to decide whether the Today button could pick a valid
        // day.
        long today = DateUtil.utcStartOfDayMillis();

        // A null or empty list means no constraint, so no validator is built.
        WeekDayValidator weekDayValidator = mEnabledWeekDays == null || mEnabledWeekDays.isEmpty() ?
                null : new WeekDayValidator(mEnabledWeekDays);

        AvailableDatesValidator availableDatesValidator = mAvailableDates == null || mAvailableDates.isEmpty() ?
                null : new AvailableDatesValidator(mAvailableDates);

        // The Today button is hidden when today fails either validator, and even then it also
        // needs mShowTodayButton.
        boolean shouldShowTodayButton = true;

        if (availableDatesValidator != null && !availableDatesValidator.isValid(today)) {
            shouldShowTodayButton = false;
        }

        if (weekDayValidator != null && !weekDayValidator.isValid(today)) {
            shouldShowTodayButton = false;
        }

        // Moves the initial selection onto a selectable day before the dialog opens.
        calendar.setTimeInMillis(findAvailableDate(calendar.getTimeInMillis(), availableDatesValidator, weekDayValidator));

        MaterialDatePickerDialog datePickerDialog = new MaterialDatePickerDialog(fragmentManager, getContext(),
                mMaterialDatePickerDialogDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        if (mMinDate != null) {
            datePickerDialog.setMinDate(mMinDate);
        }

        if (mMaxDate != null) {
            datePickerDialog.setMaxDate(mMaxDate);
        }

        if (mThemeResId != -1) {
            datePickerDialog.setThemeResId(mThemeResId);
        }

        datePickerDialog.setShowTodayButton(mShowTodayButton && shouldShowTodayButton)
                .setAvailableDates(mAvailableDates)
                .setEnabledWeekDays(mEnabledWeekDays)
                .show();
    }

    /**
     * Picks the dialog's starting day in this order: the target itself if selectable, then the
     * first entry of mAvailableDates in list order that passes all checks, then the next allowed
     * weekday when only weekdays constrain, else the earliest available date; the result is
     * finally kept within the bounds.
     */
    private long findAvailableDate(long targetDate, AvailableDatesValidator availableDatesValidator, WeekDayValidator weekDayValidator) {
        if (isSelectable(targetDate, availableDatesValidator, weekDayValidator)) {
            return targetDate;
        }

        boolean hasValidCustomDates = mAvailableDates != null && !mAvailableDates.isEmpty();

        if (hasValidCustomDates) {
            for (Date validDate : mAvailableDates) {
                long validDateMillis = validDate.getTime();
                if (!isSelectable(validDateMillis, availableDatesValidator, weekDayValidator)) {
                    continue;
                }

                return validDateMillis;
            }
        }

        // Example: a Saturday target with only Monday enabled checks Sunday, then Monday, and
        // returns Monday's UTC midnight.
        if (availableDatesValidator == null && weekDayValidator != null) {
            targetDate = getNextAvailableWeekDay(targetDate, weekDayValidator);
        }

        // Reached only when no listed date passed every check; the earliest listed date is used
        // even though it failed.
        if (availableDatesValidator != null && hasValidCustomDates) {
            targetDate = Collections.min(mAvailableDates).getTime();

        }

        // Only one bound is applied, the lower one taking precedence.
        if (mMinDate != null && targetDate < mMinDate) {
            targetDate = mMinDate;
        } else if (mMaxDate != null && targetDate > mMaxDate) {
            targetDate = mMaxDate;
        }

        return targetDate;
    }

    /**
     * Searches forward one day at a time for as many days as DateUtil.DayType has values and
     * returns the original target if none matches.
     */
    private long getNextAvailableWeekDay(long targetDate, WeekDayValidator weekDayValidator) {
        Date date = new Date(targetDate);

        for (int i = 1; i <= DateUtil.DayType.values().length; i++) {
            // Candidates are UTC midnights, so a match loses the target's time of day.
            long nextDay = DateUtil.utcStartOfDayMillis(DateUtil.addDaysToDate(date, i));
            if (isSelectable(nextDay, null, weekDayValidator)) {
                return nextDay;
            }
        }

        return targetDate;
    }

    /**
     * Bounds are compared against the raw milliseconds, while validators get the UTC start of that
     * day: 15:00 UTC is checked as 00:00 UTC of the same day.
     */
    private boolean isSelectable(long dateMillis,
                                 AvailableDatesValidator availableDatesValidator,
                                 WeekDayValidator weekDayValidator) {
        if (mMinDate != null && dateMillis < mMinDate) return false;
        if (mMaxDate != null && dateMillis > mMaxDate) return false;

        long startOfDay = DateUtil.utcStartOfDayMillis(new Date(dateMillis));
        if (weekDayValidator != null && !weekDayValidator.isValid(startOfDay)) {
            return false;
        }

        return availableDatesValidator == null || availableDatesValidator.isValid(startOfDay);
    }

    private void showBirthDatePickerDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null || fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            LogManager.log("FragmentManager is not set or already destroyed, cannot show BirthDatePickerDialog.");
            return;
        }

        // Uses the local-time calendar, unlike the UTC one in showCalendarPopup; the picked date
        // returns through ageDateSelected.
        Calendar calendar = getCalendar();

        BirthDatePickerDialog birthDatePickerDialog = new BirthDatePickerDialog();
        birthDatePickerDialog.setCalendar(calendar);
        birthDatePickerDialog.setListener(this);
        birthDatePickerDialog.setDescription(mBirthdayDialogDescription);
        birthDatePickerDialog.setAgeMode(isAgeMode());
        birthDatePickerDialog.show(fragmentManager, BirthDatePickerDialog.class.getName());
    }

    private void showTimePopup() {
        Calendar calendar = getCalendar();
        // The minute is passed as an index with the interval, matching the inline picker; the
        // result reaches onTimeChanged with a null view.
        CustomTimePickerDialog timePickerDialog =
                new CustomTimePickerDialog(getContext(),
                        mTimePickerDialogSetListener,
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE) / mMinutesInterval,
                        mMinutesInterval);
        timePickerDialog.show();
    }

    /**
     * Default time zone, with the same fallback order as the text: value, then default date, then
     * now.
     */
    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (getValue() != null) {
            calendar.setTime(getValue());
        } else if (getDefaultDate() != null) {
            calendar.setTime(getDefaultDate());
        } else {
            calendar.setTime(DateUtil.now());
        }
        return calendar;
    }

    private void invalidateMinutesInterval() {
        // Does nothing before the time picker is bound, so setMinutesInterval may be called early.
        if (mTimePicker == null) {
            return;
        }

        AssetManager.configureTimePickerInterval(mTimePicker, mMinutesInterval);
    }

    @Override
    public void ageDateSelected(int year, int month, int day) {
        // The month goes through unchanged, so onDateChanged adds the one-based correction.
        onDateChanged(null, year, month, day);
    }

    /**
     * Accepts only dates whose value equals a stored UTC start-of-day, so callers must pass
     * normalized midnights as isSelectable does; it is Parcelable so the dialog's constraints
     * survive state saving.
     */
    public static class AvailableDatesValidator implements CalendarConstraints.DateValidator {
        private final Set<Long> enabledDays = new HashSet<>();

        public AvailableDatesValidator(List<Date> dates) {
            if (dates != null && !dates.isEmpty()) {
                for (Date date : dates) {
                    // Each date is normalized to its UTC midnight, so several times on the same
                    // day collapse into one entry.
                    enabledDays.add(DateUtil.utcStartOfDayMillis(date));
                }
            }
        }

        private AvailableDatesValidator(Parcel in) {
            // Reads the array written by writeToParcel; a null array leaves the set empty, so
            // every date is then rejected.
            long[] dayArray = in.createLongArray();
            if (dayArray != null) {
                for (long day : dayArray) {
                    enabledDays.add(day);
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean isValid(long date) {
            return enabledDays.contains(date);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Set iteration order is arbitrary, which does not matter because the array is read
            // back into a set.
            long[] dayArray = new long[enabledDays.size()];
            int i = 0;
            for (Long day : enabledDays) {
                dayArray[i++] = day;
            }
            dest.writeLongArray(dayArray);
        }

        /**
         * Required by Parcelable to rebuild the validator from the parcel.
         */
        public static final Parcelable.Creator<AvailableDatesValidator> CREATOR = new Parcelable.Creator<AvailableDatesValidator>() {
            @Override
            public AvailableDatesValidator createFromParcel(Parcel in) {
                return new AvailableDatesValidator(in);
            }

            @Override
            public AvailableDatesValidator[] newArray(int size) {
                return new AvailableDatesValidator[size];
            }
        };
    }
}
