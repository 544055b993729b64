/*
 * Takes a gift card payment and can read the card number from the default payment device. Setup
 * first asks for tips; while the state is Tips, resume starts no read, and onTipsReceived returns
 * the state to Default and requests the code. The device callback, the cancel path and the view
 * refresh all share the isGiftCardRequested flag. It blocks duplicate reads, lets results that
 * arrive after a cancel be dropped, and drives the info button and progress bar. In self-ordering
 * mode, a code that was read successfully submits the payment at once.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.text.TextUtils;
import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public class GiftCardPaymentFragment extends GiftCardBasedPaymentFragment {
    /**
     * True from the start of a device read until its callback runs or the read is cancelled;
     * callbacks that arrive while it is false are ignored.
     */
    private boolean isGiftCardRequested = false;
    /**
     * When true, a non-empty code from the reader calls processPayment with no user action.
     */
    private boolean isSelfOrderingMode = false;

    public void setSelfOrderingMode(boolean selfOrderingMode) {
        this.isSelfOrderingMode = selfOrderingMode;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        super.performAdditionalSetup(view);

        // If the tip prompt reports an error, it is shown again through the no-argument overload.
        promptForTips(new Callback<Object>() {
            @Override
            public void onError(Exception e) {
                promptForTips();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // While waiting for tips the read is held back; onTipsReceived starts it instead.
        if (getState() == BaseProcessingPaymentFragment.State.Tips) {
            return;
        }

        requestGiftCardCode();
    }

    private void requestGiftCardCode() {
        // An already pending read makes this return early, so repeated resumes or button clicks
        // start only one device read.
        if (isGiftCardRequested || !isGiftCardReadingSupported()) {
            return;
        }

        isGiftCardRequested = true;
        // Refreshed before the asynchronous call so the button is disabled and the progress bar
        // shown while the device reads.
        invalidateGiftCardView();

        DeviceManager.startReadingCardNumberFromPaymentDeviceIfNeeded(new Callback<String>() {
            @Override
            public void onSuccess(String giftCardCode) {
                // Cancelling clears the flag first, so a result that arrives after cancel or
                // processPayment is dropped here.
                if (!isGiftCardRequested) {
                    return;
                }

                isGiftCardRequested = false;
                // If the fragment is no longer shown, the code is discarded, but the button and
                // progress bar are still refreshed.
                if (getView() == null || !isResumed()) {
                    invalidateGiftCardView();
                    return;
                }

                // A null or empty code neither fills the field nor pays; e.g. a reader returning
                // "" leaves the field unchanged.
                boolean gotResult = !TextUtils.isEmpty(giftCardCode);
                if (gotResult) {
                    mCodeEditText.setText(giftCardCode);
                }

                if (gotResult && isSelfOrderingMode) {
                    processPayment();
                }
            }

            @Override
            public void onError(Exception exception) {
                if (!isGiftCardRequested) {
                    // Ignore the error if there is no pending request or it was already processed
                    return;
                }

                LogManager.log(exception);

                // The exception is logged even when null, but the toast appears only for a
                // non-null one.
                if (exception != null) {
                    ICAlertDialog.toastError(exception.getMessage());
                }

                isGiftCardRequested = false;
                invalidateGiftCardView();
            }
        });
    }

    private boolean isGiftCardReadingSupported() {
        // Reading is offered only when the company uses this provider and the default device
        // supports READ_CARD_INFO; with no device this returns false.
        if (!DBCompany.isWorldGiftCardProvider()) {
            return false;
        }

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        return paymentDevice != null && paymentDevice.isOperationSupported(PaymentDeviceController.DeviceOperation.READ_CARD_INFO);
    }

    @Override
    protected void updateControlsVisibility() {
        if (mGiftCardInfoButton != null) {
            // Clicks go through requestGiftCardCode, which already guards against a second read.
            mGiftCardInfoButton.setOnClickListener(v -> requestGiftCardCode());
            mGiftCardInfoButton.setVisibility(isGiftCardReadingSupported() ? View.VISIBLE : View.GONE);
        }
    }

    private void invalidateGiftCardView() {
        // The button is disabled in the Wait state or while a read is pending; the progress bar
        // follows only the pending read.
        boolean isWaiting = getState() == BaseProcessingPaymentFragment.State.Wait;
        if (mGiftCardInfoButton != null) {
            mGiftCardInfoButton.setEnabled(!isWaiting && !isGiftCardRequested);
        }
        if (mGiftCardProgressBar != null) {
            mGiftCardProgressBar.setVisibility(isGiftCardRequested ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void invalidateView() {
        // Keeps the gift card controls in step with every state change made by the base class.
        super.invalidateView();
        invalidateGiftCardView();
    }

    @Override
    protected PaymentDevice getPaymentDevice() {
        return DeviceManager.getDefaultPaymentDevice();
    }

    @Override
    public void requestToCancelPayment() {
        super.requestToCancelPayment();
        cancelPendingCardReading();
    }

    @Override
    public void processPayment() {
        super.processPayment();
        // Stopping the reader after submission keeps a late code from overwriting the field or, in
        // self-ordering mode, calling processPayment again.
        cancelPendingCardReading();
    }

    private void cancelPendingCardReading() {
        // The flag is cleared before the device cancel, so any callback fired during cancellation
        // is ignored.
        isGiftCardRequested = false;
        invalidateGiftCardView();

        DeviceManager.cancelPendingCardReadingIfNeeded();
    }

    @Override
    protected void onWaitingForTips() {
        // Setting Tips makes onResume skip the card read until tips arrive.
        setState(BaseProcessingPaymentFragment.State.Tips);
    }

    @Override
    protected void onTipsReceived(double selectedTipAmount) {
        super.onTipsReceived(selectedTipAmount);
        setState(BaseProcessingPaymentFragment.State.Default);
        requestGiftCardCode();
    }

    @Override
    protected void reportError(String errorMessage) {
        // Errors are dropped while the fragment is not shown.
        if (getView() == null || !isResumed()) {
            return;
        } else if (errorMessage != null && errorMessage.toUpperCase().contains("LOAD NOT ALLOWED")) {
            errorMessage = LocalizationManager.getString(R.string.wrong_account_type_gift_card);
        }
        super.reportError(errorMessage);
    }
}
