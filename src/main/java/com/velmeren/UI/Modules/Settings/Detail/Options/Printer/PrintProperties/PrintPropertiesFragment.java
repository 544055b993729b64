/*
 * Form for editing one Printer's timings, receipt length divisor, typeface, image buffer size and
 * darkness coefficient. invalidateView copies the printer's values into the form items and seek
 * bars; it runs when the printer or queue flag is set and when the view is created, and does
 * nothing until both a printer and a form exist. Seek-bar moves only update their labels. The
 * printer itself changes only in onSave, which validates, copies every field back through
 * formToModel, then calls saveDeviceProperties.
 */
package com.velmeren.UI.Modules.Settings.Detail.Options.Printer.PrintProperties;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Helpers.SizeHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;

import java.util.ArrayList;

public class PrintPropertiesFragment extends FormFragment {
    private NumberInputFormItem mInitPrintingTimeItem;
    private NumberInputFormItem mReceiptPrintingTimeItem;
    private NumberInputFormItem mReceiptLengthDivisorItem;
    private NumberInputFormItem mSuccessJobDelayItem;
    private NumberInputFormItem mErrorJobDelayItem;
    private NumberInputFormItem mPrinterRetryDelayItem;
    private TextView mLengthDivisorTitleTextView;
    private OptionFormItem mTypeFaceOptionItem;

    private TextViewFormItem mImageBufferSizeTextItem;
    private SeekBar mImageBufferSizeSeekBar;

    private TextViewFormItem mDarknessCoefficientTextItem;
    private SeekBar mDarknessCoefficientSeekBar;

    private Printer mPrinter;

    /**
     * Decides whether the printer retry delay item is shown.
     */
    private boolean isPrintQueueEnabled = false;

    public void setPrinter(Printer printer) {
        mPrinter = printer;
        invalidateView();
    }

    public void setPrintQueueEnabled(boolean isEnabled) {
        isPrintQueueEnabled = isEnabled;
        invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_print_properties, container, false);

        mInitPrintingTimeItem = view.findViewById(R.id.init_printing_time_form_item);
        mReceiptPrintingTimeItem = view.findViewById(R.id.receipt_printing_time_form_item);
        mReceiptLengthDivisorItem = view.findViewById(R.id.receipt_length_divisor_form_item);
        mSuccessJobDelayItem = view.findViewById(R.id.success_job_delay_form_item);
        mErrorJobDelayItem = view.findViewById(R.id.error_job_delay_form_item);
        mPrinterRetryDelayItem = view.findViewById(R.id.printer_retry_delay_form_item);
        mLengthDivisorTitleTextView = view.findViewById(R.id.length_divisor_title);
        mImageBufferSizeTextItem = view.findViewById(R.id.image_buffer_size_item);
        mImageBufferSizeSeekBar = view.findViewById(R.id.image_buffer_size_seek_bar);
        mDarknessCoefficientTextItem = view.findViewById(R.id.darkness_coefficient_item);
        mDarknessCoefficientSeekBar = view.findViewById(R.id.darkness_coefficient_seek_bar);
        mTypeFaceOptionItem = view.findViewById(R.id.type_face_option_item);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    private void invalidateView() {
        Form form = getForm();

        // Setters called before the view exists, as the dialog does, do nothing here;
        // onViewCreated calls this again once the form is ready.
        if (mPrinter == null || form == null) return;

        // The form listener is detached while values are set from code and reattached at the end,
        // so this fragment is not notified of its own updates.
        form.setListener(null);

        // Upper bounds per item; the lower bound is 0 except the length divisor, which must lie
        // between 0.1 and 100.
        initializeNumberInputItem(mInitPrintingTimeItem, 10.0d);
        initializeNumberInputItem(mReceiptPrintingTimeItem, 60.0d);
        initializeNumberInputItem(mReceiptLengthDivisorItem, 0.1d, 100.0d);
        initializeNumberInputItem(mSuccessJobDelayItem, 10d);
        initializeNumberInputItem(mErrorJobDelayItem, 10d);
        initializeNumberInputItem(mPrinterRetryDelayItem, 60d);

        mInitPrintingTimeItem.setValue(mPrinter.getInitPrintingTime());
        mReceiptPrintingTimeItem.setValue(mPrinter.getReceiptPrintingTime());
        mReceiptLengthDivisorItem.setValue(mPrinter.getReceiptLengthDivisor());
        mSuccessJobDelayItem.setValue(mPrinter.getPrintJobSuccessDelay());
        mErrorJobDelayItem.setValue(mPrinter.getPrintJobErrorDelay());
        mPrinterRetryDelayItem.setValue(mPrinter.getPrinterRetryDelay());

        mTypeFaceOptionItem.setOptionsModels(new ArrayList<>(mPrinter.getAvailableTypeFaces()));
        mTypeFaceOptionItem.setValue(mPrinter.getTypeFace());

        invalidateImageBufferSizeView(mPrinter.getImageBufferBytes());

        invalidateDarknessCoefficientView(mPrinter.getDarknessCoefficientValue());

        // Seek bar progress is offset by the 1 KB minimum, so progress p stands for p + 1 KB and
        // progress 0 means 1 KB.
        final int MIN_BUFFER_SIZE_KB = 1;
        // 10 MB
        final int MAX_BUFFER_SIZE_KB = SizeHelper.bytesToKb(10485760);

        mImageBufferSizeSeekBar.setMax(MAX_BUFFER_SIZE_KB - MIN_BUFFER_SIZE_KB);
        mImageBufferSizeSeekBar.setProgress(SizeHelper.bytesToKb(mPrinter.getImageBufferBytes()) - MIN_BUFFER_SIZE_KB);
        mImageBufferSizeSeekBar.setOnSeekBarChangeListener(new BaseSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label; the initial setProgress is skipped because the
                // label was already set above from the stored byte count.
                if (!fromUser) return;

                // The +1 undoes the MIN_BUFFER_SIZE_KB offset before converting back to bytes.
                invalidateImageBufferSizeView(SizeHelper.kbToBytes(progress + 1));
            }
        });

        // The coefficient spans 0 to 10 and is stored as the raw progress value.
        mDarknessCoefficientSeekBar.setMax(10);
        mDarknessCoefficientSeekBar.setProgress(mPrinter.getDarknessCoefficientValue());
        mDarknessCoefficientSeekBar.setOnSeekBarChangeListener(new BaseSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;

                invalidateDarknessCoefficientView(progress);
            }
        });

        // The length divisor title and item are shown only for printers of type Franpos.
        boolean isFranpos = mPrinter.getType() == Printer.Type.Franpos;

        mInitPrintingTimeItem.setVisibility(mPrinter.usesInitPrintingTime() ? View.VISIBLE : View.GONE);
        mReceiptPrintingTimeItem.setVisibility(mPrinter.usesReceiptPrintingTime() ? View.VISIBLE : View.GONE);

        mLengthDivisorTitleTextView.setVisibility(isFranpos ? View.VISIBLE : View.GONE);
        mReceiptLengthDivisorItem.setVisibility(isFranpos ? View.VISIBLE : View.GONE);

        mPrinterRetryDelayItem.setVisibility(isPrintQueueEnabled ? View.VISIBLE : View.GONE);

        form.setListener(this);
    }

    /**
     * Takes a byte count and shows it as a short, locale-aware file size.
     */
    private void invalidateImageBufferSizeView(int progress) {
        String value = Formatter.formatShortFileSize(mImageBufferSizeTextItem.getContext(), progress);
        mImageBufferSizeTextItem.setValue(value);
    }

    private void invalidateDarknessCoefficientView(int coefficient) {
        // Shows the multiplier for the coefficient with an "x" prefix.
        String value = String.format("x%s", Printer.getDarknessCoefficientAsMultiplier(coefficient));
        mDarknessCoefficientTextItem.setValue(value);
    }

    private void initializeNumberInputItem(NumberInputFormItem item, Double maxValue) {
        initializeNumberInputItem(item, null, maxValue);
    }

    /**
     * Items use a decimal numpad with one fractional digit. A validator is added only when a
     * maximum is given, and a missing minimum becomes 0.
     */
    private void initializeNumberInputItem(NumberInputFormItem item, Double minValue, Double maxValue) {
        item.setFragmentManager(getChildFragmentManager());
        item.setNumpadStyle(NumpadFragment.Style.DECIMAL);
        item.setFractionalPartLength(1);

        if (maxValue != null) {
            item.addValidator(new NumberValidator(minValue == null ? 0d : minValue, maxValue));
        }
    }

    /**
     * Returns false without saving when validation fails or no printer is set, which keeps the
     * dialog open.
     */
    public boolean onSave() {
        if (!formToModel(mPrinter)) return false;

        mPrinter.saveDeviceProperties();

        return true;
    }

    /**
     * Copies every item, hidden ones included; hidden items still hold the printer's values set in
     * invalidateView, so those are written back unchanged unless edited.
     */
    private boolean formToModel(Printer printer) {
        if (!validateItemValues() || printer == null) return false;

        printer.setInitPrintingTime(mInitPrintingTimeItem.getValue().doubleValue());
        printer.setReceiptPrintingTime(mReceiptPrintingTimeItem.getValue().doubleValue());
        printer.setReceiptLengthDivisor(mReceiptLengthDivisorItem.getValue().doubleValue());
        printer.setPrintJobSuccessDelay(mSuccessJobDelayItem.getValue().doubleValue());
        printer.setPrintJobErrorDelay(mErrorJobDelayItem.getValue().doubleValue());
        printer.setPrinterRetryDelay(mPrinterRetryDelayItem.getValue().doubleValue());
        // Same p + 1 KB mapping as the seek bar listener.
        printer.setImageBufferBytes(SizeHelper.kbToBytes(mImageBufferSizeSeekBar.getProgress() + 1));
        printer.setDarknessCoefficientValue(mDarknessCoefficientSeekBar.getProgress());
        // The option values come from getAvailableTypeFaces, so the selected value is cast back to
        // a TypeFace.
        printer.setTypeFace((ReceiptLineInfo.TypeFace) mTypeFaceOptionItem.getValue());

        return true;
    }

    /**
     * Empty implementations so a listener only needs to override onProgressChanged.
     */
    public abstract static class BaseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
