/*
 * Sends an order's payments to SumUp once payment is done, or refunds earlier SumUp transactions
 * when the order is a return. For a sale, payments are grouped by transaction type into tasks,
 * queued card first and then cash or other, and run one at a time through callbacks that restart
 * the queue walk. Each task opens a SumUp checkout only when its payment has no reference yet and
 * is not deferred, and it stores the refundable amount it gets back in the order's custom
 * attributes. For a refund, setIsRefund(true) must come before execute; the amounts stored on the
 * returned order are then refunded one by one. Progress text goes to the status fragment, whose
 * retry and skip events come back to this class.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderDiscount;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.fenvevo.tapi.sdk.domain.model.TransactionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public class SumupTransactionProcessing extends PostPaymentsProcessing implements SimpleStatusPostProcessingFragment.EventListener {
    /**
     * Chooses between the refund path and the checkout path in sendTransactionsIfNeeded; it stays
     * false unless setIsRefund is called before execute.
     */
    private boolean mIsRefund;
    /**
     * Transactions are created sequentially.
     * This list contains tasks to be executed in same order
     */
    private final List<SumupDataCreationTask> mSumupDataCreationTasks = new ArrayList<>();

    /**
     * The status fragment reports retry and skip presses back to this object through onRetry and
     * onSkip.
     */
    public SumupTransactionProcessing() {
        SimpleStatusPostProcessingFragment fragment = new SimpleStatusPostProcessingFragment();
        setFragment(fragment);
        fragment.setListener(this);
    }

    @Override
    public void onInit() {
        // Processing starts as soon as the step is initialised, with no user action.
        execute();
    }

    @Override
    public void execute() {
        DBOrder order = getOrder();

        // With no order there is nothing to send, so the step reports success without contacting
        // SumUp.
        if (order == null) {
            log("No order, skipping");
            notifyCallbackWithSuccess();
            return;
        }
        sendTransactionsIfNeeded(order);
    }

    @Override
    public void onStop() throws Exception {
        super.onStop();
        log("Stop transaction");
        // The empty callback means the result of resetting the SumUp session is ignored.
        SumUpManager.reset(new Callback<>());
    }

    private void sendTransactionsIfNeeded(DBOrder order) {
        setTitle(LocalizationManager.getString(R.string.sending_transaction_to_sumup));
        // The retry button is hidden while sending, and nothing in this class makes it visible
        // again.
        setRetryButtonVisible(false);

        if (isRefund()) {
            refundSumupTransactions(order);
        } else {
            createSumupDataCreationTasks(order);
        }
    }

    /**
     * Payments are merged by transaction type, so at most one task exists per type. For example,
     * card payments of 10.00 and 5.50 add 1000 + 550 = 1550 cents to a single credit task.
     */
    private void createSumupDataCreationTasks(DBOrder order) {
        Map<TransactionType, SumupDataCreationTask> tasks = new HashMap<>();
        for (DBPayment payment : order.getPayments()) {
            PaymentMethod.Type paymentType = payment.getPaymentType();
            // Payments without a type are left out of every total.
            if (paymentType == null) continue;

            if (paymentType == PaymentMethod.Type.CreditCard) {
                // Only card payments whose stored SumUp response holds a checkout id trigger the
                // order-complete notification.
                notifyTapiSdkAboutOrderCompleteForPayment(payment);
            }

            TransactionType type = SumupDataCreationTask.transactionTypeFrom(paymentType);
            SumupDataCreationTask task = tasks.get(type);

            if (task == null) {
                // New tasks start at zero cents, and each payment's amount is added below.
                task = sumupDataCreationTask(paymentType, 0.);
                tasks.put(type, task);
            }

            int am = (int) Money.roundToCents(payment.paymentAmount * 100.);
            task.setAmountInCents(task.getAmountInCents() + am);
            // The last payment of each type is the one kept, so its authorization code and
            // deferred flag decide whether that task opens a checkout.
            task.setPayment(payment);
        }

        {
            // The credit task always goes first in the queue.
            SumupDataCreationTask task = tasks.get(TransactionType.CREDIT.INSTANCE);
            if (task != null) {
                mSumupDataCreationTasks.add(task);
            }
        }

        {
            // Only one non-card task is queued: cash is taken when present, and the task for other
            // types is queued only when there is no cash task.
            SumupDataCreationTask task = tasks.get(TransactionType.CASH.INSTANCE);
            if (task != null) {
                mSumupDataCreationTasks.add(task);
            } else {
                task = tasks.get(TransactionType.OTHER.INSTANCE);
                if (task != null) {
                    mSumupDataCreationTasks.add(task);
                }
            }
        }

        // When no payment had a type, one zero-amount credit task is queued so that a checkout is
        // still opened for the order.
        if (mSumupDataCreationTasks.isEmpty()) {
            SumupDataCreationTask task = sumupDataCreationTask(PaymentMethod.Type.CreditCard, 0.);
            mSumupDataCreationTasks.add(task);
        }

        SumupDataCreationTask firstTask = mSumupDataCreationTasks.get(0);
        // Only the first queued task gets the fiscalization flag.
        firstTask.isFiscaliationInfoNeeded = true;

        createSumupTransactions(order);
    }

    /**
     * Reads the raw SumUp response saved on the payment under "RawResponse" and parses it as JSON.
     * It returns null when the entry is missing or cannot be parsed, so callers treat both cases
     * as no data.
     */
    private static SumUpManager.ObjectsMap extractSumupResponse(DBPayment payment) {
        Object response = payment.getExternalTransactionDataMap().get("RawResponse");
        if (response == null) return null;

        try {
            String json = response.toString();
            return JsonParser.fromJson(json, SumUpManager.ObjectsMap.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void notifyTapiSdkAboutOrderCompleteForPayment(DBPayment payment) {
        SumUpManager.ObjectsMap response = extractSumupResponse(payment);
        if (response == null) return;

        Object checkoutId = response.get("sumupPosCheckoutID");
        // Anything other than a string id, including a missing one, skips the notification.
        if (!(checkoutId instanceof String)) return;

        SumUpManager.sendPosOrderCompleteNotification((String) checkoutId);
    }

    /**
     * The tip flag comes from the settings of the payment method with this type; if there is no
     * such method or it has no settings, tips stay off.
     */
    private static SumupDataCreationTask sumupDataCreationTask(PaymentMethod.Type type, double amount) {
        PaymentMethod pm = PaymentMethod.getPaymentMethodWithType(type);
        DBPaymentSettings settings = pm != null ? pm.getPaymentSettings() : null;

        SumupDataCreationTask task = new SumupDataCreationTask();
        task.setTipEnabled(settings != null && settings.isTipPromptNeeded());
        task.setAmount(amount);
        task.setTransactionType(type);
        return task;
    }

    /**
     * Runs the first task that is not complete and returns at once; both the success and error
     * callbacks mark that task complete and call this method again. This chains the tasks in queue
     * order, a failed task does not stop the others, and success is reported only once every task
     * is complete.
     */
    private void createSumupTransactions(final DBOrder order) {

        for (final SumupDataCreationTask sumupDataCreationTask : mSumupDataCreationTasks) {
            if (sumupDataCreationTask.isComplete()) continue;

            sumupDataCreationTask.execute(order, new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    sumupDataCreationTask.setComplete(true);
                    createSumupTransactions(order);
                }

                @Override
                public void onProgress(Object progress) {
                    // Only string progress is shown; other values, or an empty string, bring back
                    // the default sending title.
                    String stringProgress = progress instanceof String ? progress.toString() : null;
                    setTitle(TextUtils.isEmpty(stringProgress)
                            ? LocalizationManager.getString(R.string.sending_transaction_to_sumup)
                            : stringProgress);

                    // A progress update while the manager is in its error state is treated as a
                    // failure of the current task, which then moves the queue on.
                    if (SumUpManager.getsTransactionState() == SumUpManager.TransactionState.Error) {
                        onError(new ICException("Sumup transaction failed: " + progress));
                    }
                }

                @Override
                public void onError(Exception e) {
                    log("SumupDataCreationTask failed: %s", e == null ? "Unknown error" : e.getLocalizedMessage());

                    sumupDataCreationTask.setComplete(true);
                    createSumupTransactions(order);
                }
            });
            return;
        }

        notifyCallbackWithSuccess();
    }

    /**
     * One pending SumUp checkout for a single transaction type, holding the summed amount in cents
     * and what is known about an existing checkout.
     */
    private static class SumupDataCreationTask {
        private TransactionType transactionType;
        private int amountInCents;
        private boolean isTipEnabled;
        /**
         * Non-null once the payment already has an authorization code or a checkout has succeeded;
         * execute then skips creating a checkout.
         */
        private String mCheckoutRef;
        private String mFiscalizationInfo;

        private boolean isFiscaliationInfoNeeded = false;
        /**
         * Set from the "deferred" flag in the payment's stored SumUp response; a deferred task is
         * completed without a checkout.
         */
        private boolean isDeferred = false;
        private DBPayment mPayment;
        private boolean mIsComplete = false;

        public boolean isComplete() {
            return mIsComplete;
        }

        public void setComplete(boolean complete) {
            mIsComplete = complete;
        }

        public DBPayment getPayment() {
            return mPayment;
        }

        /**
         * Besides storing the payment, this picks up its existing checkout reference and deferred
         * flag. With a null payment both keep their earlier values.
         */
        public void setPayment(DBPayment payment) {
            mPayment = payment;

            if (payment == null) return;

            mCheckoutRef = payment.authorizationTransactionCode;

            SumUpManager.ObjectsMap sumupResponse = extractSumupResponse(payment);
            if (sumupResponse == null) return;

            Object deferred = sumupResponse.get("deferred");
            if (deferred instanceof Boolean) {
                isDeferred = (boolean) deferred;
            }
        }

        public void setAmount(double amount) {
            // Converts a decimal amount to whole cents, for example 0. becomes 0.
            this.amountInCents = (int) Money.roundToCents(amount * 100.);
        }

        public int getAmountInCents() {
            return amountInCents;
        }

        public void setAmountInCents(int amountInCents) {
            this.amountInCents = amountInCents;
        }

        public void setTransactionType(PaymentMethod.Type type) {
            transactionType = transactionTypeFrom(type);
        }

        /**
         * Card maps to CREDIT, cash to CASH, and null or any other type maps to OTHER.
         */
        static TransactionType transactionTypeFrom(PaymentMethod.Type type) {
            if (type == null) return TransactionType.OTHER.INSTANCE;

            switch (type) {
                case CreditCard:
                    return TransactionType.CREDIT.INSTANCE;
                case Cash:
                    return TransactionType.CASH.INSTANCE;
                default:
                    return TransactionType.OTHER.INSTANCE;
            }
        }

        public TransactionType getTransactionType() {
            return transactionType;
        }

        public void setTipEnabled(boolean tipEnabled) {
            // The flag is sticky: once enabled it stays enabled, even if a later call passes
            // false.
            isTipEnabled = isTipEnabled || tipEnabled;
        }

        public void execute(DBOrder order, Callback<Object> callback) {

            // A new checkout is created only when no reference exists and the payment is not
            // deferred; otherwise the task succeeds at once and passes itself as the result.
            if (mCheckoutRef == null && !isDeferred) {
                createSumupCheckout(order, callback);
            } else {
                callback.onSuccess(SumupDataCreationTask.this);
            }
        }

        private void createSumupCheckout(final DBOrder order, final Callback<Object> callback) {
            final String customerAccount = order.getExternalCustomerId();

            DBCompany company = DBCompany.currentCompany();
            // A missing company or currency leaves the currency code null instead of failing.
            DBCurrency currency = company == null ? null : company.getCurrency();
            final String currencyCode = currency == null ? null : currency.currencyCode;
            // A fresh random id identifies this checkout, and it is mapped to the order's mobile
            // id before the request is sent.
            final String checkoutId = UUID.randomUUID().toString();

            Set<String> discountsExternalIds = order.getCustomAttributes().sumupAppliedDiscounts;
            // Starts from every discount id recorded for SumUp and removes those that are not
            // applied to the order.
            final List<String> sumupConfirmedDiscounts = new ArrayList<>(discountsExternalIds);

            DBExternalMapping.createForSumUpOrder(checkoutId, order.mobileId);

            // Only discounts that are actually applied to the order are reported as applied.
            for (String discountExternalId : discountsExternalIds) {
                DBDiscount discount = DBDiscount.findByExternalId(discountExternalId);
                // Ids with no local discount are left in the confirmed list.
                if (discount == null) continue;

                if (CollectionsKt.any(order.getOrderDiscounts(), new Function1<DBOrderDiscount, Boolean>() {
                    @Override
                    public Boolean invoke(final DBOrderDiscount orderDiscount) {
                        return Objects.equals(orderDiscount.discountId, discount.serverId);
                    }
                })) continue;

                sumupConfirmedDiscounts.remove(discountExternalId);
            }

            SumUpManager.ObjectsMap checkoutData = new SumUpManager.ObjectsMap() {{
                put("pos_checkout_id", checkoutId);
                put("type", getTransactionType());
                // Total and subtotal both use the task's summed cents, not the full order amount.
                put("total", getAmountInCents());
                put("customer_account_uid", customerAccount);
                put("discounts_applied", sumupConfirmedDiscounts);
                put("skip_signin", SumUpManager.shouldSkipSignIn());
                put("skip_tip", true);
                put("skip_reward_notification", SumUpManager.shouldSkipRewardNotification());
            }};

            SumUpManager.ObjectsMap orderData = new SumUpManager.ObjectsMap() {{
                put("currency", currencyCode);
                put("pos_order_id", order.temporaryOrderId);
                // Products are always sent as an empty list.
                put("products", new ArrayList<>());
                put("subtotal", getAmountInCents());
                put("tax", Money.roundToCents(order.getTaxAmount()) * 100.);
            }};

            SumUpManager.startTransaction(
                    new SumUpManager.ObjectsMap() {{
                        put("checkout", checkoutData);
                        put("order", orderData);
                    }},
                    new Callback<Map<String, Object>>() {
                        @Override
                        public void onSuccess(Map<String, Object> response) {
                            // A missing response or a checkout reference that is not a string is
                            // routed to onError, so the task fails without storing anything.
                            if (response == null) {
                                onError(new ICException("No response data"));
                                return;
                            }

                            Object checkoutReference = response.get("checkout_reference");
                            Object refundableAmount = response.get("refundable_amount");

                            if (!(checkoutReference instanceof String)) {
                                onError(new ICException("Checkout reference is not a string"));
                                return;
                            }

                            mCheckoutRef = (String) checkoutReference;
                            // The refundable amount is stored under the checkout reference only
                            // when it arrives as a Long. These stored entries are what a later
                            // refund of this order reads back.
                            if (refundableAmount instanceof Long) {
                                Double refundableAmountDecimal = ((Long) refundableAmount).doubleValue();
                                order.getCustomAttributes().sumupAppliedPayments.put(mCheckoutRef, refundableAmountDecimal);
                            }
                            // Clearing the applied discounts after the first successful checkout
                            // means later tasks in the same order report none.
                            order.getCustomAttributes().sumupAppliedDiscounts.clear();

                            callback.onSuccess(this);
                        }

                        @Override
                        public void onProgress(Object progress) {
                            callback.onProgress(progress);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (e != null) {
                                e.getMessage();
                            }

                            callback.onError(e);
                        }
                    }
            );
        }
    }

    @Override
    public void onRetry() {
        execute();
    }

    @Override
    public void onSkip() {
        // Whatever the manager answers, the loading dialog is closed and the step reports success,
        // so skipping never fails processing.
        final AlertDialog alert = ICProgressDialog.loading();
        SumUpManager.skipWaitingForUserAction(new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                alert.dismiss();
                notifyCallbackWithSuccess();
            }

            @Override
            public void onError(Exception e) {
                alert.dismiss();
                notifyCallbackWithSuccess();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);

        // The title is also copied into the status fragment, which is redrawn; if the fragment is
        // gone, only the superclass title changes.
        SimpleStatusPostProcessingFragment fragment = (SimpleStatusPostProcessingFragment) getFragment();
        if (fragment == null) return;

        fragment.setStatusText(title);
        fragment.invalidateView();
    }

    public void setRetryButtonVisible(boolean visible) {
        SimpleStatusPostProcessingFragment fragment = (SimpleStatusPostProcessingFragment) getFragment();
        if (fragment == null) return;

        fragment.setRetryButtonVisible(visible);
    }

    /**
     * After success the callback is cleared, so a later notifyCallbackWithError finds none and
     * does nothing.
     */
    private void notifyCallbackWithSuccess() {
        onSuccess();
        setCallback(null);
    }

    private void notifyCallbackWithError(Exception e) {
        Callback callback = getCallback();
        if (callback == null) return;
        callback.onError(e);
    }

    private void refundSumupTransactions(DBOrder order) {
        // Refund amounts are taken from the original order that this return refers to; without
        // that order, the step fails with an error.
        DBOrder returnedOrder = order.getReturnedOrder();
        if (returnedOrder == null) {
            notifyCallbackWithError(new ICException("The original order not found"));
            return;
        }

        Map<String, Double> sumupRefundableAmounts = returnedOrder.getCustomAttributes().sumupAppliedPayments;
        refundSumupTransactions(order, sumupRefundableAmounts);
    }

    /**
     * Refunds the first entry with a non-zero amount, then calls itself on a copy of the map
     * without that reference, so refunds run one at a time and the caller's map is never changed.
     * Entries that are null or zero are skipped; when only those are left, the loop ends and
     * success is reported.
     */
    private void refundSumupTransactions(final DBOrder order, Map<String, Double> sumupRefundableAmounts) {
        if (sumupRefundableAmounts.isEmpty()) {
            log("Sumup post processing refund was called but order %s doesn't contain any unprocessed Sumup payment ids", order.mobileId);
            notifyCallbackWithSuccess();
            return;
        }

        // Sumup transactions with a non-zero amount are refunded one at a time, in turn.
        for (String sumupRef : sumupRefundableAmounts.keySet()) {
            Double sumupAmount = sumupRefundableAmounts.get(sumupRef);
            if (sumupAmount == null || sumupAmount == 0) continue;

            SumUpManager.refund(
                sumupAmount.longValue(),
                sumupRef,
                new Callback<SumUpManager.ObjectsMap>() {
                    @Override
                    public void onSuccess(SumUpManager.ObjectsMap result) {
                        Map<String, Double> remaining = new HashMap<>(sumupRefundableAmounts);
                        remaining.remove(sumupRef);
                        if (remaining.isEmpty()) {
                            notifyCallbackWithSuccess();
                        } else {
                            refundSumupTransactions(order, remaining);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed refund is only logged and shown in the title, and the callback
                        // is not told.
                        log("Sumup post processing refund failed: %s", e == null ? "Unknown error" : e.getLocalizedMessage());
                        
                        String message = "Sumup transaction failed. ";

                        if (e != null) {
                            message += e.getMessage();
                        }

                        setTitle(message);
                    }
                }
            );
            return;
        }

        notifyCallbackWithSuccess();
    }

    public void setIsRefund(boolean refund) {
        mIsRefund = refund;
    }

    public boolean isRefund() {
        return mIsRefund;
    }
}
