/*
 * Handles payment methods that collect tips through the default payment device. Setup disables
 * input and prompts for a tip; if that prompt reports an error, promptForTips is called again
 * without a callback. Once the tip arrives, the payment is built at once, or after the charity
 * amount when the company needs a charity request for the order. Non-cash methods pass the
 * prepared payment on directly. Cash bounds the amount by the rest to pay plus tip and charity,
 * may apportion a service fee, and computes change except for refunds.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.view.View;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Modules.Register.Payments.BaseProcessingPaymentFragment;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.isskit.Helpers.Callback;

public class TippablePaymentMethodFragment extends BaseProcessingPaymentFragment {

    @Override
    protected void performAdditionalSetup(View view) {
        super.performAdditionalSetup(view);

        setInputSupported(false);

        promptForTips(new Callback<Object>() {
            @Override
            public void onError(Exception e) {
                promptForTips();
            }
        });
    }

    @Override
    protected PaymentDevice getPaymentDevice() {
        return DeviceManager.getDefaultPaymentDevice();
    }

    @Override
    public void onDestroyView() {
        // Wait is set while tips are awaited, so leaving in that state disconnects the default
        // payment device before the base teardown.
        if (getState() == State.Wait) {
            PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
            if (paymentDevice != null) {
                paymentDevice.disconnect();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void processPayment() {
        double fullPaymentAmount = getFullPaymentAmount();
        double requestedPaymentAmount = getRequestedPaymentAmount();
        double tipAmount = getTipAmount();
        double charityAmount = getCharityAmount();

        DBPayment payment = preparePayment(fullPaymentAmount);
        payment.setCharityAmount(charityAmount);

        if (getPaymentMethod().type != PaymentMethod.Type.Cash) {
            onPaymentPrepared(payment);
            return;
        }

        // The cash ceiling is the rest to pay plus tip plus charity; for example, 50 + 5 + 2 = 57.
        double maxAllowedCashPayment = Money.add(getRestToPay(), tipAmount, charityAmount);

        if (DBCompany.isCdpDiscount()) {
            // the service fee is apportioned to the requested part of the amount
            double fullCdpFeeAmount = getServiceFeeAmount(maxAllowedCashPayment);

            fullPaymentAmount = maxAllowedCashPayment - fullCdpFeeAmount;

            double cardFeeAmount = fullPaymentAmount > requestedPaymentAmount ?
                    fullCdpFeeAmount * requestedPaymentAmount / fullPaymentAmount :
                    fullCdpFeeAmount;

            payment = preparePayment(null,
                    getPaymentMethod(),
                    Money.add(requestedPaymentAmount, tipAmount),
                    tipAmount,
                    requestedPaymentAmount,
                    cardFeeAmount);

            payment.setCharityAmount(charityAmount);

            maxAllowedCashPayment -= cardFeeAmount;
        }

        // A request above the ceiling leaves the amounts that preparePayment set.
        if (requestedPaymentAmount <= maxAllowedCashPayment) {
            payment.paymentAmount = requestedPaymentAmount;
            payment.requestedAmount = maxAllowedCashPayment;
        }

        // Change is computed from the requested amount against the ceiling, and only for sales.
        if (!isRefund()) {
            payment.calculateChangeAmount(requestedPaymentAmount, maxAllowedCashPayment);
        }

        onPaymentPrepared(payment);
    }

    @Override
    public KeyInputReadyFrameLayout getKeyInputHandler() {
        return null;
    }

    @Override
    protected void onWaitingForTips() {
        // Entering Wait here is what makes onDestroyView disconnect the device.
        setState(State.Wait);
    }

    @Override
    protected void onTipsReceived(double tipAmount) {
        super.onTipsReceived(tipAmount);

        // When a charity request is needed, the payment instead waits for onCharityReceived.
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            processPayment();
        }
    }

    @Override
    protected void onCharityReceived(double charityAmount) {
        super.onCharityReceived(charityAmount);

        processPayment();
    }
}
