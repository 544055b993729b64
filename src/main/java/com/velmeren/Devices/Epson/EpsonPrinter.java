/*
 * Wraps a discovered or restored Epson receipt printer as an app Printer, and turns receipts,
 * bitmaps and drawer pulses into epos2 SDK commands. The constructor resolves a model from the
 * device name or type ID. That model sets the printable width, the impact and label flags, the
 * spec ID handed to the SDK and a fallback printer ID. onPrinterReady creates one shared SDK
 * printer object. Each EpsonPrintJob fills that object's command buffer, connects, sends, and
 * finishes asynchronously when onPtrReceive calls closePort. EpsonDiscoveryHandler runs SDK
 * discovery until no device has appeared for a timeout, then builds deduplicated EpsonPrinter
 * instances.
 */
package com.velmeren.Devices.Epson;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.ReceiptBuilder;
import com.velmeren.Devices.Printer.ReceiptLineInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class EpsonPrinter extends Printer {
    private static final String GENERAL_LOG_PREFIX = "Epson printer";
    // Base ID passed to the superclass and the "TM" prefix of the fallback ID built by
    // createDefaultDeviceId.
    private static final String DEFAULT_EPSON_PRINTER_ID = "TM";
    private static final String DEFAULT_EPSON_PRINTER_NAME = "Epson TM Series";
    // Returned by getVendorId.
    private static final int EPSON_VID = 1208;

    // The single SDK printer object shared by every print job of this instance. It is set only in
    // onPrinterReady and read through the synchronized accessors.
    private com.epson.epos2.printer.Printer mEpsonPrinter = null;

    // Stays TM_T88 unless the constructor or setName resolves a known model, so an unrecognised
    // device is treated as that model.
    private EpsonPrinterModel mEpsonPrinterModel = EpsonPrinterModel.TM_T88;

    // modelId is compared with DeviceInfo.getDeviceType() in fromId, and specId is what the SDK
    // Printer constructor receives. Only TM_L90 has a spec ID that differs from its model ID (17
    // versus 12). Models declared without a width use DEFAULT_RECEIPT_WIDTH_3_INCHES.
    enum EpsonPrinterModel {
        UNKNOWN(-1),
        TM_M10(0, 420),
        TM_M30(1),
        TM_P20(2),
        TM_P60(3),
        TM_P60II(4),
        TM_P80(5),
        TM_T20(6),
        TM_T60(7),
        TM_T70(8),
        TM_T81(9),
        TM_T82(10),
        TM_T83(11),
        TM_T88(12, 512),
        TM_T90(13),
        TM_T90KP(14),
        TM_U220(15),
        TM_U330(16),
        TM_L90(17, 12, 560),
        TM_H6000(18),
        TM_T83III(19),
        TM_T100(20),
        TM_L100(28);

        private int mModelId;
        private int mSpecId;
        private int mPrintableWidth;

        /**
         * Uses the model ID as the spec ID and takes the default three-inch receipt width.
         */
        EpsonPrinterModel(final int modelId) {
            this(modelId, modelId, DEFAULT_RECEIPT_WIDTH_3_INCHES);
        }

        EpsonPrinterModel(final int modelId, final int printableWidth) {
            this(modelId, modelId, printableWidth);
        }

        /**
         * All other constructors delegate here.
         */
        EpsonPrinterModel(final int modelId, final int specId, final int printableWidth) {
            mModelId = modelId;
            mSpecId = specId;
            mPrintableWidth = printableWidth;
        }

        /**
         * <p>
         * The model ID of printer.
         * </p>
         *
         * @return Model ID
         */
        public int getModelId() {
            return mModelId;
        }

        public int getModelSpecId() {
            return mSpecId;
        }

        public int getPrintableWidth() {
            return mPrintableWidth;
        }

        /**
         * Turns the constant name into the printed form, for example TM_T88 becomes "TM-T88". The
         * impact and label checks below test this form.
         */
        public String getModelName() {
            return name().replace("TM_", "TM-");
        }

        /**
         * Strips the prefix, for example TM_P60II becomes "P60II". fromName matches against this
         * short form.
         */
        public String getPureModelName() {
            return name().replace("TM_", "");
        }

        /**
         * Only TM_U220 and TM_U330 contain "-U", so they are the only impact models.
         */
        public boolean isImpactModel() {
            return getModelName().contains("-U");
        }

        /**
         * Matches TM-L90, TM-L100 and the four TM-P models.
         */
        public boolean isLabelModel() {
            return getModelName().contains("-L") || getModelName().contains("-P");
        }

        /**
         * Renders as, for example, "12 (TM_T88)". This form appears in the log lines.
         */
        public String toString() {
            return String.format("%s (%s)", getModelId(), name());
        }

        /**
         * A linear search by device type ID. Unmatched IDs, including any that fall in the gaps
         * before 28, give UNKNOWN.
         */
        public static EpsonPrinterModel fromId(final int modelId) {
            for (EpsonPrinterModel model : values()) {
                if (model.getModelId() == modelId) return model;
            }
            return UNKNOWN;
        }

        /**
         * Case-insensitive because the input is upper-cased before the substring test.
         */
        public static EpsonPrinterModel fromName(final String modelName) {
            if (TextUtils.isEmpty(modelName)) return UNKNOWN;

            String upperCaseModelName = modelName.toUpperCase();

            // The longest short name that is a substring wins, so a longer name beats a shorter
            // one that it contains. Among equal lengths, the first in declaration order wins.
            EpsonPrinterModel bestModel = null;
            // Example: "TM-T83III" contains both "T83" and "T83III". The longer name replaces the
            // shorter one, so TM_T83III is chosen. "TM-P60II" resolves to TM_P60II in the same
            // way.
            for (EpsonPrinterModel model : values()) {
                if (upperCaseModelName.contains(model.getPureModelName()) && (bestModel == null
                        || model.getPureModelName().length() > bestModel.getPureModelName().length())) bestModel = model;
            }
            return bestModel != null ? bestModel : UNKNOWN;
        }
    }

    // Prefers the resolved model's width, for example 512 for TM_T88, and defers to the superclass
    // only when no model is set or it is UNKNOWN.
    @Override
    protected Integer getDefaultPrintableWidth() {
        return mEpsonPrinterModel != null && !mEpsonPrinterModel.equals(EpsonPrinterModel.UNKNOWN) ?
                mEpsonPrinterModel.getPrintableWidth() : super.getDefaultPrintableWidth();
    }

    // The name decides the model before the device type ID does. Both feed the printer ID and the
    // recovery data that restoreInstance reads back later.
    private EpsonPrinter(Context context, DeviceInfo deviceInfo) {
        super(context, DEFAULT_EPSON_PRINTER_ID, DEFAULT_EPSON_PRINTER_NAME);

        // Calls super.setName directly, so the override's model lookup and ID reset do not run
        // during construction.
        super.setName(deviceInfo.getDeviceName());
        setAddress(deviceInfo.getTarget());

        // Only LAN printers get a separate display address, taken from the IP. Other interfaces
        // keep the target as their address.
        if (getInterfaceType() == Printer.InterfaceType.LAN) {
            setDisplayAddress(deviceInfo.getIpAddress());
        }

        int deviceTypeId = deviceInfo.getDeviceType();
        EpsonPrinterModel perhapsModel = EpsonPrinterModel.fromId(deviceTypeId);
        EpsonPrinterModel preciseModel = EpsonPrinterModel.fromName(getName());
        // A model found in the name wins over the device type ID. When only the ID matches, the
        // name is replaced by the model name, for example "TM-T20". When neither matches, the name
        // and the TM_T88 default both stay.
        if (preciseModel != EpsonPrinterModel.UNKNOWN) {
            mEpsonPrinterModel = preciseModel;
            deviceTypeId = mEpsonPrinterModel.getModelId();
        } else if (perhapsModel != EpsonPrinterModel.UNKNOWN) {
            mEpsonPrinterModel = perhapsModel;
            deviceTypeId = mEpsonPrinterModel.getModelId();
            super.setName(mEpsonPrinterModel.getModelName());
        }

        // Identity comes from the MAC address, then the Bluetooth address. If both are empty, an
        // ID derived from the interface and model is used, which can coincide for two printers of
        // the same model on one interface.
        String deviceId;
        if (!TextUtils.isEmpty(deviceInfo.getMacAddress())) {
            deviceId = deviceInfo.getMacAddress();
        } else {
            deviceId = deviceInfo.getBdAddress();
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = createDefaultDeviceId();
        }

        setPrinterId(getExtendedDeviceId(deviceId));
        // Stores the raw DeviceInfo so that restoreInstance can rebuild this printer later.
        getProperties().setRecoveryData(deviceInfo);

        // Once a model is resolved, deviceTypeId equals its model ID, so both logged values are
        // the same model. They differ only when neither lookup matched.
        LogManager.logWithPrefix(GENERAL_LOG_PREFIX, "Creating Epson printer instance: %s, model: %s (%s)",
                getName(), mEpsonPrinterModel, EpsonPrinterModel.fromId(deviceTypeId));
    }

    /**
     * <p>
     * Create printer ID by model.
     * </p>
     */
    private String createDefaultDeviceId() {
        // Example: a USB TM_T88 gives "TM:USB:12".
        return DEFAULT_EPSON_PRINTER_ID + ":" + getInterfaceType().name() + ":" + mEpsonPrinterModel.getModelId();
    }

    // A user-given name containing "TM-" can change the model. That replaces the printer ID with
    // the model-based fallback ID and then re-runs the saved-property restore, so settings can
    // move to a different ID.
    @Override
    public void setName(String name) {
        super.setName(name);
        if (!TextUtils.isEmpty(name) && name.contains("TM-")) {
            EpsonPrinterModel preciseModel = EpsonPrinterModel.fromName(name);
            if (preciseModel != EpsonPrinterModel.UNKNOWN) {
                mEpsonPrinterModel = preciseModel;
                setPrinterId(getExtendedDeviceId(createDefaultDeviceId()));

                restoreSavedProperties();
                logMessage(String.format("Device model set to: %s", preciseModel));
            }
        }
    }

    // Tries the current ID first, then two fixed legacy IDs in order, stopping at the first that
    // restores.
    @Override
    protected boolean restoreSavedProperties() {
        if (super.restoreSavedProperties()) return true;

        // fall back to legacy printer IDs
        String legacyId = getExtendedDeviceId("TM:USB:1");
        if (restoreSavedProperties(legacyId)) return true;

        legacyId = getExtendedDeviceId("");
        return restoreSavedProperties(legacyId);
    }

    // Returns null when the stored properties hold no DeviceInfo. Otherwise it runs the same
    // constructor as discovery, so the model and ID are resolved again.
    public static Printer restoreInstance(Context context, PrinterProperties properties) {
        DeviceInfo deviceInfo = properties.getRecoveryData(DeviceInfo.class);
        if (deviceInfo == null) {
            return null;
        }

        return new EpsonPrinter(context, deviceInfo);
    }

    @Override
    public Type getType() {
        return Printer.Type.Epson;
    }

    // Both accessors synchronize on this printer, so print jobs and worker threads see the object
    // set by onPrinterReady.
    private synchronized com.epson.epos2.printer.Printer getEpsonPrinter() {
        return mEpsonPrinter;
    }

    private synchronized void setEpsonPrinter(com.epson.epos2.printer.Printer printer) {
        mEpsonPrinter = printer;
    }

    @Override
    protected Integer getVendorId() {
        return EPSON_VID;
    }

    // The SDK object is built from the model's spec ID and language 0. Only if that succeeds does
    // the superclass ready step run. On failure the error is logged and recorded, and the previous
    // SDK object, possibly null, is left in place.
    @Override
    protected synchronized void onPrinterReady() {
        try {
            setEpsonPrinter(new com.epson.epos2.printer.Printer(
                    this.mEpsonPrinterModel.getModelSpecId(),
                    0, // Model.MODEL_ANK
                    this.getContext()));

            super.onPrinterReady();
        } catch (Exception e) {
            logError(e, "Initialization failed");

            DeviceManager.recordException("Epson Printer Init Failed");
            DeviceManager.recordAnalyticsEvent(String.format("printer_init_failed_%s", getBrandName().toLowerCase()));
        }
    }

    @Override
    public boolean isConnected() {
        // Also requires the SDK object from onPrinterReady, so a failed initialisation reads as
        // disconnected.
        return super.isConnected() && getEpsonPrinter() != null;
    }

    static public PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return new EpsonDiscoveryHandler(context, listener);
    }

    @Override
    public PrintJob createPrintJob(DBPrintTask printTask) {
        return new EpsonPrintJob(this, printTask);
    }

    @Override
    public Boolean isImpactPrinter() {
        return mEpsonPrinterModel != null && mEpsonPrinterModel.isImpactModel();
    }

    @Override
    public Boolean isLabelPrinter() {
        return mEpsonPrinterModel != null && mEpsonPrinterModel.isLabelModel();
    }

    // && binds before ||: impact printers always support line mode, and other printers need the
    // Default kitchen layout and must not be label printers.
    @Override
    public boolean isLineModeSupported() {
        return this.isImpactPrinter() || getKitchenReceiptLayoutOption() == KitchenReceiptLayoutOption.Default && !this.isLabelPrinter();
    }

    // USB targets get a "USB:" prefix unless they already start with it, in any letter case.
    // Addresses on other interfaces are returned unchanged.
    private String getPortAddress() {
        String address = super.getAddress();
        return getInterfaceType() == InterfaceType.USB && !address.toUpperCase().startsWith("USB:") ? ("USB:" + address) : address;
    }

    // Maps the codes synthesised by checkStatus and the error or result codes from the SDK to app
    // statuses. Any other code becomes Unknown.
    @Override
    public Status getStatusByCode(int statusCode) {
        Status status;

        switch (statusCode) {
            case 0:
                status = Status.Normal;
                break;
            case 7:
                status = Status.PaperEmpty;
                break;
            case 4:
                status = Status.CoverOpen;
                break;
            case 5:
                status = Status.CutterError;
                break;
            case 32:
                status = Status.WaitRemoval;
                break;
            case 35:
                status = Status.ConnectFailed;
                break;
            default:
                status = Status.Unknown;
                break;
        }

        return status;
    }

    // Uses a separate, short-lived SDK printer so that the shared print-job object and its buffer
    // are untouched. The connection is always closed in finally. A disconnect error is only
    // logged.
    @Override
    public void checkStatus(Callback<Object> callback) {
        com.epson.epos2.printer.Printer printer = null;

        try {
            printer = new com.epson.epos2.printer.Printer(this.mEpsonPrinterModel.getModelSpecId(),
                    0, // Model.MODEL_ANK
                    this.getContext());

            printer.connect(getPortAddress(), com.epson.epos2.printer.Printer.PARAM_DEFAULT);

            PrinterStatusInfo statusInfo = printer.getStatus();
            // Later checks overwrite earlier ones, so a lost connection (35) outranks an open
            // cover (4), which outranks empty paper (7).
            int statusCode = 0;

            if (statusInfo.getPaper() == com.epson.epos2.printer.Printer.PAPER_EMPTY) {
                statusCode = 7;
            }

            if (statusInfo.getCoverOpen() > 0) {
                statusCode = 4;
            }

            if (statusInfo.getConnection() == 0) {
                statusCode = 35;
            }

            Status status = this.getStatusByCode(statusCode);
            // Any status other than Normal is raised here so that the catch below passes it to the
            // callback with its code.
            if (status != Status.Normal) {
                throw new EpsonPrintJobFailedException(status.getMessage(), statusCode);
            }

            callback.onSuccess(null);
        } catch (Epos2Exception e) {
            // An SDK failure is mapped through getStatusByCode, and its raw error status is kept
            // as the exception's code.
            Status status = this.getStatusByCode(e.getErrorStatus());
            callback.onError(new EpsonPrintJobFailedException(status.getMessage(), e.getErrorStatus()));
        } catch (EpsonPrintJobFailedException e) {
            callback.onError(e);
        } finally {
            if (printer != null) {
                try {
                    printer.disconnect();
                } catch (Epos2Exception e) {
                    LogManager.logWithPrefix(GENERAL_LOG_PREFIX, e);
                }
            }
        }
    }

    @Override
    public boolean usesReceiptPrintingTime() {
        return false;
    }

    // Every constructor wraps the message in the localized Epson error template. An inner class,
    // so it needs an EpsonPrinter instance.
    public class EpsonPrintJobFailedException extends Printer.PrintJobFailedException {
        EpsonPrintJobFailedException(String errorMessage) {
            super(LocalizationManager.getString(R.string.printer_epson_general_error_message, errorMessage));
        }

        EpsonPrintJobFailedException(String errorMessage, int errorCode) {
            super(LocalizationManager.getString(R.string.printer_epson_general_error_message, errorMessage), errorCode);
        }

        EpsonPrintJobFailedException(String errorMessage, Epos2Exception exception) {
            this(errorMessage, exception.getErrorStatus());
        }

        /**
         * Takes the message and error status from the SDK exception.
         */
        EpsonPrintJobFailedException(Epos2Exception exception) {
            this(exception.getMessage(), exception);
        }
    }

    // A job first fills the shared SDK buffer, then sends it through sendCommandsToPrinter.
    // Completion is reported later, from onPtrReceive through closePort, and not from
    // sendToPrinter.
    public class EpsonPrintJob extends PrintJob implements ReceiveListener {
        EpsonPrintJob(Printer printer, DBPrintTask receipt) {
            super(printer, receipt);
        }

        /**
         * The SDK buffer must already hold the commands. If connect fails, the buffer is cleared
         * and a mapped exception is thrown before the port is marked open. A beginTransaction
         * failure is only logged and sending still goes ahead.
         */
        private void sendCommandsToPrinter(final com.epson.epos2.printer.Printer printer) throws Exception {
            try {
                printer.connect(EpsonPrinter.this.getPortAddress(), com.epson.epos2.printer.Printer.PARAM_DEFAULT);
            } catch (Epos2Exception e) {
                printer.clearCommandBuffer();
                Printer.Status status = EpsonPrinter.this.getStatusByCode(e.getErrorStatus());
                throw new EpsonPrintJobFailedException(status.getMessage(), e.getErrorStatus());
            }

            setPortOpen(true);

            try {
                printer.beginTransaction();
            } catch (Epos2Exception e) {
                LogManager.logWithPrefix(GENERAL_LOG_PREFIX, new EpsonPrintJobFailedException(e));
            }

            try {
                // The listener must be registered before sendData, because the result arrives only
                // through onPtrReceive.
                printer.setReceiveEventListener(this);

                final Boolean isLabel = EpsonPrinter.this.isLabelPrinter();
                // Label printers get a 60000 ms send timeout; other printers use the SDK default.
                final int printTimeoutMs = isLabel ? 60000 : com.epson.epos2.printer.Printer.PARAM_DEFAULT;
                printer.sendData(printTimeoutMs);
            } catch (Epos2Exception e) {
                // A send failure closes the port with the SDK's error status, which reaches the
                // job as an error unless it maps to Normal.
                closePort(printer, e.getErrorStatus());
            }
        }

        /**
         * Queues an optional drawer pulse, the whole bitmap at its own size from the top-left
         * corner, and then a feed-and-cut. A failed drawer command is only logged, so the receipt
         * still prints.
         */
        @Override
        protected void sendToPrinter(Bitmap receiptBitmap, boolean openDrawer) throws Exception {
            com.epson.epos2.printer.Printer printer = EpsonPrinter.this.getEpsonPrinter();

            if (openDrawer) {
                try {
                    addDrawerCommand(printer);
                } catch (Exception e) {
                    LogManager.logWithPrefix(GENERAL_LOG_PREFIX, e);
                }
            }

            final int width = receiptBitmap.getWidth();
            final int height = receiptBitmap.getHeight();

            printer.addImage(
                    receiptBitmap,
                    0, // x
                    0, // y
                    width,
                    height,
                    com.epson.epos2.printer.Printer.PARAM_DEFAULT,
                    com.epson.epos2.printer.Printer.PARAM_DEFAULT,
                    com.epson.epos2.printer.Printer.PARAM_DEFAULT,
                    com.epson.epos2.printer.Printer.PARAM_DEFAULT,
                    com.epson.epos2.printer.Printer.PARAM_DEFAULT);

            printer.addCut(com.epson.epos2.printer.Printer.CUT_FEED);

            sendCommandsToPrinter(printer);
        }

        /**
         * Groups consecutive text lines that share a style into one addText call, and emits size,
         * colour and alignment commands only when the style changes.
         */
        @Override
        protected void sendToPrinter(ReceiptBuilder receipt, boolean openDrawer) throws Exception {
            com.epson.epos2.printer.Printer printer = EpsonPrinter.this.getEpsonPrinter();

            if (openDrawer) {
                try {
                    addDrawerCommand(printer);
                } catch (Exception e) {
                    LogManager.logWithPrefix(GENERAL_LOG_PREFIX, e);
                }
            }

            // A null receipt or one with no lines sends only the drawer pulse, if requested, and
            // otherwise finishes at once.
            ArrayList<ReceiptLineInfo> receiptLines = receipt == null ? new ArrayList<ReceiptLineInfo>() : receipt.buildReceipt(getPrinter());
            // With openDrawer set, the pulse queued above is sent. Otherwise success is reported
            // without connecting.
            if (receiptLines.isEmpty()) {
                if (openDrawer) sendCommandsToPrinter(printer); else onPrintJobSuccess();
                return;
            }

            StringBuilder sb = new StringBuilder();

            // Starting as null forces style commands before the first line.
            ReceiptLineInfo.FontSize prevFontSize = null;
            ReceiptLineInfo.FontColor prevFontColor = null;
            ReceiptLineInfo.FontAlignment prevFontAlignment = null;

            for (ReceiptLineInfo line : receiptLines) {
                boolean updateStyle = prevFontSize != line.getFontSize() ||
                        prevFontColor != line.getFontColor() ||
                        prevFontAlignment != line.getFontAlignment();

                // Pending text is flushed before the new style commands, so it keeps the style it
                // was collected under.
                if (updateStyle && !TextUtils.isEmpty(sb.toString())) {
                    printer.addText(sb.toString());

                    sb.delete(0, sb.length());
                }

                if (updateStyle) {
                    prevFontSize = line.getFontSize();
                    prevFontColor = line.getFontColor();
                    prevFontAlignment = line.getFontAlignment();

                    printer.addTextSize(prevFontSize.getFontWidth(), prevFontSize.getFontHeight());
                    // Colour is sent as its ordinal plus one and alignment as its ordinal, so
                    // reordering those enums changes the values sent to the printer.
                    printer.addTextStyle(com.epson.epos2.printer.Printer.FALSE, com.epson.epos2.printer.Printer.FALSE, com.epson.epos2.printer.Printer.FALSE, prevFontColor.ordinal() + 1);
                    printer.addTextAlign(prevFontAlignment.ordinal());
                }

                switch (line.getType()) {
                    case TEXT: {
                        sb.append(line.getText()).append("\n");
                        break;
                    }
                    case SEPARATOR: {
                        if (EpsonPrinter.this.isImpactPrinter()) {
                            sb.append("---------------------------------\n");
                        } else {
                            // Example: a printable width of 512 gives ceil(512 / 12.0) = 43, minus
                            // 8, so dotWidth is 35.
                            int dotWidth = (int) Math.ceil(EpsonPrinter.this.getPrintableWidth() / 12.0) - 8;
                            sb.append(TransactionReceiptData.maskedString("-", "-", 1, dotWidth)).append("\n");
                        }
                        break;
                    }
                    // Feed and cut commands go into the SDK buffer at once, while text is still
                    // being gathered in sb.
                    case LINE_FEED: {
                        printer.addFeedLine(1);
                        break;
                    }
                    case LINE_CUT: {
                        printer.addCut(com.epson.epos2.printer.Printer.CUT_FEED);
                        break;
                    }
                }
            }

            // Flushes the last group of text, which no later style change would flush.
            String receiptText = sb.toString();

            if (!TextUtils.isEmpty(receiptText)) {
                printer.addText(receiptText);
                sb.delete(0, sb.length());
            }

            sendCommandsToPrinter(printer);
        }

        /**
         * Sends only the drawer pulse. Unlike the receipt paths, a failure to add the pulse
         * propagates to the caller.
         */
        @Override
        protected void pulseDrawer() throws Exception {
            com.epson.epos2.printer.Printer printer = EpsonPrinter.this.getEpsonPrinter();

            addDrawerCommand(printer);

            sendCommandsToPrinter(printer);
        }

        /**
         * Drawer1 selects the 2-pin connector and any other option the 5-pin one, each with the
         * PULSE_100 pulse setting.
         */
        private void addDrawerCommand(com.epson.epos2.printer.Printer printer) throws Exception {
            printer.addPulse(EpsonPrinter.this.getCashDrawerOption() == CashDrawerOption.Drawer1 ?
                            com.epson.epos2.printer.Printer.DRAWER_2PIN :
                            com.epson.epos2.printer.Printer.DRAWER_5PIN,
                    com.epson.epos2.printer.Printer.PULSE_100);
        }

        /**
         * A non-null status code ends the job: success when it maps to Normal, an error otherwise.
         * A null code only releases the port without reporting. A null printer reports a failed
         * finish at once.
         */
        synchronized private void closePort(final com.epson.epos2.printer.Printer printer, final Integer printJobStatusCode) {
            logMessage(printJobStatusCode != null ? "Close port" : "Close port and dispose");

            setPortOpen(false);

            if (printer == null) {
                onPrintJobError(new EpsonPrintJobFailedException(LocalizationManager.getString(R.string.printer_error_failed_finish_job)));
                return;
            }

            // Detaching the listener and clearing the buffer stop a late callback or leftover
            // commands from affecting the next job on the shared object.
            try {
                printer.setReceiveEventListener(null);
                printer.clearCommandBuffer();
            } catch (Exception e) {
                LogManager.logWithPrefix(GENERAL_LOG_PREFIX, e);
            }

            try {
                printer.endTransaction();
            } catch (Epos2Exception e) {
                LogManager.logWithPrefix(GENERAL_LOG_PREFIX, new EpsonPrintJobFailedException(e));
            }

            // Disconnecting runs on a new thread, and the result is reported only after disconnect
            // returns, so the job ends with the port released.
            new Thread(new Runnable() {
                synchronized public void run() {
                    try {
                        printer.disconnect();
                    } catch (Epos2Exception e) {
                        LogManager.logWithPrefix(GENERAL_LOG_PREFIX, new EpsonPrintJobFailedException(e));
                    }

                    if (printJobStatusCode != null) {
                        Printer.Status status = EpsonPrinter.this.getStatusByCode(printJobStatusCode);
                        if (status == Printer.Status.Normal) {
                            onPrintJobSuccess();
                        } else {
                            onPrintJobError(new EpsonPrintJobFailedException(status.getMessage(), printJobStatusCode));
                        }
                    }
                }
            }).start();
        }

        /**
         * Releases the shared SDK object without reporting a result.
         */
        synchronized protected void closePort() {
            closePort(EpsonPrinter.this.getEpsonPrinter(), null);
        }

        /**
         * A callback from the shared SDK object carries its code into closePort and so ends the
         * job. A callback from any other object passes null and only closes that object.
         */
        @Override
        public void onPtrReceive(com.epson.epos2.printer.Printer printer, int code, PrinterStatusInfo status, String printJobId) {
            Integer printJobStatusCode = printer.equals(EpsonPrinter.this.getEpsonPrinter()) ? code : null;
            closePort(printer, printJobStatusCode);
        }
    }

    // Every discovered DeviceInfo is collected. Each find restarts the timeout, so discovery ends
    // DEFAULT_DISCOVERY_TIMEOUT after the latest find, or after the start if nothing is found.
    static public class EpsonDiscoveryHandler extends PrinterDiscoveryHandler {
        /**
         * Guards against starting or stopping SDK discovery twice. It is volatile because it is
         * also read from SDK callbacks.
         */
        private volatile boolean mIsDiscoveryInProgress = false;
        /**
         * Never cleared in this class, so a later run on the same handler also reports the devices
         * found earlier.
         */
        private List<DeviceInfo> discoveredPorts = new ArrayList<>();
        /**
         * Created without an explicit Looper, so it is bound to the constructing thread's Looper,
         * and the timeout runs on that thread.
         */
        private Handler mTimeoutHandler = new Handler();
        /**
         * Ends discovery normally: it stops the SDK scan, reports the printers and signals finish.
         * It also runs directly when the start fails.
         */
        private Runnable mTimeoutRunnable = new Runnable() {
            synchronized public void run() {
                stopDiscovery();
                onPortsDiscovered(discoveredPorts);
                onDiscoveryFinished();
            }
        };

        EpsonDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
            super(context, listener);
        }

        /**
         * Drops any pending timeout, then re-posts it only while discovery is running and not
         * cancelled.
         */
        synchronized private void restartTimeoutTimer() {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            if (mIsDiscoveryInProgress && !isCancelled()) {
                mTimeoutHandler.postDelayed(mTimeoutRunnable, DEFAULT_DISCOVERY_TIMEOUT);
            }
        }

        @Override
        protected Printer.Type getPrinterType() {
            return Printer.Type.Epson;
        }

        @Override
        synchronized public void startDiscovery() {
            LogManager.logWithPrefix(GENERAL_LOG_PREFIX, "Start Discovery");
            super.startDiscovery();

            // A repeated start still reaches the superclass but does not restart SDK discovery.
            if (mIsDiscoveryInProgress) return;

            try {
                FilterOption discoveryFilter = new FilterOption();
                discoveryFilter.setDeviceType(Discovery.TYPE_PRINTER);
                discoveryFilter.setEpsonFilter(Discovery.FILTER_NAME);

                LogManager.logWithPrefix(GENERAL_LOG_PREFIX, "Start Discovery [options=%s]", discoveryFilter.toString());

                // The filter limits results to printers and uses the SDK's name filter.
                Discovery.start(getContext(), discoveryFilter, deviceInfo -> {
                    discoveredPorts.add(deviceInfo);
                    LogManager.logWithPrefix(GENERAL_LOG_PREFIX, "Discovered: [name=%s], [ip=%s], [target=%s]",
                            deviceInfo.getDeviceName(), deviceInfo.getIpAddress(), deviceInfo.getTarget());

                    restartTimeoutTimer();
                });

                // Set after Discovery.start returns. The restartTimeoutTimer call below then posts
                // the first timeout even if no device was found during start.
                mIsDiscoveryInProgress = true;

                restartTimeoutTimer();
            } catch (Exception | Error e) {
                LogManager.logWithPrefix(GENERAL_LOG_PREFIX, e);
                // Runs the finish path at once, so the listener still gets a result and a finish
                // when the start fails.
                mTimeoutRunnable.run();
            }
        }

        /**
         * Stops without reporting: stopDiscovery removes the pending timeout, so no printers are
         * delivered.
         */
        @Override
        synchronized public void cancelDiscovery() {
            super.cancelDiscovery();
            stopDiscovery();
        }

        /**
         * Does nothing when discovery is not running, so the timeout path and cancel can both call
         * it.
         */
        private void stopDiscovery() {
            if (!mIsDiscoveryInProgress) return;

            mIsDiscoveryInProgress = false;

            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);

            boolean retry;

            // retry while the discovery is still processing, other errors are ignored
            do {
                retry = false;

                try {
                    Discovery.stop();
                } catch (Exception | Error e) {
                    if (e instanceof Epos2Exception) {
                        Epos2Exception exception = (Epos2Exception) e;

                        // Only ERR_PROCESSING causes a retry, immediately and with no delay or
                        // limit. Every other error ends the loop.
                        if (exception.getErrorStatus() == Epos2Exception.ERR_PROCESSING) {
                            retry = true;
                            LogManager.logWithPrefix(GENERAL_LOG_PREFIX, exception);
                        }
                    }
                }
            } while (retry);
        }

        /**
         * Builds an EpsonPrinter per device and keeps only the first of any printers that compare
         * equal, preserving discovery order.
         */
        private void onPortsDiscovered(List<DeviceInfo> deviceList) {
            List<Printer> printers = new ArrayList<>();
            for (DeviceInfo deviceInfo : deviceList) {
                if (TextUtils.isEmpty(deviceInfo.getTarget())) {
                    // Skip devices without a target
                    continue;
                }

                EpsonPrinter printer = new EpsonPrinter(getContext(), deviceInfo);

                if (ListHelper.firstOrDefault(printers, printer::equals) != null) {
                    // Skip duplicates
                    continue;
                }

                printers.add(printer);
            }
            onPrintersDiscovered(printers);
        }
    }
}
