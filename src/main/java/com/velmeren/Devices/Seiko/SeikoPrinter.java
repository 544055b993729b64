/*
 * Drives Seiko RP-E10/RP-D10 thermal receipt printers through the Seiko SDK's PrinterManager, over
 * USB or over an address-based link. Each instance holds one PrinterManager, which is replaced on
 * every onPrinterReady and cleared on close, and each replacement disconnects the previous one. A
 * USB printer connects once when it becomes ready, while other interfaces connect in openPort and
 * disconnect in closePort for every job. A print job cuts the receipt bitmap into slices and sends
 * each one as a file, then cuts the paper and waits before closing. Discovery reports USB matches
 * first, then printers found by SDK discovery, and all instances share one single-thread print
 * executor.
 */
package com.velmeren.Devices.Seiko;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.ReceiptPrinting;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.LogManager;
import com.seikoinstruments.sdk.thermalprinter.PrinterEvent;
import com.seikoinstruments.sdk.thermalprinter.PrinterInfo;
import com.seikoinstruments.sdk.thermalprinter.PrinterListener;
import com.seikoinstruments.sdk.thermalprinter.PrinterManager;
import com.seikoinstruments.sdk.thermalprinter.printerenum.CuttingMethod;
import com.seikoinstruments.sdk.thermalprinter.printerenum.DrawerNum;
import com.seikoinstruments.sdk.thermalprinter.printerenum.PulseWidth;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SeikoPrinter extends Printer {

    // USB vendor ID and product IDs of the supported models
    private static final int SEIKO_VID = 1561;
    /**
     * Product IDs double as the device type handed to PrinterManager.connect and as the only entry
     * getProductIds reports.
     */
    private static final int SEIKO_PID_RPE10 = 291;
    private static final int SEIKO_PID_RPD10 = 295;

    /**
     * Serves as the base printer ID, the fallback key for restored properties and the substring
     * matched against the stored default printer ID.
     */
    private static final String DEFAULT_SEIKO_PRINTER_ID = "RPE10";
    private static final String DEFAULT_SEIKO_PRINTER_NAME = "Seiko RP-E10/D10 Series";

    /**
     * Static, so jobs for every Seiko printer run one at a time on the same thread.
     */
    private static ExecutorService sSharedPrintQueue;

    private PrinterManager mPrinterManager;

    private final int mDeviceType;

    @Override
    protected ExecutorService getPrintQueue() {
        // Created lazily and recreated if an earlier executor was shut down.
        if (sSharedPrintQueue == null || sSharedPrintQueue.isShutdown()) {
            sSharedPrintQueue = Executors.newSingleThreadExecutor();
        }
        return sSharedPrintQueue;
    }

    /**
     * Used for USB matches; deviceAddress is the UsbDevice name, and the printer ID stays the
     * default given to the superclass.
     */
    private SeikoPrinter(Context context, int deviceType, String deviceAddress) {
        super(context, DEFAULT_SEIKO_PRINTER_ID, DEFAULT_SEIKO_PRINTER_NAME);

        mDeviceType = deviceType;

        setAddress(deviceAddress);
    }

    private SeikoPrinter(Context context, PrinterInfo printerInfo) {
        super(context, DEFAULT_SEIKO_PRINTER_ID, DEFAULT_SEIKO_PRINTER_NAME);

        setName(printerInfo.getPrinterModelName());
        // Any name containing E10 but not D10 maps to the RP-E10 type; everything else, including
        // a name with neither, maps to RP-D10 (e.g. "RP-E10" gives 291, "RP-D10" gives 295).
        mDeviceType = (getName().toUpperCase().contains("E10") && !getName().toUpperCase().contains("D10")) ? SEIKO_PID_RPE10 : SEIKO_PID_RPD10;

        // The IP address wins over the Bluetooth address; if both are empty, no address is set.
        String printerAddress = !TextUtils.isEmpty(printerInfo.getIpAddress()) ? printerInfo.getIpAddress() : printerInfo.getBluetoothAddress();
        if (!TextUtils.isEmpty(printerAddress))
            setAddress(printerAddress);

        // The ID key is the MAC, else the Bluetooth address, else a synthetic key built from the
        // model prefix, interface type and device type, e.g. RPE10:<interface>:295.
        String macAddress = !TextUtils.isEmpty(printerInfo.getMacAddress()) ? printerInfo.getMacAddress() : printerInfo.getBluetoothAddress();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "RPE10" + ":" + this.getInterfaceType().name() + ":" + mDeviceType;
        }
        setPrinterId(getExtendedDeviceId(macAddress));
    }

    @Override
    protected boolean restoreSavedProperties() {
        if (super.restoreSavedProperties())
            return true;

        // Falls back to properties stored under the extended default ID when nothing is stored
        // under this printer's own ID.
        return restoreSavedProperties(getExtendedDeviceId(DEFAULT_SEIKO_PRINTER_ID));
    }

    // USB printer autoselected as default
    @Override
    public Boolean isDefaultPrinter() {
        // A stored default ID containing RPE10 makes any USB Seiko printer the default, whichever
        // model it is; other cases defer to the superclass.
        String storedDefaultPrinterId = Settings.getString("SETTINGS_DEFAULT_PRINTER_ID_KEY");

        return (!TextUtils.isEmpty(storedDefaultPrinterId) && storedDefaultPrinterId.contains(DEFAULT_SEIKO_PRINTER_ID)
            && getInterfaceType() == Printer.InterfaceType.USB) || super.isDefaultPrinter();
    }

    private synchronized PrinterManager getPrinterManager() {
        return mPrinterManager;
    }

    private synchronized void setPrinterManager(PrinterManager printerManager) {
        // Disconnecting the old manager first keeps connections from piling up; passing null only
        // disconnects and clears.
        if (mPrinterManager != null) {
            disconnect(mPrinterManager);
        }
        mPrinterManager = printerManager;
    }

    @Override
    protected synchronized void onPrinterReady() {
        // A fresh manager is installed on every ready event, even for non-USB printers that
        // connect later per job.
        PrinterManager printerManager = new PrinterManager();
        setPrinterManager(printerManager);

        if (getInterfaceType() != InterfaceType.USB) {
            super.onPrinterReady();
            return;
        }

        try {
            printerManager.connect(mDeviceType, getContext());
            super.onPrinterReady();
        } catch (Exception e) {
            logError(e, "Initialization failed");
            DeviceManager.recordException("Seiko Printer Init Failed");
            DeviceManager.recordAnalyticsEvent(String.format("printer_init_failed_%s", getBrandName().toLowerCase()));
        }
    }

    @Override
    protected Integer getVendorId() {
        return SEIKO_VID;
    }

    @Override
    public Type getType() {
        return Type.Seiko;
    }

    @Override
    protected List<Integer> getProductIds() {
        return Collections.singletonList(mDeviceType);
    }

    @Override
    public boolean isConnected() {
        // After onPrinterClosed clears the manager, this reports false even if the superclass
        // still counts as connected.
        return super.isConnected() && getPrinterManager() != null;
    }

    @Override
    protected synchronized void onPrinterClosed() {
        super.onPrinterClosed();
        setPrinterManager(null);
    }

    /**
     * Errors are only logged, so setPrinterManager always goes on to install the new manager.
     */
    private void disconnect(PrinterManager printerManager) {
        try {
            if (printerManager == null)
                return;
            printerManager.disconnect();
        } catch (Exception e) {
            logError(e, "Disconnect failed");
        }
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener discoveryListener) {
        return new SeikoDiscoveryHandler(context, discoveryListener);
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask printTask) {
        return new SeikoPrintJob(this, printTask);
    }

    @Override
    public boolean isPrintQueueSupported() {
        return false;
    }

    public class SeikoPrintJob extends  PrintJob {
        SeikoPrintJob(Printer printer, DBPrintTask printTask) {
            super(printer, printTask);
        }

        @Override
        protected void sendToPrinter(Bitmap bitmap, boolean pulseDrawer) throws Exception {
            // Captured once; openPort reads the same field, which onPrinterReady or
            // onPrinterClosed can replace.
            PrinterManager printerManager = getPrinterManager();

            try {
                // An open failure is reported through onPrintJobError, and the method returns
                // normally.
                openPort();
            } catch (Exception e) {
                onPrintJobError(e);
                return;
            }

            // A drawer failure is logged, and the receipt still prints.
            if (pulseDrawer) try {
                addDrawerCommand(printerManager);
            } catch (Exception e) {
                LogManager.logWithPrefix("Printer Log", e);
            }

            final int SLICE_HEIGHT = 256;
            // Integer division: a 1000 px tall bitmap gives 3 slices, and one shorter than 256 px
            // gives 0, passed unchanged to splitImage.
            int numSlices = bitmap.getHeight() / SLICE_HEIGHT;
            ArrayList<Bitmap> receiptParts = ReceiptPrinting.splitImage(bitmap, numSlices);
            for (int i=0; i<receiptParts.size(); i++) {
                final File tempFile = ReceiptPrinting.getFileFromBitmap(receiptParts.get(i), SeikoPrinter.this.getDeviceId());
                // A slice whose file could not be written is skipped, and the rest still print.
                if (tempFile == null)
                    continue;
                printerManager.sendDataFile(tempFile.getPath());
            }

            try {
                // A failed cut is logged, and the job still closes and reports success.
                printerManager.cutPaper(CuttingMethod.CUT_PARTIAL);
            } catch (Exception e) {
                LogManager.logWithPrefix("Printer Log", e);
            }

            try {
                // The wait gives the printer time to finish before the port is closed; on
                // interruption the job is reported as interrupted and returns without closing or
                // succeeding.
                Thread.sleep(getReceiptPrintingTimeMillis());
            } catch (InterruptedException e) {
                onPrintJobInterruption(e);
                return;
            }
            closePort();

            onPrintJobSuccess();
        }

        @Override
        protected void pulseDrawer() throws Exception {
            openPort();
            addDrawerCommand(getPrinterManager());
            closePort();

            onPrintJobSuccess();
        }

        private void addDrawerCommand(PrinterManager printerManager) throws Exception {
            // Drawer1 selects drawer 1, and any other option selects drawer 2, always with the
            // same fixed pulse width.
            printerManager.openDrawer(
                    getCashDrawerOption() == CashDrawerOption.Drawer1 ? DrawerNum.DRAWER_1 : DrawerNum.DRAWER_2,
                    PulseWidth.ON_OFF_TIME_100);
        }

        private void openPort() throws Exception {
            PrinterManager printerManager = getPrinterManager();

            // USB printers stay connected from onPrinterReady, so only other interfaces connect
            // here, by stored address.
            if (getInterfaceType() != InterfaceType.USB) {
                printerManager.connect(mDeviceType, getAddress());
            }

            setPortOpen(true);
        }

        @Override
        protected synchronized void closePort() {
            // The port is marked closed before disconnecting, so a failed disconnect still leaves
            // it flagged closed.
            setPortOpen(false);

            if (getInterfaceType() != InterfaceType.USB) {
                try {
                    getPrinterManager().disconnect();
                } catch (Exception e) {
                    LogManager.logWithPrefix("Printer Log", e);
                }
            }
        }
    }

    public static class SeikoDiscoveryHandler extends PrinterDiscoveryHandler {

        SeikoDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener discoveryListener) {
            super(context, discoveryListener);
        }

        @Override
        protected Printer.Type getPrinterType() {
            return Printer.Type.Seiko;
        }

        private class DiscoveryThread extends PrinterDiscoveryHandler.DiscoveryThread {

            /**
             * A manager separate from any printer's, so interrupt can cancel this search.
             */
            private final PrinterManager mPrinterManager = new PrinterManager();

            @Override
            public void interrupt() {
                try {
                    // Cancel failures are logged so the thread interrupt still happens.
                    mPrinterManager.cancelDiscoveryPrinter();
                } catch (Exception e) {
                    LogManager.logWithPrefix("Printer Log", e);
                }
                super.interrupt();
            }

            @Override
            public void run() {
                final List<Printer> printers = new ArrayList<>();

                //add USB-connected devices in first place
                UsbDevice e10UsbDevice = findUsbDevice(SEIKO_VID, SeikoPrinter.SEIKO_PID_RPE10);
                // Both models can be attached at once, and each gets its own entry.
                if (e10UsbDevice != null) {
                    printers.add(new SeikoPrinter(getContext(), SeikoPrinter.SEIKO_PID_RPE10, e10UsbDevice.getDeviceName()));
                }

                UsbDevice d10UsbDevice = findUsbDevice(SEIKO_VID, SeikoPrinter.SEIKO_PID_RPD10);
                if (d10UsbDevice != null) {
                    printers.add(new SeikoPrinter(getContext(), SeikoPrinter.SEIKO_PID_RPD10, d10UsbDevice.getDeviceName()));
                }

                // Checked after the USB scan, so a cancelled run reports nothing and never starts
                // SDK discovery.
                if (isCancelled()) {
                    return;
                }

                // If onDiscoveryFinished throws, the catch calls it once more.
                final Runnable btDiscoveryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onDiscoveryFinished();
                        } catch (Exception | Error e) {
                            onDiscoveryFinished();
                        }
                    }
                };

                try {
                    mPrinterManager.startDiscoveryPrinter(new PrinterListener() {
                        @Override
                        public void finishEvent(PrinterEvent printerEvent) {
                            // Only events whose type is not 2, arriving before cancellation,
                            // publish results: USB printers first, then the SDK finds.
                            if (printerEvent.getEventType() != 2 && !isCancelled()) {
                                printers.addAll(onPortsDiscovered(mPrinterManager.getFoundPrinter()));

                                onPrintersDiscovered(printers);

                                btDiscoveryRunnable.run();
                            }
                        }
                    }, 0, DEFAULT_DISCOVERY_TIMEOUT);
                } catch (Exception | Error e) {
                    // If discovery cannot start, the USB matches are still reported and discovery
                    // still finishes.
                    onPrintersDiscovered(printers);
                    btDiscoveryRunnable.run();
                }
            }
        }

        private List<Printer> onPortsDiscovered(List<PrinterInfo> foundPorts) {
            List<Printer> result = new ArrayList<>();

            for (PrinterInfo printerInfo: foundPorts) {
                // Each found PrinterInfo becomes a printer through the info constructor; an empty
                // list yields no printers.
                result.add(new SeikoPrinter(getContext(), printerInfo));
            }

            return result;
        }

        @Override
        public synchronized void startDiscovery() {
            super.startDiscovery();
            // The superclass runs first, then a new thread is stored in the inherited
            // mDiscoveryThread field and started.
            mDiscoveryThread = new DiscoveryThread();
            mDiscoveryThread.start();
        }
    }
}
