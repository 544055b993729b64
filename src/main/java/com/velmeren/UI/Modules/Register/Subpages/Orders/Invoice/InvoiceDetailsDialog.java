/*
 * A printable popup that shows one order as an invoice copy. The static print method checks its
 * inputs, builds the dialog with receipt settings for printing an invoice copy, stores the order
 * and shows the dialog. The order reaches the content fragment only in performAdditionalSetup, so
 * setOrder has to be called before the dialog's view is set up.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LogManager;

public class InvoiceDetailsDialog extends PrintablePopupFragment {
    /**
     * Created together with the dialog; getPrintableFragment hands out this same instance.
     */
    private final InvoiceDetailsFragment mContentFragment = new InvoiceDetailsFragment();

    private DBOrder mOrder;

    public void setOrder(DBOrder mOrder) {
        this.mOrder = mOrder;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        mContentFragment.setOrder(mOrder);
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mContentFragment;
    }

    public static void print(FragmentManager fragmentManager, DBOrder order) {
        LogManager.log("Printing invoice details");
        // A null fragment manager or a null order shows an error toast and creates no dialog.
        if (fragmentManager == null) {
            ICAlertDialog.toastError(R.string.printer_status_message_operation_failed);
            return;
        }

        if (order == null) {
            ICAlertDialog.toastError(R.string.printer_missing_data_to_print);
            return;
        }

        InvoiceDetailsDialog dialog = new InvoiceDetailsDialog();
        ReceiptSettings receiptSettings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT,
                ReceiptSettings.ReceiptType.INVOICE_COPY);
        dialog.setReceiptSettings(receiptSettings);
        dialog.setOrder(order);
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }
}
