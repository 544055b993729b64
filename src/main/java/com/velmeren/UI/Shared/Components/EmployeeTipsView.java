/*
 * Tips panel for employees that supplies its own layout to the inherited TipsView and fills the
 * inherited text views with the tippable subtotal and fixed instructions.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.util.AttributeSet;

import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Tips.TipsView;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class EmployeeTipsView extends TipsView {
    public EmployeeTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_tips_employees;
    }

    @Override
    protected void invalidateView() {
        // Skips the update while either inherited text view is still null.
        if (mTotalTextView == null || mDetailedTotalTextView == null) return;

        // Builds the localized label, a space, then the tippable total formatted as currency.
        String totalString = String.format(
                "%s %s",
                LocalizationManager.getString(R.string.tips_employee_tips_eligible_subtotal),
                Money.formatCurrency(getTippableTotal())
        );

        mTotalTextView.setText(totalString);

        String detailedTotalString = LocalizationManager.getString(R.string.tips_employee_tips_instructions);

        mDetailedTotalTextView.setText(detailedTotalString);
    }
}
