/*
 * Lets the user enter a tip for one payment on a money numpad and hands the amount back. Each
 * numpad change is stored and redrawn next to the payment's amount and description. Enter passes
 * the payment and the current amount to the listener without checking the amount. The host sets
 * the payment, the listener and the starting amount, and may do so before the view exists.
 */
package com.velmeren.UI.Modules.Orders.TipAdjustment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Numpad.FinancialNumpadFragment;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class TipAdjustmentFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onNewTipAmountEntered(DBPayment payment, double tipAmount);
    }

    private TextViewFormItem mTipAmountFormItem;
    private TextViewFormItem mPaymentDescriptionFormItem;
    /**
     * Starts at zero, and the host resets it to zero each time the page is reused.
     */
    private double mNewTipAmount = 0.0;
    private EventListener mListener;
    private DBPayment mPayment;

    @Override
    public EventListener getListener() {
        return mListener;
    }
    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void setPayment(DBPayment payment) {
        mPayment = payment;
    }

    private double getNewTipAmount() {
        return mNewTipAmount;
    }
    public void setNewTipAmount(double newTipAmount) {
        mNewTipAmount = newTipAmount;
        // invalidateView returns early while no view exists, so the host can call this before the
        // page is pushed; onViewCreated redraws later.
        invalidateView();
    }

    public DBPayment getPayment() {
        return mPayment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_adjustment, container, false);

        mPaymentDescriptionFormItem = (TextViewFormItem) view.findViewById(R.id.paymentDescriptionItem);
        mTipAmountFormItem = (TextViewFormItem) view.findViewById(R.id.tipAmountItem);

        // The numpad lives in its own child container and reports every value change, not only the
        // final one.
        NumpadFragment numpadFragment = new FinancialNumpadFragment();
        numpadFragment.setStyle(NumpadFragment.Style.MONEY);
        numpadFragment.setListener(new NumpadFragment.EventListener() {
            @Override
            public void onNumpadValueChanged(NumpadFragment numpad, Number newValue) {
                setNewTipAmount(newValue.doubleValue());
            }

            @Override
            public void onNumpadDidPressEnter(final NumpadFragment numpad) {
                DBPayment payment = getPayment();
                // Without a payment, the amount is not reported and an error is shown instead.
                if (payment == null) {
                    ICAlertDialog.error(R.string.no_payments_to_adjust_tip);
                    return;
                }

                EventListener listener = getListener();
                if (listener != null) {
                    listener.onNewTipAmountEntered(payment, getNewTipAmount());
                }
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.numpadContainer, numpadFragment).commit();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        DBPayment payment = getPayment();

        // With no payment, nothing is drawn.
        if (payment == null) {
            return;
        }

        // Shows the formatted payment amount followed by the payment description in parentheses.
        String paymentDescription = String.format("%s (%s)", Money.formatCurrency(payment.paymentAmount), payment.paymentDescription);
        mPaymentDescriptionFormItem.setValue(paymentDescription);
        mTipAmountFormItem.setValue(Money.formatCurrency(getNewTipAmount()));
    }
}
