/*
 * Displays a product service's special receipt text in one text view and prints that view as an
 * image. The text is applied from both setProductService and onViewCreated, so it appears
 * whichever of the two happens last. printReceipts asks the base for printers and starts one
 * asynchronous screenshot per printer, each printed when its bitmap is ready, then dismisses.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.SpecialReceipt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;

import java.util.List;

public class SpecialReceiptFragment extends PrintableFormFragment {
    private TextView mSpecialReceiptTextView;
    private DBProductService mProductService;

    public void setProductService(DBProductService productService) {
        this.mProductService = productService;
        // Safe to call before the view exists, because invalidateView checks for a view first.
        invalidateView();
    }

    @Override
    protected View getPrintableView() {
        return getView();
    }

    @Override
    public void printReceipts() {
        List<Printer> printers = preparePrinters();
        // A null list means there is nothing to print, so the form closes at once.
        if (printers == null) {
            dismiss();
            return;
        }

        DBDeviceInfo.logMemoryInfo();

        for (int i = 0; i < printers.size(); i++) {
            final Printer printer = printers.get(i);
            // Each printer gets its own callback that captures that printer, so every bitmap goes
            // to the printer it was rendered for.
            ReceiptPrinting.ImageGenerationCompletion mCallback = new ReceiptPrinting.ImageGenerationCompletion() {
                @Override
                public void onCompletion(Bitmap image) {
                    printer.printImage(image, false);
                }
            };
            ReceiptPrinting.createScreenshotAsync(getView(), printer, mCallback);
        }
        // Dismiss runs right after the screenshots are started and does not wait for any
        // completion callback.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutResId(), container, false);
        this.mSpecialReceiptTextView = view.findViewById(R.id.specialReceiptTextView);
        return view;
    }

    protected int getLayoutResId() {
        return R.layout.fragment_special_receipt;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    protected void invalidateView() {
        // Until onCreateView has run, the text view field is unset, so the update waits until
        // onViewCreated calls this again.
        if (getView() != null) {
            if (mProductService != null) {
                mSpecialReceiptTextView.setText(mProductService.specialReceiptText);
            }
        }
    }
}
