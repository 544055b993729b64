/*
 * Cancels an account payment by sending a house-account cancel request through
 * CancelWebPaymentTask and reporting the outcome to the caller's Callback. The order comes from
 * the inherited lazy getOrder lookup. The optional logId comes from the payment's stored external
 * transaction JSON, and the cell phone comes from the order's customer. The task's completion
 * listener maps success to onSuccess with the response and failure to onError with the error text.
 */
package com.velmeren.DB.Models.Derivatives;

import android.text.TextUtils;

import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Syncronization.Specific.CancelWebPaymentTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.isskit.Helpers.Callback;

import java.util.HashMap;
import java.util.Map;

@Table(name = "DBPayment", id = "_id")
public class DBAccountPayment extends DBPayment {
    @Override
    public void cancel(final Callback resultCallback) {
        DBOrder order = getOrder();
        // With no linked order the method returns without calling resultCallback, so a caller
        // waiting on it gets neither success nor error.
        if(order == null) {
            return;
        }

        DBCustomer customer = order.getCustomer();
        Integer logId = null;

        // logId stays null when no external transaction data was stored, and it is then put into
        // the event parameters as null.
        if (!TextUtils.isEmpty(externalTransactionData)) {
            GiftCardPaymentInfo paymentInfo = JsonParser.fromJson(externalTransactionData, GiftCardPaymentInfo.class);
            logId = paymentInfo.logId;
        }

        // Unlike a missing order, an invalid customer is reported to the caller through onError.
        if (!DBCustomer.isValidCustomer(customer)) {
            resultCallback.onError(new Exception("Unable to refund account payment: no customer"));
            return;
        }

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("cellPhone", customer.cellPhone);
        eventParams.put("logId", logId);

        // The fifth argument passes whether the order total is negative; the rest identify the
        // payment, its order and the amount to cancel.
        CancelWebPaymentTask cancelPaymentTask = new CancelWebPaymentTask(
                WebPaymentTask.WebPaymentType.HouseAccount,
                this,
                order,
                paymentAmount,
                order.total < 0,
                eventParams,
                new CancelWebPaymentTask.CancelWebPaymentCompletionListener() {
                    @Override
                    public void onCancelWebPaymentCompleted(boolean success, String errorString, DBPayment payment, CancelWebPaymentTask.CancelWebPaymentResponse response) {
                        if(success) {
                            resultCallback.onSuccess(response);
                        } else {
                            resultCallback.onError(new Exception(errorString));
                        }
                    }
                });
        cancelPaymentTask.execute();
    }
}
