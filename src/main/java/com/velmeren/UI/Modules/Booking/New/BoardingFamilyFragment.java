/*
 * Drives the boarding version of the family booking form. It keeps a start date/time pair, an end
 * date/time pair and a day-count stepper in step with each other, and writes the combined start
 * and end into the inherited booking state. modelToForm fills the fields either from existing
 * family bookings (edit mode) or from the stored start and end. onDateItemChanged then
 * recalculates whichever side was not edited and calls updateFamilyBookItems. Each family item is
 * a FamilyBoardingItem whose listener forwards note and add-on edits to the fragment listener and
 * can ask about the resources its sibling items have chosen.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.DateUtil;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardingFamilyFragment extends BaseFamilyBookingFragment {
    protected DateFormItem mEndDateItem;
    protected DateFormItem mEndTimeItem;
    protected DateFormItem mTimeItem;
    /**
     * Looked up in setup. Only the end pair is null-checked there, because the layout may omit
     * those fields. The day stepper is limited to 1 through getAppointmentMaxDuration by its
     * validator.
     */
    protected StepperNumberInputFromItem mDaysItem;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_boarding_family_book;
    }

    @Override
    protected DBProductService.ServiceType getServiceType() {
        return DBProductService.ServiceType.Boarding;
    }

    @Override
    protected void setup(View view) {
        super.setup(view);

        mEndDateItem = view.findViewById(R.id.end_date_item);
        mEndTimeItem = view.findViewById(R.id.end_time_item);
        mTimeItem = view.findViewById(R.id.time_item);
        mDaysItem = view.findViewById(R.id.days_item);

        FragmentManager fragmentManager = getChildFragmentManager();

        if (mEndDateItem != null) {
            mEndDateItem.setFragmentManager(fragmentManager);
        }

        // Start and end time pickers step in 5-minute increments.
        mTimeItem.setMinutesInterval(5);

        if (mEndTimeItem != null) {
            mEndTimeItem.setMinutesInterval(5);
        }

        // The stepper starts at one day and cannot go below one. Its validators are reset before
        // the 1-to-maximum range validator is added.
        mDaysItem.setFragmentManager(fragmentManager);
        mDaysItem.setValue(1);
        mDaysItem.setMinValue(1);
        mDaysItem.resetValidators();
        mDaysItem.setAccessoryViewHidden(true);
        mDaysItem.addValidator(new NumberValidator(1.0, getAppointmentMaxDuration()));
    }

    @Override
    protected void modelToForm() {
        // Edit mode requires existing family bookings plus a missing start date, or a missing end
        // date while end editing is enabled. When end editing is off, hasEndDate is forced true,
        // so the end date alone never triggers edit mode.
        boolean isEndDateEditable = isEndDateEditable();

        boolean canEditBooking = mFamilyBookings != null && !mFamilyBookings.isEmpty();
        boolean hasStartDate = getStartDate() != null;
        boolean hasEndDate = !isEndDateEditable || getEndDate() != null;

        mIsEditMode = (!hasStartDate || !hasEndDate) && canEditBooking;

        DBCompany company = DBCompany.currentCompany();

        // The deposit switch is always reset to off. It is shown only outside edit mode, when a
        // current company exists and its boarding settings enable deposits.
        boolean isDepositVisible = company != null && !mIsEditMode && company.getBoardingSettings().isDepositEnabled();

        mChargeDepositSwitchItem.setValue(false);
        mChargeDepositSwitchItem.setVisibility(isDepositVisible ? View.VISIBLE : View.GONE);

        // In edit mode the first family booking seeds the form. Its start goes into the stored
        // start and the start fields. Then either its end date or its service quantity (as days)
        // is applied, depending on end editing. A null booking or customer returns at once,
        // leaving every later field untouched.
        if (mIsEditMode) {
            DBBooking booking = mFamilyBookings.get(0);
            if (booking == null) {
                return;
            }

            DBCustomer customer = booking.getCustomer();
            if (customer == null) {
                return;
            }

            Date bookingDate = booking.getStartDate();

            setStartDate(bookingDate);

            mDateItem.setValue(bookingDate);
            mTimeItem.setValue(bookingDate);

            if (isEndDateEditable) {
                setEndDate(booking.getEndDate());
            } else {
                mDaysItem.setValue(booking.getServiceQuantity());
            }

            // The picker shows the parent customer, or the customer itself, and its navigation
            // fragment is cleared.
            DBCustomer parentCustomer = customer.getParentOrSelf();

            mCustomerPickerItem.setValue(parentCustomer);
            mCustomerPickerItem.setNavigationFragment(null);

        }

        // Runs in both modes. In edit mode it rewrites the start fields with the value
        // setStartDate just stored.
        Date startDate = getStartDate();

        mDateItem.setValue(startDate);
        mTimeItem.setValue(startDate);

        // Without an editable end, the day stepper keeps its current value: the booking's quantity
        // in edit mode, otherwise whatever it already held (1 from setup at first).
        if (!isEndDateEditable) {
            return;
        }

        Date endDate = getEndDate();

        mEndDateItem.setValue(endDate);
        mEndTimeItem.setValue(endDate);

        // The day count is derived from the stored start and end by DateUtil.getFullDays.
        mDaysItem.setValue(DateUtil.getFullDays(startDate, endDate));
    }

    /**
     * Editing the start date, start time or days moves the end. Editing the end date or end time
     * pushes the start back if needed and recomputes the days. After any of these, each side is
     * stored only when both its date and time are set, and the family items are refreshed.
     */
    @Override
    protected void onDateItemChanged(FormItem item) {
        if (item == mDateItem || item == mTimeItem || item == mDaysItem) {
            invalidateEndDateItem();
        }

        if (item == mEndDateItem || item == mEndTimeItem) {
            invalidateStartDate();
            invalidateDaysItem();
        }

        if (item == mDaysItem || item == mDateItem || item == mTimeItem
                || item == mEndDateItem || item == mEndTimeItem) {
            java.util.Date startDate = getAdjustedStartDate();
            if (startDate != null) {
                setStartDate(DateUtil.toSqlDate(startDate));
            }

            java.util.Date endDate = getAdjustedEndDate();
            if (endDate != null) {
                setEndDate(DateUtil.toSqlDate(endDate));
            }

            updateFamilyBookItems();
        }
    }

    @Nullable
    protected java.util.Date getAdjustedStartDate() {
        java.util.Date date = mDateItem.getValue();
        java.util.Date time = mTimeItem.getValue();

        return getAdjustedDateTime(date, time);
    }

    @Nullable
    protected java.util.Date getAdjustedEndDate() {
        java.util.Date date = mEndDateItem.getValue();
        java.util.Date time = mEndTimeItem.getValue();

        return getAdjustedDateTime(date, time);
    }

    /**
     * Returns null unless both the date and the time have a value; otherwise DateUtil.setSameTime
     * combines them.
     */
    @Nullable
    protected java.util.Date getAdjustedDateTime(@Nullable java.util.Date date, @Nullable java.util.Date time) {
        if (date == null || time == null) {
            return null;
        }

        return DateUtil.setSameTime(date, time);
    }

    /**
     * Acts only when the start is not before the end. It moves the start onto the end's calendar
     * day, keeping the start's time of day, then goes back by the day count. Example: start on the
     * 5th at 14:00, end on the 3rd at 11:00, 3 days: the start first becomes the 3rd at 14:00,
     * then 3 days are subtracted.
     */
    private void invalidateStartDate() {
        final java.util.Date startDateTime = getAdjustedStartDate();
        final java.util.Date endDateTime = getAdjustedEndDate();

        if (startDateTime == null || endDateTime == null) {
            return;
        }

        if (startDateTime.before(endDateTime)) {
            return;
        }

        Number daysValue = mDaysItem.getValue();

        Calendar startDateCalendar = DateUtil.getCalendar(startDateTime);
        Calendar endDateCalendar = DateUtil.getCalendar(endDateTime);

        int endYear = endDateCalendar.get(Calendar.YEAR);
        int endDay = endDateCalendar.get(Calendar.DAY_OF_YEAR);

        // To ensure number of days before end date
        startDateCalendar.set(Calendar.YEAR, endYear);
        startDateCalendar.set(Calendar.DAY_OF_YEAR, endDay);

        java.util.Date newStartDate = DateUtil.addDaysToDate(startDateCalendar.getTime(), -daysValue.intValue());

        mDateItem.invalidateValue(newStartDate);
        mTimeItem.invalidateValue(newStartDate);
    }

    /**
     * Computes the new end from the start plus the day count using DateUtil.addDaysToDate. If an
     * end time already exists, its hour and minute replace the new end's. Otherwise the company's
     * boarding check-out time is combined with the new end date via DateUtil.setSameDate. Does
     * nothing when days or the start is missing.
     */
    protected void invalidateEndDateItem() {
        Number days = mDaysItem.getValue();
        java.util.Date startDateTime = getAdjustedStartDate();

        if ((days == null) || (startDateTime == null)) {
            return;
        }

        java.util.Date endDate = DateUtil.addDaysToDate(startDateTime, days.intValue());

        java.util.Date endDateTime = getAdjustedEndDate();

        if (endDateTime != null) {
            Calendar endDateCalendar = DateUtil.getCalendar(endDateTime);
            Calendar newEndDateCalendar = DateUtil.getCalendar(endDate);

            int hour = endDateCalendar.get(Calendar.HOUR_OF_DAY);
            int minute = endDateCalendar.get(Calendar.MINUTE);

            newEndDateCalendar.set(Calendar.HOUR_OF_DAY, hour);
            newEndDateCalendar.set(Calendar.MINUTE, minute);

            endDate = newEndDateCalendar.getTime();
        } else {
            DBCompany company = DBCompany.currentCompany();
            if (company != null) {
                endDate = DateUtil.setSameDate(company.getBoardingSettings().getCheckOutTimeFrom(), endDate);
            }
        }

        mEndDateItem.invalidateValue(endDate);
        mEndTimeItem.invalidateValue(endDate);
    }

    /**
     * Sets the stepper to DateUtil.getFullDays of the combined start and end; skipped unless both
     * are complete.
     */
    protected void invalidateDaysItem() {
        java.util.Date startDate = getAdjustedStartDate();
        java.util.Date endDate = getAdjustedEndDate();

        if ((endDate == null) || (startDate == null)) {
            return;
        }

        long days = DateUtil.getFullDays(startDate, endDate);

        mDaysItem.invalidateValue(days);
    }

    /**
     * The booking header is created on first use and then reused for later bookings from this
     * fragment, so they all reference the same header object.
     */
    @Override
    protected DBBooking createBooking() {
        DBBooking booking = new DBBooking(DBBooking.Type.Boarding);

        if (mBookingHeader == null) {
            mBookingHeader = new DBBookingHeader();
        }

        booking.startDate = getStartDate();
        booking.endDate = getEndDate();
        booking.setHeader(mBookingHeader);
        booking.setRetentionType(DBBookingRetentionType.getDefaultRetentionType());
        booking.setEmployee(DBEmployee.getCurrentUser());
        booking.setResource(getDefaultResource());

        return booking;
    }

    /**
     * Each item gets its own listener from createItemListener.
     */
    @Override
    protected FamilyBookingItem createFamilyBookItem() {
        FamilyBoardingItem item = new FamilyBoardingItem();
        item.setAdditionalListener(createItemListener());

        return item;
    }

    /**
     * Note and add-on edits are forwarded to the fragment listener when one is set. Choosing a
     * resource refreshes the resource views of the other boarding items. The pending-resource
     * query returns the other items' picks.
     */
    protected FamilyBoardingItem.AdditionalListener createItemListener() {
        return new FamilyBoardingItem.AdditionalListener() {
            @Override
            public void onEditNotes(FamilyBookingItem item) {
                EventListener listener = getListener();

                if (listener != null) {
                    listener.onEditNotes(item);
                }
            }

            @Override
            public void onEditAddons(FamilyBookingItem item) {
                EventListener listener = getListener();

                if (listener != null) {
                    listener.onEditAddons(item);
                }
            }

            @Override
            public void onResourceSelected(FamilyBookingItem item) {
                invalidateResourceViewForItems(item);
            }

            @Override
            public Map<Long, Integer> getPendingResourceIds(FamilyBookingItem item) {
                return getSelectedResourceIds(item);
            }
        };
    }

    /**
     * Skips the item that triggered the change and any item that is not a boarding item.
     */
    private void invalidateResourceViewForItems(FamilyBookingItem notSelectedItem) {
        for (FamilyBookingItem item : mFamilyBookingItems) {
            if (item != notSelectedItem && item instanceof FamilyBoardingItem) {
                ((FamilyBoardingItem) item).invalidateResourceView();
            }
        }
    }

    /**
     * Maps each other boarding item's booking mobileId to its selected resource's serverId, or to
     * null when no resource is picked. Items without a booking, mobileId or customer are left out.
     * If two items share a mobileId, the later one's entry overwrites the earlier.
     */
    private Map<Long, Integer> getSelectedResourceIds(FamilyBookingItem currentItem){
        Map<Long, Integer> selectedResourceIds = new HashMap<>();
        for (FamilyBookingItem item : mFamilyBookingItems) {
            if (item != currentItem && item instanceof FamilyBoardingItem) {
                FamilyBoardingItem boardingItem = (FamilyBoardingItem) item;
                DBBooking booking = boardingItem.getBooking();

                if (booking == null || booking.mobileId == null || boardingItem.getCustomer() == null) {
                    continue;
                }

                DBBookingResources selectedResource = boardingItem.getSelectedResource();

                Integer resourceId = selectedResource == null ? null : selectedResource.serverId;

                selectedResourceIds.put(booking.mobileId, resourceId);
            }
        }

        return selectedResourceIds;
    }

    /**
     * After the base update, boarding items receive the combined end (null if incomplete) and the
     * current day count. The view is refreshed for any item type.
     */
    @Override
    protected void invalidateFamilyItem(FamilyBookingItem item, List<DBCustomer> selectedCustomers) {
        super.invalidateFamilyItem(item, selectedCustomers);

        if (item instanceof FamilyBoardingItem) {
            FamilyBoardingItem boardingItem = (FamilyBoardingItem) item;
            boardingItem.setEndDate(getAdjustedEndDate());
            boardingItem.setDaysCount(mDaysItem.getValue().intValue());
        }

        invalidateView();
    }

    /**
     * Upper bound for the days validator added in setup.
     */
    protected int getAppointmentMaxDuration() {
        return BoardingAppointmentFragment.BOARDING_APPOINTMENT_MAX_DAYS;
    }

    /**
     * Returning false makes modelToForm skip the end fields and take the day count from the
     * booking's service quantity.
     */
    protected boolean isEndDateEditable() {
        return true;
    }
}
