/*
 * Lets the user divide one order item's quantity into two parts and reports the pair to a listener
 * once they add up to the original. The order item must be set before the view is created, because
 * invalidateView runs only from onCreateView and does nothing when the item is null. Editing
 * either quantity field recalculates the other as the remainder and then revalidates, with
 * mIsUpdatingQuantities stopping that programmatic write from triggering the opposite
 * recalculation. The confirm button revalidates before calling onSplitConfirmed with both values.
 */
package com.velmeren.UI.Modules.Register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class SplitItemFragment extends ICFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onSplitConfirmed(double quantity1, double quantity2);
    }

    public static final String SPLIT_ITEM_COMPLETED = "SPLIT_ITEM_COMPLETED";

    private DBOrderItem mOrderItem;
    private double mOriginalQuantity;
    /**
     * Set while one field is written from the other, so that field's listener ignores the change
     * instead of recalculating back and forth.
     */
    private boolean mIsUpdatingQuantities = false;
    private EventListener mListener;

    private TextView mItemNameTextView;
    private TextView mTotalQuantityTextView;
    private QuantityFormItem mQuantity1FormItem;
    private QuantityFormItem mQuantity2FormItem;
    private TextView mErrorTextView;
    private Button mConfirmButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_split_item, container, false);

        mItemNameTextView = view.findViewById(R.id.itemNameTextView);
        mTotalQuantityTextView = view.findViewById(R.id.totalQuantityTextView);
        mQuantity1FormItem = view.findViewById(R.id.quantity1FormItem);
        mQuantity2FormItem = view.findViewById(R.id.quantity2FormItem);
        mErrorTextView = view.findViewById(R.id.errorTextView);
        mConfirmButton = view.findViewById(R.id.confirmButton);

        invalidateView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void invalidateView() {
        if (mOrderItem == null) return;

        // Captured once here, so later changes to the item's quantity are not seen by the split
        // calculation or the validation.
        mOriginalQuantity = mOrderItem.quantity;

        mItemNameTextView.setText(mOrderItem.getDisplayName());
        mTotalQuantityTextView.setText(LocalizationManager.getString(R.string.split_item_total_quantity, 
            formatQuantity(mOriginalQuantity)));
        mQuantity1FormItem.setFragmentManager(getChildFragmentManager());
        mQuantity2FormItem.setFragmentManager(getChildFragmentManager());

        // Both fields start at zero, and no remainder is computed until one of them is edited.
        mQuantity1FormItem.setValue(0.0);
        mQuantity2FormItem.setValue(0.0);

        mQuantity1FormItem.setListener(new FormItem.SimpleListener() {
            @Override
            public void onFormItemValueChanged(FormItem item, Object newValue) {
                if (!mIsUpdatingQuantities) {
                    autoCalculateQuantity2();
                    validateInput();
                }
            }
        });

        mQuantity2FormItem.setListener(new FormItem.SimpleListener() {
            @Override
            public void onFormItemValueChanged(FormItem item, Object newValue) {
                if (!mIsUpdatingQuantities) {
                    autoCalculateQuantity1();
                    validateInput();
                }
            }
        });

        // Validation runs again on tap, so a press does nothing unless the current values pass;
        // the listener receives the field values as they stand at that moment.
        mConfirmButton.setOnClickListener(v -> {
            if (validateAndSplit()) {
                if (mListener != null) {
                    double quantity1 = mQuantity1FormItem.getValue();
                    double quantity2 = mQuantity2FormItem.getValue();
                    mListener.onSplitConfirmed(quantity1, quantity2);
                }
            }
        });
    }

    /**
     * Sets the first field to the original quantity minus the second, clamped at zero. A second
     * value of 0 resets the first to 0 instead of filling in the whole quantity.
     */
    private void autoCalculateQuantity1() {
        mIsUpdatingQuantities = true;

        double quantity2 = mQuantity2FormItem.getValue();
        if (quantity2 == 0) {
            mQuantity1FormItem.setValue(0.0);
            mIsUpdatingQuantities = false;
            return;
        }

        // With an original quantity of 5, entering 2 in the second field gives 3 here, while
        // entering 7 gives -2, which is clamped to 0.
        double quantity1 = mOriginalQuantity - quantity2;
        mQuantity1FormItem.invalidateValue(Math.max(0.0, quantity1));
        mIsUpdatingQuantities = false;
    }

    /**
     * Mirror of autoCalculateQuantity1 with the fields swapped; the flag is cleared on both return
     * paths, so later user edits are processed again.
     */
    private void autoCalculateQuantity2() {
        mIsUpdatingQuantities = true;

        double quantity1 = mQuantity1FormItem.getValue();
        if (quantity1 == 0) {
            mQuantity2FormItem.setValue(0.0);
            mIsUpdatingQuantities = false;
            return;
        }

        double quantity2 = mOriginalQuantity - quantity1;
        mQuantity2FormItem.invalidateValue(Math.max(0.0, quantity2));
        mIsUpdatingQuantities = false;
    }

    /**
     * Checks run in order. Either value at zero means the input is incomplete and hides the error;
     * a negative value shows the positive-number error; otherwise the sum must be within 0.001 of
     * the original. For an original of 5, the values 2.5 and 2.5 pass, while 2.5 and 2.4 sum to
     * 4.9 and show the mismatch error.
     */
    private void validateInput() {
        double quantity1 = mQuantity1FormItem.getValue();
        double quantity2 = mQuantity2FormItem.getValue();

        if (quantity1 == 0 || quantity2 == 0) {
            mConfirmButton.setEnabled(false);
            mErrorTextView.setVisibility(View.GONE);
            return;
        }

        if (quantity1 <= 0 || quantity2 <= 0) {
            showError(R.string.split_item_error_positive);
            mConfirmButton.setEnabled(false);
            return;
        }

        double sum = quantity1 + quantity2;
        // The tolerance absorbs floating-point rounding from subtraction; for example, 0.3 minus
        // 0.1 is not exactly 0.2 as a double.
        if (Math.abs(sum - mOriginalQuantity) > 0.001) {
            showError(R.string.split_item_error_sum_mismatch);
            mConfirmButton.setEnabled(false);
            return;
        }

        mErrorTextView.setVisibility(View.GONE);
        mConfirmButton.setEnabled(true);
    }

    /**
     * Returns the enabled state that validateInput leaves behind, so the button's state is the one
     * result of validation.
     */
    private boolean validateAndSplit() {
        validateInput();
        return mConfirmButton.isEnabled();
    }

    private void showError(int resId) {
        mErrorTextView.setText(resId);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    private String formatQuantity(double quantity) {
        if (usesDecimalQuantities()) {
            // Fractional quantities go through DBOrderItem.formatQuantity with the item's units;
            // whole ones print as an int, so 3.0 becomes 3.
            return DBOrderItem.formatQuantity(quantity, mOrderItem.getUnits());
        } else {
            return String.valueOf((int) quantity);
        }
    }

    private boolean usesDecimalQuantities() {
        // True only when the original quantity has a fractional part; for example, 2.5 % 1 is 0.5.
        return mOriginalQuantity % 1 != 0;
    }

    public void setOrderItem(DBOrderItem orderItem) {
        mOrderItem = orderItem;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }
}
