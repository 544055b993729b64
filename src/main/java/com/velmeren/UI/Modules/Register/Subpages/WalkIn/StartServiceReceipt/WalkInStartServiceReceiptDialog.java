/*
 * Prints a start-service slip for a walk-in check-in through a popup, but only when the current
 * walk-in setup enables service receipts. The static entry point checks that setting, builds
 * receipt settings for printing a start-service slip, then configures and shows the dialog. The
 * dialog owns one WalkInStartServiceFragment as its printable content and hands it the check-in
 * during setup.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn.StartServiceReceipt;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;

public class WalkInStartServiceReceiptDialog extends PrintablePopupFragment {
    private final WalkInStartServiceFragment mStartServiceFragment = new WalkInStartServiceFragment();
    private DBWalkInCustomer mCheckIn;

    public static void printCheckInServiceReceipt(DBWalkInCustomer checkIn, FragmentManager fragmentManager) {
        DBWalkIn currentWalkIn = DBWalkIn.currentWalkIn();
        // No current walk-in, or printing disabled, means nothing happens and no error is shown.
        if (currentWalkIn == null || !currentWalkIn.printServiceReceipt) {
            return;
        }

        ReceiptSettings receiptSettings = new ReceiptSettings(
                ReceiptSettings.RenderMode.RECEIPT_PRINT,
                ReceiptSettings.ReceiptType.START_SERVICE_SLIP);

        // Without a FragmentManager the dialog cannot be shown, so the user gets an error toast
        // instead.
        if (fragmentManager == null) {
            ICAlertDialog.toastError("Error: unable to send service receipt to printer");
            return;
        }

        WalkInStartServiceReceiptDialog checkInServiceReceiptDialog = new WalkInStartServiceReceiptDialog();
        // The check-in must be set before show, because performAdditionalSetup reads mCheckIn when
        // the popup is built.
        checkInServiceReceiptDialog.setCheckIn(checkIn);
        checkInServiceReceiptDialog.setReceiptSettings(receiptSettings);
        checkInServiceReceiptDialog.show(fragmentManager, "walkInStartServicePrintReceipt");
    }

    public void setCheckIn(DBWalkInCustomer checkIn) {
        mCheckIn = checkIn;
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mStartServiceFragment;
    }

    @Override
    protected void performAdditionalSetup(View rootView) {
        // The fragment renders immediately if its view already exists, otherwise in its own
        // onCreateView.
        mStartServiceFragment.setCheckIn(mCheckIn);
    }
}
