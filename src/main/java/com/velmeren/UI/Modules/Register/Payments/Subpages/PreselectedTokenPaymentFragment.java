/*
 * Charges a stored card token chosen before the order reached the register, with no card entry
 * fields shown. The token comes from the order when present; otherwise the provider and token id
 * come from the order request's payment data. showPaymentForm clears signature and tip, hides
 * every card input, then either lets the inherited refund check take over or starts the payment
 * flow.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;

public class PreselectedTokenPaymentFragment extends TokenPaymentFragment {
    @Override
    protected DBCreditCardToken getCreditCardToken() {
        return getOrder().getCreditCardToken();
    }

    private DBOrderRequest getOrderRequest() {
        return getOrder().getOrderRequest();
    }

    @Override
    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        CreditCardPaymentTask.CreditCardPaymentRequest request = super.getCreditCardPaymentRequest(order, customer);

        // The request type is Token whichever source supplies the id.
        request.type = CreditCardPaymentTask.CreditCardPaymentType.Token;

        DBCreditCardToken creditCardToken = getCreditCardToken();
        // The order's own token wins, and only creditCardId is set from its serverId.
        if (creditCardToken != null) {
            request.creditCardId = creditCardToken.serverId;
        } else {
            DBOrderRequest orderRequest = getOrderRequest();
            // Missing request or payment data returns the request with only its type changed from
            // what super built.
            if (orderRequest == null) {
                return request;
            }

            DBOrderRequest.OrderData.Payment paymentData = orderRequest.getPaymentData();
            if (paymentData == null) {
                return request;
            }

            request.creditCardProviderId = paymentData.providerId;
            request.creditCardId = paymentData.creditCardTokenId;
        }

        return request;
    }

    @Override
    protected Integer getCurrentTokenProviderId() {
        DBOrderRequest orderRequest = getOrderRequest();
        DBOrderRequest.OrderData.Payment paymentData = orderRequest != null ? orderRequest.getPaymentData() : null;
        // The provider from the payment data takes precedence over the inherited one, even when
        // the order carries its own token.
        if (paymentData != null) {
            return paymentData.providerId;
        }
        return super.getCurrentTokenProviderId();
    }

    @Override
    public void showPaymentForm() {
        if (mForm == null) {
            return;
        }

        // Signature and tip are reset before charging, so the charge carries neither.
        setSignature(null);
        setTipAmount(0.0);

        mSwipeDataItem.setVisibility(View.GONE);
        mCardNumberItem.setVisibility(View.GONE);
        mCvvItem.setVisibility(View.GONE);
        mExpirationDateItem.setVisibility(View.GONE);
        mTokenItem.setVisibility(View.GONE);

        DBOrder order = getOrder();
        // A refund order is handled by the inherited check and never reaches initiatePaymentFlow.
        if (refundPaymentIfNeeded(order, order.getCustomer())) {
            return;
        }

        initiatePaymentFlow();
    }
}
