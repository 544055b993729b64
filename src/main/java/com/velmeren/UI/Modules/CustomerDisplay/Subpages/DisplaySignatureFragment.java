/*
 * Runs the signature step: it shows the payment method with the amount including tip and hosts a
 * SignatureView. When the view submits an image string, the image is sent with the order through
 * CustomerDisplayClient and the host is told via onSignatureSend. setOrderInfo may arrive before
 * or after view creation, because invalidateView runs on both paths and skips work while there is
 * no view.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.OrderInfo;
import com.velmeren.UI.Shared.Signature.SignatureView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplaySignatureFragment extends ICFragment implements SignatureView.EventListener {
    public interface EventListener extends ICFragment.EventListener {
        void onSignatureSend();
    }

    private SignatureView mSignatureView;
    private TextView mTotalTextView;
    private OrderInfo mOrderInfo;

    public void setOrderInfo(OrderInfo order) {
        mOrderInfo = order;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_signature, container, false);
        mSignatureView = view.findViewById(R.id.signature_view);
        mTotalTextView = view.findViewById(R.id.total_text_view);
        mSignatureView.setListener(this);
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
        // A null order clears the text. Otherwise the text is the payment method, a colon, then
        // total plus tip added with plain double arithmetic. For example, a total of 20 and a tip
        // of 5 show the method followed by the formatted 25.
        mTotalTextView.setText(mOrderInfo == null ? null : String.format("%s : %s",  mOrderInfo.getPaymentMethod(), Money.formatCurrency(mOrderInfo.getTotal() + mOrderInfo.getPaymentTipAmount())));
    }

    @Override
    public void onSignatureSubmitted(String img) {
        CustomerDisplayClient.getInstance().sendSignature(mOrderInfo, img);
        if (getListener() != null) {
            getListener().onSignatureSend();
        }
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }
}
