/*
 * Base for report fragments that show a view and send a screenshot of it to one or more printers.
 * A host sets the receipt settings and printers before the view is created. In print mode,
 * onViewCreated waits for the first global layout and then calls printReceipts. printReceipts
 * picks the printers through preparePrinters and asks for one screenshot of getPrintableView per
 * printer. Each image is printed from its own callback, and the fragment closes by clicking the
 * navigation item's left button.
 */
package com.velmeren.UI.Shared.Components;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  Base class for fragments that can be displayed on a popup and printed at the same time.
 */
public abstract class PrintableFormFragment extends FormFragment {
    protected ReceiptSettings mSettings = new ReceiptSettings();
    /**
     * Null means no printers were given; getPrinters then returns an empty list, and
     * preparePrinters falls back to the default printer.
     */
    protected List<Printer> mPrinters = null;

    public ReceiptSettings getReceiptSettings() {
        return mSettings;
    }

    /**
     * Sets the receipt settings that should be used for report printing.
     */
    public void setReceiptSettings(ReceiptSettings settings) {
        this.mSettings = settings;
    }

    /**
     * Returns the list of printers where the report should be printed.
     */
    public List<Printer> getPrinters() {
        // When mPrinters is set, this same list is returned, so preparePrinters adding the default
        // printer to an empty list also adds it to mPrinters.
        return mPrinters != null ? mPrinters : new ArrayList<Printer>();
    }

    /**
     * Sets the list of printers where the report should be printed.
     */
    public void setPrinters(List<Printer> printers) {
        mPrinters = printers;
    }

    /**
     * Checks whether receipt printing mode is enabled for this view
     */
    protected boolean isPrintMode() {
        return ReceiptSettings.RenderMode.isPrintMode(mSettings.getRenderMode());
    }

    protected abstract View getPrintableView();

    /**
     * Returns null after a toast when there is no printable view. It also returns null when no
     * printers were given and there is no default printer, and then asks DeviceManager to refresh
     * its printers; any other result has at least one printer.
     */
    protected List<Printer> preparePrinters() {
        View view = getPrintableView();
        if (view == null) {
            ICAlertDialog.toastError("Error: failed to generate printable receipt");
            return null;
        }

        List<Printer> printers = getPrinters();

        if (printers.isEmpty()) {
            Printer defaultPrinter = DeviceManager.getDefaultPrinter();
            if (defaultPrinter == null) {
                ICAlertDialog.toastError(R.string.no_default_printer);
                DeviceManager.refreshPrinters();
                return null;
            }

            printers.add(defaultPrinter);
        }
        return printers;
    }

    /**
     * Closes by simulating a tap on the left button. PrintablePopupFragment installs one that
     * dismisses the popup; with no button, nothing happens.
     */
    protected void dismiss() {
        Button leftButton = getNavigationItem().getLeftButton();
        if (leftButton != null) {
            leftButton.performClick();
        }
    }

    public void printReceipts() {
        final List<Printer> printers = preparePrinters();
        if (printers == null) {
            dismiss();
            return;
        }

        View view = getPrintableView();
        for (final Printer printer : printers) {
            // Each printer gets its own callback, so each finished image goes only to that
            // printer.
            final ReceiptPrinting.ImageGenerationCompletion  printCompletion = new ReceiptPrinting.ImageGenerationCompletion() {
                @Override
                public void onCompletion(Bitmap imagePreview) {
                    printer.printImage(imagePreview, false);
                }
            };
            // ListView is tested before Form, so a view that is both uses the ListView overload;
            // any other view uses the general one.
            if (view instanceof ListView) {
                ReceiptPrinting.createScreenshotAsync((ListView)view, printer, printCompletion);
            } else if (view instanceof Form) {
                ReceiptPrinting.createScreenshotAsync((Form)view, printer, printCompletion);
            } else {
                ReceiptPrinting.createScreenshotAsync(view, printer, printCompletion);
            }
        }
        // Runs once every request is issued; it does not wait for any completion callback.
        dismiss();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isPrintMode()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (getView() == null) {
                        return;
                    }

                    ViewTreeObserver vto = getView().getViewTreeObserver();
                    // Removing the listener limits printing to the first layout; left in place,
                    // every later layout pass would print again.
                    if (vto.isAlive()) {
                        vto.removeOnGlobalLayoutListener(this);
                    }

                    printReceipts();
                }
            });
        }
    }
}
