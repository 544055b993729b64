/*
 * Abstract base for printer drivers: it keeps each printer's settings in a PrinterProperties
 * object, stored as JSON through DBPinPadDevice, tracks whether the printer is ready, and turns
 * print requests into PrinterTaskManager tasks backed by a per-printer single-thread queue. The
 * constructor starts listening for device-sync and USB broadcasts. initialize then restores saved
 * settings and either asks for USB permission or treats the printer as connected. USB events that
 * pass the vendor, product, address and serial filters lead to onDeviceConnected, which posts
 * onPrinterReady to a static serial executor; setPrinterReady flips the flag, resumes or stops
 * work and broadcasts the change. close stops listening and posts onPrinterClosed on the same
 * executor.
 */
package com.velmeren.Devices.Printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.DeviceType;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.UsbService;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements Cloneable through Object.clone, which is shallow, so a clone shares its
 * PrinterProperties object, its print queue and its atomic flags with the original.
 */
public abstract class Printer implements Cloneable {

    /**
     * Address prefixes that setAddress uses to pick the interface type and that getDisplayAddress
     * strips. Matching is done on the upper-cased address, so lower-case prefixes match too.
     */
    protected static final String BT_PORT_PREFIX = "BT:";
    public static final String TCP_PORT_PREFIX = "TCP:";
    public static final String TCPS_PORT_PREFIX = "TCPS:";
    protected static final String USB_PORT_PREFIX = "USB:";

    /**
     * Settings flag that stays false until registeredPrintTypes is called.
     */
    public static final String PRINTER_TYPES_REGISTERED_KEY = "PRINTER_TYPES_REGISTERED_KEY";

    /**
     * Settings key holding the printer id of the default printer. An empty value means no printer
     * is the default.
     */
    public static final String SETTINGS_DEFAULT_PRINTER_ID_KEY = "SETTINGS_DEFAULT_PRINTER_ID_KEY";

    /**
     * Broadcast action sent by setPrinterReady each time the readiness flag actually changes.
     */
    public static final String PRINTER_CONNECTION_STATUS_CHANGED = "PRINTER_CONNECTION_STATUS_CHANGED";

    protected static final int DEFAULT_DISCOVERY_TIMEOUT = 15000;

    /**
     * Placeholder address set by the serial/model constructor until updateUsbDeviceSettings
     * replaces it with the real device name. setAddress skips its log line for this value.
     */
    protected static final String DEFAULT_PRINTER_ADDRESS_USB = "usb/000/000/";

    protected static final int DEFAULT_DPI = 203;
    public static final int DOTS_PER_MM = 8;
    public static final int POINT_PER_MM = 6;
    /**
     * Divisor in getDarknessCoefficient: a stored value of 10 gives the full maxValue on top of
     * 1.0.
     */
    public static final int MAX_DARKNESS_COEFFICIENT = 10;

    /**
     * Receipt widths in dots. getDefaultPrintableWidth returns 576 unless a subclass overrides it.
     */
    public static final int DEFAULT_RECEIPT_WIDTH = 576;
    protected static final int DEFAULT_RECEIPT_WIDTH_2_INCHES = 384;
    protected static final int DEFAULT_RECEIPT_WIDTH_3_INCHES = 576;
    protected static final int DEFAULT_RECEIPT_WIDTH_4_INCHES = 832;
    public static final int DEFAULT_LABEL_FONT_SIZE = 23;

    /**
     * Initial value of PrinterProperties.kitchenFuturePrintDelay, returned by getKitchenPrintTime.
     */
    private static final int DEFAULT_KITCHEN_PRINT_TIME = 24;

    public static final int DEFAULT_PRINTER_PORT = 9100;

    public static final int DEFAULT_PRINT_JOB_DELAY = 500;

    public static final int MAX_IMAGE_BUFFER_BYTES = 10 * 1024 * 1024;

    /**
     * Shared by every Printer instance. Readiness and close callbacks for all printers run one at
     * a time on this thread, so they never overlap, and the broadcast receivers that trigger them
     * return without waiting.
     */
    private static ExecutorService sSerialExecutor = Executors.newSingleThreadExecutor();

    /**
     * Created lazily by getPrintQueue. A disconnect shuts it down, and the next getPrintQueue call
     * replaces it with a new executor.
     */
    private ExecutorService mPrintQueue;

    /**
     * The id is what saveDeviceProperties stores with the device record. The key is the Settings
     * key that toggles discovery for that brand; types built without a key can never be enabled
     * for search.
     */
    public enum Type {
        Debug(0),
        Franpos   (1, "DISCOVER_FRANPOS_PRINTER_TYPE"),
        Epson     (2, "DISCOVER_EPSON_PRINTER_TYPE"),
        Seiko     (3, "DISCOVER_SEIKO_PRINTER_TYPE"),
        Star      (4, "DISCOVER_STAR_PRINTER_TYPE"),
        Pax       (5),
        ICR       (6, "DISCOVER_ICR_PRINTER_TYPE"),
        Adyen     (7),
        Unknown   (8),
        Landi(9, "DISCOVER_LANDI_PRINTER_TYPE"),
        System(999);

        private final int id;
        private final String key;

        Type(int id) {
            this(id, null);
        }

        Type(int id, String key) {
            this.id = id;
            this.key = key;
        }

        public int getId() { return id; }
        public String getKey() { return key; }

        /**
         * Compares by unboxed id. A null or unmatched id yields Unknown, so getType(42) returns
         * Unknown rather than null.
         */
        public static Type getType(Integer id) {
            if (id == null) {
                return Unknown;
            }
            for (Type type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return Unknown;
        }

        public static List<Integer> getRestoreSupported() {
            return Arrays.asList(
                    Franpos.getId(), Star.getId(), Epson.getId()
            );
        }

        /**
         * The five brands that disableSearchForAll and canSearchAnyPrinter iterate over.
         */
        public static List<Type> getAllExternalTypes() {
            return Arrays.asList(Type.Franpos, Type.Epson, Type.Seiko, Type.Star, Type.ICR);
        }
    }

    /**
     * Each status carries a string resource, and getMessage resolves it at call time, so the text
     * follows the current locale.
     */
    public enum Status {
        Normal(R.string.printer_status_message_is_ready),
        CoverOpen(R.string.printer_status_message_cover_open),
        PaperEmpty(R.string.printer_status_message_empty_paper),
        PressFeed(R.string.printer_status_message_press_feed),
        CutterError(R.string.printer_status_message_cutter_error),
        PrinterError(R.string.printer_status_message_other_error),
        Disconnected(R.string.printer_status_message_disconnected),
        ConnectFailed(R.string.printer_status_message_connect_failed),
        OperationFailed(R.string.printer_status_message_operation_failed),
        WaitRemoval(R.string.printer_status_message_wait_removal),
        Unknown(R.string.printer_status_message_unknown);

        private final int messageId;

        Status(int messageId) {
            this.messageId = messageId;
        }

        public String getMessage() {
            return LocalizationManager.getString(messageId);
        }

        public int getMessageId() {
            return messageId;
        }
    }

    /**
     * The id is stored in PrinterProperties.productDescription. fromId falls back to Default for
     * null or unknown ids.
     */
    public enum ProductDescriptionType {
        Default(0, R.string.printer_properties_invoice_description_default),
        Short(1, R.string.printer_properties_invoice_description_short);

        private final int id;
        private final int titleResId;

        ProductDescriptionType(int id, int titleResId) {
            this.id = id;
            this.titleResId = titleResId;
        }

        public int getId() {
            return id;
        }

        public boolean isDefault() {
            return this == Default;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        public static List<ProductDescriptionType> getAll() {
            return Arrays.asList(ProductDescriptionType.values());
        }

        public static ProductDescriptionType fromId(Integer id) {
            if (id == null) {
                return Default;
            }
            for (ProductDescriptionType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return Default;
        }
    }

    /**
     * This option is not stored by id: getKitchenReceiptLayoutOption derives it from the
     * single-item and order-barcode mode bits, and setKitchenReceiptLayoutOption writes those
     * bits.
     */
    public enum KitchenReceiptLayoutOption {
        Default(0, R.string.printer_properties_kitchen_receipt_layout_default),
        SingleItemLabel(1, R.string.printer_properties_kitchen_receipt_layout_option1),
        OrderBarcode(2, R.string.printer_properties_kitchen_receipt_layout_option3);

        int mOptionId;
        int mOptionNameResId;

        KitchenReceiptLayoutOption(int optionId, int optionNameResId) {
            mOptionId = optionId;
            mOptionNameResId = optionNameResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mOptionNameResId);
        }

        public static KitchenReceiptLayoutOption fromId(int id) {
            for (KitchenReceiptLayoutOption option: values()) {
                if (option.mOptionId == id) {
                    return option;
                }
            }
            return Default;
        }
    }

    /**
     * Ids are 0 and 2, so fromId(1) or any other unknown id falls back to Default. The id is
     * stored in PrinterProperties.summaryPrintType, whose field default is Grouped.
     */
    public enum SummaryPrintType {
        Default(0, R.string.summary_print_mode_default),
        Grouped(2, R.string.summary_print_mode_group);

        final int mId;
        final int mTitleResId;

        SummaryPrintType(int id, int titleResId) {
            mId = id;
            mTitleResId = titleResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mTitleResId);
        }

        public int getId() {
            return mId;
        }

        public static SummaryPrintType fromId(int id) {
            for (SummaryPrintType type: values()) {
                if (type.mId == id) {
                    return type;
                }
            }
            return Default;
        }
    }

    /**
     * The id is stored in PrinterProperties.compactModifiersOptionId. An unknown id reads back as
     * Default.
     */
    public enum KitchenCompactModifiersOption {
        Default(0, R.string.printer_properties_modifiers_mode_default),
        Compact(1, R.string.printer_properties_modifiers_mode_option1),
        UltraCompact(2, R.string.printer_properties_modifiers_mode_option2);

        int mOptionId;
        int mOptionNameResId;

        KitchenCompactModifiersOption(int optionId, int optionNameResId) {
            mOptionId = optionId;
            mOptionNameResId = optionNameResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mOptionNameResId);
        }

        public static KitchenCompactModifiersOption fromId(int id) {
            for (KitchenCompactModifiersOption option: values()) {
                if (option.mOptionId == id) {
                    return option;
                }
            }
            return Default;
        }
    }

    /**
     * Not persisted; setAddress recomputes it from the address string each time. getIcon returns
     * the localized icon string resource.
     */
    public enum InterfaceType {
        USB (com.velmeren.isskit.R.string.ic_usb),
        BT  (com.velmeren.isskit.R.string.ic_bluetooth),
        LAN (com.velmeren.isskit.R.string.ic_wifi);

        private int iconResId;

        public String getIcon() {
            return LocalizationManager.getString(iconResId);
        }

        InterfaceType(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    /**
     * Persisted through the ordinal, which equals mOptionId for every constant. Unlike the other
     * option enums, fromId falls back to Drawer1, not None, so fromId(7) returns Drawer1.
     */
    public enum CashDrawerOption {
        None(0, R.string.none),
        Drawer1(1, R.string.printer_properties_cash_drawer_option1),
        Drawer2(2, R.string.printer_properties_cash_drawer_option2);

        int mOptionId;
        int mOptionNameResId;

        CashDrawerOption(int optionId, int optionNameResId) {
            mOptionId = optionId;
            mOptionNameResId = optionNameResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mOptionNameResId);
        }

        public static CashDrawerOption fromId(int id) {
            for (CashDrawerOption option: values()) {
                if (option.mOptionId == id) {
                    return option;
                }
            }
            return Drawer1;
        }
    }

    /**
     * The message/code constructor formats its text, so ("Timeout", 5) becomes "Timeout, error
     * code: 5".
     */
    public static class PrintJobFailedException extends Exception {
        public PrintJobFailedException(String message, int errorCode) {
            this(String.format("%s, error code: %s", message, errorCode));
        }
        public PrintJobFailedException(String message) {
            super(message);
        }
        public PrintJobFailedException(int messageId) {
            super(LocalizationManager.getString(messageId));
        }
        public PrintJobFailedException(int messageId, Object... formatArgs) {
            super(LocalizationManager.getString(messageId, formatArgs));
        }
    }

    /**
     * Registration state of both receivers. While it is false, onDeviceConnected does nothing and
     * setPrinterReady(true) takes the close path instead.
     */
    private AtomicBoolean mIsObservingBroadcasts = new AtomicBoolean(false);

    /**
     * Readiness flag; isConnected reports it, and validatePrinterStatus rejects every job while it
     * is false.
     */
    protected AtomicBoolean mIsPrinterReady = new AtomicBoolean(false);

    private Context mContext;

    private String mStatusMessage = "";

    /**
     * Stays USB until setAddress classifies an address as LAN or Bluetooth.
     */
    protected InterfaceType mInterfaceType = InterfaceType.USB;

    /**
     * Created on first use by getProperties and replaced whole by restoreFromDeviceProperties, so
     * callers should not keep a reference to it across a restore.
     */
    private PrinterProperties mProperties;

    /**
     * Normally "serial@deviceId", built by getExtendedDeviceId. It is the key under which settings
     * are saved and looked up.
     */
    private String mPrinterId = "";

    /**
     * Every instance registers its receivers as soon as it is built and keeps them until close.
     */
    public Printer() {
        setObservingBroadcasts(true);
    }

    /**
     * Order matters: setPrinterId runs before the properties exist, then setAddress marks the
     * interface as USB and setName adds the brand prefix, both on a fresh default
     * PrinterProperties from getProperties.
     */
    public Printer(Context context, String serialNumber, String modelName) {
        this();

        mContext = context;

        setPrinterId(getExtendedDeviceId(serialNumber));
        setAddress(DEFAULT_PRINTER_ADDRESS_USB);
        setName(modelName);
    }

    /**
     * Restoring first loads saved settings for this printer id before any connection work. A USB
     * printer only gets a permission request here; it becomes ready later, when the permission
     * broadcast arrives. Any other interface is treated as connected right away.
     */
    public void initialize() {
        logMessage("Printer initializing");

        restoreSavedProperties();

        if (getInterfaceType() == InterfaceType.USB) {
            UsbService usbService = UsbService.getCurrentService();
            if (usbService == null) {
                logMessage("Initialization failed, USB service unavailable!");
                return;
            }
            UsbDevice usbDevice = findUsbDevice();
            if (usbDevice == null) {
                logMessage("Initialization failed, USB device not found!");
                return;
            }
            // Asks the user for permission. The resulting broadcast is handled in
            // onBroadcastReceived.
            usbService.requestUserPermission(usbDevice);
        } else {
            onDeviceConnected();
        }
    }

    public abstract Type getType();

    public boolean isLineModeSupported() {
        return false;
    }

    public boolean isKitchenTextModeSupported() {
        return false;
    }

    public boolean isPrintQueueSupported() {
        return true;
    }

    public boolean usesInitPrintingTime() {
        return false;
    }

    public boolean usesReceiptPrintingTime() {
        return true;
    }

    protected Integer getDefaultPrintableWidth() {
        return DEFAULT_RECEIPT_WIDTH;
    }

    /**
     * A null vendor id makes findUsbDevice return null and makes onBroadcastReceived ignore every
     * USB event for this printer.
     */
    protected Integer getVendorId() {
        return null;
    }

    /**
     * A null list means USB devices are matched by vendor id and display address, not by product
     * id.
     */
    protected List<Integer> getProductIds() {
        return null;
    }

    /**
     * Returns null when no UsbService is running.
     */
    protected static UsbDevice findUsbDevice(int vendorId, int productId) {
        UsbService usbService = UsbService.getCurrentService();
        return usbService != null ? usbService.findSerialPortDevice(vendorId, productId) : null;
    }

    private static UsbDevice findUsbDevice(int vendorId, String displayAddress) {
        UsbService usbService = UsbService.getCurrentService();
        return usbService != null ? usbService.findSerialPortDevice(vendorId, displayAddress) : null;
    }

    /**
     * With product ids, each id is tried in list order and the first device found wins. Without
     * them, the vendor id is combined with this printer's display address. With no vendor id the
     * result is null.
     */
    private UsbDevice findUsbDevice() {

        Integer vendorId = getVendorId();

        List<Integer> productIds = getProductIds();

        UsbDevice usbDevice = null;

        if (vendorId != null) {
            if (productIds != null) {
                for (Integer productId: productIds) {
                    usbDevice = findUsbDevice(vendorId, productId);
                    if (usbDevice != null) {
                        return usbDevice;
                    }
                }
            } else {
                usbDevice = findUsbDevice(vendorId, getDisplayAddress());
            }
        }

        return usbDevice;
    }

    /**
     * Reads the live device into the properties. The lower-cased device name becomes the address,
     * which also resets the cached display address. Dots are removed from the product name before
     * it is stored. A serial number longer than three characters re-keys the printer, so "AB12"
     * gives "AB12@<device id>", and settings saved under that id are reloaded. A serial such as
     * "AB1" is ignored.
     */
    private void updateUsbDeviceSettings(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return;
        }

        setAddress(usbDevice.getDeviceName().toLowerCase());

        String modelName = usbDevice.getProductName();
        if (!TextUtils.isEmpty(modelName)) {
            setName(modelName.replace(".", ""));
        }

        String serialNumber = readUsbSerialNumber(usbDevice);
        if (serialNumber != null && serialNumber.length() > MIN_SERIAL_NUMBER_LENGTH) {
            setPrinterId(getExtendedDeviceId(serialNumber));
            restoreSavedProperties();
        }
    }

    protected boolean isObservingBroadcasts() {
        return mIsObservingBroadcasts.get();
    }

    /**
     * Does nothing when the state is unchanged, so each receiver is registered or unregistered
     * only once per transition. The first receiver listens for DBPinPadDevice data-change events;
     * the second listens for the five USB actions handled in onBroadcastReceived.
     */
    protected void setObservingBroadcasts(boolean isObservingBroadcasts) {
        if (isObservingBroadcasts == isObservingBroadcasts()) {
            return;
        }

        mIsObservingBroadcasts.set(isObservingBroadcasts);

        BroadcastManager.observeBroadcasts(isObservingBroadcasts,
                mDevicesSyncScenarioDidFinishReceiver,
                SyncableEntity.getDataDidChangeEventName(DBPinPadDevice.class));

        BroadcastManager.observeBroadcasts(isObservingBroadcasts,
                mUsbStatusReceiver,
                "android.hardware.usb.action.USB_PERMISSION_GRANTED",
                "android.hardware.usb.action.USB_PACKAGE_PERMISSION_GRANTED",
                "android.hardware.usb.action.USB_PERMISSION_DENIED",
                "android.hardware.usb.action.USB_DEVICE_CONNECTED",
                "android.hardware.usb.action.USB_DEVICE_DISCONNECTED");
    }

    /**
     * Reloads settings whenever DBPinPadDevice data changes, so device records updated by sync
     * take effect on this live instance.
     */
    private BroadcastReceiver mDevicesSyncScenarioDidFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restoreSavedProperties();
        }
    };

    /**
     * Serial numbers of this length or shorter are not used for re-keying or for matching the
     * target device.
     */
    private static final int MIN_SERIAL_NUMBER_LENGTH = 3;

    private final BroadcastReceiver mUsbStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(intent);
        }
    };

    /**
     * Only USB printers with a vendor id react. Device details come from the intent extras, and a
     * UsbDevice parcel, when present, overrides them.
     */
    private void onBroadcastReceived(Intent intent) {
        if (getVendorId() == null || getInterfaceType() != InterfaceType.USB) {
            return;
        }

        String action = intent.getAction();

        if (action == null) {
            return;
        }

        // Zero and a missing address mean the value is unknown, and unknown values pass the
        // filters below.
        int vendorId = intent.getIntExtra("DEVICE_VID", 0);
        int productId = intent.getIntExtra("DEVICE_PID", 0);
        String displayAddress = intent.getStringExtra("DEVICE_ADDRESS");
        UsbDevice usbDevice = intent.getParcelableExtra("device");

        if (usbDevice != null) {
            vendorId = usbDevice.getVendorId();
            productId = usbDevice.getProductId();
            displayAddress = usbDevice.getDeviceName().toLowerCase();
        }

        // A vendor mismatch only counts when the vendor is known; vendorId 0 passes.
        boolean isVendorIdDifferent = vendorId != 0 && vendorId != getVendorId();

        // The product passes when there is no product list, when its id is unknown (0), or when
        // the id is in the list.
        boolean isSupportedProductId = getProductIds() == null || productId == 0 || getProductIds().contains(productId);

        boolean isTargetPrinter = true;

        // Other actions must name this printer: the event address has to contain the stored
        // display address, so "usb/001/004" is dropped when "usb/001/002" is stored. Connected and
        // package-permission events are exempt because their handling goes on to overwrite the
        // stored address from the device.
        if (!TextUtils.isEmpty(displayAddress) && !displayAddress.contains(getDisplayAddress())
                && !action.equals("android.hardware.usb.action.USB_DEVICE_CONNECTED")
                && !action.equals("android.hardware.usb.action.USB_PACKAGE_PERMISSION_GRANTED")) {
            isTargetPrinter = false;
        }

        if (isVendorIdDifferent || !isSupportedProductId || !isTargetPrinter) {
            return;
        }

        logMessage("USB action received: " + action);

        // Plain permission grants skip the serial check, package grants and connects require it,
        // and disconnects are applied without any device check.
        switch (action) {
            case "android.hardware.usb.action.USB_PERMISSION_GRANTED":
                updateUsbDeviceSettings(usbDevice);
                onPermissionGranted();
                break;
            case "android.hardware.usb.action.USB_PACKAGE_PERMISSION_GRANTED":
                if (!isTargetUsbDevice(usbDevice)) {
                    return;
                }
                updateUsbDeviceSettings(usbDevice);
                onPermissionGranted();
                break;
            case "android.hardware.usb.action.USB_DEVICE_CONNECTED":
                UsbService usbService = UsbService.getCurrentService();

                if (usbDevice == null) {
                    return;
                }

                if (usbService == null) {
                    logMessage("Connection failed, USB service unavailable!");
                    return;
                }

                // Without package permission the flow stops here. The package-permission-granted
                // broadcast that follows continues through the case above.
                if (!usbService.hasPackageUserPermission(usbDevice)) {
                    usbService.requestPackageUserPermission(usbDevice);
                    return;
                }

                if (!isTargetUsbDevice(usbDevice)) {
                    return;
                }

                updateUsbDeviceSettings(usbDevice);
                onDeviceConnected();
                break;
            case "android.hardware.usb.action.USB_DEVICE_DISCONNECTED":
                onDeviceDisconnected();
                break;
        }
    }

    private void onPermissionGranted() {
        onDeviceConnected();
    }

    /**
     * Returns null for a null device or when the platform throws SecurityException for lack of
     * permission.
     */
    private String readUsbSerialNumber(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return null;
        }

        try {
            return usbDevice.getSerialNumber();
        } catch (SecurityException e) {
            logMessage("Unable to read USB serial number: missing permission for the device");
            return null;
        }
    }

    /**
     * A device counts as this printer when its serial cannot be used (null, or three characters or
     * fewer) or when the printer id contains it. With id "XK9001@dev", serial "XK9001" matches and
     * "ZZ77" does not.
     */
    private boolean isTargetUsbDevice(UsbDevice usbDevice) {
        if (usbDevice == null) {
            return false;
        }

        String serialNumber = readUsbSerialNumber(usbDevice);

        return serialNumber == null
                || serialNumber.length() <= MIN_SERIAL_NUMBER_LENGTH
                || getPrinterId().contains(serialNumber);
    }

    /**
     * Ignored when the printer is already ready or has been closed. onPrinterReady runs on the
     * shared serial executor, so any override of it runs there too.
     */
    private void onDeviceConnected() {
        if (!isPrinterReady() && isObservingBroadcasts()) {
            logMessage("Printer connected");
            synchronized (this) {
                sSerialExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        Printer.this.onPrinterReady();
                    }
                });
            }
        }
    }

    /**
     * Clearing readiness runs stop and broadcasts the change. shutdownNow then interrupts the
     * running job and drops queued ones, under the same lock that addToQueue holds while
     * submitting.
     */
    private void onDeviceDisconnected() {
        logMessage("Printer disconnected");
        setPrinterReady(false);
        synchronized (this) {
            getPrintQueue().shutdownNow();
        }
    }

    /**
     * Synchronized on the instance, the same monitor used by addToQueue and the submit blocks.
     */
    protected synchronized void onPrinterReady() {
        logMessage("Printer ready");
        setPrinterReady(true);
    }

    /**
     * Closing reuses the disconnect path, so readiness is cleared and the queue is shut down.
     */
    protected synchronized void onPrinterClosed() {
        onDeviceDisconnected();
    }

    /**
     * A second call only logs, because observing is already off. Turning observing off first means
     * connect events arriving later are ignored. The close callback is posted only if the printer
     * was ready.
     */
    public void close() {
        logMessage("Printer closed");

        if (!isObservingBroadcasts()) {
            return;
        }

        setObservingBroadcasts(false);

        if (!isPrinterReady()) {
            return;
        }

        synchronized (this) {
            sSerialExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    Printer.this.onPrinterClosed();
                }
            });
        }
    }

    public abstract PrintJob createPrintJob(DBPrintTask task);

    /**
     * Identity is class, display address, name and type. The printer id and the settings are not
     * compared, so two instances for the same device with different settings are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Printer printer = (Printer) o;
        return Objects.equals(getDisplayAddress(), printer.getDisplayAddress()) &&
                Objects.equals(getName(), printer.getName()) &&
                getType() == printer.getType();
    }

    /**
     * Uses the same three fields as equals. getDisplayAddress may fill its cache as a side effect.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getDisplayAddress(), getName(), getType());
    }

    /**
     * Default status check reports success with a null result.
     */
    public void checkStatus(Callback<Object> callback) {
        callback.onSuccess(null);
    }

    private static final String PRINTER_LOG_TAG = "Printer Log";

    public Status getStatusByCode(int code) {
        return Status.Unknown;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        mStatusMessage = statusMessage;
    }

    protected boolean isPrinterReady() {
        return mIsPrinterReady.get();
    }

    /**
     * Repeated values are ignored, so listeners never get a duplicate broadcast. A request to
     * become ready after close takes the close path instead. The flag is set before resumeAllTasks
     * or stop runs, so code reached from them already sees the new state through isConnected.
     */
    protected void setPrinterReady(boolean isPrinterReady) {
        if (isPrinterReady == isPrinterReady()) {
            return;
        }

        if (isPrinterReady && !isObservingBroadcasts()) {
            onPrinterClosed();
            return;
        }

        mIsPrinterReady.set(isPrinterReady);

        if (isPrinterReady) {
            PrinterTaskManager.resumeAllTasks(this);
        } else {
            stop();
        }

        BroadcastManager.sendBroadcast(new Intent(PRINTER_CONNECTION_STATUS_CHANGED));
    }

    public Context getContext() {
        return mContext;
    }

    public DeviceType getDeviceType() {
        return DeviceType.Printer;
    }

    /**
     * Object.clone does not throw for a class that implements Cloneable, as this one does. The
     * result shares the properties and queue described on the class.
     */
    @Override
    public Printer clone() {
        try {
            return (Printer) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    /**
     * Hook called by setPrinterReady when readiness drops; empty here.
     */
    public void stop() {}

    /* Properties */

    protected String getExtendedDeviceId(String deviceId) {
        // Scopes the serial to this terminal: "SN123" becomes "SN123@" followed by
        // ICDevice.getDeviceId().
        return String.format("%s@%s", deviceId, ICDevice.getDeviceId());
    }

    /**
     * Returns the text before the first '@', so "SN123@dev" gives "SN123". An id without '@' comes
     * back unchanged.
     */
    protected String getDeviceId() {
        String extendedDeviceId = getPrinterId();
        String[] components = extendedDeviceId.split("@");
        return components.length > 0 ? components[0] : extendedDeviceId;
    }

    public String getPrinterId() {
        return mPrinterId;
    }

    protected void setPrinterId(String printerId) {
        mPrinterId = printerId;
    }

    /**
     * Class name without "Printer", e.g. "EpsonPrinter" gives "Epson".
     */
    protected String getBrandName() {
        return getClass().getSimpleName().replace("Printer", "");
    }

    /**
     * Adds the location when one is set, e.g. name "Epson TM" and location "Bar" give "Epson TM @
     * Bar".
     */
    public String getNameWithLocation() {
        String name = getName();
        if (!TextUtils.isEmpty(getProperties().location)) {
            return String.format("%s @ %s", name, getProperties().location);
        }
        return name;
    }

    public String getName() {
        return getProperties().modelName != null ? getProperties().modelName : "";
    }

    /**
     * Empty names are ignored. The brand is put first, and removeSubstring is given the brand and
     * the model name to build the rest.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            String brandName = getBrandName();
            if (!TextUtils.isEmpty(brandName)) { // The device name should always contain the brand name
                name = String.format("%s %s", brandName, LocalizationManager.removeSubstring(brandName, name));
            }
            getProperties().modelName = name;
            logMessage("Device name set to: " + name);
        }
    }

    public String getAddress() {
        return getProperties().address;
    }

    /**
     * Any new address clears the cached display address so getDisplayAddress recomputes it.
     * Upper-casing makes the prefix checks case-insensitive.
     */
    public void setAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        PrinterProperties properties = getProperties();

        properties.address = address;
        properties.displayAddress = null;

        if (!DEFAULT_PRINTER_ADDRESS_USB.equals(address)) {
            logMessage(String.format("Address set to: %s", address));
        }

        address = address.toUpperCase();

        // "TCPS:" needs its own check because it does not contain "TCP:". Any address with a dot
        // counts as LAN unless it carries the Bluetooth prefix.
        boolean isTcp = address.contains(TCP_PORT_PREFIX)
                || address.contains(TCPS_PORT_PREFIX)
                || address.contains(".") && !address.contains(BT_PORT_PREFIX);

        // Bluetooth is the explicit prefix or more than two colon-separated parts, as in six
        // colon-separated hex pairs. Everything else, such as "usb/001/002", is USB.
        boolean isBluetooth = !isTcp && (address.contains(BT_PORT_PREFIX) || address.split(":").length > 2);

        if (isTcp) {
            mInterfaceType = InterfaceType.LAN;
        } else if (isBluetooth) {
            mInterfaceType = InterfaceType.BT;
        } else {
            mInterfaceType = InterfaceType.USB;
        }
    }

    /**
     * The result is cached in the transient displayAddress field until setAddress or
     * setDisplayAddress changes it. It is built from the address with the interface prefix removed
     * and is returned in lower case.
     */
    public String getDisplayAddress() {
        PrinterProperties properties = getProperties();

        if (!TextUtils.isEmpty(properties.displayAddress)) {
            return properties.displayAddress;
        }

        properties.displayAddress = getAddress();

        if (!TextUtils.isEmpty(properties.displayAddress)) {
            String address = properties.displayAddress.toUpperCase();
            switch (mInterfaceType) {
                case LAN:
                    address = address.replace(TCP_PORT_PREFIX, "");
                    address = address.replace(TCPS_PORT_PREFIX, "");
                    break;
                case BT:
                    address = address.replace(BT_PORT_PREFIX, "");
                    break;
                case USB:
                    address = address.replace(USB_PORT_PREFIX, "");
                    int usbStartPos = address.indexOf("USB/");
                    // Only trims when "USB/" appears after the start, dropping whatever precedes
                    // it.
                    if (usbStartPos > 0) {
                        address = address.substring(usbStartPos);
                    }

                    // Converts "bus-device" style addresses to the "USB/bus/device" form
                    if (!address.contains(".") && address.contains("-")) {
                        String[] components = address.split("-");
                        if (components.length == 2) {
                            // For example "1-4" becomes "USB/001/004", stored as "usb/001/004".
                            address = String.format(Locale.US, "USB/%03d/%03d", Integer.valueOf(components[0]), Integer.valueOf(components[1]));
                        }
                    }
                    break;
            }
            properties.displayAddress = address.toLowerCase();
        }

        return properties.displayAddress;
    }

    /**
     * Overrides the computed value until the next setAddress.
     */
    protected void setDisplayAddress(String displayAddress) {
        getProperties().displayAddress = displayAddress;
    }

    public InterfaceType getInterfaceType() {
        return mInterfaceType;
    }

    public String getLocation() {
        return getProperties().location;
    }

    /**
     * Null is stored as an empty string, so getNameWithLocation adds no suffix.
     */
    public void setLocation(String location) {
        getProperties().location = location != null ? location : "";
    }

    public Boolean isEnabled() {
        return getProperties().isEnabled;
    }

    /**
     * Enabling resumes pending tasks for this printer. Disabling only clears the flag and cancels
     * nothing.
     */
    public void setEnabled(Boolean isEnabled) {
        if (isEnabled() == isEnabled) {
            return;
        }

        if (isEnabled) {
            PrinterTaskManager.resumeAllTasks(this);
        }

        getProperties().isEnabled = isEnabled;
    }

    public boolean shouldDisplayBundleName() {
        return getProperties().displayBundleName;
    }

    public void setDisplayBundleName(boolean shouldDisplayBundleName) {
        getProperties().displayBundleName = shouldDisplayBundleName;
    }

    /**
     * Impact printers always count as kitchen printers and, in isPosPrinter, never as POS
     * printers.
     */
    public Boolean isKitchenPrinter() {
        return getProperties().isModeEnabled(PrinterProperties.KITCHEN_MODE) || isImpactPrinter();
    }

    public void setKitchenPrinter(Boolean isKitchenPrinter) {
        getProperties().updateMode(isKitchenPrinter, PrinterProperties.KITCHEN_MODE);
    }

    public Boolean isLabelPrinter() {
        return false;
    }

    public Boolean isImpactPrinter() {
        return false;
    }

    public Boolean isPosPrinter() {
        return getProperties().isModeEnabled(PrinterProperties.POS_MODE) && !isImpactPrinter();
    }

    public Boolean isQRPrinter() {
        return getProperties().isModeEnabled(PrinterProperties.SINGLE_QR_ITEM_PRINT_MODE);
    }

    public void setQRPrinter(Boolean isQRPrinter) {
        getProperties().updateMode(isQRPrinter, PrinterProperties.SINGLE_QR_ITEM_PRINT_MODE);
    }

    public void setPosPrinter(Boolean isPosPrinter) {
        getProperties().updateMode(isPosPrinter, PrinterProperties.POS_MODE);
    }

    /**
     * A stored width of 0 or less falls back to the subclass default.
     */
    public Integer getPrintableWidth() {

        PrinterProperties properties = getProperties();

        if (properties.receiptWidth > 0) {
            return properties.receiptWidth;
        }

        return getDefaultPrintableWidth();
    }

    public void setPrintableWidth(Integer printableWidth) {
        getProperties().receiptWidth = printableWidth;
    }

    public void setReceiptPrintingTime(double receiptPrintingTime) {
        getProperties().receiptPrintingTime = receiptPrintingTime;
    }

    public double getReceiptPrintingTime() {
        return getProperties().receiptPrintingTime;
    }

    /**
     * Converts the divisor to thousandths: the default 10.0 gives 10000 and 2.5 gives 2500, while
     * 0.0 gives Integer.MAX_VALUE.
     */
    public int getAdjustedReceiptLengthDivisor() {
        return getProperties().receiptLengthDivisor != 0.0 ? (int)(getProperties().receiptLengthDivisor * 1000) : Integer.MAX_VALUE;
    }

    public double getReceiptLengthDivisor() {
        return getProperties().receiptLengthDivisor;
    }

    public void setReceiptLengthDivisor(double receiptLengthDivisor) {
        getProperties().receiptLengthDivisor = receiptLengthDivisor;
    }

    /**
     * 0.0 means unset. The first read writes 2.0 on Adyen terminals and 1.0 elsewhere into the
     * properties, so the next save persists it.
     */
    public double getTextSizeMultiplier() {
        if (getProperties().textSizeMultiplier == 0.0) {
            setTextSizeMultiplier(ICDevice.isAdyenPosTerminal() ? 2.0 : 1.0);
        }
        return getProperties().textSizeMultiplier;
    }

    public void setTextSizeMultiplier(double textSizeMultiplier) {
        getProperties().textSizeMultiplier = textSizeMultiplier;
    }

    public void setShowServicesAndProducts(boolean showServicesAndProducts) {
        getProperties().showServicesAndProducts = showServicesAndProducts;
    }

    public boolean showServicesAndProducts() {
        return getProperties().showServicesAndProducts;
    }

    public void setShowProductWaiver(boolean showProductWaiver) {
        getProperties().showProductWaiver = showProductWaiver;
    }

    public boolean showProductWaiver() {
        return getProperties().showProductWaiver;
    }

    public void setProductDescriptionType(ProductDescriptionType productDescriptionType) {
        getProperties().productDescription = productDescriptionType.getId();
    }

    public ProductDescriptionType getProductDescriptionType() {
        return ProductDescriptionType.fromId(getProperties().productDescription);
    }

    /**
     * Seconds to milliseconds, truncated: the default 2.0 gives 2000.
     */
    public long getReceiptPrintingTimeMillis() {
        return (long)(getProperties().receiptPrintingTime * 1000.0);
    }

    public void setInitPrintingTime(double initPrintingTime) {
        getProperties().initPrintingTime = initPrintingTime;
    }

    public double getInitPrintingTime() {
        return getProperties().initPrintingTime;
    }

    public long getInitPrintingTimeMillis() {
        return (long)(getProperties().initPrintingTime * 1000.0);
    }

    public void setPrinterRetryDelay(double printerRetryDelay) {
        getProperties().printerRetryDelay = printerRetryDelay;
    }

    public double getPrinterRetryDelay() {
        return getProperties().printerRetryDelay;
    }

    public long getPrinterRetryDelayMillis() {
        return (long)(getProperties().printerRetryDelay * 1000.0);
    }

    public void setPrintJobSuccessDelay(double printJobSuccessDelay) {
        getProperties().printJobSuccessDelay = printJobSuccessDelay;
    }

    public double getPrintJobSuccessDelay() {
        return getProperties().printJobSuccessDelay;
    }

    /**
     * Same conversion truncated to int: the default 0.5 gives 500.
     */
    public int getPrintJobSuccessDelayMillis() {
        return (int)(getProperties().printJobSuccessDelay * 1000.0);
    }

    public void setPrintJobErrorDelay(double printJobErrorDelay) {
        getProperties().printJobErrorDelay = printJobErrorDelay;
    }

    public double getPrintJobErrorDelay() {
        return getProperties().printJobErrorDelay;
    }

    public int getPrintJobErrorDelayMillis() {
        return (int)(getProperties().printJobErrorDelay * 1000.0);
    }

    public int getImageBufferBytes() {
        return getProperties().imageBufferBytes;
    }

    public void setImageBufferBytes(int imageBufferBytes) {
        getProperties().imageBufferBytes = imageBufferBytes;
    }

    /**
     * Full-scale variant with maxValue 1.0: a stored value of 5 gives 1.5.
     */
    public static float getDarknessCoefficientAsMultiplier(int darknessCoefficient) {
        return getDarknessCoefficient(darknessCoefficient, 1.0F);
    }

    /**
     * Scales by 0.35: 0 gives 1.0, 5 gives 1.175 and 10 gives 1.35.
     */
    public float getDarknessCoefficient() {
        return getDarknessCoefficient(getDarknessCoefficientValue(), 0.35F);
    }

    /**
     * Null means unset. The first read writes 5 on Adyen terminals and 0 elsewhere.
     */
    public int getDarknessCoefficientValue() {
        if (getProperties().darknessCoefficient == null) {
            setDarknessCoefficientValue(ICDevice.isAdyenPosTerminal() ? 5 : 0);
        }
        return getProperties().darknessCoefficient;
    }

    public void setDarknessCoefficientValue(int darknessCoefficient) {
        getProperties().darknessCoefficient = darknessCoefficient;
    }

    public Integer getKitchenPrintTime() {
        return getProperties().kitchenFuturePrintDelay;
    }

    public void setKitchenPrintTime(Integer futurePrintDelay) {
        getProperties().kitchenFuturePrintDelay = futurePrintDelay;
    }

    /**
     * The grouping bit only counts with the Default kitchen layout, so single-item or barcode
     * layouts turn grouping off without clearing the bit.
     */
    public Boolean isItemGroupingEnabled() {
        return getProperties().isModeEnabled(PrinterProperties.GROUP_ITEMS_MODE) &&
                getKitchenReceiptLayoutOption() == KitchenReceiptLayoutOption.Default;
    }

    public void setItemGroupingEnabled(Boolean isItemGroupingEnabled) {
        getProperties().updateMode(isItemGroupingEnabled, PrinterProperties.GROUP_ITEMS_MODE);
    }

    /**
     * Needs a current company whose register settings do not group order items by product, as well
     * as this printer's own flag.
     */
    public Boolean isLineItemGroupingEnabled() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && !company.getRegisterSettings().groupOrderItemsByProduct && getProperties().groupLineItems;
    }

    public void setLineItemGroupingEnabled(boolean isLineItemGroupingEnabled) {
        getProperties().groupLineItems = isLineItemGroupingEnabled;
    }

    public Boolean isCompactModifiersModeEnabled() {
        return getCompactModifiersOption() == KitchenCompactModifiersOption.Compact;
    }

    public Boolean isUltraCompactModifiersModeEnabled() {
        return getCompactModifiersOption() == KitchenCompactModifiersOption.UltraCompact;
    }

    public KitchenCompactModifiersOption getCompactModifiersOption() {
        return KitchenCompactModifiersOption.fromId(getProperties().compactModifiersOptionId);
    }

    public void setCompactModifiersOption(KitchenCompactModifiersOption compactOption) {
        getProperties().compactModifiersOptionId = compactOption.mOptionId;
    }

    public void setKitchenTextMode(boolean isKitchenTextModeEnabled) {
        getProperties().kitchenTextMode = isKitchenTextModeEnabled;
    }

    public boolean isKitchenTextMode() {
        return getProperties().kitchenTextMode;
    }

    public void setPrintQueueEnabled(boolean isPrintQueueEnabled) {
        getProperties().enablePrintQueue = isPrintQueueEnabled;
    }

    /**
     * A subclass that reports no queue support overrides the stored flag.
     */
    public boolean isPrintQueueEnabled() {
        return isPrintQueueSupported() && getProperties().enablePrintQueue;
    }

    public boolean isAutoRetryJobsSupported() {
        return isPrintQueueEnabled();
    }

    /**
     * Non-POS printers always report None, whatever option is stored.
     */
    public CashDrawerOption getCashDrawerOption() {
        return isPosPrinter() ? CashDrawerOption.fromId(getProperties().cashDrawerOption) : CashDrawerOption.None;
    }

    /**
     * Writes the ordinal, which equals the option id, so getCashDrawerOption reads it back through
     * fromId.
     */
    public void setCashDrawerOption(CashDrawerOption cashDrawerOption) {
        getProperties().cashDrawerOption = cashDrawerOption.ordinal();
    }

    public void setTypeFace(ReceiptLineInfo.TypeFace typeFace) {
        getProperties().typeFaceOption = typeFace.ordinal();
    }

    /**
     * Null means unset. The first read writes BOLD on Adyen terminals and NORMAL elsewhere, and
     * the stored ordinal indexes TypeFace.values().
     */
    public ReceiptLineInfo.TypeFace getTypeFace() {
        if (getProperties().typeFaceOption == null) {
            setTypeFace(ICDevice.isAdyenPosTerminal() ? ReceiptLineInfo.TypeFace.BOLD : ReceiptLineInfo.TypeFace.NORMAL);
        }
        return ReceiptLineInfo.TypeFace.values()[getProperties().typeFaceOption];
    }

    public SummaryPrintType getSummaryReceiptPrintType() {
        return SummaryPrintType.fromId(getProperties().summaryPrintType);
    }

    public void setSummaryPrintType(SummaryPrintType summaryPrintType) {
        // Null is stored as Default's id, 0.
        getProperties().summaryPrintType = (summaryPrintType != null ? summaryPrintType : SummaryPrintType.Default).getId();
    }

    public Integer getPrintableHeight() {
        return getProperties().receiptHeight;
    }

    public void setPrintableHeight(Integer printableHeight) {
        getProperties().receiptHeight = printableHeight;
    }

    public Integer getLabelFontSize() {
        return getProperties().labelFontSize;
    }

    public void setLabelFontSize(Integer labelFontSize) {
        getProperties().labelFontSize = labelFontSize;
    }

    public Integer getQRFontSize() {
        return getProperties().qrFontSize;
    }

    public void setQRFontSize(Integer qrFontSize) {
        getProperties().qrFontSize = qrFontSize;
    }

    public Boolean isDefaultPrinter() {
        return isDefaultPrinterId(getPrinterId());
    }

    /**
     * A missing or empty stored id matches no printer.
     */
    private static Boolean isDefaultPrinterId(String printerId) {
        String defaultPrinterId = Settings.getString(SETTINGS_DEFAULT_PRINTER_ID_KEY);
        return !TextUtils.isEmpty(defaultPrinterId) && defaultPrinterId.equals(printerId);
    }

    public static void updateDefaultPrinter(boolean isDefault, Printer printer) {
        // Clearing writes an empty string, even when this printer was not the default.
        Settings.putString(SETTINGS_DEFAULT_PRINTER_ID_KEY, isDefault ? printer.getPrinterId() : "");
    }

    public boolean isConnected() {
        return isPrinterReady();
    }

    /**
     * A fresh object starts with POS and item-grouping modes, bits 1 and 8, value 9.
     */
    public PrinterProperties getProperties() {
        if (mProperties == null) {
            mProperties = new PrinterProperties(PrinterProperties.DEFAULT_MODES);
        }
        return mProperties;
    }

    /**
     * Looks up the saved record by the full "serial@device" id first, then by the bare serial, so
     * "SN1@devA" can reuse a record saved as "SN1". When neither is found, default mode bits are
     * applied to the current properties and false is returned.
     */
    protected boolean restoreSavedProperties() {
        DBPinPadDevice existingPrinter = DBPinPadDevice.getDeviceWithId(getPrinterId(), DeviceType.Printer);
        if (existingPrinter != null) {
            restoreFromDeviceProperties(existingPrinter.deviceProperties, false);
            return true;
        }

        // If not found by extended device id, try to find by the bare (non-extended) device ID
        String[] tokens = getPrinterId().split("@");
        if (tokens.length > 1 && !TextUtils.isEmpty(tokens[0])) {
            DBPinPadDevice sameBrandExistingPrinter = DBPinPadDevice.getDeviceWithId(tokens[0], DeviceType.Printer);
            if (sameBrandExistingPrinter != null) {
                restoreFromDeviceProperties(sameBrandExistingPrinter.deviceProperties, false);
                return true;
            }
        }

        initializeDefaultProperties(getProperties());
        return false;
    }

    /**
     * Adopts a record saved under another id only when its saved name contains this class's brand.
     * The adopted settings are saved under the current id, and if the old id was the default
     * printer, the default moves to the current id.
     */
    protected boolean restoreSavedProperties(String deviceId) {
        DBPinPadDevice existingPrinter = DBPinPadDevice.getDeviceWithId(deviceId, DeviceType.Printer);
        if (existingPrinter != null) {
            String brandName = getClass().getSimpleName().replace("Printer", "");
            if (existingPrinter.deviceName.contains(brandName)) {
                restoreFromDeviceProperties(existingPrinter.deviceProperties, true);
                if (isDefaultPrinterId(deviceId)) {
                    Settings.putString(SETTINGS_DEFAULT_PRINTER_ID_KEY, getPrinterId());
                }
                return true;
            }
        }

        initializeDefaultProperties(getProperties());
        return false;
    }

    /**
     * Returns without change for empty or unparsable JSON, or when no properties exist yet. JSON
     * that predates printerModes gets default bits, then its old boolean fields migrated; the
     * result is saved if that migration changed anything.
     */
    private void restoreFromDeviceProperties(String deviceProperties, boolean shouldSave) {
        if (TextUtils.isEmpty(deviceProperties)) {
            return;
        }

        PrinterProperties properties = PrinterProperties.fromJson(deviceProperties);
        if (properties == null || mProperties == null) {
            return;
        }

        logMessage(String.format("Restore printer settings: %s", deviceProperties));

        if (properties.printerModes == null) {
            initializeDefaultProperties(properties);
            // OR-assignment keeps a save requested by the caller.
            shouldSave |= properties.migrateOldJsonFieldsIfNeeded(deviceProperties);
        }

        // The live address, display address, name and recovery data are carried over, so a reload
        // never replaces them with stored values.
        properties.address = mProperties.address;
        properties.displayAddress = mProperties.displayAddress;
        properties.modelName = mProperties.modelName;
        properties.recoveryData = mProperties.recoveryData;
        mProperties = properties;

        if (shouldSave) {
            saveDeviceProperties();
        }
    }

    /**
     * Serializes with Gson, which skips the transient displayAddress, and saves under the current
     * printer id with name, address and type id.
     */
    public void saveDeviceProperties() {
        String deviceProperties = new Gson().toJson(getProperties(), PrinterProperties.class);
        if (TextUtils.isEmpty(deviceProperties)) {
            return;
        }
        DBPinPadDevice.saveDevice(getDeviceType(), getPrinterId(), getName(), getAddress(), null, deviceProperties, getType().getId());
    }

    /**
     * Rebuilds only the mode bits. Grouping is always on, POS unless it is a label printer, and
     * kitchen for label, QR, or LAN printers in a food business. For example a food-business LAN
     * receipt printer gets 8|1|2 = 11, and a non-food label printer gets 8|2|32 = 42. isQRPrinter
     * reads the instance's current properties, not the object being initialized.
     */
    private void initializeDefaultProperties(PrinterProperties properties) {

        boolean isLabelPrinter = isLabelPrinter();
        boolean isLanPrinter = getInterfaceType() == InterfaceType.LAN;
        boolean isQRPrinter = isQRPrinter();

        boolean isFoodBusiness = DBCompany.getCurrentBusinessType().isFoodBusiness();

        properties.printerModes = PrinterProperties.GROUP_ITEMS_MODE;

        if (!isLabelPrinter) {
            properties.printerModes |= PrinterProperties.POS_MODE;
        }

        // Kitchen mode is set for label printers, QR printers, and LAN printers in a food
        // business.
        if (isLabelPrinter || isQRPrinter || (isFoodBusiness && isLanPrinter)) {
            properties.printerModes |= PrinterProperties.KITCHEN_MODE;
        }

        // Label and QR printers print one item at a time in food businesses and print an order
        // barcode otherwise.
        if (isLabelPrinter || isQRPrinter) {
            if (isFoodBusiness) {
                int printerMode = isQRPrinter ? PrinterProperties.SINGLE_QR_ITEM_PRINT_MODE : PrinterProperties.SINGLE_ITEM_PRINT_MODE;
                properties.printerModes |= printerMode;
            } else {
                properties.printerModes |= PrinterProperties.ORDER_BARCODE_PRINT_MODE;
            }
        }
    }

    /**
     * Types without a Settings key are ignored.
     */
    public static void enableSearch(Type type, boolean value) {
        String key = type.getKey();
        if (TextUtils.isEmpty(key))
            return;
        Settings.putBool(key, value);
    }

    /**
     * A stored value wins. Without one, only Franpos searches when SumUp is unavailable, and only
     * Epson and Star search when it is available. Types without a key always return false.
     */
    public static boolean isEnabledSearch(Type type) {
        boolean isSumUpAvailable = SumUpManager.isAvailable();
        boolean defValue = !isSumUpAvailable && type == Type.Franpos;
        defValue = defValue || isSumUpAvailable && (type == Type.Epson || type == Type.Star);

        String key = type.getKey();
        return !TextUtils.isEmpty(key) && Settings.getBool(key, defValue);
    }

    public static void disableSearchForAll() {
        for (Type type : Type.getAllExternalTypes()) {
            enableSearch(type, false);
        }
    }

    public static boolean canSearchAnyPrinter() {
        for (Type type : Type.getAllExternalTypes()) {
            if (isEnabledSearch(type))
                return true;
        }
        return false;
    }

    public static boolean isRegisteredPrintTypes() {
        return Settings.getBool(PRINTER_TYPES_REGISTERED_KEY, false);
    }

    public static void registeredPrintTypes() {
        Settings.putBool(PRINTER_TYPES_REGISTERED_KEY, true);
    }

    /**
     * The base class offers no discovery and returns null.
     */
    public static PrinterDiscoveryHandler getDiscoveryHandler(Context context, PrinterDiscoveryHandler.DiscoveryListener listener) {
        return null;
    }

    /**
     * Prefixes each line with toString, which includes the address and printer id.
     */
    protected void logMessage(String message) {
        LogManager.logWithPrefix(PRINTER_LOG_TAG, "%s > %s", this, message);
    }

    protected void logError(Exception ex, String errorMessage) {
        LogManager.logWithPrefix(PRINTER_LOG_TAG, ex, String.format("%s > %s", this, errorMessage));
    }

    @Override
    public String toString() {
        return String.format("%s@%s:id:%s", LogManager.getSimpleDescription(this), getAddress(), getPrinterId());
    }

    public Boolean isSummaryReceiptPrinter() {
        return getProperties().isModeEnabled(PrinterProperties.SUMMARY_RECEIPT_MODE);
    }

    public void setSummaryPrinter(Boolean isSummaryPrinter) {
        getProperties().updateMode(isSummaryPrinter, PrinterProperties.SUMMARY_RECEIPT_MODE);
    }

    public Boolean isSummaryGroupingEnabled() {
        return getSummaryReceiptPrintType() == SummaryPrintType.Grouped;
    }

    /**
     * Reading the categories runs the one-time subcategory migration first, which may save the
     * device record.
     */
    public List<String> getCategories() {
        PrinterProperties properties = getProperties();
        configureSubcategoriesIfNeeded(); // Enables subcategories printing in existing printers
        return properties.categories;
    }

    public void setCategories(List<String> categories) {
        getProperties().categories = categories;
    }

    public List<String> getDisplayOrderSources() {
        return getProperties().orderSources;
    }

    public void setOrderSources(List<String> orderSources) {
        getProperties().orderSources = orderSources;
    }

    public List<String> getOrderTypes() {
        return getProperties().orderTypes;
    }

    public void setOrderTypes(List<String> orderTypes) {
        getProperties().orderTypes = orderTypes;
    }

    /**
     * A null list means every source prints. Each stored entry is a DisplayOrderSource id, and the
     * order prints if any of those display sources contains its source.
     */
    public boolean isOrderSourcePrintable(Integer orderSourceId) {
        if (this.getDisplayOrderSources() == null) {
            return true;
        }

        DBOrder.OrderSource orderSource = DBOrder.OrderSource.fromId(orderSourceId);
        for(String dosIdStr: this.getDisplayOrderSources()) {
            DBOrder.OrderSource.DisplayOrderSource dos = DBOrder.OrderSource.DisplayOrderSource.fromId(Integer.valueOf(dosIdStr));
            if (dos.hasOrderSource(orderSource)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list or a null type id means printable. A type missing locally or without a server id
     * is not printable. Stored entries are compared with the server id, and unparsable entries are
     * logged and skipped.
     */
    public boolean isOrderTypePrintable(Integer orderTypeId) {
        if (this.getOrderTypes() == null || orderTypeId == null) {
            return true;
        }

        DBOrderType orderType = DBOrderType.findById(DBOrderType.class, orderTypeId);
        if(orderType == null || orderType.serverId == null) {
            return false;
        }

        for(String dotIdStr: this.getOrderTypes()) {
            try {
                Integer dotId = Integer.valueOf(Integer.parseInt(dotIdStr));
                if(dotId.equals(orderType.serverId)) {
                    return true;
                }
            } catch(Exception e) {
                LogManager.log(e);
            }
        }
        return false;
    }

    public List<String> getSelectedTags() {
        return getProperties().selectedTags;
    }

    public void setAvailableItemTags(List<String> availableItemTags) {
        getProperties().selectedTags = availableItemTags;
    }

    public List<CashDrawerOption> getAvailableCashDrawerOptions() {
        return Arrays.asList(CashDrawerOption.values());
    }

    public List<ReceiptLineInfo.TypeFace> getAvailableTypeFaces() {
        return Arrays.asList(ReceiptLineInfo.TypeFace.NORMAL, ReceiptLineInfo.TypeFace.BOLD);
    }

    /**
     * Derived from mode bits. Single-item takes precedence if both bits are set, and impact
     * printers always use Default.
     */
    public KitchenReceiptLayoutOption getKitchenReceiptLayoutOption() {
        if (isImpactPrinter()) {
            return KitchenReceiptLayoutOption.Default;
        }

        PrinterProperties properties = getProperties();

        if (properties.isModeEnabled(PrinterProperties.SINGLE_ITEM_PRINT_MODE)) {
            return KitchenReceiptLayoutOption.SingleItemLabel;
        }
        if (properties.isModeEnabled(PrinterProperties.ORDER_BARCODE_PRINT_MODE)) {
            return KitchenReceiptLayoutOption.OrderBarcode;
        }
        return KitchenReceiptLayoutOption.Default;
    }

    /**
     * Both layout bits are cleared first, so at most one is on after this call, and Default leaves
     * both off.
     */
    public void setKitchenReceiptLayoutOption(KitchenReceiptLayoutOption option) {
        PrinterProperties properties = getProperties();

        properties.updateMode(false, PrinterProperties.SINGLE_ITEM_PRINT_MODE);
        properties.updateMode(false, PrinterProperties.ORDER_BARCODE_PRINT_MODE);

        switch (option) {
            case SingleItemLabel:
                properties.updateMode(true, PrinterProperties.SINGLE_ITEM_PRINT_MODE);
                break;
            case OrderBarcode:
                properties.updateMode(true, PrinterProperties.ORDER_BARCODE_PRINT_MODE);
                break;
            default:
                break;
        }
    }

    public List<KitchenReceiptLayoutOption> getAvailableKitchenReceiptLayoutOptions() {
        return Arrays.asList(KitchenReceiptLayoutOption.values());
    }

    public List<SummaryPrintType> getAvailableSummaryPrintTypeOptions() {
        return Arrays.asList(SummaryPrintType.values());
    }

    public List<KitchenCompactModifiersOption> getAvailableCompactModifiersOptions() {
        return Arrays.asList(KitchenCompactModifiersOption.values());
    }

    /**
     * One-time migration guarded by isSubcategoriesSupported. It adds every subcategory whose
     * top-level category is already selected: with "10" selected, child 11 of 10 is added and
     * child 12 of 20 is not, giving ["10", "11"]. The flag is always set and saved afterwards,
     * even when nothing changed.
     */
    public void configureSubcategoriesIfNeeded() {
        PrinterProperties properties = getProperties();

        if (properties.isSubcategoriesSupported) {
            return;
        }

        LogManager.logWithPrefix("Printer Categories Migration", "Subcategories migration is needed");

        List<String> currentCategories = properties.categories;
        if (currentCategories == null || currentCategories.isEmpty()) {
            LogManager.logWithPrefix("Printer Categories Migration", "Migration completed. currentCategoryIds == null? %s", (currentCategories == null));
            properties.isSubcategoriesSupported = true;
            saveDeviceProperties();
            return;
        }

        Set<String> currentCategorySet = new HashSet<>(currentCategories);

        List<DBCategory> categories = DBCategory.getAllActiveCategories();

        LogManager.logWithPrefix("Printer Categories Migration", "getAllActiveCategories: %s", categories);

        Map<Integer, DBCategory> parentCategoryMap = new HashMap<>();
        List<String> currentCategoriesWithSubcategories = new ArrayList<>(currentCategories);

        for (DBCategory category : categories) {
            // Indexes the active categories that are currently selected, by server id, to test
            // top-level parents against.
            if (currentCategorySet.contains(category.serverId.toString())) {
                parentCategoryMap.put(category.serverId, category);
            }
        }

        LogManager.logWithPrefix("Printer Categories Migration", "parentCategoryMap: %s", parentCategoryMap);

        for (DBCategory category : categories) {
            LogManager.logWithPrefix("Printer Categories Migration", "checking category: %s", category);

            String categoryId = category.serverId.toString();

            // Already selected or top-level categories need no addition.
            if (currentCategorySet.contains(categoryId) || category.isTopLevel()) {
                continue;
            }

            DBCategory parentCategory = category.getTopLevelCategory();

            if (parentCategory == null || !parentCategoryMap.containsKey(parentCategory.serverId)) {
                continue;
            }

            currentCategoriesWithSubcategories.add(categoryId);

            LogManager.logWithPrefix("Printer Categories Migration", "added child category: %s for parent category: %s", category, parentCategory);
        }

        LogManager.logWithPrefix("Printer Categories Migration", "currentCategoriesWithSubcategories.size() : %s, currentCategories.size(): %s", currentCategoriesWithSubcategories.size(), currentCategorySet.size());
        // Replaces the list only when something was added.
        if (currentCategoriesWithSubcategories.size() > currentCategories.size()) {
            properties.categories = currentCategoriesWithSubcategories;
        }

        LogManager.logWithPrefix("Printer Categories Migration", "Migration completed.");
        properties.isSubcategoriesSupported = true;
        saveDeviceProperties();
    }

    /* Printing methods */

    protected ExecutorService getPrintQueue() {
        // A queue shut down by a disconnect is replaced, so jobs can be queued again after
        // reconnecting.
        if (mPrintQueue == null || mPrintQueue.isShutdown()) {
            mPrintQueue = Executors.newSingleThreadExecutor();
        }
        return mPrintQueue;
    }

    /**
     * Synchronized with the shutdown in onDeviceDisconnected. A null callback leaves any callback
     * the job already has.
     */
    public synchronized void addToQueue(final PrintJob printJob, final PrintJob.PrintJobCallback callback) {
        if (callback != null) {
            printJob.setPrintJobCallback(callback);
        }

        logMessage(String.format("Print job submitted: %s", printJob.toString()));

        getPrintQueue().submit(printJob);
    }

    /**
     * Checks enabled state, then the connection, then line-mode support for receipts, showing a
     * toast for the first failure. The message prefix is "Printer" only for image jobs; receipts
     * and drawer pulses say "Cash drawer". A missing connection on an image job also records an
     * analytics event named after the brand.
     */
    private boolean validatePrinterStatus(PrintJob.Type jobType) {
        String prefix = jobType == PrintJob.Type.Image ? "Printer" : "Cash drawer";

        if (!isEnabled()) {
            showError(prefix + " command failed. Printer is disabled.");
            return false;
        }
        if (!isConnected()) {
            if (jobType == PrintJob.Type.Image) {
                DeviceManager.recordAnalyticsEvent(String.format("printer_not_connected_%s", getBrandName().toLowerCase()));
            }
            showError(prefix + " command failed. Printer is not connected.");
            return false;
        }
        if (jobType == PrintJob.Type.Receipt && !isLineModeSupported()) {
            showError(prefix + " command failed. Line mode is not supported.");
            return false;
        }
        return true;
    }

    /**
     * Status is validated before the drawer option, so a disabled printer reports an error even
     * when no drawer is configured. A printer without a drawer does nothing.
     */
    public void openCashDrawer() {
        if (!validatePrinterStatus(PrintJob.Type.DrawerPulse)) {
            return;
        }
        if (getCashDrawerOption() == CashDrawerOption.None) {
            return;
        }
        PrinterTaskManager.registerTask(
                new DBPrintTask.Builder(this, PrintJob.Type.DrawerPulse)
                        .setOpenDrawer(true)
                        .build()
        );
    }

    public void printReceipt(ReceiptBuilder receiptBuilder) {
        if (!validatePrinterStatus(PrintJob.Type.Receipt)) {
            return;
        }

        DBOrder order = receiptBuilder != null ? receiptBuilder.getOrder() : null;
        // The order id prefers the server id and falls back to the mobile id; without an order it
        // is null.
        Long orderId = order != null ? Long.valueOf(order.serverId != null ? order.serverId : order.mobileId) : null;

        PrinterTaskManager.registerTask(
                new DBPrintTask.Builder(this, PrintJob.Type.Receipt)
                        .setReceiptBuilder(receiptBuilder)
                        .setOrderId(orderId)
                        .build()
        );
    }

    public void printImage(Bitmap image, boolean openDrawer) {
        printImage(null, image, openDrawer);
    }

    /**
     * A null image fails before any status check. The drawer opens only when it was requested and
     * a drawer option is configured.
     */
    public void printImage(Long orderId, Bitmap image, boolean openDrawer) {
        if (image == null) {
            showError("Invalid print job data!");
            return;
        }
        if (!validatePrinterStatus(PrintJob.Type.Image)) {
            return;
        }
        openDrawer = openDrawer && getCashDrawerOption() != CashDrawerOption.None;
        PrinterTaskManager.registerTask(
                new DBPrintTask.Builder(this, PrintJob.Type.Image)
                        .setImage(image)
                        .setOrderId(orderId)
                        .setOpenDrawer(openDrawer)
                        .build()
        );
    }

    /**
     * Linear scale: value divided by 10, times maxValue, plus 1. With maxValue 1.0, 10 gives 2.0.
     */
    public static float getDarknessCoefficient(int darknessCoefficient, float maxValue) {
        return (float) darknessCoefficient / MAX_DARKNESS_COEFFICIENT * maxValue + 1.0f;
    }

    /**
     * The toast is posted to the UI thread, so this can be called from any thread.
     */
    private void showError(String message) {
        ThreadsHelper.runOnUiThread(() -> ICAlertDialog.toastError(message));
    }

    /**
     * Gson-mapped settings. JSON keys come from SerializedName, not field names, so renaming a
     * field is safe but changing a key breaks stored records. printerModes is a bitmask of the
     * constants below.
     */
    public static class PrinterProperties {
        static final int POS_MODE = 1;
        static final int KITCHEN_MODE = 2;
        static final int GROUP_ITEMS_MODE = 8;
        static final int SINGLE_ITEM_PRINT_MODE = 4;
        static final int ORDER_BARCODE_PRINT_MODE = 32;
        static final int SINGLE_QR_ITEM_PRINT_MODE = 64;

        static final int SUMMARY_RECEIPT_MODE = 128;

        /**
         * Value 9: POS and item grouping.
         */
        static final int DEFAULT_MODES = POS_MODE | GROUP_ITEMS_MODE;

        @SerializedName("deviceName")
        public String modelName = "";

        @SerializedName("deviceAddress")
        public String address = "";

        @SerializedName("printerEnabled")
        public boolean isEnabled = true;

        @SerializedName("printerLocation")
        public String location = "";

        /**
         * Null marks JSON that predates mode bits and triggers migration in
         * restoreFromDeviceProperties.
         */
        @SerializedName("printerModes")
        public Integer printerModes = null;

        @SerializedName("printerCategories")
        public List<String> categories = null;

        /**
         * Null means isOrderSourcePrintable accepts every source.
         */
        @SerializedName("printerOrderSources")
        public List<String> orderSources = null;

        /**
         * Null means isOrderTypePrintable accepts every type.
         */
        @SerializedName("printerOrderTypes")
        public List<String> orderTypes = null;

        /**
         * Flag for the one-time subcategory migration; its JSON key differs from the field name.
         */
        @SerializedName("printerCategoryMigrationPerformed")
        public boolean isSubcategoriesSupported = false;

        /**
         * 0 makes getPrintableWidth use the subclass default.
         */
        @SerializedName("printerReceiptWidth")
        public int receiptWidth = 0;

        @SerializedName("printerReceiptHeight")
        public int receiptHeight = 0;

        @SerializedName("printerLabelFontSize")
        public int labelFontSize = DEFAULT_LABEL_FONT_SIZE;

        @SerializedName("printerQRFontSize")
        public int qrFontSize = DEFAULT_LABEL_FONT_SIZE;

        @SerializedName("printerKitchenPrintTime")
        public int kitchenFuturePrintDelay = Printer.DEFAULT_KITCHEN_PRINT_TIME;

        @SerializedName("printerCashDrawerOption")
        public int cashDrawerOption = CashDrawerOption.Drawer1.ordinal();

        @SerializedName("displayBundleName")
        public boolean displayBundleName = true;

        @SerializedName("compactModifiersOptionId")
        public int compactModifiersOptionId = KitchenCompactModifiersOption.Default.mOptionId;

        @SerializedName("receiptPrintingTime")
        public double receiptPrintingTime = 2.0;

        @SerializedName("receiptLengthDivisor")
        public double receiptLengthDivisor = 10.0;

        /**
         * 0.0 means unset until getTextSizeMultiplier fills it.
         */
        @SerializedName("textSizeMultiplier")
        public double textSizeMultiplier = 0.0;

        @SerializedName("initPrintingTime")
        public double initPrintingTime = 0.5;

        @SerializedName("printerRetryDelay")
        public double printerRetryDelay = 5.0;

        @SerializedName("printJobSuccessDelay")
        public double printJobSuccessDelay = 0.5;

        @SerializedName("printJobErrorDelay")
        public double printJobErrorDelay = 1.0;

        @SerializedName("enablePrintQueue")
        public boolean enablePrintQueue = true;

        @SerializedName("kitchenTextMode")
        public boolean kitchenTextMode = false;

        /**
         * Kept across reloads by restoreFromDeviceProperties. It holds a decimal string for
         * Integer data and JSON otherwise.
         */
        @SerializedName("recoveryData")
        public String recoveryData = null;

        @SerializedName("imageBufferBytes")
        public int imageBufferBytes = 1024;

        @SerializedName("summaryPrintType")
        public int summaryPrintType = SummaryPrintType.Grouped.getId();

        /**
         * Defaults to false and also needs the company setting checked in
         * isLineItemGroupingEnabled.
         */
        @SerializedName("groupLineItems")
        public boolean groupLineItems;

        @SerializedName("selectedTags")
        public List<String> selectedTags = null;

        /**
         * Null means unset until getDarknessCoefficientValue fills it.
         */
        @SerializedName("darknessCoefficient")
        public Integer darknessCoefficient = null;

        /**
         * Null means unset until getTypeFace fills it; otherwise an ordinal of
         * ReceiptLineInfo.TypeFace.
         */
        @SerializedName("typeFaceOption")
        public Integer typeFaceOption = null;

        @SerializedName("showServicesAndProducts")
        public boolean showServicesAndProducts = false;

        @SerializedName("showProductWaiver")
        public boolean showProductWaiver = false;

        @SerializedName("productDescription")
        public int productDescription = ProductDescriptionType.Default.getId();

        /**
         * Transient, so Gson neither writes nor reads it. It is recomputed by getDisplayAddress
         * after each load.
         */
        public transient String displayAddress = null;

        /**
         * Returns null for empty input or any parse error, which is logged.
         */
        public static PrinterProperties fromJson(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }

            try {
                return new Gson().fromJson(jsonString, PrinterProperties.class);
            } catch (Exception e) {
                LogManager.logWithPrefix(PRINTER_LOG_TAG, e);
            }

            return null;
        }

        /**
         * Reads legacy boolean keys into mode bits and returns true if any was present, since
         * updateMode always returns true. "printerItemGroupingEnabled" wins over
         * "itemGroupingEnabled". A non-boolean value stops the remaining checks, and the error is
         * logged.
         */
        boolean migrateOldJsonFieldsIfNeeded(String jsonString) {
            boolean didMigrateFields = false;

            try {
                JSONObject jsonObj = new JSONObject(jsonString);

                if (jsonObj.has("printerPosMode")) {
                     didMigrateFields = updateMode(jsonObj.getBoolean("printerPosMode"), POS_MODE);
                }

                if (jsonObj.has("printerItemGroupingEnabled")) {
                    didMigrateFields = updateMode(jsonObj.getBoolean("printerItemGroupingEnabled"), GROUP_ITEMS_MODE);
                } else if (jsonObj.has("itemGroupingEnabled")) {
                    didMigrateFields = updateMode(jsonObj.getBoolean("itemGroupingEnabled"), GROUP_ITEMS_MODE);
                }

                if (jsonObj.has("printerKitchenMode")) {
                    didMigrateFields = updateMode(jsonObj.getBoolean("printerKitchenMode"), KITCHEN_MODE);
                }

                if (jsonObj.has("printerSingleItemMode")) {
                    didMigrateFields = updateMode(jsonObj.getBoolean("printerSingleItemMode"), SINGLE_ITEM_PRINT_MODE);
                }
            } catch (Exception e) {
                LogManager.logWithPrefix(PRINTER_LOG_TAG, e);
            }

            return didMigrateFields;
        }

        PrinterProperties() {}

        PrinterProperties(int modes) {
            this();
            printerModes = modes;
        }

        /**
         * Null bits count as no mode enabled.
         */
        boolean isModeEnabled(int mode) {
            return printerModes != null && (mode & printerModes) != 0;
        }

        /**
         * Sets or clears the bits and always returns true. For example modes 9 with
         * updateMode(false, 8) become 1.
         */
        boolean updateMode(boolean enabled, int mode) {
            if (enabled) {
                printerModes |= mode;
            } else {
                printerModes &= ~mode;
            }
            return true;
        }

        /**
         * Null keeps the previous data. Integers are stored as decimal text and other objects as
         * JSON; a serialization failure is logged and leaves the old value.
         */
        public void setRecoveryData(Object data) {
            if (data == null) {
                return;
            }

            if (data instanceof Integer) {
                recoveryData = String.valueOf(data);
                return;
            }
            try {
                recoveryData = JsonParser.toJson(data);
            } catch(Exception e) {
                LogManager.logWithPrefix(PRINTER_LOG_TAG, e);
            }
        }

        /**
         * Returns null when nothing is stored or the JSON does not parse as the requested class.
         */
        public <T> T getRecoveryData(Class<T> classOfT) {
            if (TextUtils.isEmpty(recoveryData)) {
                return null;
            }

            try {
                return JsonParser.fromJson(recoveryData, classOfT);
            } catch(Exception e) {
                LogManager.logWithPrefix(PRINTER_LOG_TAG, e);
            }

            return null;
        }
    }
}
