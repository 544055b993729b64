/*
 * Takes a card payment or refund through the SumUp manual-entry session and turns the reported
 * result into a `DBPayment` for the parent fragment. `showPaymentForm` starts the session with a
 * listener, then either starts a refund or asks whether the card is present and builds a checkout
 * in cents. The listener drives the UI state from device and status callbacks: tips and rewards
 * show a skip alert, cancellation and dismissal lead to cancelling, success builds a
 * `TransactionInfo`, and refund success advances the refund queue. Refunds are kept in
 * `refundData`, one entry per original payment, and are sent one at a time until none remain.
 * `clearAllStates` stops the session and closes alerts before a payment is finalized or cancelled.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpHelper;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.fenvevo.tapi.sdk.data.model.CardModel;
import com.fenvevo.tapi.sdk.domain.model.CheckoutPollingResponseModel;
import com.fenvevo.tapi.sdk.domain.model.TransactionType;
import com.fenvevo.tapi.sdk.domain.model.checkout.Checkout;
import com.fenvevo.tapi.sdk.domain.model.checkout.CheckoutModel;
import com.fenvevo.tapi.sdk.domain.model.checkout.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SumUpManualPaymentFragment extends BaseExternalPaymentFragment {
    /**
     * Set by the card-type dialog; only `CARD_NOT_PRESENT` makes `updateScreenSaverState` act.
     */
    private TransactionType transactionType = TransactionType.CARD_PRESENT.INSTANCE;

    /**
     * Transaction id of the refund currently sent to the device, used to match the next
     * `RefundSuccess` to its `refundData` entry.
     */
    private String lastRefundPaymentId = null;
    /**
     * Per original payment, the value is a `String` (a transaction id still to refund), a
     * `SumUpHelper.Status` (refunded) or an `Exception` (cannot be refunded).
     */
    private final Map<DBPayment, Object> refundData = new HashMap<>();

    /**
     * Card details reported by the device during the current checkout; they take precedence over
     * the checkout response in `finalizeCheckout`.
     */
    private CardModel cardModel;
    private AlertDialog cancelPaymentAlert;
    private AlertDialog skipAlert;
    /**
     * Loading dialog shown after the user confirms cancel or skip; it is removed by the next
     * status, by an error or by a failed action result.
     */
    private ProgressDialog progressDialog = null;

    @Override
    protected void showPaymentForm() {
        DBOrder orderToPay = getOrder();
        // With no manual entry available or no order there is nothing to pay, so the screen goes
        // straight to the error state.
        if (!SumUpManager.isManualPaymentAvailable() || orderToPay == null) {
            setStatusText(LocalizationManager.getString(R.string.error_payment_method_is_no_available));
            setState(State.ERROR);
            return;
        }

        setStatusText(R.string.please_wait);
        setState(State.LOADING);

        // Reset refund's states
        cardModel = null;
        lastRefundPaymentId = null;
        refundData.clear();

        // The session is started before branching, because both the refund path and the checkout
        // path send their commands through `ManualEntry`.
        SumUpHelper.Listener listener = createTapiListener();
        SumUpManager.ManualEntry.start(listener);

        DBPayment originalPayment = getOriginalPayment();
        // Voiding an original payment is handled as a refund as well.
        if (isRefund() || (originalPayment != null && originalPayment.isVoid)) {
            startRefund(orderToPay, listener);
            return;
        }

        // The two listeners follow the order of the labels: the "no" answer starts a
        // card-not-present checkout and the "yes" answer a card-present one.
        ICAlertDialog.confirm(
                R.string.check_card,
                Integer.valueOf(R.string.check_card_you_have),
                R.string.app_general_no,
                R.string.app_general_yes,
                createCardTypeAlertListener(orderToPay, TransactionType.CARD_NOT_PRESENT.INSTANCE),
                createCardTypeAlertListener(orderToPay, TransactionType.CARD_PRESENT.INSTANCE));
    }

    private SumUpHelper.Listener createTapiListener() {
        return new SumUpHelper.Listener() {
            @Override
            public void onDeviceState(SumUpManager.DeviceState state) {
                // Idle is ignored; a discount selection step is skipped automatically so the
                // checkout goes on, and any other state is shown as status text.
                if (state != SumUpManager.DeviceState.Idle) {
                    if (state == SumUpManager.DeviceState.SelectingDiscount) {
                        SumUpManager.ManualEntry.skip();
                    }
                    setStatusText(state.getValue());
                }
            }

            @Override
            public void onStatus(SumUpHelper.Status status, CheckoutPollingResponseModel checkoutResponse) {
                LogManager.logWithPrefix("SumUp", "Status: " + status);
                LogManager.logWithPrefix("SumUp", "Checkout response: " + checkoutResponse);

                // Every status first sets `PROCESSING` and removes the skip and progress dialogs,
                // so a new status replaces an earlier tips or rewards prompt.
                setState(State.PROCESSING);
                setStatusText(status.getValue());

                hideSkipAlert();
                hideProgressAlert();

                if (status == SumUpHelper.Status.Tips || status == SumUpHelper.Status.Rewards) {
                    State state = status == SumUpHelper.Status.Tips ? State.TIPS : State.REWARDS;
                    setState(state);
                    showSkipAlert(status == SumUpHelper.Status.Tips);
                    return;
                }

                // Calls the parent's cancel directly, which bypasses this class's confirm dialog.
                // There is no return, but none of the later checks matches this status, so it ends
                // at the non-success return.
                if (status == SumUpHelper.Status.TransactionCanceled) {
                    setState(State.DEFAULT);
                    hideProgressAlert();

                    // Process the transaction cancellation flow
                    SumUpManager.ManualEntry.stop();
                    updateScreenSaverState(false);
                    SumUpManualPaymentFragment.super.requestToCancelPayment();
                }

                // Goes through this class's override; since the state was just set to `DEFAULT`,
                // that cancels at once without asking.
                if (status == SumUpHelper.Status.ScreenDismissedByUser) {
                    setState(State.DEFAULT);
                    requestToCancelPayment();
                    return;
                }

                // Marks the refund just sent as done, then sends the next pending refund or
                // finishes.
                if (status == SumUpHelper.Status.RefundSuccess) {
                    setState(State.DEFAULT);
                    checkRefundResult(status);
                    return;
                }

                // Any other status is only shown to the user.
                if (status != SumUpHelper.Status.Success) {
                    return;
                }

                // We receive a Success status here
                if (checkoutResponse == null) {
                    // Without the response there is nothing to record, so the listener's own error
                    // path shows the failure.
                    onError(LocalizationManager.getString(R.string.error_data_is_missing_for_status, status));
                    return;
                }
                finalizeCheckout(checkoutResponse);
            }

            @Override
            public void onError(String errorMessage) {
                hideSkipAlert();
                hideProgressAlert();
                setState(State.ERROR);
                setStatusText(errorMessage);
            }

            @Override
            public void onCardInfo(CardModel cardModel) {
                SumUpManualPaymentFragment.this.cardModel = cardModel;
            }

            @Override
            public void onActionResult(boolean result, String message) {
                // When an action fails, the waiting dialogs are removed so the user can act again.
                if (!result) {
                    hideSkipAlert();
                    hideProgressAlert();
                }
            }

        };
    }

    private DialogInterface.OnClickListener createCardTypeAlertListener(DBOrder order, TransactionType tType) {
        return (dialogInterface, i) -> {
            // Remembered so that `updateScreenSaverState` knows whether the screensaver applies.
            transactionType = tType;
            startTransaction(order, tType);
        };
    }

    private void updateScreenSaverState(boolean isScreenSaverActive) {
        if (transactionType != TransactionType.CARD_NOT_PRESENT.INSTANCE) {
            return;
        }

        SumUpManager.ManualEntry.toggleScreensaver(isScreenSaverActive);
    }

    private void startTransaction(DBOrder order, TransactionType tType) {
        DBCompany company = DBCompany.currentCompany();
        // The currency code is null when there is no company or no currency, and an empty string
        // is sent in that case.
        String currencyName = company == null ? null : company.getCurrency() == null ? null : company.getCurrency().currencyCode;
        String customerId = order.getExternalCustomerId();
        // A fresh random reference per attempt; `finalizeCheckout` later stores it as both the
        // authorization code and the transaction id.
        String checkoutRef = UUID.randomUUID().toString();
        Set<String> appliedDiscounts = order.getCustomAttributes().sumupAppliedDiscounts;

        // The sign is dropped, so refunds and sales send the same positive amount, and rounding
        // before the int cast keeps a product such as 25.40 × 100 from truncating to 2539. For
        // example, -25.40 becomes 2540 cents.
        int cents = (int) Money.roundToCents(Math.abs(getFullPaymentAmount()) * 100);

        OrderModel orderModel = new OrderModel(
                currencyName != null ? currencyName : "",
                cents,
                0,
                new ArrayList<>(),
                order.temporaryOrderId != null ? order.temporaryOrderId : ""
        );
        // The same cent amount goes into both the order and the checkout; discounts already
        // applied are copied into a list, which is empty when there are none.
        CheckoutModel checkoutModel = new CheckoutModel(
                customerId,
                appliedDiscounts == null ? new ArrayList<>() : new ArrayList<>(appliedDiscounts),
                null,
                checkoutRef,
                true,
                true,
                true,
                cents,
                false
        );
        Checkout checkout = new Checkout(checkoutModel, orderModel);

        SumUpManager.ManualEntry.checkout(checkout, tType);
    }

    private void finalizeCheckout(CheckoutPollingResponseModel data) {
        DBPayment originalPayment = getOriginalPayment();
        // When the original payment was voided, a cancellation is reported instead of recording a
        // new payment.
        if (originalPayment != null && originalPayment.isVoid()) {
            notifyListenerOfCancelledPayment(originalPayment);
            return;
        }

        LogManager.logWithPrefix("SumUp", "TapiSDK checkout data: %s", data.toString());
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.mIsSuccessful = true;

        String reference = data.getCheckoutReference();
        if (reference != null) transactionInfo.mAuthorizationCode = reference;
        // The transaction id mirrors the authorization code, which is the checkout reference when
        // the response has one.
        transactionInfo.mTransactionId = transactionInfo.mAuthorizationCode;

        String cardLastDigits = data.getLast4();

        // Card info reported by the device takes precedence over the checkout response
        if (cardModel != null) {
            cardLastDigits = cardModel.getLast4();
        }
        if (cardLastDigits != null) transactionInfo.mMaskedPan = TransactionReceiptData.formattedMaskedPan(cardLastDigits);

        String cardType = data.getCardType();
        if (cardModel != null) {
            cardType = cardModel.getBrand();
        }
        if (cardType != null) transactionInfo.mCardType = cardType;

        Long amount = data.getAmount();
        // Amounts arrive in cents: 2540 becomes 25.40, and tips are converted the same way.
        if (amount != null) transactionInfo.mApprovedAmount = Money.roundToCents(0.01 * amount);

        Long tip = data.getTip();
        if (tip != null) transactionInfo.mTipAmount = Money.roundToCents(0.01 * tip);

        transactionInfo.mRawResponse = data.toString();

        // The payment uses the amount the device approved, not the requested amount.
        DBPayment payment = preparePayment(transactionInfo.mApprovedAmount);
        payment.setPaymentTransactionInfo(transactionInfo);
        payment.paymentMethodId = PaymentMethod.Type.CreditCard.getId();
        payment.creditCardProviderId = 6;

        // The session is stopped and the alerts closed before the parent finalizes the payment.
        clearAllStates();
        finalizePayment(payment);
    }

    /**
     * Uses the original payment's transaction id when it has one. Otherwise it queues every
     * credit-card payment of the previous order, each with its id or an error, and
     * `checkRefundResult(null)` then sends the first one.
     */
    private void startRefund(DBOrder order, SumUpHelper.Listener listener) {
        DBPayment originalPayment = getOriginalPayment();

        String uuid = null;
        if (originalPayment!= null && originalPayment.getPaymentTransactionInfo() != null) {
            uuid = originalPayment.getPaymentTransactionInfo().mTransactionId;
        }

        if (uuid == null) {
            DBOrder originalOrder = order.getPreviousOrder();
            if (originalOrder == null) {
                listener.onError(LocalizationManager.getString(R.string.error_original_order_not_found));
                return;
            }

            List<DBPayment> payments = originalOrder.getPaymentsOfType(PaymentMethod.Type.CreditCard);
            if (payments.isEmpty()) {
                listener.onError(LocalizationManager.getString(R.string.error_credit_card_not_present_in_payment));
                return;
            }

            for(DBPayment payment : payments) {
                String transactionId = payment.getPaymentTransactionInfo() != null ? payment.getPaymentTransactionInfo().mTransactionId : null;
                // Payments with no transaction id or no approved amount are stored as exceptions,
                // so they appear in the refund log but are never sent to the device.
                if (transactionId == null) {
                    refundData.put(payment, new ICException(LocalizationManager.getString(R.string.error_transaction_info_is_missing)));
                } else if (payment.approvedAmount == null) {
                    refundData.put(payment, new ICException(LocalizationManager.getString(R.string.error_invalid_amount_in_payment)));
                } else {
                    refundData.put(payment, transactionId);
                }
            }
        } else {
            refundData.put(originalPayment, uuid);
        }

        checkRefundResult(null);
    }

    /**
     * Called with null to send the next pending refund, or with a status after one completes. In
     * that case the entry holding `lastRefundPaymentId` gets the status, and the method calls
     * itself with null to continue. For example, with payments of 10.00 and 5.00 where the second
     * has no transaction id, only the first is sent; after `RefundSuccess` the result is 10.00,
     * and the log holds the status plus a failure line for the second.
     */
    private void checkRefundResult(SumUpHelper.Status lastRefundStatus) {
        if (lastRefundStatus != null) {
            for(DBPayment key : refundData.keySet()) {
                Object value = refundData.get(key);
                if (value instanceof String && value.toString().equals(lastRefundPaymentId)) {
                    refundData.put(key, lastRefundStatus);
                    checkRefundResult(null);
                    return;
                }
            }
        }

        StringBuilder logData = new StringBuilder();
        double approvedAmount = 0;
        for(DBPayment key : refundData.keySet()) {
            Object value = refundData.get(key);
            // The first id-valued entry found is sent and the method returns, so refunds run one
            // at a time; `HashMap` iteration order decides which entry goes first.
            if (value instanceof String) {
                int cents = (int) Money.roundToCents(Math.abs(key.getApprovedAmount()) * 100);
                this.lastRefundPaymentId = value.toString();
                // `PROCESSING` makes a cancel request go through the confirm dialog while the
                // device refunds.
                setState(State.PROCESSING);
                SumUpManager.ManualEntry.refund(cents, value.toString());
                return;
            }
            if (value instanceof SumUpHelper.Status) {
                double paymentAmount = key.approvedAmount != null ? key.approvedAmount : 0;
                approvedAmount += paymentAmount;
                logData.append(value).append("\n\n");
            }
            if (value instanceof Exception) {
                Exception exception = (Exception)value;
                logData.append("Payment ").append(key.paymentDescription).append(" failed to refund: ").append(exception.getMessage()).append("\n\n");
            }
        }

        // No entries are pending here; the amount is the sum of the refunded entries' approved
        // amounts, or zero if none reached a status.
        TransactionInfo tInfo = new TransactionInfo();
        tInfo.mIsSuccessful = true;
        tInfo.mApprovedAmount = approvedAmount;
        tInfo.mRawResponse = logData.toString();

        DBPayment payment = preparePayment(tInfo.mApprovedAmount);
        payment.setPaymentTransactionInfo(tInfo);

        // clear data
        lastRefundPaymentId = null;
        refundData.clear();

        clearAllStates();
        // As in `finalizeCheckout`, a voided original reports a cancellation instead of
        // finalizing.
        DBPayment originalPayment = getOriginalPayment();
        if (originalPayment != null && originalPayment.isVoid()) {
            notifyListenerOfCancelledPayment(originalPayment);
            return;
        }

        finalizePayment(payment);
    }

    @Override
    public void requestToCancelPayment() {
        // While the device is busy with a checkout or tips, cancelling needs confirmation. The
        // state is checked again inside the listener because it may change while the dialog is
        // open, and the device's `TransactionCanceled` status then completes the cancellation.
        if (getState() == State.PROCESSING || getState() == State.TIPS) {
            DialogInterface.OnClickListener listener = (DialogInterface dialog, int which) -> {
                if (getState() == State.PROCESSING || getState() == State.TIPS) {
                    progressDialog = ICProgressDialog.loading();
                    SumUpManager.ManualEntry.cancelCurrentCheckout();
                }
            };
            ICAlertDialog.confirm(
                    R.string.cancel_payment_title,
                    Integer.valueOf(R.string.cancel_payment_message),
                    R.string.app_general_yes,
                    R.string.app_general_no,
                    listener,
                    null);
            return;
        }

        // In any other state the payment is cancelled at once and the session is shut down.
        super.requestToCancelPayment();
        clearAllStates();
    }

    private void showSkipAlert(boolean forTips) {
        int messageId = forTips ? R.string.waiting_for_tips : R.string.waiting_for_rewards;
        // The skip request only runs while the device is still waiting for tips or rewards, since
        // a status may arrive while the alert is open.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (getState() == State.TIPS || getState() == State.REWARDS) {
                progressDialog = ICProgressDialog.loading();
                SumUpManager.ManualEntry.skip();
            }
        };

        skipAlert = ICAlertDialog.alert(
                R.string.app_general_warning,
                Integer.valueOf(messageId),
                Integer.valueOf(R.string.wait),
                Integer.valueOf(R.string.action_skip),
                null,
                null,
                listener,
                null);
        // The field is cleared only when it still refers to this dialog, so dismissing an older
        // alert does not forget a newer one.
        skipAlert.setOnDismissListener(dialog -> {
            if (skipAlert == dialog) skipAlert = null;
        });
    }

    private void hideSkipAlert() {
        if (skipAlert == null) return;
        skipAlert.dismiss();
        skipAlert = null;
    }

    private void hideProgressAlert() {
        if (progressDialog == null) return;
        progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Turns the screensaver off (for card-not-present only), stops the session, resets the state
     * and closes the alerts; it runs before every finalize and after a direct cancel.
     */
    private void clearAllStates() {
        updateScreenSaverState(false);
        SumUpManager.ManualEntry.stop();
        setState(State.DEFAULT);

        if (cancelPaymentAlert != null) {
            cancelPaymentAlert.dismiss();
            cancelPaymentAlert = null;
        }
        hideSkipAlert();
    }

    @Override
    protected void runSkipAction() {
        SumUpManager.ManualEntry.skip();
    }
}
