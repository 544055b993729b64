/*
 * Hosts a WaitingTipsView inflated from fragment_waiting_display_tips, supplies it a payment
 * method and relays its tip-selected and back events to the fragment's listener. The payment
 * method is cached in a field, so it can be set before the view exists; it is applied once
 * onCreateView binds the view.
 */
package com.velmeren.UI.Shared.Tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Tips.WaitingTipsView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class WaitingTipsFragment extends ICFragment implements WaitingTipsView.EventListener {
    public interface EventListener extends ICFragment.EventListener {
        void onTipAmountSelected(double tipAmount);
        void onBackButtonClick();
    }

    private WaitingTipsView mWaitingTipsView;
    private PaymentMethod mPaymentMethod;

    public WaitingTipsFragment() {

    }

    /**
     * Can be called before the view exists; the value is then applied by onCreateView.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_waiting_display_tips, container, false);

        mWaitingTipsView = rootLayout.findViewById(R.id.tipsView);
        mWaitingTipsView.setEventListener(this);

        invalidateView();

        return rootLayout;
    }

    /**
     * Returns early until mWaitingTipsView is bound, then passes the cached method, which may
     * still be null.
     */
    private void invalidateView() {
        if(mWaitingTipsView == null) {
            return;
        }

        mWaitingTipsView.setPaymentMethod(mPaymentMethod);
    }

    @Override
    public void onTipAmountSelected(double tipAmount) {
        if(getListener() != null) {
            getListener().onTipAmountSelected(tipAmount);
        }
    }

    @Override
    public void onBackButtonClick() {
        if(getListener() != null) {
            getListener().onBackButtonClick();
        }
    }

    /**
     * Casts the base listener; a listener that does not implement this EventListener fails with
     * ClassCastException.
     */
    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }
}
