/*
 * Shows a WaitingTipsFragment inside a full-width popup and maps its events to an outside
 * listener. Unlike the tips popup, show returns the instance, and close lets the caller dismiss it
 * from outside without any listener call. Both forwarded events, tip selected and back, dismiss
 * the popup after the listener runs.
 */
package com.velmeren.UI.Shared.Tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class WaitingTipsPopupFragment extends PopupFragment implements WaitingTipsFragment.EventListener {
    public interface EventListener {
        void onTipAmountSelected(double tipAmount);
        void onTipsBackButtonClick();
    }

    /**
     * One child per popup; the payment method set through setPaymentMethod is held here until the
     * child's view is created.
     */
    private final WaitingTipsFragment mWaitingTipsFragment = new WaitingTipsFragment();

    private EventListener mListener;

    public static WaitingTipsPopupFragment show(FragmentManager fragmentManager, PaymentMethod paymentMethod, EventListener listener) {
        WaitingTipsPopupFragment waitingTipsPopupFragment = new WaitingTipsPopupFragment();
        waitingTipsPopupFragment.setPaymentMethod(paymentMethod);
        waitingTipsPopupFragment.setListener(listener);
        // The localized waiting-for-tips string is also the fragment tag, and the instance is
        // returned so the caller can close the popup later.
        waitingTipsPopupFragment.show(fragmentManager, LocalizationManager.getString(R.string.waiting_for_tips));

        return waitingTipsPopupFragment;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mWaitingTipsFragment.setPaymentMethod(paymentMethod);
    }

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Puts the child into the popup's container view; the listener link below makes the
        // child's events come back to this popup.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mWaitingTipsFragment).commit();
        mWaitingTipsFragment.setListener(this);

        return rootView;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1f;
    }

    @Override
    public void onTipAmountSelected(double tipAmount) {
        if(getListener() != null) {
            getListener().onTipAmountSelected(tipAmount);
        }
        dismiss();
    }

    @Override
    public void onBackButtonClick() {
        if(getListener() != null) {
            getListener().onTipsBackButtonClick();
        }
        dismiss();
    }

    /**
     * Dismisses without notifying the listener, unlike the two event handlers above.
     */
    public void close() {
        dismiss();
    }
}
