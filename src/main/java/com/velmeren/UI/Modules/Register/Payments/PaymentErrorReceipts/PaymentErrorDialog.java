/*
 * Shows a printable popup whose content is a PaymentErrorFragment listing payment error details.
 * The static printPaymentError creates and shows the popup, and the details are handed to the
 * fragment during setup.
 */
package com.velmeren.UI.Modules.Register.Payments.PaymentErrorReceipts;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class PaymentErrorDialog extends PrintablePopupFragment {

    private List<String> mErrorDetails = null;
    private final PaymentErrorFragment mPaymentErrorFragment;

    public PaymentErrorDialog() {
        mPaymentErrorFragment = new PaymentErrorFragment();
    }

    public void setErrorDetails(List<String> errorDetails) {
        mErrorDetails = errorDetails;
    }

    public static void printPaymentError(
            List<String> errorDetails,
            FragmentManager fragmentManager) {
        LogManager.log("Printing payment error");

        // Without a fragment manager the dialog cannot be shown, so the user gets an error toast
        // instead.
        if (fragmentManager == null) {
            ICAlertDialog.toastError("Error: unable to send payment error to printer");
        } else {
            PaymentErrorDialog dialog = new PaymentErrorDialog();
            dialog.setErrorDetails(errorDetails);
            dialog.show(fragmentManager, "paymentErrorPrintReceipt");
        }
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return this.mPaymentErrorFragment;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        // Passes on the details stored by setErrorDetails, so they must be set before the dialog
        // is shown.
        mPaymentErrorFragment.setErrorDetails(mErrorDetails);
    }
}
