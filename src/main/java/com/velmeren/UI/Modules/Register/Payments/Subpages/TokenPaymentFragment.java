/*
 * Pays an order with a credit card token already stored for the order's customer, in place of
 * typed or swiped card details. Showing the form hides the card entry fields and then does one of
 * three things: it voids an original payment marked void, it loads the customer's tokens from the
 * server for the company's tokenization provider, or it asks to cancel the payment. A payment
 * request is built of Token type and carries the chosen token, the provider id and, when
 * AdyenManager is the provider, a generated reference number. The chosen token is recorded before
 * the parent finalizes the payment.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardTokensGetTask;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardVoidTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;

import java.util.List;

public class TokenPaymentFragment extends CreditCardPaymentFragment {
    /**
     * Holds the running void task; the completion listener sets it back to null.
     */
    protected CreditCardVoidTask mCreditCardVoidTask;

    @Override
    protected DBCreditCardToken getCreditCardToken() {
        // Casts whatever the token picker holds, which is null after showPaymentForm clears it and
        // until a loaded token is picked.
        return (DBCreditCardToken)mTokenItem.getValue();
    }

    /**
     * Returns null when there is no current company or its tokenization provider does not support
     * tokens; showPaymentForm treats null as tokens being unavailable.
     */
    protected Integer getCurrentTokenProviderId() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return null;
        }
        DBCompany.MerchantType tokenProvider = company.getTokenizationCreditCardProvider();

        if (!tokenProvider.isTokenSupported()) {
            return null;
        }

        return tokenProvider.getProviderId();
    }

    @Override
    protected boolean isSignatureEnabled() {
        return false;
    }

    @Override
    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        CreditCardPaymentTask.CreditCardPaymentRequest request = super.getCreditCardPaymentRequest(order, customer);
        request.type = CreditCardPaymentTask.CreditCardPaymentType.Token;

        DBCreditCardToken token = getCreditCardToken();

        // With no token picked, the request keeps the parent's fields and only its type changes to
        // Token.
        if (token == null) {
            return request;
        }

        request.creditCardToken = token.token;

        Integer providerId = getCurrentTokenProviderId();

        // The parent's provider id is replaced only when a token-capable provider is configured.
        if (providerId != null) {
            request.creditCardProviderId = providerId;
        }

        if (AdyenManager.isPaymentProvider()) {
            request.referenceNumber = AdyenManager.generateTransactionRefNum(AdyenManager.SourceType.Token, getTransactionRefNumForOrder(order));
        }

        return request;
    }

    protected void updateItemsVisibility() {
        // Clears any signature and tip so the token payment carries no leftovers from manual card
        // entry.
        setSignature(null);
        setTipAmount(0.0);

        mSwipeDataItem.setVisibility(View.GONE);
        mCardNumberItem.setVisibility(View.GONE);
        mCvvItem.setVisibility(View.GONE);
        mExpirationDateItem.setVisibility(View.GONE);
        mCreditCardPaymentNotes.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPaymentForm() {
        if (mForm == null) {
            return;
        }

        updateItemsVisibility();

        // Clears the earlier pick so a token loaded for another order or customer is not reused.
        mTokenItem.setValue(null);

        final Integer providerId = getCurrentTokenProviderId();
        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();

        if (providerId != null && DBCustomer.isValidSyncedCustomer(customer)) {
            // A voided original payment takes the void path instead of loading tokens; true means
            // the void task has started.
            if (refundPaymentIfNeeded(order, customer)) {
                return;
            }

            CreditCardTokensGetTask task = new CreditCardTokensGetTask(customer.serverId, providerId, new CreditCardTokensGetTask.GettingCreditCardTokensCompletionListener() {
                @Override
                public void onGettingCreditCardTokensCompleted(boolean success, String message, final List<DBCreditCardToken> creditCardTokenList) {
                    // The result is posted to the UI thread, and the LOADING state is dropped
                    // whether or not loading succeeded.
                    ThreadsHelper.runOnUiThread(() -> {
                        setState(State.DEFAULT);
                        if (success) {
                            if (creditCardTokenList == null || creditCardTokenList.isEmpty()) {
                                ICAlertDialog.toastError(R.string.customer_has_no_tokens);
                            } else {
                                mTokenItem.setOptionsModels(creditCardTokenList);
                            }
                        } else {
                            ICAlertDialog.toastError(message);
                        }
                    });
                }
            });
            setState(State.LOADING);
            task.execute();
            return;
        }
        // Reached when there is no token provider or the customer is not a valid synced customer.
        requestToCancelPayment();
    }

    protected boolean refundPaymentIfNeeded(DBOrder order, DBCustomer customer) {
        DBPayment originalPayment = getOriginalPayment();
        if (originalPayment != null && originalPayment.isVoid()) {
            // Passes the original payment's full amount as the amount for the void.
            return refundPayment(order, customer, originalPayment, originalPayment.paymentAmount);
        }
        return false;
    }

    /**
     * Subclasses may override this to let the void task fall back to a refund when the void fails.
     */
    protected boolean shouldFallbackOnRefundIfVoidFails() {
        return false;
    }

    protected boolean refundPayment(DBOrder order, DBCustomer customer, DBPayment payment, Double tipAmount) {
        // The void uses the order's temporary id, the customer's server id, and the original
        // payment's provider and external transaction data.
        mCreditCardVoidTask = new CreditCardVoidTask(
                order.temporaryOrderId,
                customer.serverId,
                payment.creditCardProviderId,
                payment.externalTransactionData,
                tipAmount,
                shouldFallbackOnRefundIfVoidFails(),
                getVoidCompletionListener()
        );

        setState(State.LOADING);
        mCreditCardVoidTask.execute();
        // Always true, so showPaymentForm returns without loading tokens.
        return true;
    }

    protected CreditCardVoidTask.CreditCardVoidCompletionListener getVoidCompletionListener() {
        return new CreditCardVoidTask.CreditCardVoidCompletionListener() {
            @Override
            public void onCreditCardVoidCompleted(CreditCardVoidTask task,
                                                  boolean isSuccess,
                                                  String error,
                                                  CreditCardPaymentTask.CreditCardPaymentResponse response) {
                // Cleared first, in both outcomes, so a later void can start.
                mCreditCardVoidTask = null;
                if (isSuccess) {
                    // On success the original payment is reported as cancelled; on failure the
                    // error is shown and the payment is asked to be cancelled.
                    notifyListenerOfCancelledPayment(getOriginalPayment());
                } else {
                    ICAlertDialog.toastError(error);
                    requestToCancelPayment();
                }
            }
        };
    }

    @Override
    protected void finalizePayment(CreditCardPaymentTask.CreditCardPaymentResponse response) {
        // Records the token that was used before the parent's finalization runs.
        setCreditCardToken(getCreditCardToken());
        super.finalizePayment(response);
    }
}
