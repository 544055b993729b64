/*
 * Daycare variant of the family booking form. It uses its own layout, the Daycare service type and
 * the same maximum duration as DaycareAppointmentFragment. Bookings cover a single day: the end
 * date equals the start date, it is not editable, and the end-date and days recalculations do
 * nothing. The check-in row, check-out header and quantity appear only when daycare time selection
 * is enabled, and the deposit spacer appears only when it is not. Date changes store the start
 * date and refresh the family items, and new items are FamilyDaycareItem instances.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.Date;

public class DaycareFamilyFragment extends BoardingFamilyFragment {

    /**
     * These rows are looked up in setup and may be null, so invalidateView checks each one.
     */
    private View mCheckInTimeRow;
    private View mCheckOutHeader;
    private View mDepositSpacer;
    private View mQuantityContainer;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_daycare_family_book;
    }

    @Override
    protected int getAppointmentMaxDuration() {
        return DaycareAppointmentFragment.DAYCARE_APPOINTMENT_MAX_DURATION;
    }

    @Override
    protected DBProductService.ServiceType getServiceType() {
        return DBProductService.ServiceType.Daycare;
    }

    @Override
    protected boolean isEndDateEditable() {
        return false;
    }

    @Override
    protected void setup(View view) {
        super.setup(view);

        mCheckInTimeRow = view.findViewById(R.id.check_in_time_row);
        mCheckOutHeader = view.findViewById(R.id.check_out_header);
        mDepositSpacer = view.findViewById(R.id.deposit_spacer);
        mQuantityContainer = view.findViewById(R.id.quantity_container);

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            // Without a company, the date picker keeps the parent's enabled days.
            mDateItem.setEnabledWeekDays(company.getBoardingSettings().getDaycareWorkingDays());
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        boolean showCheckin = DBCompany.isTimeSelectionEnabledForDaycare();
        int timeSettingsVisibility = showCheckin ? View.VISIBLE : View.GONE;
        // Each row is null-checked, so this works before setup finds the rows or with a layout
        // that lacks one.
        if (mCheckInTimeRow != null) {
            mCheckInTimeRow.setVisibility(timeSettingsVisibility);
        }
        if (mCheckOutHeader != null) {
            mCheckOutHeader.setVisibility(timeSettingsVisibility);
        }
        if (mDepositSpacer != null) {
            // The spacer takes the opposite visibility, filling the gap when the time rows are
            // hidden.
            mDepositSpacer.setVisibility(showCheckin ? View.GONE : View.VISIBLE);
        }
        if (mQuantityContainer != null) {
            mQuantityContainer.setVisibility(timeSettingsVisibility);
        }
    }

    @Override
    protected Date getAdjustedEndDate() {
        // Returning the start date makes every daycare family booking a single-day booking.
        return getAdjustedStartDate();
    }

    @Override
    protected void invalidateEndDateItem() {
        // should be empty for daycare
    }

    @Override
    protected void invalidateDaysItem() {
        // should be empty for daycare
    }

    @Override
    protected void onDateItemChanged(FormItem formItem) {
        // Only changes to days, date or time are handled, and other items are ignored. The start
        // date is stored as an SQL date before the family items are refreshed.
        if (formItem == mDaysItem || formItem == mDateItem || formItem == mTimeItem) {
            Date startDateTime = getAdjustedStartDate();
            if (startDateTime != null) {
                setStartDate(DateUtil.toSqlDate(startDateTime));
            }
            updateFamilyBookItems();
        }
    }

    @Override
    protected FamilyBookingItem createFamilyBookItem() {
        FamilyDaycareItem item = new FamilyDaycareItem();
        // Each new item starts on the current adjusted start date and shares the listener that
        // reports its changes.
        item.setStartDate(DateUtil.toSqlDate(getAdjustedStartDate()));
        item.setAdditionalListener(createItemListener());
        return item;
    }
}
