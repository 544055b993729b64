/*
 * Dialog wrapper that passes a cursor or a booking list and a print type into an
 * AppointmentDetailsFragment, which is shown for receipt printing. The static printAppointments
 * overloads all go through one private method. It shows an error toast and stops when there is no
 * fragment manager or no usable data. Otherwise it builds the popup in receipt-print mode and
 * shows it. Values are stored first and only handed to the content fragment in
 * performAdditionalSetup.
 */
package com.velmeren.UI.Modules.Booking.Print;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class AppointmentDetailsPopup extends PrintablePopupFragment {

    private Cursor mCursor;
    private List<DBBooking> mBookings;

    /**
     * Default used when a caller never sets a type.
     */
    private Type mType = Type.CustomerCompact;

    /**
     * Each popup owns a single content fragment, created together with the popup.
     */
    private final AppointmentDetailsFragment mContentFragment = new AppointmentDetailsFragment();
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }
    public void setType(Type type) {
        mType = type;
    }
    public void setBookings(List<DBBooking> bookings) {
        mBookings = bookings;
    }

    @Override
    protected void performAdditionalSetup(View rootView) {
        mContentFragment.setCursor(mCursor);
        mContentFragment.setBookings(mBookings);
        // setType goes last because setBookings does not redraw; setType then rebuilds with the
        // list already in place.
        mContentFragment.setType(mType);
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mContentFragment;
    }

    public static void printAppointments(FragmentManager fragmentManager, List<DBBooking> bookings, Type type) {
        printAppointments(fragmentManager, null, bookings, type);
    }

    public static void printAppointments(FragmentManager fragmentManager, List<DBBooking> bookings) {
        // List-only callers print in Merchant form.
        printAppointments(fragmentManager, null, bookings, Type.Merchant);
    }

    public static void printAppointments(FragmentManager fragmentManager, Cursor cursor, Type type) {
        printAppointments(fragmentManager, cursor, null, type);
    }

    private static void printAppointments(FragmentManager fragmentManager, Cursor cursor, List<DBBooking> bookings, Type type) {
        LogManager.log("Printing appointments details");
        if (fragmentManager == null) {
            ICAlertDialog.toastError(R.string.printer_status_message_operation_failed);
            return;
        }

        // Needs an open cursor or a non-empty list. An open but empty cursor still passes and
        // prints only the header.
        if ((cursor == null || cursor.isClosed())
                && (bookings == null || bookings.isEmpty())) {
            ICAlertDialog.toastError(R.string.not_found);
            return;
        }

        AppointmentDetailsPopup popup = new AppointmentDetailsPopup();
        popup.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT));
        popup.setCursor(cursor);
        popup.setType(type);
        popup.setBookings(bookings);
        popup.show(fragmentManager, popup.getClass().getSimpleName());
    }

    public enum Type {
        CustomerCompact, Customer, Merchant
    }
}
