/*
 * Looks up the custom payment method through the payment method's custom id, and that method's
 * flags choose the flow. A gift-card-based method goes to the gift card superclass. Otherwise
 * processPayment may first wait for a signature, then builds a payment for the full amount with
 * the authorization code and signature.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.isskit.DB.SyncableEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment with one of the store's custom methods. A gift-card-based method charges its card code
 * like a gift card; any other method is recorded here, with the authorization code it asks for
 * and the customer's signature when it requires one.
 */
public class CustomMethodPaymentFragment extends GiftCardBasedPaymentFragment {
    /**
     * Set the first time the signature prompt is shown, so the later processPayment call goes on
     * to build the payment instead of asking again.
     */
    private boolean mIsSignatureRequested;

    /**
     * Returns null when there is no custom id. Each flag helper below repeats this lookup and
     * treats a missing method as false.
     */
    private DBCustomPaymentMethod getCustomPaymentMethod() {
        Integer customId = getCustomPaymentMethodId();
        return customId == null ? null : SyncableEntity.findById(DBCustomPaymentMethod.class, customId);
    }

    private boolean isGiftCardBased() {
        DBCustomPaymentMethod method = getCustomPaymentMethod();
        return method != null && method.isGiftCardBased;
    }

    private boolean isAuthCodeRequired() {
        DBCustomPaymentMethod method = getCustomPaymentMethod();
        return method != null && method.requireAuthCode;
    }

    private boolean isSignatureRequired() {
        DBCustomPaymentMethod method = getCustomPaymentMethod();
        return method != null && method.requireSignature;
    }

    @Override
    protected Integer getCustomPaymentMethodId() {
        return getPaymentMethod() != null ? getPaymentMethod().getCustomId() : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The input field is needed only when a card code or an authorization code has to be
        // typed.
        setInputSupported(isGiftCardBased() || isAuthCodeRequired());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean validate() {
        // A method that needs no code always validates. Otherwise the base check of the entered
        // code applies.
        return !(isGiftCardBased() || isAuthCodeRequired()) || super.validate();
    }

    @Override
    public void processPayment() {
        if (isGiftCardBased()) {
            super.processPayment();
            return;
        }
        // For example, with a signature required, the first call sets the flag, waits and prompts.
        // onSignatureReceived then calls back in, and the flag skips this branch.
        if (isSignatureRequired() && !mIsSignatureRequested) {
            mIsSignatureRequested = true;
            setState(State.Wait);
            onWaitingForSignature(true);
            return;
        }

        DBPayment payment = preparePayment(getFullPaymentAmount());
        if (isAuthCodeRequired()) {
            try {
                // A JSON failure reports the error and no payment is passed on.
                payment.externalTransactionData = new JSONObject().put(DBPayment.CODE, getPureCode()).toString();
            } catch (JSONException e) {
                reportError(e.getMessage());
                return;
            }
        }
        payment.signature = getSignature();
        onPaymentPrepared(payment);
    }

    @Override
    protected void onSignatureReceived(String signature) {
        super.onSignatureReceived(signature);
        // Waiting ends before processPayment is re-entered to finish the payment.
        onWaitingForSignature(false);
        processPayment();
    }
}
