/*
 * Shows a popup that prints a barcode sample: print logs the request, builds the dialog with
 * receipt-print settings and shows it, and the dialog hands out its BarcodeSampleFragment as the
 * printable form.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices

import androidx.fragment.app.FragmentManager
import com.velmeren.Devices.Printer.ReceiptSettings
import com.velmeren.R
import com.velmeren.UI.Shared.Components.ICAlertDialog
import com.velmeren.UI.Shared.Components.PrintableFormFragment
import com.velmeren.UI.Shared.Components.PrintablePopupFragment
import com.velmeren.isskit.Helpers.LogManager

class BarcodeSampleDialog : PrintablePopupFragment() {
    /**
     * Created once per dialog, so every getPrintableFragment call returns the same fragment
     * instance.
     */
    private val mContentFragment = BarcodeSampleFragment()
    override fun getPrintableFragment(): PrintableFormFragment {
        return mContentFragment
    }

    companion object {
        fun print(fragmentManager: FragmentManager?) {
            LogManager.log("Printing barcode sample")
            // Without a fragment manager the dialog cannot be shown, so the user gets an error
            // toast instead.
            if (fragmentManager == null) {
                ICAlertDialog.toastError(R.string.printer_status_message_operation_failed)
                return
            }
            val dialog = BarcodeSampleDialog()
            // The settings are set before show so they are already in place when the dialog
            // appears.
            dialog.setReceiptSettings(ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT))
            dialog.show(fragmentManager, "javaClass")
        }
    }
}
