/*
 * A form for creating or editing a blocked-time booking for one or more service providers, with
 * optional repetition. onCreateView builds the view once and binds the items. Then setup
 * configures options and validators from the booking, modelToForm copies the booking into the
 * items, and invalidateView shows or hides the standing-appointment fields. formToModel reads the
 * items back and builds one booking per selected employee, then adds copies for each recurrence up
 * to the standing end date. Every booking it builds passes through formToBooking, which also
 * attaches the note. Employee data-change broadcasts rerun setup so the provider options stay
 * current.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyMultiSelectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BlockTimeFragment extends BaseNewBookingFragment {
    private TextInputFormItem mNotesItem;
    private OptionFormItem mServiceProviderItem;
    private OptionFormItem mStandingAppointmentDaysItem;
    private DateFormItem mStandingAppointmentEndDateItem;
    private NumberInputFormItem mStandingAppointmentNumberOfDaysItem;
    private SwitchFormItem mStandingAppointmentSwitchItem;
    private DateFormItem mStartDateItem;
    private DateFormItem mStartTimeItem;
    private DateFormItem mEndTimeItem;
    private View view;

    /**
     * Reruns setup when employee data changes, so the service provider options are reloaded from
     * DBEmployee.getSalesPersons().
     */
    private BroadcastReceiver mModelsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setup();
        }
    };

    @Override
    protected void observeBroadcasts(boolean enable) {
        super.observeBroadcasts(enable);

        // Uses the same enable flag as the base class, so this receiver is registered and
        // unregistered together with the inherited observers.
        BroadcastManager.observeBroadcast(enable,
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class), mModelsDataDidChangeReceiver);
    }

    @Override
    public Date getSelectedStartDate() {
        return mStartDateItem == null ? null : mStartDateItem.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the bound items and their values when the view is
        // requested again, so inflation and binding happen only once per fragment instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_block_time, container, false);
        setForm((Form)view.findViewById(R.id.form));

        mStartDateItem = (DateFormItem)view.findViewById(R.id.start_date_item);

        mServiceProviderItem = (OptionFormItem)view.findViewById(R.id.service_provider_item);
        mNotesItem = (TextInputFormItem)view.findViewById(R.id.notes_form_item);
        mStartTimeItem = (DateFormItem)view.findViewById(R.id.start_time_item);
        mEndTimeItem = (DateFormItem)view.findViewById(R.id.end_time_item);
        mStandingAppointmentSwitchItem = (SwitchFormItem)view.findViewById(R.id.standing_appointment_switch_item);
        mStandingAppointmentDaysItem = (OptionFormItem)view.findViewById(R.id.standing_appointment_days_item);
        mStandingAppointmentNumberOfDaysItem = (NumberInputFormItem)view.findViewById(R.id.standing_appointment_number_of_days_item);
        mStandingAppointmentEndDateItem = (DateFormItem)view.findViewById(R.id.standing_appointment_end_date_item);

        // setup runs first because modelToForm gives the provider item either one employee or a
        // list, and that must match the selection mode setup chose; invalidateView runs last
        // because it reads the switch and interval values.
        setup();
        modelToForm();
        invalidateView();

        return view;
    }

    private void setup() {
        DBBooking booking = getBooking();
        // Without a booking the items stay unconfigured; modelToForm returns early in the same
        // case.
        if (booking == null) {
            return;
        }

        setupFragmentManagerForItems(mStartDateItem);
        setupFragmentManagerForItems(mStandingAppointmentEndDateItem);

        // A saved booking belongs to one provider, so the item is single-select with an object
        // validator. A new booking may be made for several providers, each of whom gets a booking
        // in formToModel.
        boolean isExistingBooking = booking.isSaved();
        mServiceProviderItem.setAlwaysShowEmptyValue(!isExistingBooking);
        mServiceProviderItem.setMultiSelection(!isExistingBooking);
        mServiceProviderItem.addValidator(isExistingBooking ? new NonEmptyObjectValidator() : new NonEmptyMultiSelectValidator());
        mServiceProviderItem.setOptionsModels(DBEmployee.getSalesPersons());
        mStartTimeItem.setMinutesInterval(DBBooking.getTimeSlotIncrementInMinutes());
        mEndTimeItem.setMinutesInterval(DBBooking.getTimeSlotIncrementInMinutes());

        mStandingAppointmentNumberOfDaysItem.setFragmentManager(getChildFragmentManager());
        mStandingAppointmentNumberOfDaysItem.addValidator(new NumberValidator(1.0, 100.0));
        mStandingAppointmentDaysItem.addValidator(new NonEmptyObjectValidator());

        // Limits the standing end date to between the start of today and one year from now.
        Date now = DateUtil.now();
        Date oneYearFromNow = DateUtil.addYearsToDate(now, 1);
        mStandingAppointmentEndDateItem.setMinDate(DateUtil.beginningOfDay(now).getTime());
        mStandingAppointmentEndDateItem.setMaxDate(oneYearFromNow.getTime());

        mStandingAppointmentDaysItem.setOptionsModels(StandingInterval.getIntervals());
    }

    protected void invalidateView() {
        if (view == null) {
            return;
        }
        StandingInterval standingInterval = (StandingInterval)mStandingAppointmentDaysItem.getValue();
        // The standing controls are offered only when the booking has no id yet.
        boolean isNew = getBooking() == null || getBooking().getId() == null;
        boolean isSetToStanding = mStandingAppointmentSwitchItem.getValue();
        boolean showStandingInterval = isNew && isSetToStanding;
        boolean showNumberOfDays = showStandingInterval && standingInterval != null && standingInterval.isInDaysMode();

        mStandingAppointmentSwitchItem.setHidden(!isNew);
        mStandingAppointmentDaysItem.setHidden(!showStandingInterval);
        mStandingAppointmentNumberOfDaysItem.setHidden(!showStandingInterval);
        mStandingAppointmentEndDateItem.setHidden(!showStandingInterval);
        // This overrides the call two lines above, so the number-of-days field appears only when
        // the chosen interval is in days mode.
        mStandingAppointmentNumberOfDaysItem.setHidden(!showNumberOfDays);
    }

    @Override
    protected void modelToForm() {
        DBBooking booking = getBooking();
        if(booking == null) {
            return;
        }

        DBEmployee employee;
        java.util.Date endDate;
        // When the booking has no times, the start defaults to now and the end to one hour later,
        // e.g. a start of 09:00 gives an end of 10:00.
        java.sql.Date startDate = booking.startDate != null ? booking.startDate : DateUtil.sqlNow();
        boolean isExistingBooking = booking.isSaved();
        DBCustomerNote customerNote = booking.getCustomerNote();
        endDate = booking.endDate != null ? booking.endDate : DateUtil.addHoursToDate(startDate, 1);

        mStartDateItem.setValue(startDate);
        mStartTimeItem.setValue(startDate);
        mEndTimeItem.setValue(endDate);

        employee = booking.getEmployee();
        // The value's shape must match the selection mode set in setup: a single employee for a
        // saved booking, a one-element list otherwise.
        mServiceProviderItem.setValue(isExistingBooking ? employee : Collections.singletonList(employee));

        mNotesItem.setValue(customerNote != null ? customerNote.note : null);

        // The standing end date starts at today.
        mStandingAppointmentEndDateItem.setValue(new Date());

        // Clears the dirty flag so that loading the model is not counted as a user edit.
        getForm().setDirty(false);
    }

    /**
     * Writes the form's shared fields into one booking: Blocked status, the given interval, the
     * employee and the note. It returns the note (when one exists) followed by the booking, so
     * callers can collect every entity to save.
     */
    private List<SyncableEntity> formToBooking(DBBooking booking, DBEmployee employee, java.util.Date startTime, java.util.Date endTime) {
        List<SyncableEntity> result = new ArrayList<>();

        String note = mNotesItem.getValue();
        booking.statusId = DBBooking.BookingStatus.Blocked.getId();
        booking.setTimeInterval(new java.sql.Date(startTime.getTime()), new java.sql.Date(endTime.getTime()));
        booking.setEmployee(employee);
        booking.markAsUpdated();

        DBCustomerNote customerNote = booking.getCustomerNote();
        if (!TextUtils.isEmpty(note)) {
            if (customerNote == null) {
                customerNote = new DBCustomerNote();
            }

            // The employeeId is replaced only when the text changed, so an unchanged note keeps
            // its existing employeeId.
            if (!note.equals(customerNote.note)) {
                customerNote.employeeId = employee.serverId;
            }

            customerNote.isDeleted = false;
            customerNote.markAsUpdated();
        }

        // An existing note is still written when the field is empty; its text is set to the empty
        // value and it stays attached to the booking. If there is no note and no text, the
        // booking's note is set to null.
        if (customerNote != null) {
            customerNote.note = note;
            customerNote.setType(getBookingNoteType());
            customerNote.markAsUpdated();
            customerNote.setCustomer(employee);
            result.add(customerNote);
        }
        booking.setCustomerNote(customerNote);
        result.add(booking);

        return result;
    }

    @Override
    public List<SyncableEntity> formToModel() {
        List<SyncableEntity> result = new ArrayList<>();
        DBBooking booking = getBooking();
        // An existing recurring id is kept; otherwise a new one is generated and shared by this
        // booking's recurrences.
        booking.reccuringId = booking.reccuringId != null ? booking.reccuringId : UUID.randomUUID().toString();

        Date serviceDate = getDateAndTime();
        Date newServiceDate;
        int dayOfNextOccurrence;

        // With the switch on, the step in days comes from the interval's period, or from the
        // number-of-days field in days mode. The loop's upper bound is the standing end date
        // combined with the end time.
        if (mStandingAppointmentSwitchItem.getValue()) {
            StandingInterval standingInterval = (StandingInterval)mStandingAppointmentDaysItem.getValue();
            dayOfNextOccurrence = standingInterval.getPeriod();
            if (standingInterval.isInDaysMode()) {
                dayOfNextOccurrence = mStandingAppointmentNumberOfDaysItem.getValue().intValue();
            }
            newServiceDate = getDateAndTime(mStandingAppointmentEndDateItem.getValue(), mEndTimeItem.getValue());
        } else {
            newServiceDate = serviceDate;
            // With a step of 0 and a bound equal to the start, the recurrence loop condition is
            // false at once, so only the first bookings are produced.
            dayOfNextOccurrence = 0;
        }

        Calendar serviceEndDateCal = Calendar.getInstance();
        Calendar newServiceEndDateCal = Calendar.getInstance();

        newServiceEndDateCal.setTime(serviceDate);
        serviceEndDateCal.setTime(getDateAndTime(mStartDateItem.getValue(), mEndTimeItem.getValue()));

        // The end takes the start's day with the end item's hour and minute and zero seconds. For
        // example, a start at 09:00 and an end time of 11:30 give 11:30 on the start's day.
        newServiceEndDateCal.set(Calendar.HOUR_OF_DAY, serviceEndDateCal.get(Calendar.HOUR_OF_DAY));
        newServiceEndDateCal.set(Calendar.MINUTE, serviceEndDateCal.get(Calendar.MINUTE));
        newServiceEndDateCal.set(Calendar.SECOND, 0);

        boolean isExistingBooking = booking.isSaved();

        // Keyed by employee, so each employee gets exactly one booking per occurrence; the
        // iteration order of the HashMap is not fixed.
        Map<DBEmployee, DBBooking> employeeAppointmentsMap = new HashMap<>();
        if (isExistingBooking) {
            employeeAppointmentsMap.put((DBEmployee)mServiceProviderItem.getValue(), booking) ;
        } else {
            List<DBEmployee> employees = (List<DBEmployee>) mServiceProviderItem.getValue();
            // For a new booking, the first selected employee reuses the form's booking and each
            // further employee gets a fresh DBBooking.
            employeeAppointmentsMap.put(employees.get(0), booking);
            for (int i = 1; i < employees.size(); i++) {
                DBBooking newBooking = new DBBooking();
                employeeAppointmentsMap.put(employees.get(i), newBooking);
            }
        }

        for (Map.Entry<DBEmployee, DBBooking> entry : employeeAppointmentsMap.entrySet()) {
            result.addAll(formToBooking(entry.getValue(), entry.getKey(), serviceDate, newServiceEndDateCal.getTime()));
        }

        // Start and end advance together by the same number of days. For example, with a start at
        // 09:00 on day 1, a step of 7, and a standing end of day 15 at 10:00, occurrences are made
        // on days 8 and 15, and day 22 stops the loop.
        Date date = DateUtil.addDaysToDate(serviceDate, dayOfNextOccurrence);
        newServiceEndDateCal.add(Calendar.DAY_OF_YEAR, dayOfNextOccurrence);

        // Create a new booking per employee for each recurrence until the end date
        while (date.getTime() < newServiceDate.getTime()) {
            for (Map.Entry<DBEmployee, DBBooking> entry : employeeAppointmentsMap.entrySet()) {
                DBBooking newBooking = new DBBooking();
                // Each recurrence is a new booking with its own new header.
                newBooking.setHeader(new DBBookingHeader());
                newBooking.reccuringId = entry.getValue().reccuringId;
                result.addAll(formToBooking(newBooking, entry.getKey(), date, newServiceEndDateCal.getTime()));
            }
            date = DateUtil.addDaysToDate(date, dayOfNextOccurrence);
            newServiceEndDateCal.add(Calendar.DAY_OF_YEAR, dayOfNextOccurrence);
        }

        return result;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);

        // If the start time is not before the end time, the end is moved to one hour after the
        // start, e.g. start 10:00 and end 09:30 becomes end 11:00.
        if ((item == mStartTimeItem || item == mEndTimeItem) && mStartTimeItem.getValue() != null && mEndTimeItem.getValue() != null) {
            validateAndUpdateEndDate(mStartTimeItem.getValue(), mEndTimeItem.getValue(), mEndTimeItem, Calendar.HOUR_OF_DAY, 1);
        }

        // If the standing end date is not after the end of the start day, it is moved to one day
        // past the end of that start day.
        if ((item == mStartDateItem || item == mStandingAppointmentEndDateItem) && mStandingAppointmentEndDateItem != null && getDateAndTime() != null && mStandingAppointmentEndDateItem.getValue() != null) {
            validateAndUpdateEndDate(DateUtil.endOfDay(getDateAndTime()), mStandingAppointmentEndDateItem.getValue(), mStandingAppointmentEndDateItem, Calendar.DAY_OF_YEAR, 1);
        }

        // Only these two items affect which standing fields are visible.
        if (item == mStandingAppointmentSwitchItem || item == mStandingAppointmentDaysItem) {
            invalidateView();
        }
    }

    /**
     * Moves itemToUpdate to startTime plus amount units of calendarValue only when startTime is at
     * or after endDate; otherwise the item keeps its value.
     */
    private void validateAndUpdateEndDate(Date startTime, Date endDate, FormItem itemToUpdate, int calendarValue, int amount) {
        if (startTime.getTime() >= endDate.getTime()) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(startTime);
            cal.add(calendarValue, amount);
            itemToUpdate.setValue(cal.getTime(), true, true, false);
        }
    }

    /**
     * The start date item's day combined with the start time item's time; formToModel and the
     * change handler both treat this as the booking start.
     */
    private Date getDateAndTime() {
        return getDateAndTime(mStartDateItem.getValue(), mStartTimeItem.getValue());
    }

    @Override
    public void updateBookingData(DBEmployee employee, Date startDate) {
        super.updateBookingData(employee, startDate);
        mStartDateItem.setValue(startDate);
        boolean isExistingBooking = getBooking() != null && getBooking().isSaved();
        mServiceProviderItem.setValue(isExistingBooking ? employee : Collections.singletonList(employee));
    }
}
