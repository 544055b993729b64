/*
 * Shows a printable popup that renders a product's special receipt text and sends it to a set of
 * printers. The static renderAndPrintReceipt builds the dialog, gives it receipt settings carrying
 * a print index, and shows it. The base popup gets the content through getPrintableFragment.
 * performAdditionalSetup hands the stored product service to that embedded fragment, so
 * setProductService must be called before the popup runs its setup.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.SpecialReceipt;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintablePopupFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.HashSet;

public class SpecialReceiptDialog extends PrintablePopupFragment {
    private DBProductService mProductService;

    public void setProductService(DBProductService productService) {
        mProductService = productService;
    }

    /**
     * Created when the dialog is constructed, through an overridable factory, so a subclass can
     * supply its own SpecialReceiptFragment.
     */
    protected final SpecialReceiptFragment mSpecialReceiptFragment = createSpecialReceiptFragment();

    protected SpecialReceiptFragment createSpecialReceiptFragment() {
        return new SpecialReceiptFragment();
    }

    @Override
    protected String getLoadingText() {
        // A positive index picks the numbered loading message: index 2 formats the numbered string
        // with 2. Index 0 uses the plain string, and String.format ignores the unused argument.
        int printIndex = mSettings.getPrintIndex();
        int resId = printIndex > 0 ? R.string.sending_to_printer_special_receipt_number : R.string.sending_to_printer_special_receipt;
        return String.format(LocalizationManager.getString(resId), printIndex);
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return this.mSpecialReceiptFragment;
    }

    @Override
    protected void performAdditionalSetup(View view) {
        this.mSpecialReceiptFragment.setProductService(this.mProductService);
    }

    public static void renderAndPrintReceipt(DBProductService productService, FragmentManager fm, HashSet<Printer> printers, int printIndex) {
        SpecialReceiptDialog popupDialog = new SpecialReceiptDialog();
        ReceiptSettings settings = new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT);
        settings.setPrintIndex(printIndex);
        popupDialog.setProductService(productService);
        popupDialog.setReceiptSettings(settings);
        // The set is copied into a list, so printer order follows HashSet iteration and is not
        // fixed.
        popupDialog.setPrinters(new ArrayList<>(printers));
        // The tag carries the print index, for example "specialReceiptPrintReceipt_3", so copies
        // shown together get distinct tags.
        popupDialog.show(fm, String.format("specialReceiptPrintReceipt_%s", printIndex));
    }

}
