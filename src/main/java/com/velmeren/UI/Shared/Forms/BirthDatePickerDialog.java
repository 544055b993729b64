/*
 * Hosts a date picker and three stepper fields that stay in sync in both directions, then reports
 * the picked date through AgeListener when OK is tapped. In age mode the steppers hold the elapsed
 * years, months and days between the picked date and today; otherwise they hold day, 1-based month
 * and year. Picker changes reach the steppers through the date-changed listener, and a finished
 * stepper edit reaches the picker through onFormItemEndEditing. The mShouldUpdateAgeFields flag
 * keeps these two paths from feeding back into each other. setCalendar must be called before the
 * dialog is created, because its fields give the picker's starting date.
 */
package com.velmeren.UI.Shared.Forms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.UI.Components.ICDialogFragment;

import java.util.Calendar;
import java.util.Date;

public class BirthDatePickerDialog extends ICDialogFragment implements FormItem.EventListener {

    /**
     * Bounds both directions: the picker's minimum date and the years stepper go this many years
     * into the past, and outside age mode the maximum date and year range go the same distance
     * into the future.
     */
    public static final int MAX_AGE = 200;
    /**
     * Lowered by updateDatePicker while it moves the picker, so the picker's change callback does
     * not rewrite the steppers mid-update.
     */
    private boolean mShouldUpdateAgeFields = true;

    private DatePicker mDatePicker;
    private Calendar mCalendar;

    private StepperNumberInputFromItem mDayOld;
    private StepperNumberInputFromItem mMonthOld;
    private StepperNumberInputFromItem mYearOld;

    private String mDescription;
    private TextView mDescriptionTextView;

    public interface AgeListener {
        /**
         * The month comes straight from DatePicker.getMonth(), so it is 0-based (January is 0).
         */
        void ageDateSelected(int year, int month, int day);
    }

    private boolean mAgeMode = true;

    public void setAgeMode(boolean ageMode){
        mAgeMode = ageMode;
    }

    public boolean isAgeMode(){
        return mAgeMode;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    private AgeListener mListener;

    public AgeListener getListener() {
        return mListener;
    }

    public void setListener(AgeListener listener) {
        this.mListener = listener;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public void setCalendar(Calendar calendar) {
        this.mCalendar = calendar;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if(activity == null){
            // Without an activity there is nothing to inflate into, so the base dialog is returned
            // with no picker or fields.
            return super.onCreateDialog(savedInstanceState);
        }
        CustomDialogBuilder builder = new CustomDialogBuilder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.age_date_picker_dialog, null);
        mDatePicker = dialogLayout.findViewById(R.id.date_picker);
        mMonthOld = dialogLayout.findViewById(R.id.monthOld);
        mYearOld = dialogLayout.findViewById(R.id.yearOld);
        mDayOld = dialogLayout.findViewById(R.id.dayOld);
        mDescriptionTextView = dialogLayout.findViewById(R.id.description_text_view);

        mMonthOld.setFragmentManager(getChildFragmentManager());
        mYearOld.setFragmentManager(getChildFragmentManager());
        mDayOld.setFragmentManager(getChildFragmentManager());

        // Ranges are set before listeners and values, so values written later are checked against
        // the right mode's limits.
        setupInputFields();

        mDayOld.setListener(this);
        mMonthOld.setListener(this);
        mYearOld.setListener(this);

        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if(mShouldUpdateAgeFields) {
                    updateAgeFieldsFromDatePicker();
                }
            }
        });

        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -MAX_AGE);
        mDatePicker.setMinDate(minDate.getTimeInMillis());

        // In age mode the latest date is now, which keeps ages from going negative.
        if(isAgeMode()) {mDatePicker.setMaxDate(System.currentTimeMillis());}
        else{
            Date maxDate = DateUtil.addYearsToDate(DateUtil.now(),MAX_AGE);
            mDatePicker.setMaxDate(maxDate.getTime());
        }

        builder.setView(dialogLayout);

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mListener != null){
                    mListener.ageDateSelected(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.setLeftTopButton(Integer.valueOf(R.string.app_general_cancel), cancelListener);
        builder.seRightTopButton(Integer.valueOf(R.string.app_general_ok), okListener);

        AlertDialog dialog = builder.create();

        if(mDescription != null){
            mDescriptionTextView.setText(mDescription);
        }

        dialog.show();

        // Fills the steppers once from the picker's starting date, after min and max have been
        // applied.
        updateAgeFieldsFromDatePicker();

        return dialog;
    }

    private void setupInputFields(){
        // Age mode counts from zero (0 to 11 months, 0 to MAX_AGE years); date mode uses calendar
        // numbering, with years from MAX_AGE before to MAX_AGE after the current year, e.g. 1824
        // to 2224 when run in 2024.
        if(isAgeMode()) {
            mDayOld.setMinValue(0);
            mDayOld.setMaxValue(31);
            mMonthOld.setMinValue(0);
            mMonthOld.setMaxValue(11);
            mYearOld.setMinValue(0);
            mYearOld.setMaxValue(MAX_AGE);
        }else{
            mDayOld.setMinValue(1);
            mDayOld.setMaxValue(31);
            mMonthOld.setMinValue(1);
            mMonthOld.setMaxValue(12);
            Calendar now = Calendar.getInstance();
            now.add(Calendar.YEAR, -MAX_AGE);
            mYearOld.setMinValue(now.get(Calendar.YEAR));
            now.add(Calendar.YEAR, MAX_AGE * 2);
            mYearOld.setMaxValue(now.get(Calendar.YEAR));
        }
    }

    private void updateDatePicker(){
        mShouldUpdateAgeFields = false;
        int year = mYearOld.getValue().intValue();
        int month = mMonthOld.getValue().intValue();
        int day = mDayOld.getValue().intValue();
        int newMonth;
        int newDay;
        // Age mode subtracts the age from today, one unit at a time, letting Calendar borrow
        // across months: on 10 March 2024, 30 years, 2 months and 5 days gives 10 March 1994, then
        // 10 January 1994, then 5 January 1994.
        if(isAgeMode()) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.YEAR, -year);
            date.add(Calendar.MONTH, -month);
            date.add(Calendar.DATE, -day);
            year = date.get(Calendar.YEAR);
            newMonth = date.get(Calendar.MONTH);
            newDay = date.get(Calendar.DAY_OF_MONTH);
        }else{
            // Date mode converts the 1-based month to 0-based and clamps the day to that month's
            // length from DateUtil, so 31 with month 4 becomes April 30.
            newDay = day;
            newMonth = month - 1;
            newDay = Math.min(newDay, DateUtil.getDaysInMonth(year, newMonth));
            // Raising the flag before updateDate lets the picker's change callback rewrite the
            // steppers in date mode, so a clamped day and the new day limit show up in the fields.
            mShouldUpdateAgeFields = true;
        }
        mDatePicker.updateDate(year, newMonth, newDay);
        mShouldUpdateAgeFields = true;
    }

    private void updateAgeFieldsFromDatePicker(){
        int year = mDatePicker.getYear();
        int month = mDatePicker.getMonth();
        int day = mDatePicker.getDayOfMonth();
        if(isAgeMode()) {
            Calendar from = Calendar.getInstance();
            // Only the date is replaced; the time of day stays that of now, and the elapsed period
            // is measured from there to the current moment.
            from.set(year, month, day);
            Calendar to = Calendar.getInstance();
            DateUtil.DatePeriod age = DateUtil.getElapsedPeriod(from, to);
            mDayOld.setValue(age.days);
            mMonthOld.setValue(age.months);
            mYearOld.setValue(age.years);
        }else{
            mDayOld.setValue(day);
            mMonthOld.setValue(month+1);
            mYearOld.setValue(year);
            // The day stepper's upper limit follows the picked month, using the picker's 0-based
            // month.
            mDayOld.setMaxValue(DateUtil.getDaysInMonth(year,month));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onFormItemEndEditing(FormItem formItem) {
        updateDatePicker();
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object value) {

    }

    @Override
    public void onFormItemStartEditing(FormItem formItem) {

    }

    @Override
    public void onFormItemVisibilityChanged(FormItem formItem, boolean visible) {

    }
}
