/*
 * Builds a Punchh token credit-card payment, where the token is the order's QR code, and settles
 * it through the parent token-payment flow. showPaymentForm fills the summary, then either runs
 * the parent refund path or starts the payment. The response reaches finalizePayment, which is
 * kept in mResponse. finalizePayment then hands off to the parent, stops on a final status, or
 * starts status polling. The polling reuses the order's transaction reference number. Parsing of
 * the transactionData JSON is shared by the static helpers, which the status callbacks also use.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CreditCards.CreditCardPaymentTask;
import com.velmeren.Syncronization.Specific.CreditCards.GetCreditCardPaymentStatusTask;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import org.json.JSONObject;

/**
 * Pays with a Punchh token taken from the order's QR code. A result that is not successful, FAILED
 * or BLOCKED starts status polling every RETRY_INTERVAL_MS until the payment succeeds, a final
 * status or failed request is returned, or cancel() is called.
 */
public class PunchhCreditCardPaymentFragment extends TokenPaymentFragment {
    private static final int RETRY_INTERVAL_MS = 5000;

    /**
     * The navigation bar is hidden from construction, before any view exists.
     */
    public PunchhCreditCardPaymentFragment() {
        super();
        setNavigationBarVisible(false);
    }

    private void setStatusText(String message) {
        mWaitTextView.setText(message);
    }

    @Override
    protected CreditCardPaymentTask.CreditCardPaymentRequest getCreditCardPaymentRequest(DBOrder order, DBCustomer customer) {
        CreditCardPaymentTask.CreditCardPaymentRequest request = new CreditCardPaymentTask.CreditCardPaymentRequest();
        request.temporaryOrderId = order.temporaryOrderId;
        request.customerId = customer.serverId;
        // The ticket total includes the tip, while paymentAmount is the full amount requested for
        // this payment.
        request.ticketTotal = order.total + getTipAmount();
        request.paymentAmount = getFullPaymentAmount();
        request.isRefund = this.isRefund();
        request.paymentsSplited = order.isPaymentsSplitted;
        request.paymentsSplitNumber = order.getPaymentSplitNumber();

        request.type = CreditCardPaymentTask.CreditCardPaymentType.Token;
        request.creditCardToken = order.getQrCode();
        request.creditCardProviderId = DBCompany.MerchantType.Punchh.getProviderId();
        request.order = order;
        // The same reference number is sent later by executeStatusTask, so status queries refer to
        // this charge.
        request.referenceNumber = getTransactionRefNumForOrder(order);

        return request;
    }

    @Override
    public void showPaymentForm() {
        // Without a form there is nothing to fill, and no payment is started.
        if (mForm == null) {
            return;
        }

        mPaymentContainer.setVisibility(View.VISIBLE);

        if (mPaymentTitleTextView != null) {
            mPaymentTitleTextView.setText(getPaymentMethodTitle());
        }

        if (mPaymentTotalTextView != null) {
            // The sign is forced from the refund flag whatever the stored amount's sign: 12.50 or
            // -12.50 both show as -12.50 for a refund and 12.50 otherwise.
            double paidAmount = Math.abs(getFullPaymentAmount()) * (isRefund() ? -1 : 1);
            mPaymentTotalTextView.setText(Money.formatCurrency(paidAmount));
        }

        updateItemsVisibility();

        // The token entry row is hidden because the token comes from the order's QR code, not from
        // input.
        mTokenItem.setVisibility(View.GONE);
        DBOrder order = getOrder();
        // When the parent handles this as a refund it returns true, and the normal payment flow
        // must not also start.
        if (refundPaymentIfNeeded(order, order.getCustomer())) {
            return;
        }
        initiatePaymentFlow();
    }

    public enum TransactionStatus {
        PROCESSING(0, "Processing"),
        COMPLETED(1, "Completed"),
        FAILED(2, "Failed"),
        VOIDED(3, "Voided"),
        PENDING(4, "Pending"),
        THROTTLED(5, "Throttled"),
        BLOCKED(6, "Blocked");

        private int mId;
        private String mName;

        TransactionStatus(int id, String name) {
            this.mId = id;
            this.mName = name;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        /**
         * Linear scan over the ids; an unknown id such as 9 maps to FAILED, which stops polling.
         */
        public static TransactionStatus statusFromId(int id) {
            for (TransactionStatus status : values()) {
                if (status.getId() == id) {
                    return status;
                }
            }

            // Return a default status if the ID doesn't match any enum value
            return FAILED;
        }
    }

    /**
     * Success is either status "success" in any case or transactionStatus 1. A missing
     * transactionStatus reads as 0 (PROCESSING), which does not count. Unparseable data is logged
     * and treated as not successful.
     */
    public static boolean isTransactionSuccessful(String transactionData) {
        try {
            JSONObject json = new JSONObject(transactionData);
            String status = json.optString("status", "");
            int transactionStatus = json.optInt("transactionStatus");
            return "success".equalsIgnoreCase(status) || transactionStatus == TransactionStatus.COMPLETED.getId();
        } catch (Exception e) {
            LogManager.log(e);
            return false;
        }
    }

    /**
     * Only a value parsed as an Integer is mapped. A missing key, a quoted number or unparseable
     * data all give FAILED.
     */
    public static TransactionStatus getTransactionStatus(String transactionData) {
        Object value = getValueFromJson(transactionData, "transactionStatus");
        if (value instanceof Integer) {
            return TransactionStatus.statusFromId((Integer) value);
        }

        return TransactionStatus.FAILED;
    }

    /**
     * Returns null when the key is absent or the string cannot be parsed.
     */
    public static Object getValueFromJson(String jsonString, String key) {
        try {
            JSONObject json = new JSONObject(jsonString);
            return json.opt(key);
        } catch (Exception e) {
            LogManager.log(e);
        }

        return null;
    }

    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Held so a later successful status result can be attached to the original response.
     */
    private CreditCardPaymentTask.CreditCardPaymentResponse mResponse;
    /**
     * Set only by cancel() and never cleared here, so a cancelled instance does not poll again.
     */
    private boolean mPaymentCancelled = false;

    @Override
    protected void finalizePayment(CreditCardPaymentTask.CreditCardPaymentResponse response) {
        // Stored before any branch, because finalizePaymentInternal later reuses this object.
        mResponse = response;
        setState(State.DEFAULT);

        if (isTransactionSuccessful(response.transactionData)) {
            LogManager.log("Punchh transaction successful");
            super.finalizePayment(response);
            return;
        }

        TransactionStatus status = getTransactionStatus(response.transactionData);
        setStatusText(String.format("%s: %s", LocalizationManager.getString(R.string.transaction_status), status.getName()));

        // A final failure leaves the status text shown with the loading state already cleared.
        if (status == TransactionStatus.FAILED || status == TransactionStatus.BLOCKED) {
            return;
        }

        setState(State.LOADING);
        // The first status query is sent immediately; only later ones wait RETRY_INTERVAL_MS.
        executeStatusTask();
    }

    private void executeStatusTask() {
        DBOrder order = getOrder();
        // With no order there is no reference to query, so polling silently stops.
        if (order == null) {
            return;
        }

        new GetCreditCardPaymentStatusTask(
            order.temporaryOrderId,
            null,
            getTransactionRefNumForOrder(order),
            (task, success, errorMessage, transactionData) -> {
                // Success in the payload is checked before the request's success flag. Any retry
                // already posted is removed so it cannot query again after finalizing.
                if (isTransactionSuccessful(transactionData)) {
                    mHandler.removeCallbacks(mRetryRunnable);
                    setState(State.DEFAULT);
                    LogManager.log("Punchh transaction successful after retry");
                    finalizePaymentInternal(transactionData);
                    return;
                }

                TransactionStatus status = getTransactionStatus(transactionData);
                setStatusText(String.format("%s: %s", LocalizationManager.getString(R.string.transaction_status), status.getName()));
                // FAILED, BLOCKED and failed requests end the loop with the status left on screen.
                // Every other non-success result reschedules.
                if (!success || status == TransactionStatus.FAILED || status == TransactionStatus.BLOCKED) {
                    setState(State.DEFAULT);
                    return;
                }
                mHandler.postDelayed(mRetryRunnable, RETRY_INTERVAL_MS);
            }
        ).execute();
    }

    /**
     * Checks the cancel flag when it fires, so a retry posted by a response that arrived after
     * cancel() does nothing.
     */
    private final Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mPaymentCancelled) {
                executeStatusTask();
            }
        }
    };

    /**
     * Clears only the pending retry; a status request already in flight still delivers its
     * callback.
     */
    public void cancel() {
        mPaymentCancelled = true;
        mHandler.removeCallbacks(mRetryRunnable);
        setState(State.DEFAULT);
        LogManager.log("Punchh transaction cancelled");
    }

    private void finalizePaymentInternal(String transactionData) {
        setState(State.DEFAULT);
        LogManager.log("Punchh transaction successful");
        // The polled transaction data replaces the original response's data before the parent
        // finalizes it.
        mResponse.transactionData = transactionData;
        super.finalizePayment(mResponse);
    }
}
