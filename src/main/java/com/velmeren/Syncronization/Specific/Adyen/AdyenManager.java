package com.velmeren.Syncronization.Specific.Adyen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adyen.enums.Environment;
import com.adyen.model.terminal.security.SecurityKey;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCurrency;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.Adyen.AdyenDeviceController;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen.AdyenPinPadSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen.AdyenReaderSettingsFragment;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Adyen payment provider on this register: the terminal it is set to (POI id, address,
 * connection type, security key, options), the back office calls about terminals (adyen/*), and
 * the rules the payment screens follow when Adyen is the company's card provider.
 */
public class AdyenManager {
    private static final String LOG_PREFIX = "Adyen";

    private static final String POI_ID_KEY = "ADYEN_POI_ID_KEY";
    private static final String IP_ADDRESS_KEY = "ADYEN_IP_ADDRESS_KEY";
    private static final String CONNECTION_TYPE_KEY = "ADYEN_CONNECTION_TYPE_KEY";
    private static final String TIMEOUT_KEY = "ADYEN_TIMEOUT_KEY";
    private static final String TIPS_ON_DEVICE_KEY = "ADYEN_TIPS_ON_DEVICE_KEY";
    private static final String ENVIRONMENT_KEY = "ADYEN_ENVIRONMENT_KEY";
    private static final String DISPLAY_LINE_ITEMS_KEY = "ADYEN_DISPLAY_LINE_ITEMS_KEY";
    private static final String CARD_TOKENIZATION_KEY = "ADYEN_CARD_TOKENIZATION_KEY";
    // Also written by the database migration of the old device type setting
    private static final String DEVICE_TYPE_KEY = "ADYEN_DEVICE_TYPE_KEY";
    private static final String KEY_IDENTIFIER_KEY = "ADYEN_KEY_IDENTIFIER_KEY";
    private static final String KEY_PASSPHRASE_KEY = "ADYEN_KEY_PASSPHRASE_KEY";
    private static final String KEY_VERSION_KEY = "ADYEN_KEY_VERSION_KEY";
    private static final String BALANCE_ACCOUNT_KEY = "ADYEN_BALANCE_ACCOUNT_KEY";
    private static final String REASSIGNMENT_DEVICE_KEY = "ADYEN_REASSIGNMENT_DEVICE_KEY";
    private static final String REASSIGNMENT_COMPLETED_KEY = "ADYEN_REASSIGNMENT_COMPLETED_KEY";
    private static final String TRANSACTION_REFERENCE_KEY = "ADYEN_TRANSACTION_REFERENCE_KEY";

    private static final List<String> ALL_KEYS = Arrays.asList(POI_ID_KEY, IP_ADDRESS_KEY, CONNECTION_TYPE_KEY,
            TIMEOUT_KEY, TIPS_ON_DEVICE_KEY, ENVIRONMENT_KEY, DISPLAY_LINE_ITEMS_KEY, CARD_TOKENIZATION_KEY,
            KEY_IDENTIFIER_KEY, KEY_PASSPHRASE_KEY, KEY_VERSION_KEY, REASSIGNMENT_DEVICE_KEY,
            REASSIGNMENT_COMPLETED_KEY, TRANSACTION_REFERENCE_KEY);

    private static final String DEVICE_BOARDED_EVENT = "ADYEN_ACTION_DEVICE_BOARDED";
    private static final String DEVICE_REASSIGNMENT_EVENT = "ADYEN_ACTION_DEVICE_REASSIGNMENT";

    // The terminal's local Terminal API; an address that names its own port keeps it
    private static final int TERMINAL_API_PORT = 8443;
    // An app running on the terminal itself reaches the terminal's API on the same device
    private static final String POS_TERMINAL_ADDRESS = "127.0.0.1";
    private static final int DEFAULT_TIMEOUT_SEC = 120;
    private static final int MAX_TRANSACTION_RETRIES = 3;

    private static boolean sRecoveryRequested = false;
    private static int sTransactionRetries = 0;
    private static boolean sObservingBoarding = false;

    /**
     * Where the reference of a transaction was made: on the terminal, in the web payment form, or
     * with a stored card token.
     */
    public enum SourceType {
        Pos("P"),
        Web("W"),
        Token("T");

        private final String code;

        SourceType(String code) {
            this.code = code;
        }
    }

    public enum ConnectionType {
        ETHERNET(R.string.app_general_ethernet),
        WIFI(R.string.app_general_wifi);

        private final int titleResId;

        ConnectionType(int titleResId) {
            this.titleResId = titleResId;
        }

        public String getTitle() {
            return LocalizationManager.getString(titleResId);
        }

        @Override
        public String toString() {
            return getTitle();
        }

        public static List<ConnectionType> getAllAvailable() {
            return Arrays.asList(values());
        }

        /**
         * A terminal is reached over the network once it is known by its serial number; a card
         * reader (NYC1) pairs with the device instead.
         */
        public static boolean isLanSupported(String serialNumber) {
            return !TextUtils.isEmpty(serialNumber) && !DeviceInfo.isReaderModel(serialNumber);
        }

        static ConnectionType fromName(String name) {
            for (ConnectionType type : values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
            return ETHERNET;
        }
    }

    public enum DeviceType {
        ADYEN_NYC1("Adyen NYC1", R.drawable.adyen_nyc1, AdyenReaderSettingsFragment.class),
        VERIFONE_P630("Verifone P630", R.drawable.adyen_p630, AdyenPinPadSettingsFragment.class);

        private final String displayName;
        private final int icon;
        private final Class settingsFragment;

        DeviceType(String displayName, int icon, Class settingsFragment) {
            this.displayName = displayName;
            this.icon = icon;
            this.settingsFragment = settingsFragment;
        }

        public String getDisplayName() {
            return displayName;
        }

        public int getIcon() {
            return icon;
        }

        public Class getSettingsFragment() {
            return settingsFragment;
        }
    }

    /**
     * A terminal as the back office knows it (adyen/devices, adyen/status) or as its QR code names
     * it. A terminal that is not boarded to this company's account must be reassigned first.
     */
    public static class DeviceInfo {
        private static final String BOARDED_STATUS = "Boarded";
        private static final String READER_MODEL_PREFIX = "NYC1";

        public String id;
        public String serialNumber;
        public String model;
        public String status;
        public String ethernetIp;
        public String wifiIp;
        public String keyIdentifier;
        public String passphrase;
        public Integer keyVersion;

        public boolean isBoarded() {
            return BOARDED_STATUS.equalsIgnoreCase(status);
        }

        public boolean isReader() {
            return isReaderModel(model) || isReaderModel(id);
        }

        static boolean isReaderModel(String value) {
            return value != null && value.toUpperCase(Locale.US).startsWith(READER_MODEL_PREFIX);
        }

        public String getIpAddress(ConnectionType connectionType) {
            return connectionType == ConnectionType.WIFI ? wifiIp : ethernetIp;
        }

        public String getIpAddress() {
            return !TextUtils.isEmpty(ethernetIp) ? ethernetIp : wifiIp;
        }

        public static DeviceInfo fromResponse(JSONObject json) throws JSONException {
            DeviceInfo info = new DeviceInfo();
            info.id = json.getString("id");
            info.serialNumber = optString(json, "serialNumber");
            info.model = optString(json, "model");
            info.status = optString(json, "status");
            info.ethernetIp = optString(json, "ethernetIp");
            info.wifiIp = optString(json, "wifiIp");
            info.keyIdentifier = optString(json, "keyIdentifier");
            info.passphrase = optString(json, "passphrase");
            info.keyVersion = json.has("keyVersion") && !json.isNull("keyVersion") ? json.getInt("keyVersion") : null;
            return info;
        }

        private static String optString(JSONObject json, String name) {
            return json.isNull(name) ? null : json.optString(name, null);
        }

        /**
         * A terminal's QR code holds its data as a JSON object.
         */
        public static boolean isAdyenQrLike(String data) {
            return data != null && data.trim().startsWith("{");
        }

        /**
         * @return the terminal the QR code names, or null when the text is no terminal QR code
         */
        public static DeviceInfo fromQr(String data) {
            if (!isAdyenQrLike(data)) {
                return null;
            }
            try {
                return fromResponse(new JSONObject(data.trim()));
            } catch (JSONException e) {
                LogManager.logWithPrefix(LOG_PREFIX, "Not a terminal QR code: %s", e.getMessage());
                return null;
            }
        }
    }

    //region Provider

    public static boolean isPaymentProvider() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.getCreditCardProvider() == DBCompany.MerchantType.AdyenTerminal;
    }

    public static void activatePaymentProvider(Callback<Void> callback) {
        new AdyenActivateProviderTask((isSuccess, message) -> {
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onError(new Exception(message));
            }
        }).execute();
    }

    public static String getCurrentCurrencyCode() {
        DBCompany company = DBCompany.currentCompany();
        DBCurrency currency = company != null ? company.getCurrency() : null;
        return currency != null && !TextUtils.isEmpty(currency.currencyCode) ? currency.currencyCode : DBCurrency.USD;
    }

    /**
     * The platform's balance account that receives the fee splits; without one no split is sent.
     */
    public static String getFranposBalanceAccount() {
        return Settings.getString(BALANCE_ACCOUNT_KEY, "");
    }

    //endregion

    //region Terminal settings

    public static String getPoiId() {
        return Settings.getString(POI_ID_KEY, "");
    }

    public static void setPoiId(String poiId) {
        Settings.putString(POI_ID_KEY, poiId);
    }

    public static String getIpAddress() {
        return Settings.getString(IP_ADDRESS_KEY, "");
    }

    /**
     * @param force false keeps the stored address when the new one is empty (a terminal that
     *              reports no address for a connection type)
     */
    public static void setIpAddress(String ipAddress, boolean force) {
        if (!force && TextUtils.isEmpty(ipAddress)) {
            return;
        }
        Settings.putString(IP_ADDRESS_KEY, ipAddress != null ? ipAddress.trim() : "");
    }

    public static String getIpAddressAsUri() {
        String address = getIpAddress();
        boolean hasPort = address.contains(":");
        return String.format(Locale.US, "https://%s%s/nexo", address, hasPort ? "" : ":" + TERMINAL_API_PORT);
    }

    public static ConnectionType getConnectionType() {
        return getConnectionType(getPoiId());
    }

    /**
     * The connection type is kept per terminal, so switching terminals brings back each one's.
     */
    public static ConnectionType getConnectionType(String serialNumber) {
        return ConnectionType.fromName(Settings.getString(connectionTypeKey(serialNumber), ConnectionType.ETHERNET.name()));
    }

    public static void setConnectionType(ConnectionType connectionType) {
        if (connectionType != null) {
            Settings.putString(connectionTypeKey(getPoiId()), connectionType.name());
        }
    }

    private static String connectionTypeKey(String serialNumber) {
        return CONNECTION_TYPE_KEY + (serialNumber != null ? serialNumber : "");
    }

    public static int getTimeout() {
        return Settings.getInt(TIMEOUT_KEY, DEFAULT_TIMEOUT_SEC);
    }

    public static int getTimeoutMillis() {
        return getTimeout() * 1000;
    }

    public static void setTimeout(int timeoutSec) {
        Settings.putInt(TIMEOUT_KEY, timeoutSec);
    }

    public static boolean getTipsOnDevice() {
        return Settings.getBool(TIPS_ON_DEVICE_KEY, false);
    }

    public static void setTipsOnDevice(boolean tipsOnDevice) {
        Settings.putBool(TIPS_ON_DEVICE_KEY, tipsOnDevice);
    }

    public static Environment getEnvironment() {
        Environment defaultEnvironment = Settings.isProduction() ? Environment.LIVE : Environment.TEST;
        String name = Settings.getString(ENVIRONMENT_KEY, defaultEnvironment.name());
        for (Environment environment : Environment.values()) {
            if (environment.name().equals(name)) {
                return environment;
            }
        }
        return defaultEnvironment;
    }

    public static void setEnvironment(Environment environment) {
        Settings.putString(ENVIRONMENT_KEY, environment.name());
    }

    /**
     * The root certificate of the terminal's TLS, kept in the app's assets per environment.
     */
    public static String getCertificateName() {
        return getEnvironment() == Environment.LIVE ? "adyen-terminalfleet-live.pem" : "adyen-terminalfleet-test.pem";
    }

    public static SecurityKey getSecurityKey() {
        SecurityKey securityKey = new SecurityKey();
        securityKey.setKeyIdentifier(Settings.getString(KEY_IDENTIFIER_KEY, ""));
        securityKey.setPassphrase(Settings.getStringEncrypted(KEY_PASSPHRASE_KEY, ""));
        securityKey.setKeyVersion(Settings.getInt(KEY_VERSION_KEY, 1));
        securityKey.setAdyenCryptoVersion(1);
        return securityKey;
    }

    public static boolean shouldDisplayLineItems() {
        return Settings.getBool(DISPLAY_LINE_ITEMS_KEY, false);
    }

    public static void setDisplayLineItems(boolean displayLineItems) {
        Settings.putBool(DISPLAY_LINE_ITEMS_KEY, displayLineItems);
    }

    public static DeviceType getCurrentDeviceType() {
        String name = Settings.getString(DEVICE_TYPE_KEY, "");
        for (DeviceType type : DeviceType.values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }

    public static void setDeviceType(DeviceType deviceType) {
        Settings.putString(DEVICE_TYPE_KEY, deviceType != null ? deviceType.name() : "");
    }

    /**
     * Stores the terminal this register uses: its id, its address on the stored connection type
     * (an address it does not report keeps the stored one) and its security key when given.
     */
    public static void setDeviceData(DeviceInfo deviceInfo) {
        setPoiId(deviceInfo.id);
        setIpAddress(deviceInfo.getIpAddress(getConnectionType()), false);

        if (!TextUtils.isEmpty(deviceInfo.keyIdentifier)) {
            Settings.putString(KEY_IDENTIFIER_KEY, deviceInfo.keyIdentifier);
            Settings.putStringEncrypted(KEY_PASSPHRASE_KEY, deviceInfo.passphrase);
            Settings.putInt(KEY_VERSION_KEY, deviceInfo.keyVersion != null ? deviceInfo.keyVersion : 1);
        }
    }

    /**
     * Forgets the terminal and every Adyen option of this register.
     */
    public static void clearData() {
        String poiId = getPoiId();
        for (String key : ALL_KEYS) {
            Settings.removeKey(key);
        }
        Settings.removeKey(connectionTypeKey(poiId));
        sRecoveryRequested = false;
        sTransactionRetries = 0;
        LogManager.logWithPrefix(LOG_PREFIX, "Adyen data cleared");
    }

    //endregion

    //region Card tokenization

    public static boolean isCardTokenizationSupported() {
        DBCompany company = DBCompany.currentCompany();
        return company != null && company.isTokenCreditCardProcessingEnabled();
    }

    public static boolean isCardTokenizationSupported(AdyenDeviceController.OperationType operationType) {
        if (operationType == AdyenDeviceController.OperationType.Refund) {
            DBCompany company = DBCompany.currentCompany();
            return company != null && company.isTokenCreditCardProcessingForRefundsEnabled();
        }
        return isCardTokenizationSupported();
    }

    public static boolean isCardTokenizationEnabled() {
        return Settings.getBool(CARD_TOKENIZATION_KEY, false);
    }

    /**
     * An explicit tokenization always stores the card; a sale or refund does when the setting is
     * on.
     */
    public static boolean isCardTokenizationEnabled(AdyenDeviceController.OperationType operationType) {
        return operationType == AdyenDeviceController.OperationType.Tokenize || isCardTokenizationEnabled();
    }

    public static void setCardTokenization(boolean enabled) {
        Settings.putBool(CARD_TOKENIZATION_KEY, enabled);
    }

    //endregion

    //region Transactions

    /**
     * Prefixes the order's reference with where the transaction is made, e.g. "P-1234" on the
     * terminal and "W-1234" in the web form, so the references of one order never collide.
     */
    public static String generateTransactionRefNum(SourceType sourceType, String refNum) {
        return String.format("%s-%s", sourceType.code, refNum != null ? refNum : "");
    }

    /**
     * Keeps the reference of the transaction under way until it ends, also over an app restart,
     * so that an unfinished transaction is looked up on the terminal instead of being sent again.
     */
    public static void seTransactionReferenceCache(String refNum) {
        if (!TextUtils.equals(refNum, Settings.getString(TRANSACTION_REFERENCE_KEY, null))) {
            sTransactionRetries = 0;
        }
        if (refNum == null) {
            Settings.removeKey(TRANSACTION_REFERENCE_KEY);
        } else {
            Settings.putString(TRANSACTION_REFERENCE_KEY, refNum);
        }
    }

    public static boolean isSameTransactionFromCache(String refNum) {
        return !TextUtils.isEmpty(refNum) && refNum.equals(Settings.getString(TRANSACTION_REFERENCE_KEY, null));
    }

    /**
     * A terminal busy with another request is asked again, a few times per transaction.
     */
    public static boolean shouldRetryTransaction(String message) {
        boolean isBusy = message != null && message.toUpperCase(Locale.US).contains("BUSY");
        if (!isBusy || sTransactionRetries >= MAX_TRANSACTION_RETRIES) {
            return false;
        }
        sTransactionRetries++;
        return true;
    }

    /**
     * A payment was made on a terminal when its transaction names one (not a web form or token
     * payment).
     */
    public static boolean isPaymentFromTerminal(DBPayment payment) {
        TransactionInfo transactionInfo = payment != null ? payment.getPaymentTransactionInfo() : null;
        return transactionInfo != null && !TextUtils.isEmpty(transactionInfo.mTerminalId);
    }

    /**
     * Only a transaction made on a terminal can be refunded with a reference to it.
     */
    public static boolean isLinkedRefundSupported(TransactionInfo transactionInfo) {
        return transactionInfo != null
                && !TextUtils.isEmpty(transactionInfo.mTransactionId)
                && !TextUtils.isEmpty(transactionInfo.mTerminalId);
    }

    /**
     * Keyed entry needs a set-up terminal with a keypad; a card reader has none.
     */
    public static boolean isTerminalManualEntrySupported() {
        return !TextUtils.isEmpty(getPoiId()) && getCurrentDeviceType() != DeviceType.ADYEN_NYC1;
    }

    /**
     * Cancels a refund made on a terminal through the back office. The terminal's transaction id
     * is "tenderReference.pspReference".
     */
    public static void requestCancelRefundOrder(DBPayment payment, Callback<Object> callback) {
        TransactionInfo transactionInfo = payment.getPaymentTransactionInfo();
        if (transactionInfo == null || TextUtils.isEmpty(transactionInfo.mTransactionId)) {
            callback.onError(new Exception(LocalizationManager.getString(R.string.pinpad_error_no_authorization_transaction_id)));
            return;
        }

        String tenderReference = transactionInfo.mTransactionId.split("\\.")[0];
        new AdyenCancelStandaloneRefundTask(tenderReference, transactionInfo.mTerminalId, (isSuccess, message) -> {
            if (isSuccess) {
                callback.onSuccess(null);
            } else {
                callback.onError(new Exception(message));
            }
        }).execute();
    }

    /**
     * Shows the order's lines on the terminal, or its idle screen for no order.
     */
    public static void updateLineItems(DBOrder order) {
        PaymentDevice device = DeviceManager.getDefaultPaymentDevice();
        if (device != null && device.isOperationSupported(PaymentDeviceController.DeviceOperation.DISPLAY_MESSAGE)) {
            device.performOperation(PaymentDeviceController.DeviceOperation.DISPLAY_MESSAGE, order);
        }
    }

    /**
     * The order's lines and total as the XHTML that the terminal's display shows.
     */
    public static byte[] getLineItemsData(DBOrder order) {
        StringBuilder xhtml = new StringBuilder("<table>");
        for (DBOrderItem item : order.getItems()) {
            xhtml.append(String.format(Locale.US, "<tr><td>%s</td><td>%s</td><td>%s</td></tr>",
                    escape(item.name), Money.formatDecimal(item.quantity), escape(Money.formatCurrency(item.getTotal()))));
        }
        xhtml.append(String.format("<tr><td><b>%s</b></td><td></td><td><b>%s</b></td></tr>",
                escape(LocalizationManager.getString(R.string.lcm_total)), escape(Money.formatCurrency(order.getTotal()))));
        return xhtml.append("</table>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    //endregion

    //region Terminal registration

    /**
     * Finds a terminal by serial number in the back office.
     */
    public static void requestDevice(String serialNumber, Callback<DeviceInfo> callback) {
        new AdyenDevicesTask(AdyenDevicesTask.Type.SerialNumber, serialNumber, (isSuccess, deviceInfoList, message) -> {
            if (!isSuccess) {
                callback.onError(new Exception(message));
            } else {
                callback.onSuccess(deviceInfoList.isEmpty() ? null : deviceInfoList.get(0));
            }
        }).execute();
    }

    /**
     * Asks the back office to board the terminal to this company's account; boarding ends later,
     * announced by the device boarded event.
     */
    public static void reassignDevice(String terminalId, Callback<Void> callback) {
        new AdyenReassignDeviceTask(terminalId, (task, success, errorMessage) -> {
            if (success) {
                callback.onSuccess(null);
            } else {
                callback.onError(new Exception(errorMessage));
            }
        }).execute();
    }

    public static void setReassignmentDevice(String terminalId) {
        Settings.putBool(REASSIGNMENT_COMPLETED_KEY, false);
        if (terminalId == null) {
            Settings.removeKey(REASSIGNMENT_DEVICE_KEY);
        } else {
            Settings.putString(REASSIGNMENT_DEVICE_KEY, terminalId);
            observeBoarding();
        }
    }

    public static boolean hasReassignmentDevice() {
        boolean hasDevice = !TextUtils.isEmpty(getReassignmentDeviceSerialNumber());
        if (hasDevice) {
            observeBoarding();
        }
        return hasDevice;
    }

    public static String getReassignmentDeviceSerialNumber() {
        return Settings.getString(REASSIGNMENT_DEVICE_KEY, "");
    }

    /**
     * The terminal being reassigned was announced as boarded; it stays recorded until the user
     * confirms.
     */
    public static boolean isReassignmentCompleted() {
        return hasReassignmentDevice() && Settings.getBool(REASSIGNMENT_COMPLETED_KEY, false);
    }

    private static synchronized void observeBoarding() {
        if (sObservingBoarding) {
            return;
        }
        sObservingBoarding = true;
        BroadcastManager.observeBroadcast(true, DEVICE_BOARDED_EVENT, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!TextUtils.isEmpty(getReassignmentDeviceSerialNumber())) {
                    Settings.putBool(REASSIGNMENT_COMPLETED_KEY, true);
                }
            }
        });
    }

    /**
     * Sets up the app running on an Adyen terminal: the terminal is looked up by this device's
     * serial number and reached on this device. A terminal not yet boarded is reassigned, and the
     * user is asked to finish its boarding.
     */
    public static void setupPosTerminal(Callback<Void> callback) {
        requestDevice(ICDevice.getSerialNumber(), new Callback<DeviceInfo>() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                if (deviceInfo == null) {
                    callback.onError(new Exception(LocalizationManager.getString(R.string.not_found_terminal)));
                    return;
                }

                setDeviceData(deviceInfo);
                setIpAddress(POS_TERMINAL_ADDRESS, true);

                if (deviceInfo.isBoarded()) {
                    callback.onSuccess(null);
                    return;
                }

                reassignDevice(deviceInfo.id, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        setReassignmentDevice(deviceInfo.id);
                        BroadcastManager.sendStickyBroadcast(new Intent(DEVICE_REASSIGNMENT_EVENT));
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(Exception exception) {
                        callback.onError(exception);
                    }
                });
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        });
    }

    /**
     * After a failed connection the terminal's current address is asked from the back office
     * once per transaction; a changed address lets the connection be tried again.
     */
    public static void tryRecoverDeviceConnection(Exception exception, Callback<Void> callback) {
        if (sRecoveryRequested || TextUtils.isEmpty(getPoiId())) {
            callback.onError(exception);
            return;
        }
        sRecoveryRequested = true;

        LogManager.logWithPrefix(LOG_PREFIX, "Recovering terminal connection after: %s", exception != null ? exception.getMessage() : null);
        new AdyenCheckStatusTask(getPoiId(), (isSuccess, deviceInfo, message) -> {
            String ipAddress = isSuccess && deviceInfo != null ? deviceInfo.getIpAddress(getConnectionType()) : null;
            if (TextUtils.isEmpty(ipAddress) || ipAddress.equals(getIpAddress())) {
                callback.onError(exception);
                return;
            }
            setIpAddress(ipAddress, true);
            callback.onSuccess(null);
        }).execute();
    }

    public static void clearRecoveryRequest() {
        sRecoveryRequested = false;
    }

    //endregion
}
