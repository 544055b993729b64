/*
 * Represents a built-in USB receipt printer, found by a fixed vendor and product ID, that prints
 * through the NorvaTor object taken from the ICRDeviceController singleton. The discovery handler
 * probes USB once on a background thread and reports zero or one printer. onPrinterReady
 * initialises the controller and onPrinterClosed releases it and clears the field, while print
 * jobs read that same field on every call. A job either prints a rendered bitmap, padded to a
 * minimum height and cut, or streams receipt lines as text batches. In the text path, font scale
 * and alignment change only when a line's format differs from the one before it.
 */
package com.velmeren.Devices.T625;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;
import android.util.Pair;

import com.norvator.api.tseries.NorvaTor;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Built-in receipt printer matched by USB vendor and product ID and driven through the NorvaTor
 * object held by ICRDeviceController.
 */
public class ICRPrinter extends Printer {
    public static final String DEFAULT_ICR_PRINTER_ID = "T625";

    private static final String DEFAULT_ICR_PRINTER_NAME = "POS Printer";
    private static final int T625_VID = 1561;
    private static final int T625_PID = 278;
    /**
     * Minimum receipt height in the units of Bitmap.getHeight(); shorter images are followed by a
     * blank page covering the difference.
     */
    private static final int MIN_IMAGE_HEIGHT = 450;

    private static String DEVICE_NOT_INITIALIZED_ERROR = "Device not initialized";

    /**
     * Set in onPrinterReady and cleared in onPrinterClosed; the inner print job reads it through
     * the outer instance at every call.
     */
    private ICRDeviceController mDeviceController;
    /**
     * Only the discovery handler creates instances, passing the USB device name as the address.
     */
    private ICRPrinter(Context context, String deviceAddress) {
        super(context, DEFAULT_ICR_PRINTER_ID, DEFAULT_ICR_PRINTER_NAME);
        setLocation("Built-in");
        setAddress(deviceAddress);
    }

    @Override
    protected Integer getVendorId() {
        return T625_VID;
    }

    @Override
    public Type getType() {
        return Type.ICR;
    }

    @Override
    protected List<Integer> getProductIds() {
        return Collections.singletonList(T625_PID);
    }

    /**
     * The base-class ready step runs only if initDevice succeeds; any failure is logged and
     * swallowed here. Synchronising on this instance keeps initialisation and onPrinterClosed from
     * interleaving.
     */
    @Override
    protected synchronized void onPrinterReady() {
        try {
            mDeviceController = ICRDeviceController.getInstance();
            mDeviceController.initDevice(getContext());
            super.onPrinterReady();
        } catch (Exception e) {
            LogManager.logWithPrefix("Printer Log", e);

            String deviceName = ICDevice.getDeviceName();

            LogManager.logWithPrefix("Printer Log", String.format("Built-in printer for device %s is NOT connected. Details: %s", deviceName, e.getMessage()));

            // Crash and analytics records are made only for device names with this prefix; other
            // devices only get the log lines. The event name ends with the lowercased brand name.
            if (deviceName.startsWith("INTEL")) {
                DeviceManager.recordException("ICR Printer Init Failed");
                DeviceManager.recordAnalyticsEvent(String.format("printer_init_failed_%s", getBrandName().toLowerCase()));
            }
        }
    }

    /**
     * Any alignment other than center or right, left included, maps to 512, the same code the text
     * path sets before its first line.
     */
    private int getInternalAlignment(ReceiptLineInfo.FontAlignment alignment) {
        int internalAlignment;
        switch (alignment) {
            default:
                internalAlignment = 512;
                break;
            case ALIGNMENT_CENTER:
                internalAlignment = 1024;
                break;
            case ALIGNMENT_RIGHT:
                internalAlignment = 2048;
                break;
        }
        return internalAlignment;
    }

    /**
     * Returns the pair as (x, y), but the caller passes it to setPrintCharacterScale as (second,
     * first); for example, LARGE gives (16, 1) and is sent as setPrintCharacterScale(1, 16).
     */
    private Pair<Integer, Integer> getInternalFontSize(ReceiptLineInfo.FontSize size) {
        int internalScaleX;
        int internalScaleY;
        switch (size) {
            case MEDIUM_NARROW:
                internalScaleX = 0;
                internalScaleY = 1;
                break;
            case MEDIUM_WIDE:
                internalScaleX = 16;
                internalScaleY = 0;
                break;
            case LARGE:
                internalScaleX = 16;
                internalScaleY = 1;
                break;
            case EXTRA_LARGE:
                internalScaleX = 32;
                internalScaleY = 2;
                break;
            // Sizes with no case of their own fall through to REGULAR and print unscaled, as (0,
            // 0).
            default:
            case REGULAR:
                internalScaleX = 0;
                internalScaleY = 0;
                break;
        }
        return new Pair<>(internalScaleX, internalScaleY);
    }

    /**
     * Not static, so it reads the printer's current mDeviceController each time instead of keeping
     * its own copy.
     */
    public class iCRPrintJob extends PrintJob {

        iCRPrintJob(Printer printer, DBPrintTask task) {
            super(printer, task);
        }

        @Override
        protected void sendToPrinter(final Bitmap bitmap, boolean withDrawerPulse) throws Exception {
            // A null NorvaTor is reported through onPrintJobError, and the method returns without
            // throwing.
            final NorvaTor apos = mDeviceController.getNorvaTor();
            if (apos == null) {
                onPrintJobError(new PrintJobFailedException(DEVICE_NOT_INITIALIZED_ERROR));
                return;
            }

            // The controller is reset when needed before any command is sent, drawer pulse
            // included.
            mDeviceController.resetIfNeeded();

            if (withDrawerPulse) {
                apos.openCashDrawer();
            }
            apos.printImage(bitmap);
            apos.printText("\n");
            // For example, a 300-high bitmap gives heightDiff 150 and a 150-high blank page at the
            // printable width; bitmaps of 450 or taller skip the padding.
            int heightDiff = MIN_IMAGE_HEIGHT - bitmap.getHeight();
            if (heightDiff > 0) {
                // pad short receipts with a blank page up to the minimum height
                apos.startPage(0, 0, 0, getPrintableWidth(), heightDiff);
                apos.printPage();
                apos.stopPage();
            }

            // cut paper
            apos.cutPaper();

            // Success is reported only after this sleep, so the caller's thread is blocked for the
            // receipt printing time.
            Thread.sleep(getReceiptPrintingTimeMillis());
            onPrintJobSuccess();
        }

        @Override
        protected void sendToPrinter(ReceiptBuilder builder, boolean withDrawerPulse) throws Exception {
            final NorvaTor apos = mDeviceController.getNorvaTor();
            if (apos == null) {
                onPrintJobError(new PrintJobFailedException(DEVICE_NOT_INITIALIZED_ERROR));
                return;
            }

            mDeviceController.resetIfNeeded();

            if (withDrawerPulse) {
                apos.openCashDrawer();
            }

            // The drawer pulse has already been sent; a null builder or empty receipt finishes
            // at once.
            ArrayList<ReceiptLineInfo> lines = builder == null ? new ArrayList<>() : builder.buildReceipt(getPrinter());
            if (lines.isEmpty()) {
                onPrintJobSuccess();
                return;
            }

            // Base font, spacing and format are set once per job, before the per-line settings.
            apos.setPrintFont(0);
            apos.setPrintCharacterSpacing(2);
            apos.setPrintLineSpacing(32);
            apos.setPrintFormat(512);

            int alignment;
            StringBuilder sb = new StringBuilder();

            apos.printText("\n\n");

            // These start as null so the first line always counts as a format change and applies
            // its own scale and alignment.
            ReceiptLineInfo.FontSize fontSize = null;
            ReceiptLineInfo.FontAlignment currentAlignment = null;
            ReceiptLineInfo.FontColor currentColor = null;
            for (ReceiptLineInfo line : lines) {
                // Text is buffered until the format changes, so each run of lines with the same
                // format goes out in one printText call. The buffer is flushed before new settings
                // are applied so that earlier text keeps the old format.
                boolean formatChanged = (fontSize != line.getFontSize()) ||
                        (currentColor != line.getFontColor()) ||
                        (currentAlignment != line.getFontAlignment());

                if (formatChanged && !TextUtils.isEmpty(sb.toString())) {
                    apos.printText(sb.toString());
                    sb.delete(0, sb.length());
                }

                if (formatChanged) {
                    fontSize = line.getFontSize();
                    currentColor = line.getFontColor();
                    currentAlignment = line.getFontAlignment();

                    Pair<Integer, Integer> scale = getInternalFontSize(fontSize);
                    apos.setPrintCharacterScale(scale.second, scale.first);
                    alignment = getInternalAlignment(currentAlignment);
                    apos.setPrintFormat(alignment);
                }

                // A line type not listed here adds nothing to the output.
                switch (line.getType()) {
                    case TEXT:
                        sb.append(line.getText());
                        sb.append("\n");
                        break;
                    case LINE_FEED:
                        sb.append("\n");
                        break;
                    case SEPARATOR:
                        sb.append("-----------------------------------------\n");
                        break;
                    // Pending text is flushed first so the cut falls after it rather than before.
                    case LINE_CUT:
                        if (!TextUtils.isEmpty(sb.toString())) {
                            apos.printText(sb.toString());
                            sb.delete(0, sb.length());
                        }
                        apos.cutPaper();
                        break;
                }
            }

            // A final flush prints the last batch; unlike the bitmap path, this path ends with no
            // cut or sleep.
            if (!TextUtils.isEmpty(sb.toString())) {
                apos.printText(sb.toString());
                sb.delete(0, sb.length());
            }

            onPrintJobSuccess();
        }

        @Override
        protected void pulseDrawer() throws Exception {
            final NorvaTor apos = mDeviceController.getNorvaTor();
            if (apos == null) {
                onPrintJobError(new PrintJobFailedException(DEVICE_NOT_INITIALIZED_ERROR));
                return;
            }

            mDeviceController.resetIfNeeded();

            apos.openCashDrawer();
            onPrintJobSuccess();
        }

        /**
         * No port is held here; the controller is released in onPrinterClosed instead.
         */
        @Override
        protected synchronized void closePort() {
            // do nothing
        }
    }

    public static class iCRDiscoveryHandler extends PrinterDiscoveryHandler {

        iCRDiscoveryHandler(Context context, DiscoveryListener listener) {
            super(context, listener);
        }

        @Override
        protected Type getPrinterType() {
            return Type.ICR;
        }

        @Override
        public synchronized void startDiscovery() {
            super.startDiscovery();

            // The probe runs on the discovery thread and always reports a list, empty when the
            // device is absent, before signalling that discovery has finished.
            mDiscoveryThread = new DiscoveryThread(new Runnable() {
                @Override
                public void run() {
                    List<Printer> list = new ArrayList<>();

                    // Uses the same IDs that getVendorId and getProductIds return.
                    UsbDevice usbDevice = ICRPrinter.findUsbDevice(T625_VID, T625_PID);
                    if (usbDevice != null) {
                        list.add(new ICRPrinter(getContext(), usbDevice.getDeviceName()));
                    }
                    onPrintersDiscovered(list);
                    onDiscoveryFinished();
                }
            });
            mDiscoveryThread.start();
        }
    }

    @Override
    public List<CashDrawerOption> getAvailableCashDrawerOptions() {
        return Arrays.asList(CashDrawerOption.None, CashDrawerOption.Drawer1);
    }

    /**
     * Line mode is offered only when the kitchen receipt layout is the default one.
     */
    @Override
    public boolean isLineModeSupported() {
        return getKitchenReceiptLayoutOption() == KitchenReceiptLayoutOption.Default;
    }

    @Override
    protected synchronized void onPrinterClosed() {
        // The null check makes a second close, or a close after a failed init, do nothing further.
        super.onPrinterClosed();
        if (mDeviceController != null) {
            mDeviceController.releaseDevice();
            mDeviceController = null;
        }
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new iCRDiscoveryHandler(context, listener);
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask task) {
        return new iCRPrintJob(this, task);
    }
}
