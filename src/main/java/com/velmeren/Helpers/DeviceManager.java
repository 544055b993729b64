/*
 * Holds the register's peripherals in static fields and rebuilds them from the current company and
 * saved settings. initializeDevices first closes what exists and restores saved printers plus the
 * system printer, then picks a default printer. It then creates and connects the payment device of
 * the company's card processor, plus an optional Square fallback and the scale. Activities report
 * their lifecycle here, so the payment devices get the current activity and results. Printer
 * discovery runs through handlers whose found printers join the same list. The display helpers
 * start or stop the external display service, and the event helpers write to the log and the crash
 * reporter.
 */
package com.velmeren.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.view.InputDevice;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.Devices.CfdManager;
import com.velmeren.Devices.Epson.EpsonPrinter;
import com.velmeren.Devices.PAX.PaxDeviceController;
import com.velmeren.Devices.PAX.PaxPaymentDevice;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Printer.SystemPrinter;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.Devices.Seiko.SeikoPrinter;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Devices.Star.StarPrinter;
import com.velmeren.Devices.SumUp.SumupPaymentDevice;
import com.velmeren.Devices.T625.ICRPrinter;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The peripherals of the register: the payment device of the company's card processor, the
 * printers (saved, discovered and added by address), the system printer, the scale, the pole
 * display and the customer's external screen. It also reports app events and failed assertions
 * to the log and the crash reporter.
 */
public class DeviceManager extends ActivityManagerBase {
    private static final String DEVICE_MANAGER_LOG_TAG = LogHelper.DEVICE_MANAGER_WITH_PRINTERS_LOG_TAG;
    /**
     * Settings key per printer id, e.g. id "P7" gives "MANUALLY_ADDED_PRINTER_P7"; its value is
     * the address the printer was added with, or null once it is removed.
     */
    private static final String MANUALLY_ADDED_PRINTER_KEY_FORMAT = "MANUALLY_ADDED_PRINTER_%s";

    /**
     * Each constant carries the message that assertError records for it.
     */
    public enum AssertionType {
        OrderEditingNotAllowed("A finalized order or an order that allows no changes was edited");

        private final String mMessage;

        AssertionType(String message) {
            mMessage = message;
        }
    }

    /**
     * USB devices the app works with, known by their vendor and product ids.
     */
    public enum UsbDeviceType {
        /**
         * A null vendor id matches any vendor, and an empty product list matches any product.
         * identifyDevice takes the first constant in this order that matches, so the order
         * matters.
         */
        PaxTerminal("PAX terminal", PaxPaymentDevice.PAX_VID, PaxPaymentDevice.PAX_S300_PID),
        EpsonPrinter("Epson printer", 1208),
        SeikoPrinter("Seiko printer", 1561),
        XPrinter("XPrinter", null, 22339, 8214),
        Unknown("Unknown", null);

        public final String displayName;
        private final Integer mVendorId;
        private final int[] mProductIds;

        UsbDeviceType(String displayName, Integer vendorId, int... productIds) {
            this.displayName = displayName;
            mVendorId = vendorId;
            mProductIds = productIds;
        }

        /**
         * @return e.g. "0x04B8"
         */
        public static String formatDeviceId(int id) {
            return String.format(Locale.US, "0x%04X", id);
        }

        public static UsbDeviceType identifyDevice(int vendorId, int productId) {
            for (UsbDeviceType type : values()) {
                // The Integer is unboxed for the comparison, so equal ids match by value.
                boolean vendorMatches = type.mVendorId == null || type.mVendorId == vendorId;
                // Starts true only when the constant lists no products; otherwise one listed id
                // must equal productId. E.g. vendor 1208 with any product matches EpsonPrinter,
                // unless an earlier constant matches first.
                boolean productMatches = type.mProductIds.length == 0;
                for (int id : type.mProductIds) {
                    productMatches |= id == productId;
                }
                // Unknown has a null vendor and no products, so it would match every device. It is
                // skipped here and returned only when nothing else matched.
                if (type != Unknown && vendorMatches && productMatches) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    /**
     * Iterating a synchronized list needs its lock, so readers go through getConnectedPrinters,
     * which copies the list under that lock.
     */
    private static final List<Printer> sPrinters = Collections.synchronizedList(new ArrayList<>());
    /**
     * Handlers still searching, guarded by locking this list itself; a non-empty list means a
     * discovery is in progress.
     */
    private static final List<PrinterDiscoveryHandler> sDiscoveryHandlers = new ArrayList<>();
    /**
     * The caller's listener, read at each callback so a later startPrintersDiscovery call
     * redirects results; null after stopPrintersDiscovery.
     */
    private static PrinterDiscoveryHandler.DiscoveryListener sDiscoveryListener;
    private static Printer sSystemPrinter;
    private static PaymentDevice sPaymentDevice;
    private static PaymentDevice sFallbackPaymentDevice;
    private static CfdManager sCfdManager;
    private static Scale sScale;
    /**
     * Set while a READ_CARD_INFO operation started here has not answered, so closePeripherals
     * knows to cancel it.
     */
    private static boolean sIsCardReadingPending;
    /**
     * Starts idle, so the external display may be shown before any order.
     */
    private static boolean sIsExternalDisplayIdle = true;
    /**
     * Incremented in onStart and decremented in onStop, never below 0.
     */
    private static int sStartedActivitiesCount;

    // region Lifecycle

    public static void setup(Context context) {
        ActivityManagerBase.setup(context);
    }

    /**
     * Creates the devices the current company uses; called at start and when its card processor
     * changes.
     */
    public static void initializeDevices() {
        // Closing first keeps a reinitialization from leaving the old payment devices, scale and
        // printers open.
        closePeripherals();
        disconnectPrinters();

        restoreSavedPrinters();
        // Runs after the restore so it sees the saved printers' default flags.
        selectNewDefaultPrinter();

        DBCompany company = DBCompany.currentCompany();
        // Without a company the provider is Unknown, which creates no payment device.
        DBCompany.MerchantType provider = company != null ? company.getCreditCardProvider() : DBCompany.MerchantType.Unknown;
        sPaymentDevice = createPaymentDevice(provider);
        // The Square fallback exists only when the main processor is not Square itself and the
        // company enables Square payments. Only the main device is connected here.
        sFallbackPaymentDevice = provider != DBCompany.MerchantType.Square && company != null && company.isSquarePaymentEnabled()
                ? createPaymentDevice(DBCompany.MerchantType.Square)
                : null;
        if (sPaymentDevice != null) {
            sPaymentDevice.connect();
        }

        sScale = company != null && company.isScaleEnabled() ? Scale.create(getApplicationContext()) : null;

        LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "Devices initialized: payment %s, fallback %s, scale %s, %d printers",
                sPaymentDevice, sFallbackPaymentDevice, sScale, sPrinters.size());
    }

    /**
     * Applies changed device settings, such as the scale being turned on or off.
     */
    public static void restartServicesIfNeeded() {
        DBCompany company = DBCompany.currentCompany();
        // Only the scale follows the settings here; payment devices and printers change only
        // through initializeDevices.
        boolean scaleEnabled = company != null && company.isScaleEnabled();
        if (scaleEnabled && sScale == null) {
            sScale = Scale.create(getApplicationContext());
        } else if (!scaleEnabled && sScale != null) {
            sScale.close();
            sScale = null;
        }
    }

    /**
     * Releases the payment devices, the scale and the pole display.
     */
    public static void closePeripherals() {
        // Runs before the payment device is released, because cancelling needs sPaymentDevice.
        cancelPendingCardReadingIfNeeded();
        if (sPaymentDevice != null) {
            sPaymentDevice.close();
            sPaymentDevice = null;
        }
        if (sFallbackPaymentDevice != null) {
            sFallbackPaymentDevice.close();
            sFallbackPaymentDevice = null;
        }
        if (sScale != null) {
            sScale.close();
            sScale = null;
        }
        if (sCfdManager != null) {
            // The pole display is only paused, not released; onStart resumes it.
            sCfdManager.pause();
        }
    }

    public static void onStart(Activity activity) {
        sStartedActivitiesCount++;
        if (sCfdManager != null) {
            sCfdManager.resume();
        }
        if (sPaymentDevice != null) {
            // Gives the payment device the activity that just started.
            sPaymentDevice.setContext(activity);
        }
    }

    public static void onStop(Activity activity) {
        sStartedActivitiesCount = Math.max(0, sStartedActivitiesCount - 1);
    }

    public static void onDestroy(Activity activity) {
        // Discovery stops only when the destroyed activity is the current one or none is current,
        // so destroying a background activity leaves a search running.
        if (getActivity() == activity || getActivity() == null) {
            stopPrintersDiscovery();
        }
    }

    /**
     * @return true while an activity of the app is started
     */
    public static boolean isInForeground(Activity activity) {
        // The argument is not used; the answer counts all started activities of the app.
        return sStartedActivitiesCount > 0;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sPaymentDevice != null) {
            // Both devices receive every result, whatever the request code.
            sPaymentDevice.onActivityResult(requestCode, resultCode, data);
        }
        if (sFallbackPaymentDevice != null) {
            sFallbackPaymentDevice.onActivityResult(requestCode, resultCode, data);
        }
    }

    // endregion

    // region Payment devices

    public static PaymentDevice getDefaultPaymentDevice() {
        return sPaymentDevice;
    }

    /**
     * @return the Square device a company uses beside another card processor, if any
     */
    public static PaymentDevice getFallbackPaymentDevice() {
        return sFallbackPaymentDevice;
    }

    private static PaymentDevice createPaymentDevice(DBCompany.MerchantType provider) {
        // An activity is preferred when one exists, otherwise the application context is used.
        Context context = getActivity() != null ? getActivity() : getApplicationContext();
        try {
            switch (provider) {
                case PAX:
                case Tsys:
                case Emoney:
                    String address = String.format(Locale.US, "%s:%d",
                            Settings.getString("PAX_PINPAD_IP_ADDRESS_KEY", ""), Settings.getInt("PAX_PINPAD_PORT_KEY", PaxDeviceController.DEFAULT_PORT));
                    return new PaxPaymentDevice(context, provider.getProviderName(), address, true);
                case AdyenTerminal:
                    // The Adyen class depends on the build flavor and is built by reflection; a
                    // missing class or constructor throws and is caught below, giving null.
                    return FlavorSpecificDependencyManager.getAdyenPaymentDeviceClass()
                            .getConstructor(Context.class, String.class, String.class, boolean.class)
                            .newInstance(context, provider.getProviderName(), "", false);
                case SumUpTerminal:
                    return new SumupPaymentDevice(context, provider.getProviderName(), provider.getProviderName(), false);
                case Square:
                    return new SquarePaymentDevice(context);
                default:
                    return null;
            }
        } catch (Exception e) {
            // A failure to create a device leaves the processor without one rather than stopping
            // initialization.
            LogManager.log(e, "Payment device of %s could not be activated", provider);
            return null;
        }
    }

    /**
     * Lets a card swiped on the payment device fill in a gift card number, when the device can
     * read cards. The callback gets the card number.
     */
    public static void startReadingCardNumberFromPaymentDeviceIfNeeded(final Callback<String> callback) {
        final PaymentDevice device = getDefaultPaymentDevice();
        // Returns without calling the callback when there is no device or it cannot read cards.
        if (device == null || !device.isOperationSupported(PaymentDeviceController.DeviceOperation.READ_CARD_INFO)) {
            return;
        }

        sIsCardReadingPending = true;
        // The listener clears the pending flag first, so a later closePeripherals does not cancel
        // a finished operation.
        device.setOperationListener((success, reason, additionalData) -> {
            sIsCardReadingPending = false;
            if (success) {
                // The card number is additionalData as a string, or null when the device sent
                // none.
                callback.onSuccess(additionalData != null ? additionalData.toString() : null);
            } else {
                callback.onError(new Exception(reason));
            }
        });
        device.performOperation(PaymentDeviceController.DeviceOperation.READ_CARD_INFO, null);
    }

    public static void cancelPendingCardReadingIfNeeded() {
        if (sIsCardReadingPending && sPaymentDevice != null) {
            // Cleared before cancelling, so the cancel is sent at most once per started reading.
            sIsCardReadingPending = false;
            sPaymentDevice.cancelOperation(PaymentDeviceController.DeviceOperation.READ_CARD_INFO);
        }
    }

    // endregion

    // region Printers

    private static void restoreSavedPrinters() {
        Context context = getApplicationContext();
        for (DBPinPadDevice savedPrinter : DBPinPadDevice.getSavedPrinters()) {
            Printer.PrinterProperties properties = Printer.PrinterProperties.fromJson(savedPrinter.deviceProperties);
            Printer printer = null;
            // Only Franpos, Epson and Star saved printers are restored; other brands fall to
            // default and are left out.
            switch (Printer.Type.getType(savedPrinter.brandType)) {
                case Franpos:
                    // Franpos also needs the saved device uid.
                    printer = FranposPrinter.restoreInstance(context, properties, savedPrinter.deviceUId);
                    break;
                case Epson:
                    printer = EpsonPrinter.restoreInstance(context, properties);
                    break;
                case Star:
                    printer = StarPrinter.restoreInstance(context, properties);
                    break;
                default:
                    break;
            }
            if (printer != null) {
                addPrinter(printer);
            }
        }
        // The system printer is always added, after the saved ones.
        addPrinter(getSystemPrinter());
    }

    private static void addPrinter(Printer printer) {
        // contains uses the printer's equals, so a printer already known is neither initialized
        // again nor added twice.
        if (!sPrinters.contains(printer)) {
            printer.initialize();
            sPrinters.add(printer);
        }
    }

    /**
     * @return the printers the register knows, the system printer included
     */
    public static ArrayList<Printer> getConnectedPrinters() {
        synchronized (sPrinters) {
            // A copy, so callers can iterate or filter it while other threads add or remove
            // printers.
            return new ArrayList<>(sPrinters);
        }
    }

    public static Printer getSystemPrinter() {
        if (sSystemPrinter == null) {
            // Created once and kept across disconnectPrinters, so each restore adds the same
            // object again.
            sSystemPrinter = new SystemPrinter(getApplicationContext());
        }
        return sSystemPrinter;
    }

    /**
     * @return the enabled printer chosen as the default one, or null
     */
    public static Printer getDefaultPrinter() {
        // First match in list order; null flags count as off.
        return ListHelper.firstOrDefault(getConnectedPrinters(), printer -> isOn(printer.isEnabled()) && isOn(printer.isDefaultPrinter()));
    }

    /**
     * Without a default printer, the first enabled receipt (POS) printer becomes the default.
     */
    public static void selectNewDefaultPrinter() {
        // An existing enabled default is kept.
        if (getDefaultPrinter() != null) {
            return;
        }
        // E.g. with [disabled POS printer A, enabled POS printer B, enabled printer C that is not
        // a POS printer] and no default, B becomes the default. With no enabled POS printer
        // nothing changes.
        Printer printer = ListHelper.firstOrDefault(getConnectedPrinters(), p -> isOn(p.isEnabled()) && isOn(p.isPosPrinter()));
        if (printer != null) {
            Printer.updateDefaultPrinter(true, printer);
            LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "New default printer: %s", printer);
        }
    }

    private static boolean isOn(Boolean flag) {
        // Treats null as false without unboxing it.
        return Boolean.TRUE.equals(flag);
    }

    public static List<Printer> getEnabledQRPrinters() {
        return ListHelper.filter(getConnectedPrinters(), printer -> isOn(printer.isEnabled()) && isOn(printer.isQRPrinter()));
    }

    public static List<Printer> getEnabledKitchenPrinters() {
        return ListHelper.filter(getConnectedPrinters(), printer -> isOn(printer.isEnabled()) && isOn(printer.isKitchenPrinter()));
    }

    public static List<Printer> getEnabledSummaryReceiptPrinters() {
        return ListHelper.filter(getConnectedPrinters(), printer -> isOn(printer.isEnabled()) && isOn(printer.isSummaryReceiptPrinter()));
    }

    /**
     * @return true with an enabled kitchen printer or a kitchen display
     */
    public static boolean hasConnectedKitchenDevices() {
        // Enabled devices of the kitchen display server count as kitchen devices too.
        return !getEnabledKitchenPrinters().isEmpty() || KitchenDisplayServer.getInstance().getEnabledDevicesCount() > 0;
    }

    /**
     * Connects the printers again, e.g. after a USB device came or a print found no printer. A
     * closed printer stays closed (Printer.close), so the printers are not closed here.
     */
    public static void refreshPrinters() {
        for (Printer printer : getConnectedPrinters()) {
            // Each known printer is initialized again in place; the list itself is not rebuilt.
            printer.initialize();
        }
        selectNewDefaultPrinter();
    }

    public static void disconnectPrinters() {
        // Discovery stops first so no handler adds printers while the list is closed and cleared.
        stopPrintersDiscovery();
        for (Printer printer : getConnectedPrinters()) {
            printer.close();
        }
        // The system printer is removed too; restoreSavedPrinters adds it back.
        sPrinters.clear();
    }

    public static void logPrinters() {
        for (Printer printer : getConnectedPrinters()) {
            LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "%s: enabled %s, default %s, connected %s",
                    printer, printer.isEnabled(), printer.isDefaultPrinter(), printer.isConnected());
        }
    }

    /**
     * Searches the printer types whose search is enabled; the printers found join the known ones
     * and are reported to the listener. Called again during a search, it only changes the
     * listener.
     */
    public static void startPrintersDiscovery(PrinterDiscoveryHandler.DiscoveryListener listener) {
        // The listener is replaced before the check, so a call during a search only redirects its
        // results.
        sDiscoveryListener = listener;
        if (isPrinterDiscoveryInProgress()) {
            return;
        }

        Context context = getActivity() != null ? getActivity() : getApplicationContext();
        PrinterDiscoveryHandler.DiscoveryListener managerListener = new PrinterDiscoveryHandler.DiscoveryListener() {
            @Override
            public void onPrintersFound(Printer.Type printerType, List<Printer> printers) {
                // addPrinter drops printers already known, but the caller's listener still gets
                // the whole list.
                for (Printer printer : printers) {
                    addPrinter(printer);
                }
                selectNewDefaultPrinter();
                if (sDiscoveryListener != null) {
                    sDiscoveryListener.onPrintersFound(printerType, printers);
                }
            }

            @Override
            public void onDiscoveryFinished(PrinterDiscoveryHandler handler) {
                synchronized (sDiscoveryHandlers) {
                    // Once the last handler is removed, isPrinterDiscoveryInProgress turns false
                    // and a new search can start.
                    sDiscoveryHandlers.remove(handler);
                }
                if (sDiscoveryListener != null) {
                    sDiscoveryListener.onDiscoveryFinished(handler);
                }
            }
        };

        // Handlers are collected first, then registered and started under the lock, and a null
        // handler is skipped. If no type is enabled, nothing starts and no finish is reported.
        List<PrinterDiscoveryHandler> handlers = new ArrayList<>();
        if (Printer.isEnabledSearch(Printer.Type.Franpos)) {
            handlers.add(FranposPrinter.getDiscoveryHandler(context, managerListener));
        }
        if (Printer.isEnabledSearch(Printer.Type.Epson)) {
            handlers.add(EpsonPrinter.getDiscoveryHandler(context, managerListener));
        }
        if (Printer.isEnabledSearch(Printer.Type.Seiko)) {
            handlers.add(SeikoPrinter.getDiscoveryHandler(context, managerListener));
        }
        if (Printer.isEnabledSearch(Printer.Type.Star)) {
            handlers.add(StarPrinter.getDiscoveryHandler(context, managerListener));
        }
        if (Printer.isEnabledSearch(Printer.Type.ICR)) {
            handlers.add(ICRPrinter.getDiscoveryHandler(context, managerListener));
        }

        synchronized (sDiscoveryHandlers) {
            for (PrinterDiscoveryHandler handler : handlers) {
                if (handler != null) {
                    sDiscoveryHandlers.add(handler);
                    handler.startDiscovery();
                }
            }
        }
    }

    public static void stopPrintersDiscovery() {
        synchronized (sDiscoveryHandlers) {
            // Each running handler is cancelled and forgotten; the listener is then cleared, so
            // later callbacks reach no caller.
            for (PrinterDiscoveryHandler handler : sDiscoveryHandlers) {
                handler.cancelDiscovery();
            }
            sDiscoveryHandlers.clear();
        }
        sDiscoveryListener = null;
    }

    public static boolean isPrinterDiscoveryInProgress() {
        synchronized (sDiscoveryHandlers) {
            return !sDiscoveryHandlers.isEmpty();
        }
    }

    /**
     * Adds the network printer at the address (e.g. "192.168.1.20") and remembers that it was
     * added by hand.
     */
    public static void addFranposPrinter(String address) {
        Printer printer = new FranposPrinter(getApplicationContext(), address);
        addPrinter(printer);
        printer.saveDeviceProperties();
        Settings.putString(getManuallyAddedPrinterKey(printer), address);
        // The new printer becomes the default only when no enabled default exists.
        selectNewDefaultPrinter();
    }

    public static void removeManuallyAddedPrinter(Printer printer) {
        // Undoes addFranposPrinter: the manual key is cleared and the registration dropped before
        // the printer is closed and removed.
        Settings.putString(getManuallyAddedPrinterKey(printer), null);
        DBPinPadDevice.unregister(printer.getPrinterId(), printer.getDeviceType());
        printer.close();
        sPrinters.remove(printer);
        // A removed default printer loses the flag, and another enabled POS printer, if any, takes
        // over.
        if (isOn(printer.isDefaultPrinter())) {
            Printer.updateDefaultPrinter(false, printer);
            selectNewDefaultPrinter();
        }
    }

    public static String getManuallyAddedPrinterKey(Printer printer) {
        return String.format(MANUALLY_ADDED_PRINTER_KEY_FORMAT, printer.getPrinterId());
    }

    // endregion

    // region Scale, pole display and external display

    public static Scale getDefaultScale() {
        return sScale;
    }

    public static CfdManager getCfdManager() {
        return sCfdManager;
    }

    /**
     * @return true when a screen for presentations (the customer's screen) is attached
     */
    public static boolean hasPresentationDisplay() {
        DisplayManager displayManager = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        // Only displays in the presentation category are counted, so the main screen is not.
        return displayManager != null && displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }

    /**
     * Shows the idle picture on an attached presentation display while the customer display has no
     * order, unless its server was stopped by hand; false hides it.
     */
    public static void setExternalDisplayEnabled(boolean enabled) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, ExternalDisplayService.class);
        // All four must hold to start the service; e.g. enabled with an order on screen (not idle)
        // stops it instead.
        if (enabled && sIsExternalDisplayIdle && hasPresentationDisplay() && !CustomerDisplayServer.isStoppedManually()) {
            context.startService(intent);
        } else {
            context.stopService(intent);
        }
    }

    /**
     * @param manually whether the user stopped it, so it stays off until started again
     */
    public static void stopExternalDisplay(boolean manually) {
        // manually is only logged here; the service is stopped the same way in either case.
        LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "External display stopped%s", manually ? " by the user" : "");
        getApplicationContext().stopService(new Intent(getApplicationContext(), ExternalDisplayService.class));
    }

    /**
     * Idle, the picture covers the presentation display; with an order it is taken off, so the
     * customer display page under it shows the order.
     */
    public static void setExternalDisplayIdle(boolean idle) {
        LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "External display %s", idle ? "idle" : "in use");
        // Stored before setExternalDisplayEnabled, which reads the flag; idle shows the picture
        // and in use hides it.
        sIsExternalDisplayIdle = idle;
        setExternalDisplayEnabled(idle);
    }

    public static void setCustomerDisplayIdle(boolean idle) {
        // Only logs; no display state changes here.
        LogManager.logWithPrefix(DEVICE_MANAGER_LOG_TAG, "Customer display %s", idle ? "idle" : "in use");
    }

    /**
     * The customer screen shows over other apps; without the permission for that, the settings
     * page that grants it is opened when asked to.
     */
    public static void checkOverlaysPermission(boolean requestIfMissing) {
        Context context = getApplicationContext();
        // Nothing to do when the permission is granted, no request was asked for, or no customer
        // screen is attached.
        if (android.provider.Settings.canDrawOverlays(context) || !requestIfMissing || !hasPresentationDisplay()) {
            return;
        }
        Activity activity = getActivity();
        // Opening the settings page needs a current activity; without one the request is skipped.
        if (activity != null) {
            activity.startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        }
    }

    /**
     * @return true when a mouse or stylus is attached, so views can react to hovering
     */
    public static boolean isHoverCapableDeviceConnected(Context context) {
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        if (inputManager == null) {
            return false;
        }
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // Virtual devices are skipped, so only attached hardware counts.
            if (device != null && !device.isVirtual()
                    && (device.supportsSource(InputDevice.SOURCE_MOUSE) || device.supportsSource(InputDevice.SOURCE_STYLUS))) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region Events

    public static void recordAnalyticsEvent(String event) {
        recordAnalyticsEvent(event, null);
    }

    public static void recordAnalyticsEvent(String event, Object detail) {
        // E.g. ("login", "Main") gives "login: Main"; without a detail the event stands alone.
        String line = detail != null ? String.format("%s: %s", event, detail) : event;
        LogManager.logWithPrefix("Analytics", "%s", line);
        try {
            FirebaseCrashlytics.getInstance().log(line);
        } catch (IllegalStateException e) {
            // The crash reporter is not set up in this process.
        }
    }

    public static void recordLoginEvent(String screenName) {
        recordAnalyticsEvent("login", screenName);
    }

    public static void recordException(String message) {
        LogManager.log("Exception recorded: %s", message);
        try {
            // The message is wrapped in a new Exception so the crash reporter records it as a
            // non-fatal one.
            FirebaseCrashlytics.getInstance().recordException(new Exception(message));
        } catch (IllegalStateException e) {
            // The crash reporter is not set up in this process.
        }
    }

    /**
     * Records a broken rule when the condition holds; the app goes on.
     */
    public static void assertError(boolean failed, AssertionType type) {
        // Uses the constant's own message.
        assertError(failed, type.mMessage);
    }

    public static void assertError(boolean failed, String message) {
        if (failed) {
            // Logged with an exception and recorded to the crash reporter; nothing is thrown.
            LogManager.log(new Exception(message), "Assertion failed: %s", message);
            recordException("Assertion failed: " + message);
        }
    }

    // endregion
}
