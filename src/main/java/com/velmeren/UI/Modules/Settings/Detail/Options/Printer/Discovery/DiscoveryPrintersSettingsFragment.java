/*
 * A form of switches for two connection types (USB, network) and five printer types. The switches
 * are loaded from PrinterDiscoveryHandler and Printer when the view is created. They are written
 * back only when the host calls onSave. Saving requires at least one printer type to be on.
 * Otherwise all five printer switches are marked failed, nothing is stored and false is returned.
 * Any later change in the form clears those marks.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public class DiscoveryPrintersSettingsFragment extends FormFragment {

    /**
     * Connection-type switches; they are saved through PrinterDiscoveryHandler and play no part in
     * validation.
     */
    private SwitchFormItem mUsbConnectionType;
    private SwitchFormItem mNetworkConnectionType;
    /**
     * Printer-type switches; at least one of these five must be on for onSave to succeed.
     */
    private SwitchFormItem mFranposPrinterType;
    private SwitchFormItem mICRPrinterType;
    private SwitchFormItem mEpsonPrinterType;
    private SwitchFormItem mStarPrinterType;
    private SwitchFormItem mSeikoPrinterType;

    public DiscoveryPrintersSettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_discovery_printers_settings, container, false);

        // Bound here, so these fields are null until onCreateView has run; invalidateView and
        // onSave depend on it.
        mUsbConnectionType = view.findViewById(R.id.usb_type);
        mNetworkConnectionType = view.findViewById(R.id.network_type);

        mFranposPrinterType = view.findViewById(R.id.franpos_printer_type);
        mICRPrinterType = view.findViewById(R.id.icr_printer_type);
        mEpsonPrinterType = view.findViewById(R.id.epson_printer_type);
        mStarPrinterType = view.findViewById(R.id.star_printer_type);
        mSeikoPrinterType = view.findViewById(R.id.seiko_printer_type);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {

        final Form form = getForm();
        // Without a form nothing is loaded, and the switches keep whatever state the layout gives
        // them.
        if (form == null) {
            return;
        }

        form.setShowDividers(2);

        // The listener is detached while values are loaded, so the programmatic setValue calls are
        // not handled as user edits, and it is reattached at the end.
        form.setListener(null);

        mUsbConnectionType.setValue(PrinterDiscoveryHandler.isSupportedConnectionType(PrinterDiscoveryHandler.ConnectionType.USB));
        mNetworkConnectionType.setValue(PrinterDiscoveryHandler.isSupportedConnectionType(PrinterDiscoveryHandler.ConnectionType.Network));

        mFranposPrinterType.setValue(Printer.isEnabledSearch(Printer.Type.Franpos));
        mICRPrinterType.setValue(Printer.isEnabledSearch(Printer.Type.ICR));
        mEpsonPrinterType.setValue(Printer.isEnabledSearch(Printer.Type.Epson));
        mStarPrinterType.setValue(Printer.isEnabledSearch(Printer.Type.Star));
        mSeikoPrinterType.setValue(Printer.isEnabledSearch(Printer.Type.Seiko));

        form.setListener(this);
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {

        // Whichever item changed, the failed state on the printer-type switches is cleared, so
        // marks from an earlier failed save disappear on the next edit.
        mFranposPrinterType.resetValidationState();
        mFranposPrinterType.resetValidationState();
        mStarPrinterType.resetValidationState();
        mSeikoPrinterType.resetValidationState();
        mEpsonPrinterType.resetValidationState();
        mICRPrinterType.resetValidationState();
    }

    public boolean onSave() {

        // Example: USB and network both on but all five printer types off still fails, because
        // only the printer types are checked.
        if (!mFranposPrinterType.getValue() &&
            !mICRPrinterType.getValue() &&
            !mEpsonPrinterType.getValue() &&
            !mStarPrinterType.getValue() &&
            !mSeikoPrinterType.getValue()) {

            mFranposPrinterType.showFailedValidationState();
            mStarPrinterType.showFailedValidationState();
            mSeikoPrinterType.showFailedValidationState();
            mEpsonPrinterType.showFailedValidationState();
            mICRPrinterType.showFailedValidationState();
            return false;
        }

        // Settings are written only after validation passes; a failed save leaves stored settings
        // untouched.
        PrinterDiscoveryHandler.setSupportConnectionType(PrinterDiscoveryHandler.ConnectionType.USB, mUsbConnectionType.getValue());
        PrinterDiscoveryHandler.setSupportConnectionType(PrinterDiscoveryHandler.ConnectionType.Network, mNetworkConnectionType.getValue());

        Printer.enableSearch(Printer.Type.Franpos, mFranposPrinterType.getValue());
        Printer.enableSearch(Printer.Type.ICR, mICRPrinterType.getValue());
        Printer.enableSearch(Printer.Type.Epson, mEpsonPrinterType.getValue());
        Printer.enableSearch(Printer.Type.Star, mStarPrinterType.getValue());
        Printer.enableSearch(Printer.Type.Seiko, mSeikoPrinterType.getValue());

        return true;
    }

}
