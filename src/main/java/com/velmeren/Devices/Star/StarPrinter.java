/*
 * Drives printers through the StarIO library: it finds them, checks their status, and prints
 * either a rendered bitmap or line-by-line text commands, with optional cash drawer pulses. A
 * StarPrinter is built from a PortInfo. It keeps that PortInfo as recovery data so restoreInstance
 * can rebuild the printer, and the constructor also derives the printer id and picks the
 * emulation. Print jobs build a command byte array with an ICommandBuilder and pass it to
 * sendCommandsToPrinter, which opens the port, waits, writes, waits again and releases the port.
 * checkStatus and print jobs both record their open port in mCurrentPort, so closePort can release
 * it. StarDiscoveryHandler searches USB, TCP and Bluetooth in turn and turns the accepted ports
 * into printers.
 */
package com.velmeren.Devices.Star;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StarPrinter extends Printer {
    /**
     * Used as the initial name, and when the model name equals it, the port address is appended so
     * that several such printers can be told apart.
     */
    private static final String DEFAULT_STAR_PRINTER_NAME = "Star Series";
    /**
     * Serves three purposes: the initial id passed to the superclass, part of the fallback data
     * key when a port has neither MAC nor USB serial, and the marker that switches the emulation
     * to StarGraphic when it appears in the name or address.
     */
    private static final String DEFAULT_STAR_PRINTER_ID = "TSP";

    /**
     * Returned by getVendorId.
     */
    private static final int STAR_VID = 1305;

    /**
     * Replaces the 500 ms default init delay for ports whose address does not start with "BT:";
     * see getInitPrintingTimeMillis.
     */
    private static final long FAST_INIT_PRINTING_TIME_MILLIS = 100;
    /**
     * Wait after writing a drawer-pulse job; receipt jobs wait getReceiptPrintingTimeMillis()
     * instead.
     */
    private static final long DRAWER_PULSE_SETTLE_MILLIS = 250;

    // 2-inch paper models
    private static List<String> sTwoInchPaperModels = Arrays.asList(
            "MPOP",
            "PRINT2",
            "SM-S2",
            "SM-L2",
            "SK1-2"
    );

    // 4-inch paper models
    private static List<String> sFourInchPaperModelsWith = Arrays.asList(
            "SM-S4",
            "SM-T4"
    );

    /**
     * Emulation for bitmap and drawer-pulse jobs; the text path in sendToPrinter(ReceiptBuilder,
     * ...) always uses StarPRNT regardless of this field.
     */
    private StarIoExt.Emulation mEmulationMode = StarIoExt.Emulation.StarPRNT;
    /**
     * Port opened most recently by checkStatus or a print job, shared so that closePort can
     * release it; it is read and written only through the synchronized accessors and cleared by
     * disconnect.
     */
    private StarIOPort mCurrentPort = null;

    private StarPrinter(Context context, PortInfo portInfo) {
        super(context, DEFAULT_STAR_PRINTER_ID, DEFAULT_STAR_PRINTER_NAME);

        String modelName = portInfo.getModelName();
        String address = portInfo.getPortName();

        setName(modelName);
        setAddress(address);

        if (DEFAULT_STAR_PRINTER_NAME.equals(getName())) {
            setName(DEFAULT_STAR_PRINTER_NAME + " " + address);
        }

        // The id key prefers the MAC address, falls back to the USB serial number, and finally to
        // "TSP:" plus the interface type name, so ports without either identifier share one id per
        // interface type.
        String dataKey = TextUtils.isEmpty(portInfo.getMacAddress()) ? portInfo.getUSBSerialNumber() : portInfo.getMacAddress();
        if (TextUtils.isEmpty(dataKey)) {
            dataKey = DEFAULT_STAR_PRINTER_ID + ":" + getInterfaceType().name();
        }

        setPrinterId(getExtendedDeviceId(dataKey));

        modelName = getName().toUpperCase();
        address = getAddress().toUpperCase();

        // Stores the PortInfo so restoreInstance can rebuild this printer from saved properties
        // later.
        getProperties().setRecoveryData(portInfo);

        // Name and address are upper-cased first, so "tsp" in any case also selects StarGraphic.
        if (modelName.contains(DEFAULT_STAR_PRINTER_ID) || address.contains(DEFAULT_STAR_PRINTER_ID)) {
            mEmulationMode = StarIoExt.Emulation.StarGraphic;
        }
    }

    @Override
    protected boolean restoreSavedProperties() {
        if (super.restoreSavedProperties()) {
            return true;
        }

        // Fallback lookup under the id derived from an empty key, tried only when the superclass
        // could not restore by the current id.
        String printerId = getExtendedDeviceId("");
        return restoreSavedProperties(printerId);
    }

    public static Printer restoreInstance(Context context, PrinterProperties properties) {
        PortInfo portInfo = properties.getRecoveryData(PortInfo.class);
        // Properties saved without a PortInfo cannot be restored, and null tells the caller so.
        if (portInfo == null) return null;

        return new StarPrinter(context, portInfo);
    }

    // Non-Bluetooth ports use a shorter init delay when the default (500 ms) is set;
    // Bluetooth keeps the default.
    @Override
    public long getInitPrintingTimeMillis() {
        long time = super.getInitPrintingTimeMillis();
        // The shorter delay applies only when the inherited value is exactly 500 ms; any other
        // configured value is kept unchanged, and so is any value for Bluetooth addresses.
        if (!getAddress().toUpperCase().startsWith("BT:") && time == 500L) {
            time = FAST_INIT_PRINTING_TIME_MILLIS;
        }
        return time;
    }

    @Override
    protected Integer getDefaultPrintableWidth() {
        String modelName = getName().toUpperCase();
        String address = getAddress().toUpperCase();

        // Four-inch models are checked before two-inch ones. Matching is by substring in either
        // the upper-cased name or address, so "SM-S400" matches "SM-S4"; anything unmatched falls
        // back to the superclass width.
        for (String modelWith : sFourInchPaperModelsWith) {
            if (modelName.contains(modelWith) || address.contains(modelWith)) {
                return DEFAULT_RECEIPT_WIDTH_4_INCHES;
            }
        }

        for (String model : sTwoInchPaperModels) {
            if (modelName.contains(model) || address.contains(model)) {
                return DEFAULT_RECEIPT_WIDTH_2_INCHES;
            }
        }

        return super.getDefaultPrintableWidth();
    }

    @Override
    protected Integer getVendorId() {
        return STAR_VID;
    }

    @Override
    public Type getType() {
        return Type.Star;
    }

    private String getPortAddress() {
        String address = super.getAddress();
        // USB addresses containing slashes are rewritten from their last two path segments, e.g.
        // ".../001/005" becomes "USB:1-5". Integer.valueOf drops the leading zeros and throws
        // NumberFormatException if either segment is not numeric.
        if (getInterfaceType() == InterfaceType.USB && address.contains("/")) {
            String[] parts = address.split("/");
            if (parts.length >= 2) {
                address = "USB:" + Integer.valueOf(parts[parts.length - 2]) + "-" + Integer.valueOf(parts[parts.length - 1]);
            }
        }

        return address;
    }

    private synchronized void setCurrentPort(StarIOPort port) {
        mCurrentPort = port;
    }

    private synchronized StarIOPort getCurrentPort() {
        return mCurrentPort;
    }

    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener discoveryListener) {
        return new StarDiscoveryHandler(context, discoveryListener);
    }

    @Override
    public boolean isLineModeSupported() {
        // Depends on whether kitchen text mode is currently on, while isKitchenTextModeSupported
        // always reports true.
        return isKitchenTextMode();
    }

    // Opens the port and reports cover open, paper empty, offline and other
    // printer errors through the callback.
    @Override
    public void checkStatus(final Callback<Object> callback) {
        // Runs off the calling thread; the callback is invoked from the background thread with
        // null on success or the exception on any failure.
        ThreadsHelper.runOnBackground("StarPrinter:checkStatus", () -> {
            StarIOPort port = null;
            try {
                // The port is opened with a 10000 ms timeout and an empty settings string,
                // matching the print path.
                port = StarIOPort.getPort(getPortAddress(), "", 10000, getContext());
                setCurrentPort(port);

                // Wait the same init delay as the print path before querying status.
                Thread.sleep(getInitPrintingTimeMillis());

                // The init delay is waited out even when no port was returned, and only then is
                // the failure reported.
                if (port == null) throw new StarIOPortException("Failed to open port");

                StarPrinterStatus status = port.beginCheckedBlock();
                validateStatus(status, true);

                // After beginCheckedBlock, a 30 s timeout is set for endCheckedBlock; here no data
                // is written in between, so the two calls bracket an empty block.
                port.setEndCheckedBlockTimeoutMillis(30_000);
                status = port.endCheckedBlock();
                validateStatus(status, false);

                callback.onSuccess(null);
            } catch (Exception e) {
                callback.onError(e);
            } finally {
                // Runs on success and failure alike; disconnect ignores a null port.
                disconnect(port);
            }
        });
    }

    /**
     * Maps the first matching flag, in the order checked, to a Status and throws its message.
     * Cover open therefore wins over paper empty, and so on down the list. A null status counts as
     * no error.
     */
    private void validateStatus(StarPrinterStatus status, boolean checkPaperRemoval) throws StarIOPortException {
        if (status == null) return;

        Status result = null;
        if (status.coverOpen) {
            result = Status.CoverOpen;
        } else if (status.receiptPaperEmpty) {
            result = Status.PaperEmpty;
        } else if (status.offline) {
            result = Status.Disconnected;
        } else if (status.paperPresent && checkPaperRemoval) { // a receipt is still in the printer
            result = Status.WaitRemoval;
        } else if (status.cutterError) {
            result = Status.CutterError;
        } else if (status.unrecoverableError) {
            result = Status.Unknown;
        }

        if (result != null) {
            throw new StarIOPortException(result.getMessage());
        }
    }

    /**
     * Synchronized on the printer, so release and the clearing of mCurrentPort do not interleave
     * with closePort. If releasePort throws, the error is only logged and mCurrentPort keeps its
     * value.
     */
    protected synchronized void disconnect(StarIOPort port) {
        if (port == null) return;

        try {
            StarIOPort.releasePort(port);
            setCurrentPort(null);
        } catch (Throwable e) {
            LogManager.logWithPrefix("Printer Log", e);
        }
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask task) {
        return new StarPrintJob(this, task);
    }

    @Override
    public boolean isKitchenTextModeSupported() {
        return true;
    }

    @Override
    public boolean usesInitPrintingTime() {
        return true;
    }

    /**
     * Each job translates its content into StarIO command bytes and sends them through
     * sendCommandsToPrinter, which reports success or failure back to the PrintJob.
     */
    public class StarPrintJob extends PrintJob {

        StarPrintJob(Printer printer, DBPrintTask task) {
            super(printer, task);
        }

        @Override
        protected void sendToPrinter(Bitmap bitmap, boolean printCashDrawer) throws Exception {
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarPrinter.this.mEmulationMode);

            builder.beginDocument();

            // The drawer command is placed before the bitmap, so the pulse is sent ahead of the
            // image and the cut.
            if (printCashDrawer) {
                appendDrawerCommand(builder);
            }

            // The bitmap is scaled to the printer's printable width, then a full cut with feed
            // ends the document.
            builder.appendBitmap(bitmap, false, StarPrinter.this.getPrintableWidth().intValue(), true);
            builder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCutWithFeed);
            builder.endDocument();

            sendCommandsToPrinter(builder.getCommands());
        }

        @Override
        protected void pulseDrawer() throws Exception {
            // A document holding only the peripheral pulse, with no print data or cut.
            ICommandBuilder builder = StarIoExt.createCommandBuilder(StarPrinter.this.mEmulationMode);
            builder.beginDocument();
            appendDrawerCommand(builder);
            builder.endDocument();
            sendCommandsToPrinter(builder.getCommands());
        }

        @Override
        protected void sendToPrinter(ReceiptBuilder builder, boolean printCashDrawer) throws Exception {
            // Missing printer, missing builder and an empty receipt each end the job through
            // onPrintJobError without opening a port.
            final Printer printer = getPrinter();
            if (printer == null) {
                onPrintJobError(new Printer.PrintJobFailedException(R.string.printer_status_message_disconnected));
                return;
            }

            if (builder == null) {
                onPrintJobError(new Printer.PrintJobFailedException(R.string.printer_missing_print_job_message));
                return;
            }

            ArrayList<ReceiptLineInfo> receiptLines = builder.buildReceipt(printer);
            if (receiptLines.isEmpty()) {
                onPrintJobError(new Printer.PrintJobFailedException(R.string.printer_missing_data_to_print));
                return;
            }

            ICommandBuilder commandBuilder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarPRNT);

            commandBuilder.beginDocument();

            // Every text, QR and barcode string is encoded as US-ASCII, so characters outside that
            // range become '?' bytes.
            Charset charset = StandardCharsets.US_ASCII;

            // Code page, international set and zero character spacing are set once at the start of
            // the document and apply to all following text.
            commandBuilder.appendCodePage(ICommandBuilder.CodePageType.CP998);
            commandBuilder.appendInternational(ICommandBuilder.InternationalType.USA);
            commandBuilder.appendCharacterSpace(0);

            if (printCashDrawer) {
                appendDrawerCommand(commandBuilder);
            }

            for (ReceiptLineInfo lineInfo : receiptLines) {
                ReceiptLineInfo.Type lineType = lineInfo.getType();

                ICommandBuilder.AlignmentPosition alignmentPosition = ICommandBuilder.AlignmentPosition.Left;
                ReceiptLineInfo.FontSize fontSize = ReceiptLineInfo.FontSize.REGULAR;
                // Only text-related line types use the alignment and font size; others keep Left
                // and REGULAR.
                if (lineType.isRelatedToText()) {
                    boolean isTableLine = lineType == ReceiptLineInfo.Type.TABLE;
                    // A table line takes its alignment from its first column; one without columns stays Left.
                    if (!isTableLine || !lineInfo.getColumns().isEmpty()) {
                        alignmentPosition = fetchAlignment(isTableLine ? lineInfo.getColumns().get(0) : lineInfo);
                    }
                    fontSize = lineInfo.getFontSize();
                }

                switch (lineInfo.getType()) {
                    case TEXT:
                        appendTextCommand(lineInfo.getText(), commandBuilder, charset, alignmentPosition, fontSize);
                        break;

                    case TABLE:
                        appendTableCommand(lineInfo, commandBuilder, charset, alignmentPosition, fontSize);
                        break;

                    case SEPARATOR:
                        appendSeparatorCommand(commandBuilder, charset);
                        break;

                    case LINE_FEED:
                        commandBuilder.appendLineFeed();
                        break;

                    case LINE_CUT:
                        commandBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.FullCutWithFeed);
                        break;

                    case QRCODE:
                        commandBuilder.appendQrCodeWithAlignment(lineInfo.getText().getBytes(charset),
                                ICommandBuilder.QrCodeModel.No2,
                                ICommandBuilder.QrCodeLevel.L,
                                4, ICommandBuilder.AlignmentPosition.Center);
                        break;

                    case BARCODE:
                        // The "{B" prefix is sent ahead of the line text as part of the Code128
                        // data.
                        String barcodeText = "{B" + lineInfo.getText();
                        commandBuilder.appendBarcodeWithAlignment(barcodeText.getBytes(charset),
                                ICommandBuilder.BarcodeSymbology.Code128,
                                ICommandBuilder.BarcodeWidth.Mode2, 40, false,
                                ICommandBuilder.AlignmentPosition.Center);
                        break;
                }
            }

            commandBuilder.endDocument();

            sendCommandsToPrinter(commandBuilder.getCommands());
        }

        /**
         * Alignments other than right and center, including an unset one, fall back to Left.
         */
        private ICommandBuilder.AlignmentPosition fetchAlignment(ReceiptLineInfo lineInfo) {
            switch (lineInfo.getFontAlignment()) {
                case ALIGNMENT_RIGHT:
                    return ICommandBuilder.AlignmentPosition.Right;

                case ALIGNMENT_CENTER:
                    return ICommandBuilder.AlignmentPosition.Center;
            }
            return ICommandBuilder.AlignmentPosition.Left;
        }

        private void appendSeparatorCommand(ICommandBuilder commandBuilder, Charset charset) {
            // The count passed to maskedString comes from the printable width: 576 gives ceil(576
            // / 11.2) = ceil(51.43) = 52, and 52 - 8 = 44. The line is printed centered and
            // alignment is reset to Left afterwards.
            String separator = TransactionReceiptData.maskedString("-", "-",
                    1, (int)Math.ceil(StarPrinter.this.getPrintableWidth().intValue() / 11.2) - 8) + "\n";
            commandBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Center);
            commandBuilder.append(separator.getBytes(charset));
            commandBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
        }

        private void appendTableCommand(ReceiptLineInfo lineInfo, ICommandBuilder commandBuilder, Charset charset, ICommandBuilder.AlignmentPosition alignmentPosition, ReceiptLineInfo.FontSize fontSize) {
            commandBuilder.appendAlignment(alignmentPosition);

            List<ReceiptLineInfo> columns = lineInfo.getColumns();

            // A table without columns emits only the alignment command and no line.
            if (columns.isEmpty()){
                return;
            }

            // Column texts are joined with ten spaces into one line, so all columns share the
            // first column's alignment and the line's font size.
            appendTextCommand(ListHelper.join(ListHelper.map(columns, ReceiptLineInfo::getText), "          "),
                    commandBuilder, charset, alignmentPosition, fontSize);
        }

        private void appendTextCommand(String text, ICommandBuilder commandBuilder, Charset charset, ICommandBuilder.AlignmentPosition alignmentPosition, ReceiptLineInfo.FontSize fontSize) {
            commandBuilder.appendAlignment(alignmentPosition);
            // Text is scaled by the font size's width and height multipliers. Alignment is reset
            // to Left afterwards, so one line's alignment does not carry into the next command.
            commandBuilder.appendMultiple((text + "\n").getBytes(charset), fontSize.getFontWidth(), fontSize.getFontHeight());
            commandBuilder.appendAlignment(ICommandBuilder.AlignmentPosition.Left);
        }

        private void appendDrawerCommand(ICommandBuilder commandBuilder) {
            // Drawer1 maps to channel 1; every other option, including null, maps to channel 2.
            ICommandBuilder.PeripheralChannel channel = (StarPrinter.this.getCashDrawerOption() == Printer.CashDrawerOption.Drawer1) ?
                    ICommandBuilder.PeripheralChannel.No1 :
                    ICommandBuilder.PeripheralChannel.No2;
            commandBuilder.appendPeripheral(channel);
        }

        private void sendCommandsToPrinter(byte[] commandToSendToPrinter) throws Exception {
            StarIOPort port = null;

            Printer printer = getPrinter();

            // Without a printer, the job waits 500 ms after opening the port.
            long waitTime = printer != null ? printer.getInitPrintingTimeMillis() : 500L;
            boolean isDrawerJob = getType() == PrintJob.Type.DrawerPulse;
            // Print jobs with the print queue enabled are wrapped in a checked block so
            // the printer status is validated before and after writing; drawer pulses
            // are written directly.
            boolean useCheckedBlock = printer != null && printer.isPrintQueueEnabled() && !isDrawerJob;
            try {
                long startTime = System.currentTimeMillis();
                port = StarIOPort.getPort(StarPrinter.this.getPortAddress(), "", 10000, StarPrinter.this.getContext());
                LogManager.logWithPrefix("Printer Log", "Port opened in %d ms, init delay %d ms [printer=%s]", System.currentTimeMillis() - startTime, waitTime, StarPrinter.this.getAddress());
                setPortOpen(port != null);
                StarPrinter.this.setCurrentPort(port);

                // The delay is waited before the null check, as in checkStatus.
                Thread.sleep(waitTime);

                if (port == null) throw new StarIOPortException("Failed to open port");

                if (useCheckedBlock) {
                    StarPrinterStatus status = port.beginCheckedBlock();
                    StarPrinter.this.validateStatus(status, true);
                    // The 30 s timeout applies to the endCheckedBlock call after the write.
                    port.setEndCheckedBlockTimeoutMillis(30_000);
                }

                startTime = System.currentTimeMillis();
                port.writePort(commandToSendToPrinter, 0, commandToSendToPrinter.length);
                LogManager.logWithPrefix("Printer Log", "%d bytes written in %d ms [printer=%s]", commandToSendToPrinter.length, System.currentTimeMillis() - startTime, StarPrinter.this.getAddress());

                // Gives the printer time to finish before the post-write status read and before
                // the port is released in the finally block.
                Thread.sleep(isDrawerJob ? DRAWER_PULSE_SETTLE_MILLIS : StarPrinter.this.getReceiptPrintingTimeMillis());

                if (useCheckedBlock) {
                    try {
                        StarPrinterStatus status = port.endCheckedBlock();
                        StarPrinter.this.validateStatus(status, false);
                    } catch (StarIOPortException statusEx) {
                        // A failed post-write check is only logged, and the job is still reported
                        // as successful below.
                        LogManager.logWithPrefix("Printer Log", "Post-write status check failed, skipping retry: " + statusEx.getMessage());
                    }
                }

                onPrintJobSuccess();
            } catch (StarIOPortException e) {
                onPrintJobError(e);
            } finally {
                setPortOpen(false);
                StarPrinter.this.disconnect(port);
            }
        }

        @Override
        protected synchronized void closePort() {
            setPortOpen(false);
            StarPrinter.this.disconnect(StarPrinter.this.getCurrentPort());
        }
    }

    public static class StarDiscoveryHandler extends PrinterDiscoveryHandler {
        StarDiscoveryHandler(Context context, DiscoveryListener discoveryListener) {
            super(context, discoveryListener);
        }

        @Override
        protected Printer.Type getPrinterType() {
            return Printer.Type.Star;
        }

        @Override
        public synchronized void startDiscovery() {
            super.startDiscovery();
            mDiscoveryThread = new StarDiscoveryHandler.DiscoveryThread();
            mDiscoveryThread.start();
        }

        private class DiscoveryThread extends PrinterDiscoveryHandler.DiscoveryThread {
            @Override
            public void run() {
                List<PortInfo> portList = new ArrayList<>();

                try {
                    // Each interface is searched separately, and any Exception or Error is
                    // swallowed, so a failing interface still lets the later ones be searched.
                    portList.addAll(StarIOPort.searchPrinter("USB:", StarDiscoveryHandler.this.getContext()));
                } catch (Exception | Error e) {
                    // Nothing else to do
                }

                // Cancellation is checked after each search; a cancelled run delivers neither
                // discovered printers nor onDiscoveryFinished.
                if (isCancelled()) return;

                try {
                    portList.addAll(StarIOPort.searchPrinter("TCP:", StarDiscoveryHandler.this.getContext()));
                } catch (Exception | Error e) {
                    // Nothing else to do
                }

                if (isCancelled()) return;

                try {
                    portList.addAll(StarIOPort.searchPrinter("BT:", StarDiscoveryHandler.this.getContext()));
                } catch (Exception | Error e) {
                    // Nothing else to do
                }

                if (isCancelled()) return;

                // Printers are reported only once, after all three interfaces have been searched.
                StarDiscoveryHandler.this.onPortsDiscovered(portList);
                StarDiscoveryHandler.this.onDiscoveryFinished();
            }
        }

        private void onPortsDiscovered(List<PortInfo> portList) {
            ArrayList<Printer> discoveredPrinters = new ArrayList<>();

            for (PortInfo info : portList) {
                String address = info.getPortName();
                // Ports without a name are skipped, as are models matching DISABLED_MODELS.
                // Bluetooth ports are kept only if their upper-cased name contains "STAR"; TCP and
                // USB ports are kept regardless, and any other prefix is dropped.
                if (TextUtils.isEmpty(address)) continue;

                address = address.toUpperCase();
                if (!isSupportedModel(info.getModelName())) continue;
                if (address.startsWith("TCP:") || address.startsWith("USB:") ||
                        (address.startsWith("BT:") && address.contains("STAR"))) {
                    discoveredPrinters.add(new StarPrinter(getContext(), info));
                }
            }

            onPrintersDiscovered(discoveredPrinters);
        }

        private boolean isSupportedModel(String modelName) {
            // A missing model name is treated as supported.
            if (TextUtils.isEmpty(modelName)) return true;

            // Each '*' in a disabled model name stands for one digit
            String pattern = ListHelper.join(DISABLED_MODELS, "|", disabledModelName -> {
                int charCount = 0;
                for (int i = 0; i < disabledModelName.length(); i++) {
                    charCount += ('*' == disabledModelName.charAt(i)) ? 1 : 0;
                }

                // Each '*' becomes one required digit, e.g. "sp7**" turns into "sp7\d{2}", and all
                // entries are joined with "|" into one alternation. The names are used as regex
                // text unescaped.
                return charCount > 0 ? String.format("%s\\d{%s}", disabledModelName.replace("*", ""), charCount) : disabledModelName;
            });

            Pattern r = Pattern.compile(pattern);

            modelName = modelName.toLowerCase();
            Matcher m = r.matcher(modelName);

            // find matches anywhere in the lower-cased name, so "sp742" or "xsp742y" are both
            // rejected, while "sp74" is not.
            return !m.find();
        }
    }

    /**
     * Patterns of disabled models in lower case, where each '*' stands for one digit; it is read
     * only when isSupportedModel runs, after class initialization.
     */
    private static final List<String> DISABLED_MODELS = Arrays.asList("sp7**", "sp_7**", "sp-7**",
            "star7**", "s7**", "s-7**", "s_7**");
}
