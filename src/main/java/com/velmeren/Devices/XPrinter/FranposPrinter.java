/*
 * Drives a receipt printer through the net.posprinter library over USB or LAN, printing text
 * receipts and images and pulsing the cash drawer, and finds USB units during discovery. A job
 * enters through addToQueue, which either reuses the stored connection or creates one and
 * connects. The connection listener, or the reuse path, then calls connectionEstablished, which
 * sends the job's commands through the shared POSPrinter. handleFinishJob waits on a background
 * thread for an estimated print time, and closePort then reports success or failure to the stored
 * callback. The callback field, the port flag and the connection are shared across these steps,
 * and POSConnect must be initialised through setup before any connection is made.
 */
package com.velmeren.Devices.XPrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Sockets.NetworkScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.posprinter.IConnectListener;
import net.posprinter.IDeviceConnection;
import net.posprinter.POSConnect;
import net.posprinter.POSPrinter;
import net.posprinter.model.PTable;

public class FranposPrinter extends Printer {
    private static final String LOGGING_PREFIX = "Franpos printer(X)";

    private static final String DEFAULT_FRANPOS_PRINTER_ID = "XPV320L";
    private static final String DEFAULT_FRANPOS_PRINTER_NAME = "Franpos XP Series";
    private static final String DEFAULT_FRANPOS_PRINTER_NAME_LAN = "Network XP Printer";
    private static final String PRINTER_ADDRESS_INVALID_ERROR = "Printer address invalid";
    private static final String PRINTER_SERVICE_NOT_READY_ERROR = "Printer service not ready";

    private static final int X_PRINTER_PID = 22339;
    private static final int X_PRINTER_PID_2 = 8214;

    /**
     * True from connectionEstablished until the job finishes or its sending throws. While it is
     * set, handleError only records the status message and leaves the report to closePort.
     */
    private boolean isPortOpen = false;

    private POSPrinter mPosPrinter;
    /**
     * Null until the first job connects and again after stop. Later jobs reuse a non-null value
     * instead of reconnecting.
     */
    private IDeviceConnection mConnection = null;

    /**
     * Callback of the job in flight; a non-null value also makes isPrinting true. Drawer pulses
     * never set it.
     */
    private PrintJob.PrintJobCallback mPrintJobCallback;

    /**
     * Taken from the USB device, or parsed from recovery data in restoreInstance; returned by
     * getVendorId.
     */
    private Integer mVendorId;

    /**
     * Must run before any connection is created. addToQueue also re-initialises when POSConnect
     * has no context.
     */
    public static void setup() {
        POSConnect.init(ActivityManagerBase.getApplicationContext());
    }

    public static void onDestroy() {
        POSConnect.exit();
    }

    /**
     * Used by discovery: the USB device name becomes the address, and the vendor id is saved as
     * recovery data so restoreInstance can rebuild the printer later.
     */
    private FranposPrinter(final Context context, final UsbDevice device) {
        this(context, device.getDeviceName());
        mVendorId = device.getVendorId();
        this.getProperties().setRecoveryData(mVendorId);
    }

    /**
     * A null address becomes an empty string, which onPrinterReady rejects.
     */
    public FranposPrinter(final Context context, final String address) {
        super(context, DEFAULT_FRANPOS_PRINTER_ID, DEFAULT_FRANPOS_PRINTER_NAME);
        setAddress(address != null ? address.trim() : "");
        setName(DEFAULT_FRANPOS_PRINTER_NAME);
        final boolean isLan = getInterfaceType() == InterfaceType.LAN;
        // LAN printers get the address appended to the id, e.g. XPV320L_ followed by the address,
        // so each network printer has its own id. They also start disabled and in kitchen text
        // mode, while other interfaces use plain mode.
        if (isLan) {
            setPrinterId(String.format("%s_%s", getPrinterId(), getAddress()));
            setEnabled(false);
        }
        setKitchenTextMode(isLan);
        LogManager.logWithPrefix(LOGGING_PREFIX, "Added printer [id=%s], [address=%s]", getPrinterId(), getAddress());
    }

    /**
     * Line mode follows kitchen text mode, which the constructor turns on only for LAN printers.
     */
    @Override
    public boolean isLineModeSupported() {
        return isKitchenTextMode();
    }

    /**
     * Like the queue checks below, this narrows the base setting, so USB printers never
     * auto-retry.
     */
    @Override
    public boolean isAutoRetryJobsSupported() {
        return super.isAutoRetryJobsSupported() && getInterfaceType() == InterfaceType.LAN;
    }

    @Override
    public boolean isPrintQueueSupported() {
        return super.isPrintQueueSupported() && (getInterfaceType() == InterfaceType.LAN);
    }

    /**
     * True between a non-drawer submission with a callback and the moment closePort or handleError
     * clears that callback.
     */
    public boolean isPrinting() {
        return mPrintJobCallback != null;
    }

    @Override
    public boolean isPrintQueueEnabled() {
        return super.isPrintQueueEnabled() && (getInterfaceType() == InterfaceType.LAN);
    }

    /**
     * Synchronized, so submissions are handled one at a time up to the start of connecting. The
     * connection itself completes later, in the listener.
     */
    @Override
    public synchronized void addToQueue(final PrintJob job, final PrintJob.PrintJobCallback callback) {
        logMessage("Print job submitted: %s", job);
        // Drawer pulses register no callback, so they don't replace the callback of a receipt job
        // that may still be printing. handleError ignores their failures as well.
        if (job.getType() != PrintJob.Type.DrawerPulse) {
            setPrintJobCallback(callback);
            if (callback != null) {
                callback.onPrintJobStartedExecuting(job);
            }
        }
        try {
            logMessage("Start execute print job [%s]", job);
            if (!isEnabled()) {
                throw new PrintJobFailedException(R.string.printer_status_message_disconnected);
            }
            // Covers calls made before setup or after onDestroy.
            if (POSConnect.appCtx == null) {
                logMessage("Call POSConnect.init");
                POSConnect.init(ActivityManagerBase.getApplicationContext());
            }
            // A connection left by an earlier job is used directly, and the commands are sent on
            // the calling thread.
            if (mConnection != null) {
                logMessage("Use the old print connection");
                connectionEstablished(job);
                return;
            }
            logMessage("Select connection type for [interface=%s]", getInterfaceType());
            final int connectionType;
            // USB maps to device type 1 and LAN to 3 for POSConnect.createDevice. Any other
            // interface fails the job before a connection is made.
            if (getInterfaceType() == InterfaceType.USB) {
                connectionType = 1;
            } else if (getInterfaceType() == InterfaceType.LAN) {
                connectionType = 3;
            } else {
                throw new PrintJobFailedException(R.string.printer_unsupport_conenction_type_message, getInterfaceType());
            }
            logMessage("Create new connection for type [%s]", connectionType);
            // The connection and printer are stored before connect returns, so a job submitted in
            // the meantime takes the reuse path above.
            mConnection = POSConnect.createDevice(connectionType);
            mPosPrinter = new POSPrinter(mConnection);
            // Connecting is asynchronous; the job continues in the listener.
            mConnection.connect(getAddress(), createConnectionListener(job));
        } catch (Exception e) {
            // Failures here happen before the port is open, so handleError reports them at once,
            // unless the job is a drawer pulse or has no callback.
            handleError(job, e);
        }
    }

    /**
     * Status codes 5 and 6 are ignored and 1 sends the job. Codes 2 and 4 fail it as a connection
     * failure and 3 as a failed operation. Any other code builds no exception, so handleError
     * skips it.
     */
    private IConnectListener createConnectionListener(final PrintJob job) {
        return (code, address, message) -> {
            logMessage("Received connection status [code=%s], [message=%s], [job=%s], [type=%s]", code, message, job, job.getType());
            if ((code != 5) && (code != 6)) {
                if (code == 1) {
                    //Indicates successful connection
                    logMessage("Connection is established [job=%s], [type=%s]", job, job.getType());
                    connectionEstablished(job);
                } else {
                    PrintJobFailedException e = null;
                    if ((code == 4) || (code == 2)) {
                        e = new PrintJobFailedException(R.string.printer_status_message_connect_failed);
                    }
                    if (code == 3) {
                        e = new PrintJobFailedException(Status.OperationFailed.getMessageId());
                    }
                    logMessage("Has error [message=%s]", e != null ? e.getMessage() : "");
                    handleError(job, e);
                }
            }
        };
    }

    /**
     * The port is marked open before sending, so errors raised while printing only record a status
     * message. If sending throws, the flag is cleared first so that handleError reports the
     * failure at once.
     */
    private void connectionEstablished(final PrintJob job) {
        try {
            isPortOpen = true;
            logMessage("Select command for [job=%s], [type=%s]", job, job.getType());
            switch (job.getType()) {
                case DrawerPulse:
                    sendDrawerCommand(job);
                    break;
                case Receipt:
                    sendPrintReceiptCommand(job);
                    break;
                case Image:
                    sendPrintImageCommand(job);
                    break;
                default:
                    throw new PrintJobFailedException(R.string.printer_unsupport_receipt_type_message, job.getType());
            }
        } catch (Exception e) {
            isPortOpen = false;
            handleError(job, e);
        }
    }

    /**
     * The pulse finishes at once. handleFinishJob returns early for drawer pulses, so no delay or
     * port close follows.
     */
    private void sendDrawerCommand(final PrintJob job) {
        logMessage("Send Open Drawer command [%s]", job);
        mPosPrinter.openCashBox(0);
        handleFinishJob(job);
    }

    private void sendPrintImageCommand(final PrintJob job) throws Exception {
        logMessage("Send Print Image command [%s]", job);
        final Bitmap image = job.getImageData();
        // A null or recycled bitmap fails the job before any command is sent.
        if (image == null || image.isRecycled()) {
            throw new Exception(LocalizationManager.getString(R.string.printer_missing_data_to_print));
        }
        mPosPrinter.initializePrinter();
        if (job.isOpenDrawer()) {
            mPosPrinter.openCashBox(0);
        }
        // The multiplier scales the wait in handleFinishJob with image length. For example, with a
        // divisor of 500 a 1200 px image gives 1200 / 500 + 1 = 3, so the wait is three printing
        // times. Any image shorter than the divisor gives 1.
        final int multiplier = image.getHeight() / getAdjustedReceiptLengthDivisor() + 1;
        logMessage("Image properties [height=%s], [multiplier=%s]", image.getHeight(), multiplier);
        final long start = System.currentTimeMillis();
        // The bitmap is printed at the printable width and followed by a line feed, then a half
        // cut with feed.
        mPosPrinter
                .printBitmap(image, 1, getPrintableWidth())
                .feedLine()
                .cutHalfAndFeed(1);
        logMessage("Image %spx sent in %s ms", image.getHeight(), System.currentTimeMillis() - start);
        handleFinishJob(job, multiplier);
    }

    private void sendPrintReceiptCommand(final PrintJob job) {
        logMessage("Send Print Receipt command [%s]", job);
        mPosPrinter.initializePrinter();
        if (job.isOpenDrawer()) {
            mPosPrinter.openCashBox(0);
        }
        // A missing builder or an empty line list still finishes the job normally, after the
        // drawer may already have been opened.
        if (job.getReceiptBuilder() == null) {
            logMessage("Empty builder [%s]", job);
            handleFinishJob(job);
            return;
        }
        final ArrayList<ReceiptLineInfo> lines = job.getReceiptBuilder().buildReceipt(this);
        if (lines.isEmpty()) {
            logMessage("Empty lines [%s]", job);
            handleFinishJob(job);
            return;
        }
        final long start = System.currentTimeMillis();
        // Both start at 0, the codes for left alignment and normal size, so alignment and style
        // commands are sent only when a line differs from the last one sent.
        int lastAlignment = 0, lastFontStyle = 0;
        for (ReceiptLineInfo line : lines) {
            final ReceiptLineInfo.Type type = line.getType();
            // A table row without columns keeps the style and prints nothing.
            if (type.isRelatedToText() && !(type == ReceiptLineInfo.Type.TABLE && line.getColumns().isEmpty())) {
                final boolean isTable = type == ReceiptLineInfo.Type.TABLE;
                // For a table, the first column's alignment and size apply to the whole row.
                final ReceiptLineInfo alignedLine = isTable ? line.getColumns().get(0) : line;
                final int alignment = fetchAlignment(alignedLine);
                final int fontSize = fetchFontSize(alignedLine);
                if (lastAlignment != alignment) {
                    mPosPrinter.setAlignment(alignment);
                    lastAlignment = alignment;
                }
                if (lastFontStyle != fontSize) {
                    mPosPrinter.setTextStyle(0, fontSize);
                    lastFontStyle = fontSize;
                }
            }
            switch (type) {
                case TEXT: {
                    final String str = line.getText() + "\n";
                    mPosPrinter.printString(str);
                    break;
                }
                case TABLE: {
                    printTableData(mPosPrinter, line);
                    continue;
                }
                case SEPARATOR: {
                    // The dash count comes from the printable width. For 576 dots, ceil(576 /
                    // 11.2) = 52, minus 8 gives 44.
                    final String separator = TransactionReceiptData.maskedString("-", "-", 1, (int) Math.ceil(getPrintableWidth() / 11.2) - 8) + "\n";
                    mPosPrinter.printString(separator);
                    break;
                }
                case LINE_FEED:
                    mPosPrinter.feedLine(1);
                    break;
                case LINE_CUT:
                    mPosPrinter.cutHalfAndFeed(1);
                    break;
                case QRCODE:
                    // QR codes and barcodes pass their own alignment to the printer, so -1 forces
                    // the next text line to send its alignment again.
                    lastAlignment = -1;
                    printQRCode(mPosPrinter, line);
                    break;
                case BARCODE:
                    lastAlignment = -1;
                    printBarcode(mPosPrinter, line);
                    break;
            }
        }
        logMessage("%s receipt lines sent in %s ms", lines.size(), System.currentTimeMillis() - start);
        handleFinishJob(job);
    }

    /**
     * Width and height grow with font size: 3 and 100 by default, 4 and 125 for LARGE, 5 and 150
     * for EXTRA_LARGE. The text gets a "{B" prefix and uses the fixed type 73.
     */
    private void printBarcode(final POSPrinter printer, final ReceiptLineInfo line) {
        final ReceiptLineInfo.FontSize fontSize = line.getFontSize();
        printer.printBarCode("{B" + line.getText(),
            73,
            (fontSize == ReceiptLineInfo.FontSize.LARGE ? 4 : (fontSize == ReceiptLineInfo.FontSize.EXTRA_LARGE ? 5 : 3)),
            (fontSize == ReceiptLineInfo.FontSize.LARGE ? 125 : (fontSize == ReceiptLineInfo.FontSize.EXTRA_LARGE ? 150 : 100)),
            fetchAlignment(line),
            0);
    }

    private void printQRCode(final POSPrinter printer, final ReceiptLineInfo line) {
        final ReceiptLineInfo.FontSize fontSize = line.getFontSize();
        // The module size is 5 by default, 7 for LARGE and 10 for EXTRA_LARGE.
        int sizeValue = 5;
        if (fontSize == ReceiptLineInfo.FontSize.LARGE) {
            sizeValue = 7;
        } else if (fontSize == ReceiptLineInfo.FontSize.EXTRA_LARGE) {
            sizeValue = 10;
        }
        printer.printQRCode(line.getText(), sizeValue, fetchAlignment(line));
    }

    // 0 = left, 1 = center, 2 = right
    private int fetchAlignment(final ReceiptLineInfo line) {
        // Any alignment other than right or center, null included, maps to left.
        final ReceiptLineInfo.FontAlignment alignment = line.getFontAlignment();
        return alignment == ReceiptLineInfo.FontAlignment.ALIGNMENT_RIGHT
            ? 2
            : (alignment == ReceiptLineInfo.FontAlignment.ALIGNMENT_CENTER
            ? 1
            : 0);
    }

    // Width multiplier in the high nibble, height multiplier in the low nibble
    private int fetchFontSize(final ReceiptLineInfo line) {
        int fontStyle;
        final ReceiptLineInfo.FontSize fontSize = line.getFontSize();
        // LARGE (17) puts 1 in both nibbles and EXTRA_LARGE (34) puts 2 in both. MEDIUM_WIDE (16)
        // sets only the width nibble, and MEDIUM_NARROW (1) sets only the height nibble.
        switch (fontSize) {
            case EXTRA_LARGE:
                fontStyle = 34;
                break;
            case LARGE:
                fontStyle = 17;
                break;
            case MEDIUM_WIDE:
                fontStyle = 16;
                break;
            case MEDIUM_NARROW:
                fontStyle = 1;
                break;
            default:
                fontStyle = 0;
                break;
        }
        return fontStyle;
    }

    private void printTableData(final POSPrinter printer, final ReceiptLineInfo line) {
        final List<ReceiptLineInfo> columns = line.getColumns();
        if (columns.isEmpty()) {
            return;
        }
        final String[] data = ListHelper.map(columns, ReceiptLineInfo::getText).toArray(new String[0]);
        // Right-aligned columns get 1 and all others get 0.
        final Integer[] alignment = ListHelper.map(columns,
                column -> (column.getFontAlignment() == ReceiptLineInfo.FontAlignment.ALIGNMENT_RIGHT
                    ? 1
                    : 0)).toArray(new Integer[0]);
        final int totalWidth = getPrintableWidth();
        final double coefficient = 0.07;
        // Column width is the printable width times the weight times 0.07, truncated. For example,
        // 576 dots with weight 0.5 gives 20.16, so 20.
        final Integer[] widths = ListHelper.map(columns, column -> (int) (totalWidth * column.getWeight() * coefficient)).toArray(new Integer[0]);
        final PTable table = new PTable(data, widths, alignment);
        printer.printTable(table);
    }

    private void handleFinishJob(final PrintJob job) {
        handleFinishJob(job, 1);
    }

    /**
     * Runs on a background thread so the wait does not block the sending thread. A job with no
     * callback never reaches closePort, so its connection stays stored and the port flag stays
     * set.
     */
    private void handleFinishJob(final PrintJob job, final int multiplier) {
        ThreadsHelper.runOnBackground(() -> {
            final PrintJob.PrintJobCallback callback = getPrintJobCallback();
            if (callback == null) {
                return;
            }
            logMessage("Finish task is successfully [job=%s], [hasErrors=%s]", job, hasErrors());
            // A drawer pulse skips the delay and the port close, so the connection stays
            // available. It registers no callback, so the one found here is a receipt job's, still
            // waiting out its print delay: its port and callback are left for its own finish.
            if (job.getType() == PrintJob.Type.DrawerPulse) {
                return;
            }
            try {
                // The wait is the multiplier times the configured printing time; text receipts and
                // drawer-less finishes use a multiplier of 1.
                Thread.sleep((long) multiplier * getReceiptPrintingTimeMillis());
            } catch (InterruptedException e) {
                LogManager.logWithPrefix(LOGGING_PREFIX, "Printing delay is interrupted");
            }
            closePort(job);
        });
    }

    /**
     * LAN connections are closed after every job, while USB connections are kept for reuse unless
     * an error is recorded. The callback is cleared before it is called, so a callback that
     * submits the next job does not have that job's callback wiped.
     */
    private void closePort(final PrintJob job) {
        if (getInterfaceType() == InterfaceType.LAN) {
            stop();
        }
        isPortOpen = false;
        final PrintJob.PrintJobCallback callback = getPrintJobCallback();
        setPrintJobCallback(null);
        // An error recorded while the port was open is reported here as a failure, carrying the
        // stored status message.
        if (hasErrors()) {
            stop();
            if (callback != null) {
                callback.onPrintJobFailed(job, new PrintJobFailedException(getStatusMessage()));
            }
        } else if (callback != null) {
            callback.onPrintJobFinished(job);
        }
    }

    private void handleError(final PrintJob job, final Exception e) {
        final PrintJob.PrintJobCallback callback = getPrintJobCallback();
        // A null exception comes from an unrecognised connection code.
        if ((callback == null) || (e == null) || (job.getType() == PrintJob.Type.DrawerPulse)) {
            logMessage("Skip error [job=%s], [error=%s]", job, e != null);
            return;
        }
        setStatusMessage(e.getMessage());
        // While the port is open, only the message is kept, and closePort reports it once the
        // print wait ends.
        if (isPortOpen) {
            return;
        }
        stop();
        LogManager.logWithPrefix(LOGGING_PREFIX, e);
        logMessage("Handle error: [%s]", e.getMessage());
        setPrintJobCallback(null);
        callback.onPrintJobFailed(job, e);
    }

    private boolean hasErrors() {
        // Any non-empty status message counts as an error.
        return !TextUtils.isEmpty(getStatusMessage());
    }

    protected void logMessage(final String format, final Object ... args) {
        logMessage(String.format(format, args));
    }

    @Override
    protected void logMessage(String message) {
        // Each message is prefixed with the class name and the printer address, so logs from
        // several printers can be told apart.
        final String loggingMessage = String.format(
            "%s@%s > %s",
            this.getClass().getSimpleName(),
            getAddress(),
            message
        );
        LogManager.logWithPrefix(LOGGING_PREFIX, loggingMessage);
    }

    public PrintJob.PrintJobCallback getPrintJobCallback() {
        return mPrintJobCallback;
    }

    public void setPrintJobCallback(final PrintJob.PrintJobCallback callback) {
        mPrintJobCallback = callback;
    }

    @Override
    public void stop() {
        logMessage("Start disconnect printer");
        // Any exception from close, including when no connection is stored, is only logged. The
        // field is cleared regardless, so the next job reconnects.
        try {
            mConnection.close();
        } catch (Exception e) {
            LogManager.logWithPrefix(LOGGING_PREFIX, "Disconnect printer is failed: [reason=%s]", e.getMessage());
        } finally {
            mConnection = null;
        }
        logMessage("Printer is disconnected");
    }

    @Override
    protected synchronized void onPrinterReady() {
        // An empty address skips the base readiness handling.
        if (TextUtils.isEmpty(getAddress())) {
            final String errorMessage = TextUtils.isEmpty(getAddress())
                    ? PRINTER_ADDRESS_INVALID_ERROR
                    : PRINTER_SERVICE_NOT_READY_ERROR;
            logMessage(errorMessage);
            LogManager.logWithPrefix(LOGGING_PREFIX, errorMessage);
            return;
        }
        super.onPrinterReady();
    }

    @Override
    public void setName(final String name) {
        // The argument is ignored, and the name depends only on the interface type.
        if (getInterfaceType() == InterfaceType.USB) {
            super.setName(DEFAULT_FRANPOS_PRINTER_NAME);
        } else {
            super.setName(DEFAULT_FRANPOS_PRINTER_NAME_LAN);
        }
    }

    @Override
    protected boolean restoreSavedProperties() {
        if (super.restoreSavedProperties()) {
            return true;
        }

        // If the base restore finds nothing, a second lookup uses an extended device id.
        return restoreSavedProperties(getExtendedDeviceId("\u00ff"));
    }

    public static Printer restoreInstance(final Context context, final PrinterProperties properties, final String printerId) {
        // printerId is used as the address. The method returns null when either input is null or
        // when the recovery data does not parse as an integer.
        if (printerId == null || properties.recoveryData == null) {
            return null;
        }
        try {
            final Integer vendorId = Integer.parseInt(properties.recoveryData);
            FranposPrinter printer = new FranposPrinter(context, printerId);
            printer.mVendorId = vendorId;
            printer.getProperties().setRecoveryData(vendorId);
            return printer;
        } catch (Exception e) {
            LogManager.logWithPrefix(LOGGING_PREFIX, e);
            return null;
        }
    }

    @Override
    protected Integer getVendorId() {
        return mVendorId;
    }

    @Override
    public Type getType() {
        return Type.Franpos;
    }

    @Override
    protected List<Integer> getProductIds() {
        // USB devices with either of these product ids belong to this printer type.
        return Arrays.asList(X_PRINTER_PID, X_PRINTER_PID_2);
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new FranposDiscoveryHandler(context, listener);
    }

    @Override
    public PrintJob createPrintJob(final DBPrintTask printTask) {
        return new FranposPrintJob(this, printTask);
    }

    @Override
    protected String getBrandName() {
        return "";
    }

    @Override
    public boolean isKitchenTextModeSupported() {
        return true;
    }

    public static class FranposPrintJob extends PrintJob {
        FranposPrintJob(final Printer printer, final DBPrintTask task) {
            super(printer, task);
        }
    }

    public static class FranposDiscoveryHandler extends PrinterDiscoveryHandler {
        FranposDiscoveryHandler(Context context, DiscoveryListener listener) {
            super(context, listener);
        }

        @Override
        protected Printer.Type getPrinterType() {
            return Printer.Type.Franpos;
        }

        @Override
        public synchronized void startDiscovery() {
            LogManager.logWithPrefix(LOGGING_PREFIX, "Start Discovery");
            super.startDiscovery();
            // Discovery runs getPrinters on a DiscoveryThread.
            this.mDiscoveryThread = new DiscoveryThread(this::getPrinters);
            this.mDiscoveryThread.start();
        }

        private void getPrinters() {
            LogManager.logWithPrefix(LOGGING_PREFIX, "Run Discovery printers");
            List<Printer> printers = new ArrayList<>();
            // Devices are listed even when USB is unsupported and are then ignored. Results and
            // the finish notice are reported even when no device is found.
            List<UsbDevice> usbDevices = POSConnect.getUsbDevice(getContext());
            if (isSupportedConnectionType(ConnectionType.USB)) {
                for (UsbDevice device : usbDevices) {
                    LogManager.logWithPrefix(LOGGING_PREFIX, "Find USB printer [device=%s], [id=%s]", device.getDeviceName(), device.getDeviceId());
                    Printer printer = new FranposPrinter(getContext(), device);
                    printers.add(printer);
                }
            }
            LogManager.logWithPrefix(LOGGING_PREFIX, "Finish Discovery printers [%d]", printers.size());
            onPrintersDiscovered(printers);
            onDiscoveryFinished();
        }

        private List<String> getNetworkDevices() {
            // Scans for reachable addresses, checking each one with a LAN connection of device
            // type 3.
            return NetworkScanner.searchAvailableAddresses(true, new NetworkScanner.SearchListener() {
                @Override
                public void notifyAddressesFound(final List<String> foundAddresses) {
                }

                // Blocks until the connection attempt reports a status; 1 means connected
                @Override
                public boolean checkConnection(String address) {
                    // Polls every 50 ms. An interrupt adds -1, which ends the loop and counts as a
                    // failure.
                    final List<Integer> onConnectionListener = new ArrayList<>();
                    POSConnect.createDevice(3).connect(
                        address,
                        (code, ip1, response) -> onConnectionListener.add(code)
                    );

                    while (onConnectionListener.isEmpty()) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            onConnectionListener.add(-1);
                        }
                    }

                    return onConnectionListener.get(0) == 1;
                }
            });
        }
    }

}
