/*
 * Form for moving appointments. It shows the source employee's name and a date in two text items,
 * offers a destination employee picker with a non-empty validator, and has two switches for
 * updating price and time. The source employee and date are kept in fields, and invalidateView
 * copies them into the view. invalidateView runs when either field is set and again when the view
 * is created, so the fields can be set before or after the view exists. Getters for the
 * destination and the switches read the form items directly, so they need the view to have been
 * created.
 */
package com.velmeren.UI.Modules.Booking.Transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyObjectValidator;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Date;

public class TransferAppointmentsFragment extends FormFragment {
    private TextViewFormItem mSourceEmployeeItem;
    private TextViewFormItem mDateItem;
    private OptionFormItem mDestinationEmployeeItem;
    private SwitchFormItem mEnableUpdatePriceItem;
    private SwitchFormItem mEnableUpdateTimeItem;

    private DBEmployee mSourceEmployee;
    private Date mDate;

    /**
     * Casts the picker's current selection; this is the item the NonEmptyObjectValidator is
     * attached to in onCreateView.
     */
    public DBEmployee getDestinationEmployee() {
        return (DBEmployee) mDestinationEmployeeItem.getValue();
    }

    public DBEmployee getSourceEmployee() {
        return mSourceEmployee;
    }

    /**
     * Safe to call before the view exists; invalidateView then returns early, and onViewCreated
     * fills the item later.
     */
    public void setSourceEmployee(DBEmployee sourceEmployee) {
        this.mSourceEmployee = sourceEmployee;
        invalidateView();
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        this.mDate = date;
        invalidateView();
    }

    /**
     * Both switch getters read the form items, so they depend on onCreateView having bound them.
     */
    public boolean isEnableUpdatePrice() {
        return mEnableUpdatePriceItem.getValue();
    }

    public boolean isEnableUpdateTime() {
        return mEnableUpdateTimeItem.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_appointments, container, false);

        mSourceEmployeeItem = view.findViewById(R.id.source_employee_form_item);
        mDateItem = view.findViewById(R.id.date_form_item);
        mDestinationEmployeeItem = view.findViewById(R.id.destination_employee_form_item);
        mEnableUpdatePriceItem = view.findViewById(R.id.enable_update_price_item);
        mEnableUpdateTimeItem = view.findViewById(R.id.enable_update_time_item);

        mDestinationEmployeeItem.addValidator(new NonEmptyObjectValidator());
        // The options come from getSalesPersonsWithServices, not from the list the settings form
        // uses.
        mDestinationEmployeeItem.setOptionsModels(DBEmployee.getSalesPersonsWithServices());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        // Needs the view, the employee and the date. If any of them is missing the items keep
        // their current text, so setting only one of the two shows nothing yet.
        if (getView() == null || mSourceEmployee == null || mDate == null) {
            return;
        }

        // Date flags: abbreviated, with date and year shown
        String dateStr = LocalizationManager.formatDate(mDate, 524308);

        mSourceEmployeeItem.setValue(mSourceEmployee.fullName);
        mDateItem.setValue(dateStr);
    }
}
