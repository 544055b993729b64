/*
 * Post-payment step that voids loyalty-point web payments and an order-level reward on the order
 * returned by the current order. execute, started from onInit, walks the returned order's payments
 * to void one at a time. Each cancel callback marks its payment refunded and starts the next. When
 * none are left, it cancels a zero-amount reward payment built from synergyInfo, if one is
 * present. Missing orders and a failed order-level void still end as success, while a failed
 * payment void shows an error and goes back.
 */
package com.velmeren.UI.Modules.Register.Payments.PostProcessing;

import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.CancelWebPaymentTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.PostProcessing.Fragments.SimpleStatusPostProcessingFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class SynergyVoidProcessing extends PostPaymentsProcessing {
    /**
     * Filled from the constructor's order, then replaced in execute with the returned order's
     * list. The refunded status of each entry tracks progress through the voids.
     */
    private List<DBPayment> mPaymentsToVoidOnRefund;

    private List<DBPayment> getPaymentsToVoidOnRefund() {
        return mPaymentsToVoidOnRefund;
    }

    private void setPaymentsToVoidOnRefund(List<DBPayment> value) {
        // Every entry is reset to PAID, so the scan in findNextPaymentToVoid starts over from the
        // first payment, including ones marked refunded by an earlier run.
        for (DBPayment payment : value) {
            payment.paymentStatusId = DBPayment.PaymentStatus.PAID.id;
        }
        mPaymentsToVoidOnRefund = value;
    }

    @Override
    public void onInit() {
        execute();
    }

    public SynergyVoidProcessing(DBOrder order) {
        // Assigned directly, bypassing the setter, so statuses are not reset here. execute
        // replaces this list before any void happens.
        mPaymentsToVoidOnRefund = order.getWebPaymentsToVoidOnRefund();

        String title = LocalizationManager.getString(R.string.voiding_loyalty_points);

        setTitle(title);

        SimpleStatusPostProcessingFragment fragment = new SimpleStatusPostProcessingFragment();
        fragment.setStatusText(title);
        this.setFragment(fragment);
    }

    @Override
    public void execute() {
        DBOrder order = getOrder();
        if (order == null) {
            LogManager.log("No order, skipping");
            notifyCallbackWithSuccess();
            return;
        }

        // From here on the work applies to the returned order, not the one held by this step.
        order = order.getReturnedOrder();

        if (order == null) {
            LogManager.log("No returned order, skipping");
            notifyCallbackWithSuccess();
            return;
        }

        setPaymentsToVoidOnRefund(order.getWebPaymentsToVoidOnRefund());

        voidNextPaymentForOrder(order);
    }

    private void voidNextPaymentForOrder(final DBOrder order) {
        // Recursing through the cancel callback keeps voids sequential: the next cancel starts
        // only after the previous one has succeeded.
        final DBPayment payment = findNextPaymentToVoid();
        if (payment == null) {
            LogManager.log("No more payments to void, trying to void order-level reward...");
            voidOrderLevelRewardIfNeeded(order);
            return;
        }

        payment.setOrder(order);

        payment.cancel(new Callback() {
            @Override
            public void onSuccess(Object o) {
                // Marking REFUNDED is what makes findNextPaymentToVoid move on. Without it, the
                // same payment would be cancelled again endlessly.
                payment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
                payment.paymentDescription = String.format("%s %s",
                        payment.getMethodName(),
                        LocalizationManager.getString(R.string.voided_suffix));

                order.forceOrderChanges(new Runnable() {
                    @Override
                    public void run() {
                        order.removePaymentDiscount(payment);
                    }
                });

                voidNextPaymentForOrder(order);
            }

            @Override
            public void onError(Exception e) {
                // A failed void stops the chain, so later payments and the order-level reward are
                // not attempted. Errors from goBack are only logged.
                ICAlertDialog.error(e.getMessage());
                try {
                    goBack();
                } catch (Exception ex) {
                    LogManager.log(ex);
                }
            }
        });
    }

    private void voidOrderLevelRewardIfNeeded(final DBOrder order) {
        String synergyInfo = order.getCustomAttributes().synergyInfo;
        // A null or empty synergyInfo means there is no reward to void, which also counts as
        // success.
        if (!TextUtils.isEmpty(synergyInfo)) {
            // The built payment carries no amount. Only its method, its web payment type and the
            // stored synergyInfo identify the reward to cancel.
            final DBPayment payment = new DBPayment();
            payment.paymentAmount = 0.0;
            payment.paymentMethodId = PaymentMethod.Type.RewardPoints.getId();
            payment.getCustomAttributes().webPaymentTypeId = WebPaymentTask.WebPaymentType.SynergyRewardPoints.getValue();
            payment.externalTransactionData = synergyInfo;
            payment.paymentDescription = String.format("%s %s",
                    LocalizationManager.getString(R.string.loyalty_points_for_purchase),
                    LocalizationManager.getString(R.string.will_be_voided_suffix));

            LogManager.log("Voiding order-level reward...");

            payment.setOrder(order);
            payment.cancel(new Callback() {
                @Override
                public void onSuccess(Object o) {
                    if (o instanceof CancelWebPaymentTask.CancelWebPaymentResponse) {
                        CancelWebPaymentTask.CancelWebPaymentResponse response = (CancelWebPaymentTask.CancelWebPaymentResponse) o;

                        // When the response is a CancelWebPaymentResponse, its transaction data
                        // replaces the external data and the map is cleared. Any other result
                        // keeps synergyInfo as the external data.
                        payment.setExternalTransactionDataMap(null);
                        payment.externalTransactionData = response.transactionData;
                    }
                    payment.paymentStatusId = DBPayment.PaymentStatus.REFUNDED.id;
                    payment.paymentDescription = String.format("%s %s",
                            payment.getMethodName(),
                            LocalizationManager.getString(R.string.voided_suffix));

                    // This overwrites rather than appends. It also targets the notes of the order
                    // held by this step (getOrder()), not the returned order passed in.
                    getOrder().setOrderNotes(payment.getDetailedDescription());

                    notifyCallbackWithSuccess();
                }

                @Override
                public void onError(Exception e) {
                    // A failed reward void is not surfaced, and the step still reports success.
                    notifyCallbackWithSuccess();
                }
            });
        } else {
            LogManager.log("No order-level reward to void");
            notifyCallbackWithSuccess();
        }
    }

    private DBPayment findNextPaymentToVoid() {
        for (DBPayment payment : getPaymentsToVoidOnRefund()) {
            // The first entry not yet refunded is returned. A list whose entries are all refunded,
            // or an empty one, yields null.
            if (payment.paymentStatusId.intValue() != DBPayment.PaymentStatus.REFUNDED.id) {
                return payment;
            }
        }

        return null;
    }

    private void notifyCallbackWithSuccess() {
        this.onSuccess();
    }
}
