/*
 * Daycare version of the family boarding row. It adds an end date derived from the start date, the
 * row's total duration and the chosen service's serviceTime. Validation is blocked when that range
 * is not a company daycare working range. The end date is recomputed whenever the day count, the
 * service or the view changes, and it is forced read-only again after each form change because the
 * form may reset it.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployeeService;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.isskit.Helpers.DateUtil;

import java.util.Date;

public class FamilyDaycareItem extends FamilyBoardingItem {
    protected DateFormItem mEndDateItem;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_daycare_family_book_item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        if (mView == null) {
            return null;
        }

        mEndDateItem = mView.findViewById(R.id.end_date_item);
        // The expired-dates button is looked up again in the daycare layout.
        mExpiredDatesButton = (FA6GlyphView) mView.findViewById(R.id.expiredDatesButton);

        return mView;
    }

    @Override
    public void setDaysCount(int daysCount) {
        // A new day count changes the period, so the end date is recomputed right after.
        super.setDaysCount(daysCount);
        invalidateEndDateItem();
    }

    @Override
    public DBProductService.ServiceType getDefaultServiceType() {
        return DBProductService.ServiceType.Daycare;
    }

    @Override
    public boolean validateItemValues() {
        // Checked before the inherited validation, which does not run when this check fails.
        if (!validateWorkingDays()) {
            ICAlertDialog.error(R.string.daycare_non_working_day_error_message);
            return false;
        }

        return super.validateItemValues();
    }

    private boolean validateWorkingDays() {
        DBCompany company = DBCompany.currentCompany();
        // With no current company the range counts as invalid, and the caller shows the error
        // dialog.
        if (company == null) {
            return false;
        }

        // Uses mEndDate as last set by invalidateEndDateItem.
        return company.getBoardingSettings().isDaycareWorkingRange(getStartDate(), mEndDate);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        if (mView == null) {
            return;
        }

        if (mEndDateItem != null) {
            // The end date is always computed and never typed in. It is shown only when time
            // selection is enabled for daycare. Read-only comes after the visibility change, which
            // makes the form re-apply its own read-only state to its items.
            mEndDateItem.setVisibility(DBCompany.isTimeSelectionEnabledForDaycare() ? View.VISIBLE : View.GONE);
            mEndDateItem.setReadOnly(true);
        }

        invalidateEndDateItem();
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        super.onFormItemValueChanged(item, value);
        // A value change may show or hide another item (the deposit switch for a new pet), and the
        // form then re-applies its own read-only state to every item, the end date included.
        if (mEndDateItem != null) {
            mEndDateItem.setReadOnly(true);
        }
    }

    protected void invalidateEndDateItem() {
        if (mEndDateItem == null) {
            return;
        }

        Date startDate = getStartDate();
        // Without a start date nothing is changed.
        if (startDate == null) {
            return;
        }

        DBProductService service = mServiceItem.getValue();
        if (service == null) {
            // With no service the item shows the start date, but the stored end date is left
            // unchanged.
            mEndDateItem.invalidateValue(getStartDate());
            return;
        }

        // A service without serviceTime leaves the end date as it was.
        if (service.serviceTime == null) {
            return;
        }

        // The minutes added are the total duration times serviceTime. For example, a total
        // duration of 3 with serviceTime 60 adds 180 minutes, so an 08:00 start ends at 11:00.
        Date endDate = DateUtil.addMinutesToDate(startDate, mTotalDuration * service.serviceTime.intValue());
        setEndDate(endDate);
        mEndDateItem.invalidateValue(endDate);
    }

    @Override
    protected void onFormServiceChanged(DBProductService selectedService, DBEmployeeService employeeService) {
        // The price is the service's own price, or 0.0 when there is no service or no price; the
        // inherited handler is not called.
        mAppointmentPrice = selectedService != null && selectedService.price != null
                ? selectedService.price.doubleValue()
                : 0.0;

        calculateAndSetTotalPriceAndDuration();
        invalidateEndDateItem();
        invalidateView();
    }
}
