/*
 * Runs a card payment on an external pin-pad device from inside the register's payment flow, and
 * shows wait, error, tip, signature and recovery screens as the transaction moves along. After the
 * view is built, onViewCreated may first collect tips or charity; setupPinPad then connects the
 * device, and the device reports back through the PinPadTransactionListener callbacks, with
 * onPinPadConnected starting the sale, refund or void. A completed transaction, or an accepted
 * recovered one, is stored in mTransactionInfo and turned into a payment record by
 * finalizePayment, while errors switch to the Error state and may retry on their own. A static
 * record of the last card and order lives across fragment instances and triggers a warning when
 * the same card pays for a different order.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.Listeners.OnSingleClickListener;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Signature.SignatureView;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the device's transaction listener in setupPinPad. Most callbacks that touch
 * views post their work to the UI thread before changing anything.
 */
public class PinPadPaymentFragment extends BaseCreditCardPaymentFragment implements PaymentDevice.PinPadTransactionListener {
    /**
     * Default is set before any device work. Wait and Tips both show the wait container, Error
     * shows the retry button, and Signature shows the on-screen signature view. Recover means the
     * device reported an earlier transaction that the operator must accept or decline before
     * anything else can happen.
     */
    public enum State {
        Default,
        Error,
        Wait,
        Tips,
        Signature,
        Recover
    }

    /**
     * Masked card number and order mobile id from the most recent new sale, saved so the next sale
     * can be compared with it.
     */
    private static class LastPaymentInfo {
        private final String mMaskedPan;
        private final Long mOrderMobileId;

        LastPaymentInfo(final String maskedPan, final Long orderMobileId) {
            mMaskedPan = maskedPan;
            mOrderMobileId = orderMobileId;
        }

        /**
         * Returns true only when both masked numbers are non-empty, match after trimming, and both
         * order ids are present and different. For example, "****1234" on order 5 against "
         * ****1234 " on order 6 gives true, the same card on order 5 gives false, and a null order
         * id on either side gives false.
         */
        boolean isSameCardOnDifferentOrder(final String maskedPan, final Long orderMobileId) {
            if (TextUtils.isEmpty(mMaskedPan) || TextUtils.isEmpty(maskedPan)) {
                return false;
            }

            if (!mMaskedPan.trim().equals(maskedPan.trim())) {
                return false;
            }

            if (mOrderMobileId != null && orderMobileId != null) {
                return !mOrderMobileId.equals(orderMobileId);
            }

            return false;
        }
    }

    /**
     * Static, so it outlives this fragment. rememberCardLastDigits writes it and
     * checkForReusedCardAndShowWarningIfNeeded reads it.
     */
    private static LastPaymentInfo sLastPaymentInfo;

    /**
     * Each indicator state maps to a glyph, and only Connected uses the link icon. Hidden removes
     * the indicator entirely, and Connecting also shows the pulsing glow copy.
     */
    private static enum DeviceConnectionIndicatorState {
        Hidden(com.velmeren.isskit.R.string.icon_chain_broken),
        Connecting(com.velmeren.isskit.R.string.icon_chain_broken),
        Connected(com.velmeren.isskit.R.string.icon_link),
        Disconnected(com.velmeren.isskit.R.string.icon_chain_broken);

        private int mIconId;

        private DeviceConnectionIndicatorState(int iconId) {
            this.mIconId = iconId;
        }

        private int getIconId() {
            return this.mIconId;
        }
    }

    protected FontAwesomeGlyphView mDeviceStatusIndicator;
    private FontAwesomeGlyphView mDeviceStatusIndicatorGlow;
    private View mErrorContainer;
    private View mWaitContainer;
    private TextView mErrorTitleTextView;
    private TextView mErrorMessageTextView;
    private TextView mWaitingMessageTextView;
    private Button mRetryButton;
    private Button mAcceptRecoveredTransactionButton;
    private Button mDeclineRecoveredTransactionButton;

    private SignatureView mSignatureView;

    /**
     * Taken from DeviceManager in onCreateView. When it is null, onViewCreated and setupPinPad
     * show the processing-unavailable error.
     */
    private PaymentDevice mPaymentDevice;
    private State mState;

    /**
     * Text shown in the wait container by setupPinPad. onPinPadMessageReceived can replace that
     * text with device messages while waiting.
     */
    private int mWaitingMessageResourceId = R.string.cc_payment_waiting_for_pin_pad;
    private DeviceConnectionIndicatorState mDeviceState;

    /**
     * Set only by onPinPadTransactionCompleted or onPinPadTransactionRecovered. finalizePayment,
     * the accept-recovered listener and the card reuse check all read it, so they depend on one of
     * those callbacks having run first.
     */
    private TransactionInfo mTransactionInfo;

    /**
     * Applied as equal padding on all four sides in onCreateView, and only when positive, so it
     * must be set before the view is created.
     */
    private int mMargin;
    private View mRecoverButtonsLayout;
    private Button mPrintCustomerCopyButton;
    private Button mPrintMerchantCopyButton;

    public PinPadPaymentFragment() {
        setNavigationBarVisible(false);
    }

    @Override
    protected PaymentDevice getPaymentDevice() {
        return this.mPaymentDevice;
    }

    /**
     * A null device is stored as given. Later steps check for null and report that processing is
     * unavailable.
     */
    protected void setPaymentDevice(PaymentDevice paymentDevice) {
        mPaymentDevice = paymentDevice;
        if (mPaymentDevice != null) {
            mPaymentDevice.setAllowedCardType(null);
        }
    }

    public void setMargin(int margin) {
        this.mMargin = margin;
    }

    public void setWaitingMessage(int resourceId) {
        mWaitingMessageResourceId = resourceId;
    }

    protected State getState() {
        return mState;
    }

    /**
     * The retry, recover and print buttons are updated on every call, even when the state does not
     * change, and the print buttons are always hidden here. Containers, titles and customer
     * display messages change only when the state actually changes.
     */
    protected void setState(State newState) {
        boolean isErrorTransaction = newState == State.Recover;
        boolean needToShowError = newState == State.Error;
        boolean needToShowWait = newState == State.Wait || newState == State.Tips;

        mRetryButton.setVisibility(needToShowError ? View.VISIBLE : View.GONE);

        if (mRecoverButtonsLayout != null) {
            mRecoverButtonsLayout.setVisibility(isErrorTransaction ? View.VISIBLE: View.GONE);
        }

        if (mPrintCustomerCopyButton != null) mPrintCustomerCopyButton.setVisibility(View.GONE);
        if (mPrintMerchantCopyButton != null) mPrintMerchantCopyButton.setVisibility(View.GONE);

        // Returning early here means a repeated Error does not push the failure message to the
        // customer display a second time.
        if (mState == newState) {
            return;
        }

        mState = newState;

        mErrorContainer.setVisibility(needToShowError || isErrorTransaction ? View.VISIBLE : View.GONE);
        mWaitContainer.setVisibility(needToShowWait ? View.VISIBLE : View.GONE);
        mSignatureView.setVisibility(mState == State.Signature ? View.VISIBLE : View.GONE);

        if (needToShowError || isErrorTransaction) {
            int checkResId = isErrorTransaction ? R.string.pinpad_transaction_recovered : R.string.pinpad_transaction_error;
            mErrorTitleTextView.setText(checkResId);
        }

        // The customer display message is chosen from text already in the error view, so callers
        // must set that text before calling setState(Error). For example, "Transaction Cancelled
        // by user" lowercases to contain "cancelled" and pushes the cancelled message, while "Card
        // declined" pushes the ask-for-help message.
        if (mState == State.Error) {
            String title = mErrorMessageTextView.getText().toString();

            if (title.toLowerCase().contains("cancelled")
                    || title.toLowerCase().contains("canceled")
                    || title.toLowerCase().contains("aborted")) {
                getCustomerDisplay().pushMessage(R.string.cc_payment_transaction_cancelled, true);
            } else {
                getCustomerDisplay().pushMessage(R.string.cc_payment_transaction_failed_ask_for_help, true);
            }
        }
    }

    /**
     * Cancelling is blocked during Signature and Recover. In Tips, the device transaction is
     * cancelled and the code then falls through to the base cancel, because the state is not Wait.
     * In Wait with a working device, it either declines the customer display signature with a null
     * confirmation or cancels the device transaction, without calling the base cancel directly. If
     * the device is missing or unavailable, the base cancel runs.
     */
    @Override
    public void requestToCancelPayment() {
        if (mState == State.Signature) {
            ICAlertDialog.warning(R.string.please_finish_the_transaction);
            return;
        }

        if (mState == State.Recover) {
            ICAlertDialog.warning(R.string.pinpad_transaction_recover_choose_first);
            return;
        }

        if (mPaymentDevice != null
                && mPaymentDevice.isAvailable()
                && mState == State.Tips) {
            mPaymentDevice.cancelTransaction();
        }

        if (mState != State.Wait) {
            super.requestToCancelPayment();
            return;
        }

        // The customer display leaves its signature screen before the device is told that no
        // signature is coming.
        boolean isCustomerDisplaySignatureState = getCustomerDisplay().getState() == CustomerDisplayServer.State.SIGNATURE;

        if (isCustomerDisplaySignatureState) {
            getCustomerDisplay().popState();
        }

        if (mPaymentDevice != null && mPaymentDevice.isAvailable()) {
            if (isCustomerDisplaySignatureState) {
                mPaymentDevice.confirmSignature(null);
            } else {
                mPaymentDevice.cancelTransaction();
            }
        } else {
            super.requestToCancelPayment();
        }
    }

    /**
     * invalidateView ignores this call until the view exists, so amounts set before creation only
     * update the stored value.
     */
    @Override
    public void setRequestedPaymentAmount(double amount) {
        super.setRequestedPaymentAmount(amount);
        invalidateView();
    }

    @Override
    public void setTipAmount(double tipAmount) {
        super.setTipAmount(tipAmount);
        invalidateView();
    }

    /**
     * Disconnects the device before the views are torn down, so the connection does not outlive
     * this screen.
     */
    @Override
    public void onDestroyView() {
        if (mPaymentDevice != null) {
            mPaymentDevice.disconnect();
        }
        super.onDestroyView();
    }

    /**
     * Binds the views from getLayoutResId. The recover and print buttons may be absent from a
     * layout, so their listeners and later visibility changes are guarded against null. The device
     * is fetched again each time the view is created, and the indicator starts as Disconnected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);

        mPaymentTitleTextView = (TextView) view.findViewById(R.id.paymentTitle);
        mPaymentTotalTextView = (TextView) view.findViewById(R.id.paymentTotal);
        mDeviceStatusIndicator = (FontAwesomeGlyphView) view.findViewById(R.id.deviceStatusIndicator);
        mDeviceStatusIndicatorGlow = (FontAwesomeGlyphView) view.findViewById(R.id.deviceStatusIndicatorGlow);
        mErrorContainer = view.findViewById(R.id.errorContainer);
        mWaitContainer = view.findViewById(R.id.waitContainer);
        mErrorTitleTextView = (TextView) view.findViewById(R.id.errorTitleTextView);
        mErrorMessageTextView = (TextView) view.findViewById(R.id.errorMessageTextView);
        mRecoverButtonsLayout = view.findViewById(R.id.recover_buttons_layout);
        mRetryButton = (Button) view.findViewById(R.id.retryButton);
        mAcceptRecoveredTransactionButton = (Button) view.findViewById(R.id.accept_recover_button);
        mDeclineRecoveredTransactionButton = (Button) view.findViewById(R.id.decline_recover_button);
        mPrintCustomerCopyButton = (Button) view.findViewById(R.id.printCustomerCopyButton);
        mPrintMerchantCopyButton = (Button) view.findViewById(R.id.printMerchantCopyButton);
        mWaitingMessageTextView = (TextView) view.findViewById(R.id.waitingMessageTextView);
        mSignatureView = (SignatureView) view.findViewById(R.id.signature_view);

        mRetryButton.setOnClickListener(mRetryButtonListener);

        if (mAcceptRecoveredTransactionButton != null) {
            mAcceptRecoveredTransactionButton.setOnClickListener(mAcceptRecoveredTransactionButtonListener);
        }

        if (mDeclineRecoveredTransactionButton != null) {
            mDeclineRecoveredTransactionButton.setOnClickListener(mDeclineRecoveredTransactionButtonListener);
        }

        if (mPrintCustomerCopyButton != null) mPrintCustomerCopyButton.setOnClickListener(mCustomerReceiptButtonListener);
        if (mPrintMerchantCopyButton != null) mPrintMerchantCopyButton.setOnClickListener(mMerchantReceiptButtonListener);

        // Makes links inside error messages clickable.
        mErrorMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        mSignatureView.setListener(this);

        setPaymentDevice(DeviceManager.getDefaultPaymentDevice());

        if (mMargin > 0) {
            view.setPadding(mMargin, mMargin, mMargin, mMargin);
        }

        setDeviceConnectionState(DeviceConnectionIndicatorState.Disconnected);

        return view;
    }

    /**
     * Subclasses may return another layout, but it must contain every id bound in onCreateView
     * that is used without a null check.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_pin_pad_payment;
    }

    /**
     * A fragment already in Error or Recover keeps that screen when its view is created again.
     * Otherwise it resets to Default, shows a prompt for tips or charity if needed, and only
     * starts the pin pad directly when neither prompt applies. A failed tip request is routed to
     * onPinPadError, preferring the exception's message over the generic localized text.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mState == State.Error || mState == State.Recover) {
            return;
        }

        if (mPaymentDevice == null) {
            mErrorMessageTextView.setText(R.string.cc_payment_processing_unavailable);
            setState(State.Error);
            return;
        }
        setState(State.Default);

        boolean needToPromptForTips = promptForTips(new Callback<Object>() {
            @Override
            public void onError(Exception error) {
                String message = LocalizationManager.getString(R.string.pinpad_tips_request_failed);

                if (error != null) {
                    String ex = error.getMessage();

                    if (ex != null) {
                        message = ex;
                    }
                }
                onPinPadError(message);
            }
        });

        // The charity prompt is tried only when no tip prompt is shown. Either way, setupPinPad
        // runs later from onTipsReceived or onCharityReceived.
        if (needToPromptForTips || promptForCharity()) {
            return;
        }

        setupPinPad();
    }

    /**
     * Wires the device to the activity, this listener and the payment method on every run,
     * including retries. If an earlier payment was left unfinished and the device can print
     * receipts, the restoration dialog replaces the normal connection. Otherwise the fragment
     * enters Wait and connects, and onPinPadConnected carries on from there.
     */
    private void setupPinPad() {
        if (mPaymentDevice == null) {
            mErrorMessageTextView.setText(R.string.cc_payment_processing_unavailable);
            setState(State.Error);
            return;
        }

        mPaymentDevice.setContext(getActivity());
        mPaymentDevice.setTransactionListener(this);
        mPaymentDevice.setPaymentMethod(getPaymentMethod());

        if (isPreviousPaymentUnfinished() && mPaymentDevice.canPrintReceipts()) {
            requestPrintedReceiptInfoIfAny();
            return;
        }

        if (mDeviceState != DeviceConnectionIndicatorState.Connected) {
            setDeviceConnectionState(DeviceConnectionIndicatorState.Connecting);
        }

        getCustomerDisplay().pushMessage(R.string.cc_payment_waiting_for_pin_pad, false);
        mWaitingMessageTextView.setText(mWaitingMessageResourceId);
        setState(State.Wait);

        mPaymentDevice.connect();
    }

    /**
     * Asks the operator for the amount and auth code from a printed receipt. "Proceed on terminal"
     * clears the in-progress info and reruns setupPinPad, which now takes the normal connection
     * path. Cancel only logs and leaves the screen as it is.
     */
    private void requestPrintedReceiptInfoIfAny() {
        DBEmployee currentEmployee = DBEmployee.getCurrentUser();
        // Falls back to the session's user id when there is no current employee record.
        final String userInfo = currentEmployee != null ? currentEmployee.toString() : String.valueOf(UserSession.getInstance().getCurrentUserId());

        LogManager.log("User %s is requested to enter payment details from receipt", userInfo);
        DeviceManager.recordAnalyticsEvent("payment_incomplete");

        // The in-progress info is used for the amount field here and later updated in place on
        // submit.
        final DBPayment.PaymentInProgressInfo paymentInProgressInfo = getPaymentInProgressInfo();

        CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.transaction_restoration);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            LogManager.log("Failed to create inflater.");
            return;
        }

        View dialogLayout = inflater.inflate(R.layout.receipt_data, (ViewGroup) getView(), false);

        final FinancialFormItem amountItem = (FinancialFormItem) dialogLayout.findViewById(R.id.amount_item);
        amountItem.setValue(paymentInProgressInfo.amount);
        amountItem.setFragmentManager(getChildFragmentManager());

        final TextInputFormItem authCodeItem = (TextInputFormItem) dialogLayout.findViewById(R.id.auth_code_item);

        dialogBuilder.setView(dialogLayout);
        // A null listener here, replaced after show(), keeps the dialog open when validation
        // fails.
        dialogBuilder.setPositiveButton(R.string.app_general_submit, null);
        dialogBuilder.setNeutralButton(R.string.proceed_on_terminal, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogManager.log("User %s selected Re-Process the payment", userInfo);
                setPaymentInProgressInfo(null);
                setupPinPad();
            }
        });

        dialogBuilder.setNegativeButton(R.string.app_general_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogManager.log("User %s cancelled the 'Enter Authcode' dialog", userInfo);
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        // Not cancelable, so the operator must pick one of the three buttons.
        dialog.setCancelable(false);
        dialog.show();

        // We need to set on click listener here because else the dialog will be dismissed when button is clicked
        dialogBuilder.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountItem.clearFocus();
                authCodeItem.clearFocus();

                Double inAmount = amountItem.getValue();
                String inAuthCode = authCodeItem.getValue();

                // Validation uses the value rounded to cents, so an amount that rounds to zero or
                // below is rejected. The amount stored afterwards is the value exactly as entered.
                double roundedAmount = Money.roundToCents(inAmount);
                if (roundedAmount <= 0) {
                    amountItem.showFailedValidationState();
                    return;
                }

                if (TextUtils.isEmpty(inAuthCode)) {
                    authCodeItem.showFailedValidationState();
                    return;
                }

                LogManager.log("User %s entered amount: %s, auth code: '%s' to the 'Enter Authcode' dialog",
                        userInfo, Money.formatCurrency(roundedAmount), inAuthCode);
                DeviceManager.recordAnalyticsEvent("payment_recovered");
                // The entered amount replaces the stored one before the info and the auth code are
                // passed to the device.
                paymentInProgressInfo.amount = inAmount;
                mPaymentDevice.finishPaymentByReceiptData(paymentInProgressInfo, inAuthCode);
                dialog.dismiss();
            }
        });
    }

    /**
     * Only refreshes the title. Calls made before the view exists are dropped.
     */
    private void invalidateView() {
        if (this.getView() == null) {
            return;
        }

        updateTitle();
    }

    /**
     * Shared by the retry button, the decline-recovered button and the automatic retry in
     * onPinPadError. setupPinPad sets Wait again, so initiatePinPadTransaction's Error/Recover
     * guard passes once the device reconnects.
     */
    private void retryPayment() {
        notifyListenerOfPaymentRetry();
        setupPinPad();
    }

    /**
     * Tips reuses the wait container and hides the connection indicator while the tip is
     * collected.
     */
    @Override
    protected void onWaitingForTips() {
        setState(State.Tips);
        setDeviceConnectionState(DeviceConnectionIndicatorState.Hidden);
    }

    /**
     * Tips arriving outside the Tips state are logged and ignored. When charity is still needed,
     * the pin pad starts from onCharityReceived instead of here.
     */
    @Override
    protected void onTipsReceived(double amount) {
        if (getState() != State.Tips) {
            LogManager.log("WARNING! Tips received unexpectedly");
            return;
        }

        getCustomerDisplay().updateTipState(null, amount);

        super.onTipsReceived(amount);
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            setupPinPad();
        }
    }

    @Override
    protected void onCharityReceived(double amount) {
        super.onCharityReceived(amount);
        invalidateView();
        setupPinPad();
    }

    /**
     * The base class always records the signature, but the device is not asked to confirm it once
     * the screen shows an error or a recovered transaction.
     */
    @Override
    protected void onSignatureReceived(String signature) {
        super.onSignatureReceived(signature);

        if (mState == State.Error || mState == State.Recover) {
            return;
        }

        mPaymentDevice.confirmSignature(signature);
    }

    /**
     * Voiding an original payment only notifies the listener of the cancellation and builds no new
     * payment. For other payments, the record is built from the approved amount. The reuse check
     * runs before the card is remembered, because remembering first would overwrite the previous
     * order's card and the warning could never fire.
     */
    private void finalizePayment() {
        if (getOriginalPayment() != null && getOriginalPayment().isVoid()) {
            notifyListenerOfCancelledPayment(getOriginalPayment());
            return;
        }

        DBPayment payment = preparePayment(mTransactionInfo.mApprovedAmount);
        LogManager.log("Payment prepared: %s", payment);

        payment.setPaymentTransactionInfo(mTransactionInfo);
        LogManager.log("Payment transaction info amount: %s", mTransactionInfo.mApprovedAmount);

        finalizePayment(payment);

        checkForReusedCardAndShowWarningIfNeeded();
        rememberCardLastDigits();
    }

    /**
     * With terminal-based CDP support, new payments report a zero approved service fee. Payments
     * that have an original payment always use the base class amount.
     */
    @Override
    public double getApprovedServiceFeeAmount() {
        if (getOriginalPayment() != null) {
            return super.getApprovedServiceFeeAmount();
        } else if (DBCompany.isTerminalBasedCdpSupported()) {
            return 0;
        } else {
            return super.getApprovedServiceFeeAmount();
        }
    }

    /**
     * Starts the device work once connected. The amount is derived step by step: with a full
     * amount of 52.00, a service fee of 2.00 and terminal-based CDP, the amount becomes 50.00, and
     * for a refund it becomes -50.00. When there is an original payment, the amount is adjusted
     * again and a void or return is sent; otherwise a sale begins.
     */
    private void initiatePinPadTransaction() {
        if (mState == State.Error || mState == State.Recover) {
            return;
        }
        if (mPaymentDevice == null) {
            return;
        }

        setState(State.Wait);

        double amount = getFullPaymentAmount();

        if (DBCompany.isTerminalBasedCdpSupported()) {
            amount = Money.subtract(amount, getServiceFeeAmount());
        }

        // Only positive amounts are negated, so an amount that is already negative keeps its sign.
        if ( isRefund() && amount > 0 ) {
            amount *= -1.0;
        }

        DBPayment originalPayment = getOriginalPayment();
        DBOrder order = getOrder();

        // Without an order, no payment context is set, and the device keeps whatever context it
        // already had.
        if (order != null) {
            PaymentContext context = createPaymentContextFromOrder(order);
            mPaymentDevice.setPaymentContext(context);
        }

        if (originalPayment != null) {
            amount = getFinalAmountForRefund(amount);

            if (originalPayment.isVoid()) {
                mPaymentDevice.voidTransaction(originalPayment.getPaymentTransactionInfo(order), amount);
            } else {
                mPaymentDevice.returnTransactionById(originalPayment.getPaymentTransactionInfo(order), amount);
            }

            return;
        }

        mPaymentDevice.beginTransactionWithAmount(amount);
    }

    /**
     * Changes the amount only when the original payment, the order and the payment method are all
     * present. A void ignores the amount passed in and uses the original payment amount plus the
     * approved fee, so 40.00 with a 1.20 fee gives 41.20. The other two branches add or subtract
     * the fee based on terminal CDP support and whether the method is a suggested one; the
     * remaining combinations leave the amount unchanged.
     */
    private double getFinalAmountForRefund(double amount) {
        DBOrder order = getOrder();
        DBPayment payment = getOriginalPayment();
        PaymentMethod paymentMethod = getPaymentMethod();
        if (payment != null && order != null && paymentMethod != null) {
            boolean isTerminalBasedCDPSupported = DBCompany.isTerminalBasedCdpSupported();
            double serviceFeeValue = getApprovedServiceFeeAmount();

            if (payment.isVoid()) {
                amount = Money.add(payment.paymentAmount, serviceFeeValue);
            } else if (!isTerminalBasedCDPSupported && paymentMethod.isSuggestedPaymentMethod()) {
                amount = Money.add(amount, serviceFeeValue);
            } else if (isTerminalBasedCDPSupported && !paymentMethod.isSuggestedPaymentMethod()) {
                amount = Money.subtract(amount, serviceFeeValue);
            }
        }

        return amount;
    }

    /**
     * The tip is converted to cents by the device. Sign-in is skipped only when SumUp is the
     * provider and the order already has card payments. Tip prompting follows the method's
     * promptTip setting. Token requests need the company flag and a valid customer, and with Adyen
     * they also need the order to require tokenization.
     */
    private PaymentContext createPaymentContextFromOrder(DBOrder order) {
        PaymentContext result = new PaymentContext();

        String userTransactionRefNum = getTransactionRefNumForOrder(order);

        result.setUserTransactionRefNum(userTransactionRefNum);
        result.setPaymentInProgressInfo(getPaymentInProgressInfo());

        final DBCompany company = DBCompany.currentCompany();
        result.setShouldStoreTipsSeparately(company != null && company.isTipAdjustEnabled());

        final DBCurrency currency = company == null ? null : company.getCurrency();
        final String currencyCode = currency == null ? null : currency.currencyCode;

        boolean isCustomerSelected = DBCustomer.isValidCustomer(order.getCustomer());

        boolean hasCreditCardPayments = !order.getPaymentsOfType(PaymentMethod.Type.CreditCard).isEmpty();

        boolean shouldSkipSignIn = SumUpManager.isPaymentProvider() && hasCreditCardPayments;

        DBPaymentSettings paymentSettings = null;
        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod != null) {
            paymentSettings = paymentMethod.getPaymentSettings();
        }

        result.setCurrencyCode(currencyCode);
        result.setTipAmount(mPaymentDevice.getPaymentAmountInCents(this.getTipAmount()));
        result.setOrder(order);
        result.setOrderId(order.temporaryOrderId);
        result.setExternalCustomerId(order.getExternalCustomerId());
        result.setCustomStringSet(order.getCustomAttributes().sumupAppliedDiscounts);

        result.setShouldSkipSignIn(shouldSkipSignIn);

        result.setShouldEnableTips(paymentSettings != null && paymentSettings.promptTip);

        boolean isTokenCreditCardProcessingEnabled = company != null &&
                company.isTokenCreditCardProcessingEnabled() && isCustomerSelected;

        if (AdyenManager.isPaymentProvider() && isTokenCreditCardProcessingEnabled) {
            isTokenCreditCardProcessingEnabled = order.isCardTokenizationRequired();
        }

        result.setShouldRequestToken(isTokenCreditCardProcessingEnabled);

        return result;
    }

    private final View.OnClickListener mRetryButtonListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            retryPayment();
        }
    };

    /**
     * Any positive overage on a non-refund becomes the tip. For example, approved 55.00 on an
     * order of 50.00 sets a 5.00 tip. The fragment's tip is then added to the transaction's own
     * tip, because the recovery callback, unlike the completion callback, does not add it.
     */
    private final View.OnClickListener mAcceptRecoveredTransactionButtonListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            double orderAmount = getFullPaymentAmount();
            double overageAmount = Money.roundToCents(mTransactionInfo.mApprovedAmount - orderAmount);

            if (overageAmount > 0 && !isRefund()) {
                PinPadPaymentFragment.this.setTipAmount(overageAmount);
            }

            PinPadPaymentFragment.this.mTransactionInfo.mTipAmount += PinPadPaymentFragment.this.getTipAmount();
            PinPadPaymentFragment.this.finalizePayment();
        }
    };

    /**
     * Counts one more attempt on the order for this method, then starts a new transaction through
     * the normal retry path.
     */
    private final View.OnClickListener mDeclineRecoveredTransactionButtonListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View view) {
            getOrder().incrementTransactionAttempt(getPaymentMethod());
            PinPadPaymentFragment.this.retryPayment();
        }
    };

    private View.OnClickListener mCustomerReceiptButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private View.OnClickListener mMerchantReceiptButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Runs on the UI thread. If the page was closed before the device connected, no transaction is
     * started.
     */
    @Override
    public void onPinPadConnected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    LogManager.log("Pin pad connected after payment page was closed, transaction is not started");
                    return;
                }

                setDeviceConnectionState(DeviceConnectionIndicatorState.Connected);
                initiatePinPadTransaction();
            }
        });
    }

    @Override
    public void onPinPadDisconnected() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDeviceConnectionState(DeviceConnectionIndicatorState.Disconnected);
            }
        });
    }

    @Override
    public void onPinPadReady() {
        getCustomerDisplay().pushMessage(R.string.cc_payment_pin_pad_ready_for_card, false);
    }

    /**
     * Appends "..." to every message, so "Insert card" shows as "Insert card...". Exceptions
     * appear as an error toast, and other messages replace the waiting text.
     */
    @Override
    public void onPinPadMessageReceived(String message, final boolean isException) {
        final String formattedMessage = message + "...";
        ThreadsHelper.runOnUiThread(() -> {
            if (isException) {
                ICAlertDialog.toastError(formattedMessage);
            } else {
                mWaitingMessageTextView.setText(formattedMessage);
            }
        });
    }

    /**
     * canCaptureSignatureOnScreen implies requireSignature, so the first branch runs exactly when
     * no signature is required. When a signature is required and the customer display can capture
     * it, the display collects it and it comes back through onSignatureReceived. When it is
     * required but the display cannot capture it, the on-screen Signature state is shown.
     */
    @Override
    public void onPinPadSignatureRequested() {
        boolean requireSignature = DBCompany.requireSignature();
        boolean canCaptureSignatureOnScreen = requireSignature && DBCustomerDisplay.canCaptureSignature();

        if (!canCaptureSignatureOnScreen && !requireSignature) {
            String signatureOnPaper = "Signature verification is required, please print receipt to capture signature at the end of the transaction";
            onPinPadMessageReceived(signatureOnPaper, false);
            // The empty-string confirmation is posted to the main looper two seconds later, after
            // the paper-signature message has been shown.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPaymentDevice.confirmSignature("");
                }
            }, 2000);
            return;
        }

        if (canCaptureSignatureOnScreen) {
            onWaitingForSignature(true);
            getCustomerDisplay().pushState(CustomerDisplayServer.State.SIGNATURE);
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(State.Signature);
            }
        });
    }

    /**
     * The fragment's tip is added to the transaction's tip here, once, before finalizePayment runs
     * on the UI thread.
     */
    @Override
    public void onPinPadTransactionCompleted(TransactionInfo transactionInfo) {
        mPaymentDevice.disconnect();

        mTransactionInfo = transactionInfo;
        mTransactionInfo.mTipAmount += getTipAmount();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finalizePayment();
            }
        });
    }

    /**
     * Only new sales are checked, and not while self ordering is active. The warning shows the
     * compliant masked card number and the approved amount.
     */
    private void checkForReusedCardAndShowWarningIfNeeded() {
        DBOrder order = getOrder();
        LastPaymentInfo info = sLastPaymentInfo;

        boolean isSameCard = order != null
                && info != null
                && info.isSameCardOnDifferentOrder(mTransactionInfo.mMaskedPan, order.mobileId);

        if (this.isRefund() || this.getOriginalPayment() != null || !isSameCard) {
            return;
        }

        if (Settings.getBool("SELF_ORDERING_ACTIVE")) {
            return;
        }

        String amount = Money.formatCurrency(mTransactionInfo.mApprovedAmount);
        String cardNumber = TransactionReceiptData.factaCompliantMaskedCardNumber(mTransactionInfo.mMaskedPan);
        LogManager.log("Same card on a different order; informing cashier about amount %s and card %s", amount, cardNumber);
        ICAlertDialog.warning(LocalizationManager.getString(R.string.pinpad_card_reuse_warning, cardNumber, amount));
    }

    /**
     * Only new sales with an order and a non-blank masked number replace the stored card. Refunds
     * and voids leave the previous record in place.
     */
    private void rememberCardLastDigits() {
        DBOrder order = getOrder();
        if (order == null ||
                this.getOriginalPayment() != null ||
                mTransactionInfo.mMaskedPan == null ||
                this.isRefund() ||
                mTransactionInfo.mMaskedPan.trim().isEmpty()) {
            return;
        }

        sLastPaymentInfo = new LastPaymentInfo(mTransactionInfo.mMaskedPan, order.mobileId);
    }

    /**
     * Builds the recovery message and moves to Recover on the UI thread, where the accept and
     * decline buttons appear. The overage warning is added only for non-refunds charged more than
     * needed; for example, 60.00 charged against 50.00 needed includes it. The customer and card
     * parts become empty strings when they are unknown.
     */
    @Override
    public void onPinPadTransactionRecovered(final TransactionInfo transactionInfo, final DBCustomer customer) {
        mPaymentDevice.disconnect();
        mTransactionInfo = transactionInfo;

        double neededToPayAmount = getFullPaymentAmount();
        double chargedAmount = transactionInfo.mApprovedAmount;

        String overageWarningMessage = !isRefund() && chargedAmount > neededToPayAmount ?
                LocalizationManager.getString(R.string.pinpad_transaction_recover_overage_warning) :
                "";

        String chargedAmountStr = Money.formatCurrency(chargedAmount);
        String neededToPayAmountStr = Money.formatCurrency(neededToPayAmount);

        final String customerName = customer != null ? customer.getFullName() : "";

        String anotherCustomerMessage = !TextUtils.isEmpty(customerName) ?
                String.format(" %s %s", LocalizationManager.getString(R.string.pinpad_transaction_recover_for_customer),
                        customerName) :
                "";

        final String cardNumber = TransactionReceiptData.factaCompliantMaskedCardNumber(transactionInfo.mMaskedPan);
        String paymentMethod = !TextUtils.isEmpty(cardNumber) ? String.format("%s: %s", getPaymentMethod().getDisplayName(), cardNumber) : "";

        final String message = LocalizationManager.getString(R.string.pinpad_transaction_recover_message, chargedAmountStr, anotherCustomerMessage, paymentMethod, neededToPayAmountStr, overageWarningMessage);

        // Customer name and card number are bolded only when present, so empty strings are never
        // passed as words to bold.
        List<String> boldWords = new ArrayList<String>() {{
            add(chargedAmountStr);
            add(neededToPayAmountStr);

            if (!TextUtils.isEmpty(customerName)) {
                add(customerName);
            }

            if (!TextUtils.isEmpty(cardNumber)) {
                add(cardNumber);
            }
        }};

        SpannableString boldMessage = SpannableKt.createBoldSpanText(message, boldWords);

        ThreadsHelper.runOnUiThread(() -> {
            mErrorMessageTextView.setText(boldMessage);
            setState(State.Recover);
        });
    }

    /**
     * A null message is replaced with the localized unknown error text, but the listener still
     * receives the original errorMessage. A timeout is detected from the lowercased text, so "Read
     * timed out" counts as one. A timeout, or the device saying a retry is needed, calls
     * retryPayment right away.
     */
    @Override
    public void onPinPadError(final String errorMessage) {
        mPaymentDevice.disconnect();

        final String message = errorMessage != null ? errorMessage : LocalizationManager.getString(R.string.error_unknown);

        LogManager.log("Pinpad transaction error: %s", message);

        final boolean isTimeout = message.toLowerCase().contains("timeout")
                || message.toLowerCase().contains("timed out");

        setLastPaymentTimedOut(isTimeout);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDeviceConnectionState(DeviceConnectionIndicatorState.Disconnected);
                mErrorMessageTextView.setText(message);
                setState(State.Error);

                notifyListenerOfPaymentError(errorMessage);

                boolean needsRetryMaybe = mPaymentDevice.isRetryNeeded();

                if (isTimeout) {
                    LogManager.logWithPrefix("Subject to retry", "Payment timed out.");
                }
                if (needsRetryMaybe) {
                    LogManager.logWithPrefix("Subject to retry", "Payment device recommends to retry.");
                }
                if (isTimeout || needsRetryMaybe) {
                    LogManager.logWithPrefix("Subject to retry", "Retying payment.");
                    retryPayment();
                }
            }
        });
    }

    /**
     * The running pulse animation is kept in the glow view's tag. Its listeners are removed before
     * it is ended, because ending it would otherwise call onAnimationEnd, which restarts it.
     */
    private void setDeviceConnectionState(DeviceConnectionIndicatorState state) {
        mDeviceState = state;

        if (mDeviceStatusIndicatorGlow.getTag() != null) {
            AnimatorSet animatorSet = (AnimatorSet) mDeviceStatusIndicatorGlow.getTag();
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        boolean needToShowStatus = mDeviceState != DeviceConnectionIndicatorState.Hidden;
        boolean needToShowStatusGlow = needToShowStatus && mDeviceState == DeviceConnectionIndicatorState.Connecting;

        mDeviceStatusIndicator.setVisibility(needToShowStatus ? View.VISIBLE : View.GONE);
        mDeviceStatusIndicatorGlow.setVisibility(needToShowStatusGlow ? View.VISIBLE : View.GONE);

        mDeviceStatusIndicator.setIcon(mDeviceState.getIconId());
        mDeviceStatusIndicatorGlow.setIcon(mDeviceState.getIconId());

        if (mDeviceState == DeviceConnectionIndicatorState.Connecting) {
            startDeviceConnectingAnimation();
        }
    }

    /**
     * Fades the glow from 0.8 to 0 over 300 ms, then back to 0.8 over 300 ms. The end listener
     * restarts the set, so it loops until setDeviceConnectionState removes the listeners stored
     * through the tag.
     */
    private void startDeviceConnectingAnimation() {
        ObjectAnimator alphaOnAnimator = ObjectAnimator.ofFloat(mDeviceStatusIndicatorGlow, "alpha", 0.8f, 0);
        alphaOnAnimator.setDuration(300);

        ObjectAnimator alphaOffAnimator = ObjectAnimator.ofFloat(mDeviceStatusIndicatorGlow, "alpha", 0, 0.8f);
        alphaOffAnimator.setDuration(300);

        final AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(alphaOffAnimator).after(alphaOnAnimator);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimationSet.start();
            }
        });

        mAnimationSet.start();
        mDeviceStatusIndicatorGlow.setTag(mAnimationSet);
    }
}
