/*
 * Shows a printable popup of a reservation's details. The static entry point checks the fragment
 * manager, then the booking, then that the booking has a serverId, and stops with an error toast
 * at the first that fails. Otherwise it asks for log filters through a settings dialog. That
 * dialog's callback builds this popup in receipt-print mode with the booking and the chosen
 * filters. The dialog holds both values and pushes them into the content fragment during
 * performAdditionalSetup, and that fragment is the one handed to the base class for printing.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.Info.BoardingInfoFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class ReservationDetailsDialog extends PrintablePopupFragment {

    /**
     * Receives the booking and filters only in performAdditionalSetup, so the setters must run
     * first, as show does before dialog.show.
     */
    private final ReservationDetailsFragment mContentFragment = new ReservationDetailsFragment();

    private List<BoardingInfoFragment.FilterType> mFilterTypes;
    private DBBooking mBooking;

    // region API

    public void setFilterTypes(List<BoardingInfoFragment.FilterType> filterTypes) {
        mFilterTypes = filterTypes;
    }

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    // endregion

    // region PrintablePopupFragment

    @Override
    protected void performAdditionalSetup(View titleView) {
        mContentFragment.setBooking(mBooking);
        mContentFragment.setFilterTypes(mFilterTypes);
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mContentFragment;
    }

    // endregion

    // region API

    public static void printReservationDetails(FragmentManager fragmentManager, DBBooking booking) {
        LogManager.log("Printing reservation details");

        if (fragmentManager == null) {
            ICAlertDialog.toastError(R.string.printer_status_message_operation_failed);
            return;
        }

        if (booking == null) {
            ICAlertDialog.toastError(R.string.boarding_print_reservation_missing);
            return;
        }

        // A booking with no serverId is refused here, before any dialog opens.
        if (booking.serverId == null) {
            ICAlertDialog.toastError(R.string.boarding_print_reservation_not_saved);
            return;
        }

        // The popup is created only once the settings dialog hands back its filter list.
        ReservationLogSettingsDialog.show(fragmentManager, filterTypes -> {
            show(fragmentManager, booking, filterTypes);
        });
    }

    private static void show(FragmentManager fragmentManager, DBBooking booking, List<BoardingInfoFragment.FilterType> filterTypes) {
        final ReservationDetailsDialog dialog = new ReservationDetailsDialog();

        // The render mode is set to receipt print before the dialog is shown.
        dialog.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT));
        dialog.setBooking(booking);
        dialog.setFilterTypes(filterTypes);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    // endregion
}
