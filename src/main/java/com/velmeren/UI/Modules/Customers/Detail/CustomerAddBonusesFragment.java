/*
 * Collects a bonus money amount: a price form item shows the value while a financial numpad,
 * hosted as a child fragment, edits it. Each numpad change is written into the form item, and
 * pressing Enter reports the item's current value to the listener. That listener must implement
 * the nested EventListener, because getListener() is cast to it.
 */
package com.velmeren.UI.Modules.Customers.Detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.FinancialNumpadFragment;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class CustomerAddBonusesFragment extends FormFragment implements NumpadFragment.EventListener {
    private PriceFormItem mAmountItem;

    public interface EventListener extends ICFragment.EventListener {
        void onAmountSelected(Double amount);
    }

    /**
     * Falls back to zero if called before onCreateView has bound the form item, so a caller
     * reading the amount early gets a number instead of dereferencing a missing item.
     */
    public Double getAmount() {
        return mAmountItem != null ? mAmountItem.getValue() : Double.valueOf(0.0D);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_add_bonuses, container, false);

        mAmountItem = view.findViewById(R.id.bonuses_amount);
        mAmountItem.setFragmentManager(getChildFragmentManager());

        NumpadFragment numpadView = new FinancialNumpadFragment();
        numpadView.setListener(this);

        // Using replace rather than add keeps a single numpad in the container if the view is
        // created again.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.numpadContainer, numpadView)
                .commit();

        return view;
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment sender, Number value) {
        // Each numpad value overwrites the displayed amount; nothing is accumulated here.
        mAmountItem.setValue(value);
    }

    @Override
    public void onNumpadDidPressEnter(NumpadFragment sender) {
        // Enter only reports the value; closing the screen is left to the listener.
        if (getListener() != null) {
            ((EventListener)getListener()).onAmountSelected(mAmountItem.getValue());
        }
    }
}
