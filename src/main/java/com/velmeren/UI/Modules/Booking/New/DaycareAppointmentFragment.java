/*
 * Daycare variant of the boarding appointment form. It sets the service type to Daycare, limits
 * the date picker to the company's daycare working days, and hides the medical notes and resource
 * rows. Resource hooks do nothing, so daycare bookings carry no resource. The end date is
 * read-only and derived as start plus days times service time, and it is shown only when a service
 * is chosen and daycare time selection is enabled. Validation adds a working-range check ahead of
 * the parent's checks.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.view.View;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingResources;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.Date;

public class DaycareAppointmentFragment extends BoardingAppointmentFragment {

    /**
     * The same limit is used by DaycareFamilyFragment.
     */
    public static final int DAYCARE_APPOINTMENT_MAX_DURATION = 180;

    @Override
    public DBProductService.ServiceType getDefaultServiceType() {
        return DBProductService.ServiceType.Daycare;
    }

    @Override
    public boolean validateItemValues() {
        // This check runs before the parent's, so a non-working range shows this message and skips
        // the remaining validation.
        if (!validateWorkingDays()) {
            ICAlertDialog.error(R.string.daycare_non_working_day_error_message);
            return false;
        }
        return super.validateItemValues();
    }

    private boolean validateWorkingDays() {
        DBCompany currentCompany = DBCompany.currentCompany();

        // Without a current company, validation fails.
        if (currentCompany == null) {
            return false;
        }

        return currentCompany.getBoardingSettings().isDaycareWorkingRange(getAdjustedStartDate(), getAdjustedEndDate());
    }

    @Override
    protected void setup() {
        super.setup();
        DBCompany company = DBCompany.currentCompany();

        if (company != null) {
            // Without a company, the parent's date picker setup is left as is.
            mDateItem.setEnabledWeekDays(company.getBoardingSettings().getDaycareWorkingDays());
        }
    }

    @Override
    protected void invalidateView() {
        // Nothing to update before the view is created.
        if (view == null) return;

        super.invalidateView();

        mMedicalNotesItem.setVisibility(View.GONE);
        mResourceItem.setVisibility(View.GONE);

        // The end date is shown as a derived value that the user cannot edit.
        mEndDateItem.setReadOnly(true);
        mEndDateItem.setRelatedFormat(true);
        mEndDateItem.setShowHours(true);

        DBProductService service = mServiceItem.getValue();

        boolean showCheckinCheckoutTimes = DBCompany.isTimeSelectionEnabledForDaycare();
        mTimeItem.setVisibility(showCheckinCheckoutTimes ? View.VISIBLE : View.GONE);
        // End date and days appear only when a service is chosen and times are enabled. End time
        // stays hidden in every case.
        mEndDateItem.setVisibility((service != null && showCheckinCheckoutTimes) ? View.VISIBLE : View.GONE);
        mDaysItem.setVisibility((service != null && showCheckinCheckoutTimes) ? View.VISIBLE : View.GONE);
        mEndTimeItem.setVisibility(View.GONE);
    }

    @Override
    protected void setupResourceView() {
        // should be empty for daycare
    }

    @Override
    protected void setResourceToForm(DBBooking booking) {
        // should be empty for daycare
    }

    /**
     * Returning null means no resource is attached to daycare bookings.
     */
    @Override
    protected DBBookingResources getSelectedResource() {
        // should be empty for daycare
        return null;
    }

    @Override
    protected void invalidateResourceView(boolean invalidateChildren) {
        // should be empty for daycare
    }

    /**
     * This no-op stops the parent from recalculating the days item.
     */
    @Override
    protected void invalidateDaysItem() {
        // should be empty for daycare
    }

    @Override
    protected void invalidateEndDateItem() {
        Number numberOfDays = mDaysItem.getValue();
        Date startDate = getAdjustedStartDate();
        DBProductService service = mServiceItem.getValue();
        // If any input is missing, the end items keep their previous values.
        if (numberOfDays != null && startDate != null && service != null && service.serviceTime != null) {
            // For example, 2 days with a serviceTime of 60 gives start plus 120 minutes, which is
            // written to both the end date and end time items.
            Date endDate = DateUtil.addMinutesToDate(startDate, numberOfDays.intValue() * service.serviceTime);
            mEndDateItem.invalidateValue(endDate);
            mEndTimeItem.invalidateValue(endDate);
        }
    }

    @Override
    protected void onFormServiceChanged(DBProductService service, DBEmployeeService employeeService) {
        // The price falls back to 0.0 when there is no service or the service has no price.
        mAppointmentPrice = service != null && service.price != null ? service.price : 0.0;
        invalidateHolidays();
        calculateAndSetTotalPriceAndDuration();
        invalidateEndDateItem();
        // The view is refreshed after the end date is recomputed, since its visibility depends on
        // the selected service.
        invalidateView();
        createAppointmentPreview();
    }

    @Override
    protected int getAppointmentMaxDuration() {
        return DAYCARE_APPOINTMENT_MAX_DURATION;
    }
}
