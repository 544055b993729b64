/*
 * Charges an order to the customer's house account through a web payment request. The view shows
 * the requested total and, when no tip prompt is needed, submits at once. Otherwise submission
 * waits for onTipsReceived, and then for onCharityReceived when the company needs a charity
 * request for the order. The submission, its completion listener and the cancel request share the
 * running task and the cancel dialog. This lets a confirmed cancel stop the task and lets a
 * finished task close the dialog.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.Derivatives.DBAccountPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.Register.Payments.PaymentMethodPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

public class HouseAccountPaymentFragment extends PaymentMethodPageFragment {
    private TextView mTotalTextView;

    /**
     * Non-null only while a request is in flight; cleared on completion or when the user confirms
     * cancellation.
     */
    private WebPaymentTask mHouseAccountTask;
    /**
     * Last confirmation shown by requestToCancelPayment; dismissed when the request completes so
     * no stale prompt stays open.
     */
    private AlertDialog mCancelDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_houseaccount_payment, container, false);
        mTotalTextView = (TextView) rootView.findViewById(R.id.total_text_view);
        mTotalTextView.setText(String.format("%s: %s", LocalizationManager.getString(R.string.gift_card_total), Money.formatCurrency(getRequestedPaymentAmount())));

        // If tips not needed.
        if (!promptForTips()) {
            processHouseAccountPayment();
        }

        return rootView;
    }

    @Override
    protected void onTipsReceived(double selectedTipAmount) {
        super.onTipsReceived(selectedTipAmount);

        // When a charity request follows, submission is left to onCharityReceived, so the request
        // is sent only once.
        if (!DBCompany.isCharityRequestNeeded(getOrder())) {
            processHouseAccountPayment();
        }
    }

    @Override
    protected void onCharityReceived(double selectedCharityAmount) {
        super.onCharityReceived(selectedCharityAmount);

        processHouseAccountPayment();
    }

    private void processHouseAccountPayment() {
        DBOrder order = getOrder();
        DBCustomer customer = order.getCustomer();
        // Without a valid customer there is no account to charge, so the payment is reported
        // cancelled and no request is made.
        if (!DBCustomer.isValidCustomer(customer)) {
            notifyListenerOfCancelledPayment(null);
            return;
        }

        // The customer's cell phone and PIN go along as custom parameters next to the customer id.
        Map<String, Object> customParameters = new HashMap<>();
        customParameters.put("cellPhone", customer.cellPhone);
        customParameters.put("pin", customer.pinCode);

        // The boolean order.total < 0 tells the task whether the total is negative; e.g. a total
        // of -12.50 passes true.
        mHouseAccountTask = new WebPaymentTask(WebPaymentTask.WebPaymentType.HouseAccount, order.customerId, null, getFullPaymentAmount(), order.total < 0, true, customParameters, new WebPaymentTask.WebPaymentCompletionListener() {

            @Override
            public void onWebPaymentCompleted(WebPaymentTask task, boolean success, String errorDescription, WebPaymentTask.WebPaymentResponse response) {
                if (success) {
                    // The recorded amount comes from the server response, not from the amount that
                    // was requested.
                    DBPayment payment = preparePayment(new DBAccountPayment(), response.amount);
                    payment.externalTransactionData = response.transactionData;
                    payment.getCustomAttributes().webPaymentTypeId = response.type.getValue();
                    notifyListenerOfFinishedPayment(payment);
                } else {
                    ICAlertDialog.toastError(errorDescription);
                    notifyListenerOfCancelledPayment(null);
                }
                // The task is cleared before the dialog is dismissed, so a later cancel
                // confirmation finds no task to stop.
                mHouseAccountTask = null;
                if (mCancelDialog != null) {
                    mCancelDialog.dismiss();
                }
            }
        });

        mHouseAccountTask.execute();
    }

    @Override
    public void requestToCancelPayment() {
        // Cancelling needs confirmation: only the proceed button stops the task and runs the base
        // cancel, while the wait button leaves the request running.
        mCancelDialog = ICAlertDialog.confirm(R.string.request_in_progress, R.string.are_you_want_to_cancel_task,R.string.i_understand_proceed, R.string.wait, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mHouseAccountTask != null) {
                    mHouseAccountTask.stop();
                    mHouseAccountTask = null;
                }
                // The qualified super call reaches the base cancel from inside the anonymous
                // listener.
                HouseAccountPaymentFragment.super.requestToCancelPayment();
            }
        }, null);
    }
}
