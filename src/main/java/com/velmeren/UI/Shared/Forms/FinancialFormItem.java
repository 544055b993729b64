/*
 * A numeric form item for money amounts. Its validator range runs from -999999.00 to 999999.00, it
 * asks for the money-style numpad, and it passes every value read or written through
 * Money.roundToCents. It shows the value through Money.formatCurrency.
 */
package com.velmeren.UI.Shared.Forms;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.Helpers.Money;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;

public class FinancialFormItem extends NumberInputFormItem {
    private static final double MAX_MONEY_TO_ENTER = 999999.00;

    public FinancialFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        addValidator(new NumberValidator(-MAX_MONEY_TO_ENTER, MAX_MONEY_TO_ENTER));
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        if (getValueTextView() != null) {
            String formattedValue;
            // isInEditMode is true in the layout editor preview, where a fixed placeholder is
            // shown and the Money helper is not called.
            if (!isInEditMode()) {
                formattedValue = Money.formatCurrency(getValue());
            } else {
                formattedValue = "0.00$";
            }
            getValueTextView().setText(formattedValue);
        }
    }

    @Override
    public NumpadFragment.Style getNumpadStyle() {
        return NumpadFragment.Style.MONEY;
    }

    @Override
    public Double getValue() {
        return Money.roundToCents(super.getValue());
    }

    @Override
    public void setValue(Number value) {
        // The value is rounded before it reaches the superclass, and getValue rounds again on the
        // way out.
        super.setValue(Money.roundToCents(value));
    }
}
