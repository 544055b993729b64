/*
 * Shows a printable popup with a booking's care logs, passing the booking to a
 * CareLogsDetailsFragment that the PrintablePopupFragment base prints. printCareLogs is the entry
 * point: it checks the fragment manager, the booking and the system printer in turn, showing an
 * error toast and returning at the first failure, then sets receipt-print settings and that single
 * printer before showing the dialog.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Collections;

public class CareLogsDetailsDialog extends PrintablePopupFragment {
    /**
     * Created together with the dialog and returned by getPrintableFragment, so the printed
     * fragment is the one that receives the booking.
     */
    private final CareLogsDetailsFragment mContentFragment = new CareLogsDetailsFragment();
    private DBBooking mBooking;

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    @Override
    protected void performAdditionalSetup(View rootView) {
        // The booking is passed on only here, so setBooking must be called before the dialog runs
        // its setup, or the fragment gets null.
        mContentFragment.setBooking(mBooking);
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mContentFragment;
    }

    public static void printCareLogs(@Nullable FragmentManager fragmentManager, @Nullable DBBooking booking) {
        LogManager.log("Printing care logs");

        if (fragmentManager == null) {
            ICAlertDialog.toastError(R.string.printer_status_message_operation_failed);
            return;
        }

        if (booking == null) {
            ICAlertDialog.toastError(R.string.boarding_print_reservation_missing);
            return;
        }

        Printer printer = DeviceManager.getSystemPrinter();

        if (!printer.isEnabled()) {
            ICAlertDialog.toastError(R.string.no_default_printer);
            return;
        }

        CareLogsDetailsDialog dialog = new CareLogsDetailsDialog();
        dialog.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT));
        dialog.setBooking(booking);
        dialog.setPrinters(Collections.singletonList(printer));
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
