/*
 * Financial form item for editing a price, with an optional manager-PIN check before the numpad
 * opens. When it is linked to a quantity field and a fixed subtotal, each new price recomputes the
 * quantity as subtotal divided by price. Values are limited to plus or minus 999999.00.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.Callback;

import java.lang.ref.WeakReference;

public class PriceFormItem extends FinancialFormItem {

    private int mPermissionForChangeValue = DBAccessPermissionRules.CHANGE_PRICE_IN_REGISTER;
    private boolean mShouldValidateAccessPermissions = true;
    /**
     * Linking needs both this and the quantity reference to be non-null; invalidateSettings sets
     * this to null, which turns linking off.
     */
    private Double mPredefinedSubtotal = 0.0;
    private WeakReference<QuantityFormItem> mQuantityFormItemReference = null;

    public PriceFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean shouldValidateAccessPermissions() {
        return mShouldValidateAccessPermissions;
    }

    public void setShouldValidateAccessPermissions(boolean shouldValidateAccessPermissions) {
        mShouldValidateAccessPermissions = shouldValidateAccessPermissions;
    }

    /**
     * The weak reference keeps this item from holding the quantity field alive.
     */
    public void setQuantityFormItem(WeakReference<QuantityFormItem> quantityFormItem, Double predefinedSubtotal) {
        mQuantityFormItemReference = quantityFormItem;
        mPredefinedSubtotal = predefinedSubtotal;
    }

    @Override
    public void setValue(Number value) {
        if (mQuantityFormItemReference != null && mPredefinedSubtotal != null) {
            // A null or zero price would divide by zero, so it is rejected, shown as failed, and
            // never stored.
            if (value == null || value.doubleValue() == 0) {
                showFailedValidationState();
                return;
            }
            // For example, a subtotal of 10.00 and a price of 2.50 gives 4, rounded by
            // roundDecimalQuantity, and the quantity field is updated and notified.
            Double quantity = Money.roundDecimalQuantity(mPredefinedSubtotal / value.doubleValue());
            mQuantityFormItemReference.get().invalidateValueAndNotify(quantity);
        }

        super.setValue(value);
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);
        addValidator(new NumberValidator(-999999.00, 999999.00));
    }

    /**
     * Restores the default settings.
     */
    public void invalidateSettings() {
        mShouldValidateAccessPermissions = true;
        mQuantityFormItemReference = null;
        mPredefinedSubtotal = null;
    }

    @Override
    public void onClick(final View v) {
        // The PIN check applies only when the numpad would open and validation is enabled;
        // otherwise a tap acts as usual.
        if (!shouldShowNumpad()) {
            super.onClick(v);
        } else if (!shouldValidateAccessPermissions()) {
            super.onClick(v);
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            // With no fragment manager, no PIN dialog can be shown and the tap is ignored.
            if (fragmentManager != null) {
                DBEmployee employee = DBEmployee.getCurrentUser();
                PincodeDialog.runActionWithPermission(employee, mPermissionForChangeValue, R.string.enter_managers_pincode_to_change_price,
                        R.string.user_has_no_permissions_for_price_change, new Callback<DBEmployee>() {
                            @Override
                            public void onSuccess(DBEmployee employee) {
                                // Runs only after the user, or a manager who entered a PIN, holds
                                // the change-price permission.
                                PriceFormItem.super.onClick(getValueTextView());
                            }
                        }, fragmentManager);
            }
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        resetValidationState(); //reset "failed" validation state left by setValue
    }
}
