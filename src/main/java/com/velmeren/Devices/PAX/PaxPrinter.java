/*
 * Represents the built-in printer of a PAX smart POS terminal, printing bitmaps and opening the
 * cash drawer through the POSLink printer and cash drawer singletons. Discovery is synchronous. On
 * a PAX smart POS terminal it reports one new printer, and it finishes discovery on any device. A
 * print job opens the drawer first if asked, prints the image and then blank lines, and reports
 * success only after both prints succeed. An error at either step is reported with the POSLink
 * message and code.
 */
package com.velmeren.Devices.PAX;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Helpers.ICDevice;
import com.pax.poslink.peripheries.POSLinkCashDrawer;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.ProcessResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PaxPrinter extends Printer {

    public final static String DEFAULT_PRINTER_ID = "PAXA920";
    private static final String DEFAULT_PRINTER_NAME = "PAX Printer";

    private POSLinkPrinter mPOSLinkPrinter;
    private POSLinkCashDrawer mPOSLinkCashDrawer;

    @Override
    public Type getType() {
        return Type.Pax;
    }

    /**
     * PaxPrinter instances should be only created inside the PaxPrinterDiscoveryHandler class.
     * @param context {@link Context} instance
     */
    private PaxPrinter(Context context) {
        super(context, DEFAULT_PRINTER_ID, DEFAULT_PRINTER_NAME);
        // Both handles come from POSLink getInstance calls and are kept for the life of this
        // printer and its jobs.
        mPOSLinkPrinter = POSLinkPrinter.getInstance(context);
        mPOSLinkCashDrawer = POSLinkCashDrawer.getInstance(context);
        setLocation("Built-in");
    }

    @Override
    public void initialize() {
        // There is no driver connection to wait for, so the printer is marked ready right after
        // saved properties are restored.
        restoreSavedProperties();
        onPrinterReady();
    }

    @Override
    protected Integer getDefaultPrintableWidth() {
        // Looks up the current device model in the POSLink recommended-width map; models missing
        // from the map fall back to 404.
        final Integer recommendedWidth = POSLinkPrinter.RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(Build.MODEL);
        return recommendedWidth != null ? recommendedWidth : 404;
    }

    @Override
    public List<CashDrawerOption> getAvailableCashDrawerOptions() {
        if (ICDevice.isPaxESeriesTerminal()) {
            // Pax E-Series terminals have only one cash drawer
            return Arrays.asList(CashDrawerOption.None, CashDrawerOption.Drawer1);
        }

        // Any other PAX terminal offers no drawer choice besides None.
        return Collections.singletonList(CashDrawerOption.None);
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask printTask) {
        return new PaxPrintJob(this, printTask);
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(
            Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new PaxPrinterDiscoveryHandler(context, listener);
    }

    /**
     * An inner, non-static class, so jobs use the enclosing printer's POSLink handles. The job is
     * its own PrintListener and routes the results of both print steps through its onSuccess and
     * onError.
     */
    public class PaxPrintJob extends PrintJob implements POSLinkPrinter.PrintListener {
        PaxPrintJob(Printer printer, DBPrintTask task) {
            super(printer, task);
        }

        @Override
        protected void sendToPrinter(Bitmap bitmap, boolean needPulseDrawer) throws Exception {
            if (needPulseDrawer) {
                // The drawer is opened before printing starts, and its outcome is not checked.
                mPOSLinkCashDrawer.open();
            }

            mPOSLinkPrinter.print(bitmap, new POSLinkPrinter.PrintListener() {
                @Override
                public void onSuccess() {
                    // Feed four blank lines after the image before the job completes
                    mPOSLinkPrinter.print("\n\n\n\n", 1, new POSLinkPrinter.PrintListener() {
                        @Override
                        public void onSuccess() {
                            // Qualified with PaxPrintJob.this because an unqualified onSuccess
                            // here would call the anonymous listener's own method instead of the
                            // job's.
                            PaxPrinter.PaxPrintJob.this.onSuccess();
                        }

                        @Override
                        public void onError(ProcessResult processResult) {
                            PaxPrinter.PaxPrintJob.this.onError(processResult);
                        }
                    });
                }

                @Override
                public void onError(ProcessResult processResult) {
                    // A failed image print skips the blank-line print and reports the error
                    // directly.
                    PaxPrinter.PaxPrintJob.this.onError(processResult);
                }
            });
        }

        @Override
        protected void pulseDrawer() throws Exception {
            mPOSLinkCashDrawer.open();

            onPrintJobSuccess();
        }

        @Override
        public void onSuccess() {
            onPrintJobSuccess();
        }

        @Override
        public void onError(ProcessResult processResult) {
            onPrintJobError(new Exception(
                    String.format("PaxPrinter print job failed. Message: %s; Code: %s",
                            processResult.getMessage(), processResult.getCode())));
        }
    }

    public static class PaxPrinterDiscoveryHandler extends PrinterDiscoveryHandler {

        PaxPrinterDiscoveryHandler(Context context, DiscoveryListener listener) {
            super(context, listener);
        }

        @Override
        protected Type getPrinterType() {
            return Type.Pax;
        }

        @Override
        public synchronized void startDiscovery() {
            super.startDiscovery();

            // On other devices no printer is created and onPrintersDiscovered is not called, but
            // discovery still finishes below.
            if (ICDevice.isPaxSmartPosTerminal()){
                PaxPrinter paxPrinter = new PaxPrinter(getContext());

                List<Printer> printers = new ArrayList<>();
                printers.add(paxPrinter);

                onPrintersDiscovered(printers);
            }

            onDiscoveryFinished();
        }

    }

    @Override
    public boolean usesReceiptPrintingTime() { return false; }

}
