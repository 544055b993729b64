/*
 * Fills the family booking form for service appointments and builds the bookings it saves.
 * modelToForm turns on edit mode when there is no start date yet but family bookings already
 * exist. In that mode it loads the date and owner from the first booking, hides the deposit switch
 * and blocks adding items. A date change stores a new start date and calls updateFamilyBookItems,
 * and invalidateFamilyItem pushes the start date and edit mode onto an item. createBooking
 * attaches every new booking to one lazily created header.
 */
package com.velmeren.UI.Modules.Booking.New;

import android.view.View;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingHeader;
import com.velmeren.DB.Models.DBBookingRetentionType;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;

import java.util.Date;
import java.util.List;

public class AppointmentFamilyFragment extends BaseFamilyBookingFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_family_book;
    }

    @Override
    protected DBProductService.ServiceType getServiceType() {
        return DBProductService.ServiceType.Service;
    }

    @Override
    protected void modelToForm() {
        // Example: no start date and two existing bookings gives edit mode, while any preset start
        // date gives create mode, even when bookings exist.
        mIsEditMode = getStartDate() == null && !mFamilyBookings.isEmpty();

        DBCompany company = DBCompany.currentCompany();
        // The deposit switch shows only when there is a current company, that company enables
        // deposits, and the form is not in edit mode.
        boolean isDepositHidden = company == null || !company.enableDeposit || mIsEditMode;

        // The switch is reset to off every time the form is filled, whether or not it is shown.
        mChargeDepositSwitchItem.setValue(false);
        mChargeDepositSwitchItem.setVisibility(isDepositHidden ? View.GONE : View.VISIBLE);

        if (mIsEditMode) {
            DBBooking booking = mFamilyBookings.get(0);
            // These early returns leave the date item and the customer picker untouched.
            if (booking == null) return;

            DBCustomer owner = booking.getCustomer();
            if (owner == null) return;

            setStartDate(booking.getStartDate());
            mCustomerPickerItem.setValue(owner.getParentOrSelf());
            mCustomerPickerItem.setNavigationFragment(null);

            mDateItem.setValue(booking.getStartDate());
        } else {
            mDateItem.setValue(getStartDate());
        }
    }

    @Override
    protected List<DBCustomer> getFilteredSubContactList() {
        return mSubContacts;
    }

    @Override
    protected boolean isAddItemAllowed() {
        return !mIsEditMode;
    }

    @Override
    protected void invalidateFamilyItem(FamilyBookingItem bookItem, List<DBCustomer> customers) {
        bookItem.updateSubContactList(customers);
        bookItem.setStartDate(getStartDate());
        bookItem.setEditMode(mIsEditMode);
    }

    @Override
    protected void onDateItemChanged(FormItem item) {
        if (mDateItem == null || item != mDateItem) return;

        Date startDate = mDateItem.getValue();
        if (startDate == null) return;

        // Wraps the picked moment in a java.sql.Date that keeps the same millisecond value.
        setStartDate(new java.sql.Date(startDate.getTime()));
        updateFamilyBookItems();
    }

    @Override
    protected DBBooking createBooking() {
        DBBooking booking = new DBBooking();

        // The header is created once and then reused, so every booking this fragment creates
        // afterwards shares the same header instance.
        if (mBookingHeader == null) {
            mBookingHeader = new DBBookingHeader();
        }

        booking.startDate = getStartDate();
        booking.setHeader(mBookingHeader);
        booking.setRetentionType(DBBookingRetentionType.getDefaultRetentionType());

        return booking;
    }

    @Override
    protected FamilyBookingItem createFamilyBookItem() {
        return new FamilyBookingItem();
    }
}
