/*
 * Settings page for one system printer, passed in as the page's user data. modelToForm copies the
 * printer into the form. formToModel validates the form and copies the editable fields back, and
 * onSave applies them to the printer and calls saveDeviceProperties. The print-sample button runs
 * the same validation against a clone, so the printer itself is not changed, then prints a
 * generated sample order. Name and location are shown but cannot be edited, and printing width is
 * edited in units of six printable-width units.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice.InvoiceDetailsDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;

public class SystemPrinterSettingsFragment extends BaseDeviceSettingsSubPage {
    private TextInputFormItem mPrinterNameItem;
    private TextInputFormItem mPrinterLocationItem;
    private SwitchFormItem mPrinterEnabledItem;
    private NumberInputFormItem mTextSizeMultiplierItem;
    private NumberInputFormItem mPrintingWidthItem;
    private SwitchFormItem mServicesItem;
    private SwitchFormItem mWaiverItem;
    private OptionFormItem mDescriptionOptionItem;
    private Button mPrintSampleButton;

    private Printer mPrinter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // User data that is not a Printer leaves mPrinter null, and then modelToForm and
        // onPrintSample do nothing.
        if (mUserData instanceof Printer) {
            mPrinter = (Printer) mUserData;
        }

        View v = inflater.inflate(R.layout.fragment_settings_peripheral_devices_system_printer_settings, container, false);

        mPrinterNameItem = v.findViewById(R.id.printer_name_form_item);
        mPrinterLocationItem = v.findViewById(R.id.printer_location_form_item);
        mPrinterEnabledItem = v.findViewById(R.id.enable_printer_form_item);
        mTextSizeMultiplierItem = v.findViewById(R.id.text_size_multiplier_form_item);
        mPrintingWidthItem = v.findViewById(R.id.printing_width_form_item);
        mServicesItem = v.findViewById(R.id.enable_services_form_item);
        mWaiverItem = v.findViewById(R.id.enable_waivers_form_item);
        mDescriptionOptionItem = v.findViewById(R.id.description_option_item);
        mPrintSampleButton = v.findViewById(R.id.print_sample_button);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        modelToForm(mPrinter);
    }

    private void modelToForm(Printer printer) {
        Form form = getForm();
        if (printer == null || form == null) {
            return;
        }

        // The listener is detached while the form is filled, so these sets are not reported as
        // edits, and attached again at the end.
        form.setListener(null);

        mTextSizeMultiplierItem.setFragmentManager(this.getParentFragmentManager());
        mTextSizeMultiplierItem.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        mTextSizeMultiplierItem.setFractionalPartLength(1);
        // The multiplier is entered on a decimal numpad with one fractional digit and checked by
        // NumberValidator with bounds 0.5 and 3.0.
        mTextSizeMultiplierItem.addValidator(new NumberValidator(0.5, 3.0));

        mPrintingWidthItem.setFragmentManager(this.getParentFragmentManager());
        mPrintingWidthItem.setNumpadStyle(NumpadFragment.Style.QUANTITY);

        mPrinterNameItem.setValue(mPrinter.getName());
        mPrinterLocationItem.setValue(mPrinter.getDisplayAddress());
        mPrinterEnabledItem.setValue(mPrinter.isEnabled());
        mTextSizeMultiplierItem.setValue(mPrinter.getTextSizeMultiplier());
        mServicesItem.setValue(mPrinter.showServicesAndProducts());
        mWaiverItem.setValue(mPrinter.showProductWaiver());
        // Width is shown divided by 6 and multiplied back in formToModel: a printable width of 384
        // shows as 64 and saves as 64 × 6 = 384.
        mPrintingWidthItem.setValue(mPrinter.getPrintableWidth() / 6);
        mDescriptionOptionItem.setOptionsModels(Printer.ProductDescriptionType.getAll());
        mDescriptionOptionItem.setValue(mPrinter.getProductDescriptionType());

        // Name and location are display-only; formToModel never writes them back.
        mPrinterNameItem.setInEditableState(false);
        mPrinterLocationItem.setInEditableState(false);

        // The click listener is set only here, so the button does nothing until a printer has been
        // loaded into the form.
        mPrintSampleButton.setOnClickListener(v -> onPrintSample());

        form.setListener(this);
    }

    private void onPrintSample() {
        if (mPrinter == null) {
            return;
        }

        // Validate the form against a copy so the printer itself is left unchanged
        Printer printerTempCopy = mPrinter.clone();
        if (!formToModel(printerTempCopy)) {
            return;
        }

        // The button is disabled for one second to absorb repeated taps. The sample order is built
        // by ReceiptBuilder and printed through InvoiceDetailsDialog.
        mPrintSampleButton.setEnabled(false);
        new Handler().postDelayed(() -> mPrintSampleButton.setEnabled(true),  1000);
        DBOrder sampleOrder = ReceiptBuilder.createSampleOrder();
        InvoiceDetailsDialog.print(getParentFragmentManager(), sampleOrder);
    }

    private boolean formToModel(Printer printer) {
        // Returns false, changing nothing, when any item fails validation or no printer is given.
        if (!validateItemValues() || printer == null) {
            return false;
        }

        printer.setEnabled(mPrinterEnabledItem.getValue());
        // The form returns Numbers; the multiplier is stored as a double and the width is
        // converted back from the display unit.
        printer.setTextSizeMultiplier(mTextSizeMultiplierItem.getValue().doubleValue());
        printer.setPrintableWidth(mPrintingWidthItem.getValue().intValue() * 6);
        printer.setShowServicesAndProducts(mServicesItem.getValue());
        printer.setShowProductWaiver(mWaiverItem.getValue());
        printer.setProductDescriptionType((Printer.ProductDescriptionType) mDescriptionOptionItem.getValue());
        return true;
    }

    @Override
    protected boolean onSave() {
        // Save fails, leaving the printer unchanged, if validation fails or no printer was given;
        // otherwise the edited fields are applied and then saveDeviceProperties is called.
        if (!formToModel(mPrinter)) {
            return false;
        }

        mPrinter.saveDeviceProperties();

        return true;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }
}
