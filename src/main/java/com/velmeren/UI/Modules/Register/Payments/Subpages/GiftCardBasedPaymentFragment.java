/*
 * Collects a gift card code, picks the back-office payment type to charge it as from the current
 * company's gift card provider, and runs a WebPaymentTask for the whole amount due. The page waits
 * while the task runs. When the task completes, it either reports the error or builds a DBPayment
 * from the response and passes it on through onPaymentPrepared.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays with a gift card code: the code is charged by the back office (pos/payment/process) with
 * the store's gift card provider, and the amount it approves becomes the payment.
 */
public class GiftCardBasedPaymentFragment extends BaseProcessingPaymentFragment implements WebPaymentTask.WebPaymentCompletionListener {

    @Override
    protected int getHintForCodeField() {
        return R.string.gift_card_code;
    }

    @Override
    protected String getIconForCodeField() {
        return "ic_card_giftcard";
    }

    @Override
    public boolean validate() {
        // Only emptiness is checked here; whether the code is valid is left to the back office.
        return !TextUtils.isEmpty(getPureCode());
    }

    @Override
    public void processPayment() {
        performWebPayment(getWebPaymentType(), getPureCode());
    }

    protected WebPaymentTask.WebPaymentType getWebPaymentType() {
        DBCompany company = DBCompany.currentCompany();
        // With no current company the provider counts as Internal. Like any provider not listed
        // below, Internal falls to the default case and is charged as a plain GiftCard.
        DBCompany.GiftCardProvider provider = company != null ? company.getGiftCardProvider() : DBCompany.GiftCardProvider.Internal;
        switch (provider) {
            case SVS:
                return WebPaymentTask.WebPaymentType.SVS;
            case Valutec:
                return WebPaymentTask.WebPaymentType.Valutec;
            case WorldGift:
                return WebPaymentTask.WebPaymentType.WorldGiftCard;
            default:
                return WebPaymentTask.WebPaymentType.GiftCard;
        }
    }

    /**
     * The custom payment method a code belongs to; null for the store's own gift cards.
     */
    protected Integer getCustomPaymentMethodId() {
        return null;
    }

    protected void performWebPayment(WebPaymentTask.WebPaymentType type, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        // The task carries the code as its only extra parameter.
        WebPaymentTask task = createWebPaymentTask(type, params);
        // Without an order no task is made, so the method returns quietly and the page stays in
        // its current state instead of waiting.
        if (task == null) {
            return;
        }
        // The wait state is set before the request starts, so the page shows it is busy while the
        // request runs.
        setState(State.Wait);
        task.execute();
    }

    protected WebPaymentTask createWebPaymentTask(WebPaymentTask.WebPaymentType type, Map<String, Object> params) {
        if (getOrder() == null) {
            return null;
        }
        // Asks for the full payment amount and passes the refund flag and the custom method id,
        // which is null here; a subclass changes what is charged by overriding
        // getCustomPaymentMethodId.
        return WebPaymentTask.createForOrder(type, getOrder(), getCustomPaymentMethodId(), getFullPaymentAmount(), isRefund(), true, params, this);
    }

    @Override
    public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorMessage, WebPaymentTask.WebPaymentResponse response) {
        // On failure no payment is built, and the server's message is shown through reportError.
        if (!success) {
            reportError(errorMessage);
            return;
        }
        // The payment amount is the one the response reports, which can differ from the amount
        // asked for.
        DBPayment payment = preparePayment(response.amount);
        payment.externalTransactionData = response.transactionData;
        // The response's type id is stored with the payment so it records which web payment type
        // charged it.
        payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
        onPaymentPrepared(payment);
    }
}
