/*
 * Represents the built-in Landi receipt printer as an ICR-type Printer driven through the shared
 * LandiManager. Discovery runs on a background thread and yields one printer only when the driver
 * has already connected. When a manager exists, each new printer registers itself as the manager's
 * single listener, so driver connect and disconnect events call initialize() or onPrinterClosed().
 * A print job fetches the driver's printer and cash box, opens the device, queues the image, feed
 * and cut, and reports its result from the asynchronous print callback, which also closes the
 * device.
 */
package com.velmeren.Devices.LandiPrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.isskit.Helpers.LogManager;
import com.synetec.omnidriver.api.CashBox;
import com.synetec.omnidriver.api.OnPrintListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class LandiPrinter extends Printer {

    public final static String DEFAULT_PRINTER_ID = "C20";
    private static final String DEFAULT_PRINTER_NAME = "POS Printer";
    private static final String LOG_PREFIX = "Landi Printer";

    @Override
    public Type getType() {
        return Type.ICR;
    }

    /**
     * LandiPrinter instances should be only created inside the LandiDiscoveryHandler class.
     * @param context {@link Context} instance
     */
    private LandiPrinter(Context context) {
        super(context, DEFAULT_PRINTER_ID, DEFAULT_PRINTER_NAME);
        setLocation("Built-in");
        setAddress("usb/000/000/");

        // Registering here lets a printer created before the driver connects still receive the
        // connect event, which then runs initialize().
        setupListener();
    }

    private void setupListener() {
        LandiManager manager = LandiManager.getInstance();
        if (manager == null) {
            return;
        }
        // Each call replaces whatever listener the manager held, so the most recently constructed
        // or initialized printer is the one that receives driver events.
        manager.setListener(new LandiManager.EventListener() {
            @Override
            public void onConnected() {
                initialize();
            }

            @Override
            public void onDisconnected() {
                onPrinterClosed();
            }
        });
    }

    @Override
    public void setName(String name) {
        // The given name is ignored, and the printer name is reset to the default every time.
        super.setName(DEFAULT_PRINTER_NAME);
    }

    @Override
    public void initialize() {
        LogManager.logWithPrefix(LOG_PREFIX, "Initialize the printer ...");

        // Re-registers because onPrinterClosed() clears the listener. Without this, a printer
        // closed once would not hear later connect events.
        setupListener();
        // The printer is ready only if setup() created a manager and the driver has reported
        // onConnected; otherwise it is marked closed.
        if (LandiManager.getInstance() != null && LandiManager.isInitialized()) {
            restoreSavedProperties();
            onPrinterReady();
        } else {
            onPrinterClosed();
        }

    }

    @Override
    protected synchronized void onPrinterReady() {
        super.onPrinterReady();
        LogManager.logWithPrefix(LOG_PREFIX, "Printer is ready");
    }

    @Override
    protected synchronized void onPrinterClosed() {
        super.onPrinterClosed();

        LandiManager manager = LandiManager.getInstance();
        LogManager.logWithPrefix(LOG_PREFIX, "Printer is closed");
        if (manager == null) { return; }
        // Clearing the listener stops further driver events from reaching this printer until
        // initialize() registers it again.
        manager.setListener(null);
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask printTask) {
        return new LandiPrintJob(this, printTask);
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(
            Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new LandiDiscoveryHandler(context, listener);
    }

    @Override
    public boolean usesReceiptPrintingTime() { return false; }

    public static class LandiPrintJob extends PrintJob {

        private static final String DEVICE_NOT_INITIALIZED_ERROR = "Device is not initialized";

        LandiPrintJob(Printer printer, DBPrintTask task) {
            super(printer, task);
        }

        @Override
        protected void sendToPrinter(Bitmap bitmap, boolean needPulseDrawer) throws Exception {
            LogManager.logWithPrefix(LOG_PREFIX, "Start print image [drawer=%s]", needPulseDrawer);
            LandiManager manager = LandiManager.getInstance();
            com.synetec.omnidriver.api.Printer printer = (manager != null) ? manager.getPrinter() : null;
            // A missing manager, a missing driver or a failed getPrinter all end here: the error
            // is reported and nothing is sent.
            if (printer == null) {
                onPrintJobError(new Exception(DEVICE_NOT_INITIALIZED_ERROR));
                return;
            }

            printer.openDevice(1);

            // set format
            Bundle format = new Bundle();
            format.putInt("ascSize", 3);  //字符放大倍数
            format.putInt("ascScale", 1);  //ASCII缩放
            printer.setFormat(format);

            // The drawer is opened before the image is queued. A missing cash box is skipped
            // without an error, and printing continues.
            if (needPulseDrawer) {
                CashBox cashBox = manager.getCashBox();
                if (cashBox != null) {
                    LogManager.logWithPrefix(LOG_PREFIX, "Open cash box");
                    cashBox.openBox();
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the bytes passed to
            // addImage.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            printer.addImage(baos.toByteArray(), 1, 0);
            printer.feedLine(2);
            printer.cutPaper();

            LogManager.logWithPrefix(LOG_PREFIX, "... printing image ...");

            // The job result is reported asynchronously from these callbacks, and each callback
            // closes the device opened above after reporting.
            printer.startPrint(new OnPrintListener() {
                @Override
                public void onSuccess() {
                    onPrintJobSuccess();
                    printer.closeDevice();
                }

                @Override
                public void onFail(int i) {
                    onPrintJobError(new Exception(String.format("Something wrong [error=%s]", i)));
                    printer.closeDevice();
                }
            });
        }

        @Override
        protected void pulseDrawer() throws Exception {
            LandiManager manager = LandiManager.getInstance();
            CashBox cashBox = (manager != null) ? manager.getCashBox() : null;

            LogManager.logWithPrefix(LOG_PREFIX, "Start open drawer");

            if (cashBox == null) {
                onPrintJobError(new Exception(DEVICE_NOT_INITIALIZED_ERROR));
                return;
            }
            LogManager.logWithPrefix(LOG_PREFIX, "Open drawer ...");
            cashBox.openBox();
            onPrintJobSuccess();
        }

        /**
         * Nothing needs closing here because sendToPrinter closes the device in its print
         * callbacks.
         */
        @Override
        protected synchronized void closePort() {
            // no-op
        }

    }

    public static class LandiDiscoveryHandler extends PrinterDiscoveryHandler {

        LandiDiscoveryHandler(Context context, DiscoveryListener listener) {
            super(context, listener);
        }

        @Override
        protected Type getPrinterType() {
            return Type.ICR;
        }

        @Override
        public synchronized void startDiscovery() {
            super.startDiscovery();

            // Runs on the discovery thread. The list is empty when the driver has not connected,
            // and onPrintersDiscovered and onDiscoveryFinished are called either way.
            mDiscoveryThread = new DiscoveryThread(() -> {
                List<Printer> printers = new ArrayList<>();
                if (LandiManager.isInitialized()) {
                    LogManager.logWithPrefix(LOG_PREFIX, "Create a new printer");
                    // A new printer is built on every discovery run, and its constructor takes
                    // over the manager's listener.
                    LandiPrinter printer = new LandiPrinter(getContext());
                    printers.add(printer);
                }
                onPrintersDiscovered(printers);
                onDiscoveryFinished();
            });
            mDiscoveryThread.start();
        }

    }

}
