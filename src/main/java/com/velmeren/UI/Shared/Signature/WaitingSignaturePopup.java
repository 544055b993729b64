/*
 * Popup that wraps a WaitingSignatureFragment while a payment waits for a signature. The static
 * show sets the payment method and listener on the inner fragment before showing the popup.
 * onCreateView then places that same fragment into the popup's container through the child
 * fragment manager. The caller's listener is wrapped so that both skip and cancel first dismiss
 * the popup and then forward the event.
 */
package com.velmeren.UI.Shared.Signature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class WaitingSignaturePopup extends PopupFragment {

    /**
     * Created along with the popup so that setters called before show can reach it; it is attached
     * to the layout only in onCreateView.
     */
    private final WaitingSignatureFragment mWaitingFragment = new WaitingSignatureFragment();

    public static WaitingSignaturePopup show(FragmentManager fragmentManager, PaymentMethod paymentMethod,
                                             WaitingSignatureView.EventListener listener) {
        WaitingSignaturePopup popup = new WaitingSignaturePopup();
        popup.setPaymentMethod(paymentMethod);
        popup.setListener(listener);
        // The localized waiting message serves as the fragment tag.
        popup.show(fragmentManager, LocalizationManager.getString(com.velmeren.R.string.cc_payment_waiting_for_signature));
        return popup;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return 1;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mWaitingFragment.setPaymentMethod(paymentMethod);
    }

    public void setListener(WaitingSignatureView.EventListener listener) {
        WaitingSignatureView.EventListener newListener = new WaitingSignatureView.EventListener() {
            @Override
            public void onSkipSignature() {
                // Dismisses even when the caller gave no listener, so the buttons still close the
                // popup.
                dismiss();
                if (listener != null) {
                    listener.onSkipSignature();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };

        mWaitingFragment.setListener(newListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FragmentManager childFragmentManager = getChildFragmentManager();
        childFragmentManager.beginTransaction().replace(R.id.container, mWaitingFragment).commit();
        return view;
    }

    public void close() {
        dismiss();
    }
}
