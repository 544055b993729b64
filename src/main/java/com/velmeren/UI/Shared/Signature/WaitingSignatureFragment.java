/*
 * Fragment that shows a WaitingSignatureView and passes it the payment method and the listener.
 * Either setter may run before or after the view is created. The values are kept in fields and
 * pushed to the view by invalidateView, which does nothing until onCreateView has found the view
 * and then calls it once more.
 */
package com.velmeren.UI.Shared.Signature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class WaitingSignatureFragment extends ICFragment {

    private PaymentMethod mPaymentMethod;
    private WaitingSignatureView mWaitingView;
    private WaitingSignatureView.EventListener mListener;

     public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;
        invalidateView();
    }

    public void setListener(WaitingSignatureView.EventListener mListener) {
        this.mListener = mListener;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_display_signature, container, false);
		mWaitingView = (WaitingSignatureView) view.findViewById(R.id.signatureView);
        invalidateView();
        return view;
    }

    private void invalidateView() {
        // Before onCreateView the view does not exist yet, so the stored values are applied there
        // instead.
        if (mWaitingView == null) {
            return;
        }

        mWaitingView.setPaymentMethod(mPaymentMethod);
        mWaitingView.setListener(mListener);
    }

}
