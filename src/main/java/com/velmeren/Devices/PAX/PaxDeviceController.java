/*
 * Drives a card-payment terminal through the POSLink request objects, covering sales, refunds,
 * voids, gift cards, tips, tokenizing, batch close and on-screen dialogs. Each flow builds a
 * request and hands it to a typed sender for payment, manage, batch or report requests. Every
 * sender wraps its request in a PAXRequestCallback and calls processRequest, which queues a
 * RequestToDeviceCallable on a single-thread executor, so terminal exchanges run one at a time.
 * The callable builds CommSetting from the cached connection type and Settings, runs ProcessTrans
 * on a new ICPosLink and posts the outcome to the main looper, where senders check result codes
 * and notify the device listener. Shared state is the singleton, the static connection-type cache
 * cleared by USB broadcasts, the link in flight used for cancelling, and the receipt data filled
 * by each response.
 */
package com.velmeren.Devices.PAX;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.UsbService;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.ManageRequest;
import com.pax.poslink.ManageResponse;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ReportRequest;
import com.pax.poslink.ReportResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers reach the controller through sInstance. Because creating an instance registers a
 * USB broadcast observer, the receiver starts listening as soon as the class is first used.
 */
public class PaxDeviceController extends PaymentDeviceController {
    public static final String TAG = "PAX_DEVICE";

    public static final String TIPS_ON_DEVICE_KEY = "TIPS_ON_DEVICE_KEY";
    /**
     * The stored value differs from the constant's name. When this flag is true and
     * getAllowedCardType returns null, beginSaleWithAmount asks the customer to pick credit or
     * debit on the terminal before the sale.
     */
    public static final String NEED_TO_SELECT_CARD_TYPE_KEY = "ENABLE_DEBIT_PAYMENTS_KEY";
    public static final String REQUEST_SIGNATURE_KEY = "REQUEST_SIGNATURE_KEY";
    public static final String TOKENIZATION_ENABLED = "PAX_PINPAD_REQUEST_TOKEN";
    public static final String IP_ADDRESS_KEY = "PAX_PINPAD_IP_ADDRESS_KEY";
    public static final String PORT_KEY = "PAX_PINPAD_PORT_KEY";
    private static final String CONNECTION_TYPE_KEY = "CONNECTION_TYPE_KEY";
    public static final String BT_DEVICE_NAME_KEY = "BT_DEVICE_NAME_KEY";
    public static final String BT_DEVICE_MAC_ADDRESS_KEY = "BT_DEVICE_MAC_ADDRESS_KEY";
    public static final String AUTO_RECOVERY_KEY = "AUTO_RECOVERY_KEY";
    public static final String AUTO_RECOVERY_METHOD_KEY = "AUTO_RECOVERY_METHOD_KEY";
    public static final String SERIAL_NUMBER_KEY = "SERIAL_NUMBER_KEY";
    public static final String POLE_DISPLAY_KEY = "POLE_DISPLAY_KEY";

    /**
     * Timeout in milliseconds, here 20 seconds, written into CommSetting for RESET, INIT and
     * similar commands. sendInputAccountCommand divides it by 1000 to get its default in seconds.
     */
    public static final int MANAGE_REQUEST_TIMEOUT = 20000;

    /**
     * Used as the CommSetting timeout for SHOWTEXTBOX display requests, where it is written as the
     * string "-1".
     */
    private static final int MESSAGE_REQUEST_TIMEOUT = -1;

    /**
     * One worker thread, so requests run in the order they were submitted. shutdownRequestQueue
     * stops it, and processRequest then replaces it with a new executor.
     */
    private ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor();

    /**
     * TCP port used when PORT_KEY holds no value. Both LAN requests and the network scan in
     * connect use it.
     */
    public static final int DEFAULT_PORT = 10009;

    private static final PaxDeviceController sInstance = new PaxDeviceController();

    /**
     * Returns the base type, so code that needs the methods defined here casts the result, as
     * setLineItemsDisplayEnabled does.
     */
    public static PaymentDeviceController getInstance() {
        return sInstance;
    }

    /**
     * Result of getConnectionType, kept until resetConnectionTypeCache sets it back to null after
     * a matching USB broadcast or a settings change. Null means the next call works the type out
     * again.
     */
    private static ConnectionType sConnectionTypeCache;

    /**
     * Link of the exchange in progress, set on the worker thread just before ProcessTrans, and
     * used by cancelTransaction and shutdownRequestQueue. After message and operation requests it
     * stays set, so the next processRequest can cancel them.
     */
    private ICPosLink mCurrentPosLink;

    /**
     * Time from DateUtil at which sendPaymentRequest last queued a request. cancelTransaction adds
     * the payment timeout to it to estimate how long the terminal may still be busy.
     */
    private long mLastPaymentRequestMilliseconds;

    /**
     * Clears the connection-type cache when a matching USB device gets permission, connects or
     * disconnects, so the next request checks again for a serial device.
     */
    private final BroadcastReceiver mUsbStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            // When the intent has no UsbDevice, the IDs come from plain int extras. A missing
            // extra gives 0, and the filter below accepts 0 as a match.
            int vendorId = usbDevice != null ? usbDevice.getVendorId() : intent.getIntExtra("DEVICE_VID", 0);
            int productId = usbDevice != null ? usbDevice.getProductId() : intent.getIntExtra("DEVICE_PID", 0);

            // A PAX USB device (or an unidentified one) changed its state, the cached connection type may be stale
            if (action != null && (vendorId == 0 || vendorId == 0x1234) && (productId == 0 || productId == 0x0101)) {
                resetConnectionTypeCache();
            }
        }
    };

    /**
     * Subscribes mUsbStatusReceiver to the three USB actions. This runs while sInstance is being
     * created.
     */
    public PaxDeviceController() {
        BroadcastManager.observeBroadcasts(true, mUsbStatusReceiver,
                "android.hardware.usb.action.USB_PERMISSION_GRANTED",
                "android.hardware.usb.action.USB_DEVICE_CONNECTED",
                "android.hardware.usb.action.USB_DEVICE_DISCONNECTED");
    }

    public long getLastPaymentRequestMilliseconds() {
        return mLastPaymentRequestMilliseconds;
    }

    public void setLastPaymentRequestTime(long mLastPaymentRequestMilliseconds) {
        this.mLastPaymentRequestMilliseconds = mLastPaymentRequestMilliseconds;
    }

    public static void resetConnectionTypeCache() {
        sConnectionTypeCache = null;
    }

    /**
     * Resolves the link type in priority order. A smart terminal uses USB for its E-series variant
     * and AIDL otherwise. On other hardware, a serial device with the listed vendor and product
     * IDs forces USB. Failing both, the saved setting decides, with LAN as the default.
     */
    public static ConnectionType getConnectionType() {
        if (sConnectionTypeCache != null) {
            // Use cache to avoid parsing settings in most cases
            return sConnectionTypeCache;
        }

        if (ICDevice.isPaxSmartPosTerminal()) {
            if (ICDevice.isPaxESeriesTerminal()) {
                sConnectionTypeCache = ConnectionType.USB;
            } else {
                sConnectionTypeCache = ConnectionType.AIDL;
            }
        } else {
            // With no running UsbService the USB check is skipped and the saved setting decides.
            UsbService service = UsbService.getCurrentService();
            if (service != null && service.findSerialPortDevice(0x1234, 0x0101) != null) {
                sConnectionTypeCache = ConnectionType.USB;
            }
        }

        if (sConnectionTypeCache == null) {
            String type = Settings.getString(CONNECTION_TYPE_KEY, ConnectionType.LAN.getId());
            // withId maps an unknown stored id to LAN, so the cache is never left null after this
            // line.
            sConnectionTypeCache = ConnectionType.withId(type);
        }

        return sConnectionTypeCache;
    }

    /**
     * Saves the type's id rather than its enum name, then clears the cache so the next lookup
     * reads it. Hardware detection in getConnectionType still takes priority over the saved value.
     */
    public static void setConnectionType(ConnectionType connectionType) {
        String type = connectionType.getId();
        Settings.putString(CONNECTION_TYPE_KEY, type);
        resetConnectionTypeCache();
    }

    /**
     * Only acts for standalone terminals. Enabling sets the msgTitle variable to a fixed title,
     * and disabling sends RESET. It passes a null callback, so the result is only logged and no
     * caller is notified.
     */
    public static void setLineItemsDisplayEnabled(boolean enabled) {
        ConnectionType connectionType = getConnectionType();

        if (!connectionType.isStandaloneType()) {
            return;
        }

        ManageRequest manageRequest = new ManageRequest();

        if (enabled) {
            manageRequest.TransType = manageRequest.ParseTransType("SETVAR");
            manageRequest.VarName = "msgTitle";
            manageRequest.VarValue = "Order Details";
        } else {
            manageRequest.TransType = manageRequest.ParseTransType("RESET");
        }

        int timeout = MANAGE_REQUEST_TIMEOUT;
        ((PaxDeviceController) getInstance()).sendManageRequest(timeout, manageRequest, null);
    }

    /**
     * The first ten operations are always supported. Tip requests also need the tips-on-device
     * setting, and display messages need a standalone connection plus the pole display setting.
     * performOperation fails anything this rejects.
     */
    @Override
    public boolean isOperationSupported(DeviceOperation operation) {
        return (operation == DeviceOperation.BATCH_CLOSE ||
                operation == DeviceOperation.DEVICE_CHECK ||
                operation == DeviceOperation.GIFT_CARD_ACTIVATE ||
                operation == DeviceOperation.GIFT_CARD_DEACTIVATE ||
                operation == DeviceOperation.GIFT_CARD_BALANCE ||
                operation == DeviceOperation.ADJUST_TIP ||
                operation == DeviceOperation.TOKENIZE ||
                operation == DeviceOperation.VOID_RETURN ||
                operation == DeviceOperation.READ_CARD_INFO ||
                operation == DeviceOperation.FORCE_AUTH) ||
                (operation == DeviceOperation.TIP_REQUEST && Settings.getBool(TIPS_ON_DEVICE_KEY))||
                (operation == DeviceOperation.DISPLAY_MESSAGE && getConnectionType().isStandaloneType() && Settings.getBool(POLE_DISPLAY_KEY));
    }

    /**
     * Sets INITIALIZING, sends RESET and on success reports CONNECTED, then INITIALIZED. AIDL
     * skips RESET and succeeds at once. On LAN, an error containing CONNECT ERROR starts the saved
     * recovery method; once a terminal is found its address is saved and RESET is retried once
     * through the plain callback, so a second failure goes straight to ERROR.
     */
    @Override
    public void connect() {
        log(TAG, "\n\n------------------------------------------------------------------------------\nConnect...");
        setDeviceStatus(DeviceStatus.INITIALIZING, getLocalizedString(R.string.pinpad_initializing));

        // Final outcome handler shared by the AIDL shortcut, the direct RESET and the retry after
        // recovery. Only it moves the status to the connected states or to the initialization
        // error.
        final PAXManageRequestCallback manageRequestCallback = new PAXManageRequestCallback(){
            @Override
            public void onError(Exception e) {
                setDeviceStatus(DeviceStatus.ERROR, "Device initialization failed: " + e.getMessage());
            }

            @Override
            public void onSuccess(ManageResponse manageResponse) {
                setDeviceStatus(DeviceStatus.CONNECTED, getLocalizedString(R.string.pinpad_connected));
                setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));
            }
        };
        if (PaxDeviceController.getConnectionType() == ConnectionType.AIDL) {
            // onSuccess here does not read its argument, so null stands in for the response.
            manageRequestCallback.onSuccess(null);
            return;
        }
        sendManageRequestWithCommand("RESET", MANAGE_REQUEST_TIMEOUT, new PAXManageRequestCallback(){
            @Override
            public void onError(Exception e) {
                String errMessage = e.getMessage();

                ConnectionType connectionType = PaxDeviceController.getConnectionType();
                boolean isLanConnection = connectionType == ConnectionType.LAN;
                // Recovery runs only for LAN, because it works by finding a new IP address. Any
                // other link type or error text goes to the plain error handler.
                if (errMessage.contains("CONNECT ERROR") && isLanConnection) {
                    // withName returns None for a missing or unknown stored name, so recovery
                    // stays off unless a method was saved.
                    RecoveryMethod recoveryMethod = RecoveryMethod.withName(Settings.getString(AUTO_RECOVERY_METHOD_KEY));
                    if (recoveryMethod == RecoveryMethod.None) {
                        log(TAG, "Auto recovery is disabled, no terminal search is needed");
                        setDeviceStatus(DeviceStatus.ERROR, e.getMessage());
                        return;
                    }

                    log(TAG, "Auto-search for terminal...");
                    setDeviceStatus(DeviceStatus.INITIALIZING, getLocalizedString(R.string.pinpad_searching));

                    if (recoveryMethod == RecoveryMethod.SerialNumber) {
                        // The serial-number method cannot start without a stored serial number, so
                        // it reports an error instead of falling back to a scan.
                        if (TextUtils.isEmpty(Settings.getString(SERIAL_NUMBER_KEY))) {
                            log(TAG, "Serial number is not set, can't search for terminal");
                            setDeviceStatus(DeviceStatus.ERROR, "Serial number is not set");
                            return;
                        }

                        // A failed lookup by serial number does not end recovery. Its onError
                        // falls back to a network scan.
                        PinPadSocketClient.getInstance().searchForTerminalBySerialNumber(Settings.getString(SERIAL_NUMBER_KEY), new Callback() {
                            @Override
                            public void onError(Exception error) {
                                log(TAG, "Failed to find terminal by SN: " + error.getMessage());
                                log(TAG, "Fallback to the network scan...");
                                scanNetwork();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                String foundIPAddress = (String)data;
                                onIpAddressFound(foundIPAddress);
                            }
                        });

                    } else if (recoveryMethod == RecoveryMethod.NetworkScan) {
                        scanNetwork();
                    }
                } else {
                    manageRequestCallback.onError(e);
                }
            }

            @Override
            public void onSuccess(ManageResponse manageResponse) {
                manageRequestCallback.onSuccess(manageResponse);
            }

            private void scanNetwork() {
                log(TAG, "Search for terminal by IP address enumeration...");
                // The scan probes for a terminal on the same saved port that LAN requests use.
                int port = Settings.getInt(PORT_KEY, DEFAULT_PORT);
                PinPadSocketClient.getInstance().searchForAnyAvailablePinPad(port, new Callback() {
                    @Override
                    public void onError(Exception error) {
                        log(TAG, "Nothing found after scanning network.");
                        setDeviceStatus(DeviceStatus.ERROR, error.getMessage());
                    }

                    @Override
                    public void onSuccess(Object data) {
                        String foundIPAddress = (String)data;
                        onIpAddressFound(foundIPAddress);
                    }
                });
            }

            private void onIpAddressFound(String foundIPAddress) {
                // The address is stored before the retry because the worker reads IP_ADDRESS_KEY
                // from Settings each time it builds CommSetting.
                Settings.putString(IP_ADDRESS_KEY, foundIPAddress);
                log(TAG, "Pinpad has been found on " + foundIPAddress);
                sendManageRequestWithCommand("RESET", MANAGE_REQUEST_TIMEOUT, manageRequestCallback);
            }
        });
    }

    /**
     * Callback base with empty defaults, so callers override only the hooks they need.
     * sendManageRequest also accepts null in place of an instance.
     */
    public static class PAXManageRequestCallback {
        public void onSuccess(ManageResponse manageResponse) {}

        public void onError(Exception e) {}
    }

    @Override
    public void disconnect() {
        // Only logs. The link in flight and the executor are left unchanged.
        log(TAG, "Disonnect\n----------------------------------");
    }

    /**
     * Reads a timeout in seconds from Settings, falling back to DEFAULT_PIN_PAD_TIMEOUT, and
     * returns milliseconds. For example, a stored 90 gives 90000.
     */
    private int getPaymentRequestTimeout() {
        return Settings.getInt("PAX_PINPAD_TIMEOUT_KEY", DEFAULT_PIN_PAD_TIMEOUT) * 1000;
    }

    /**
     * Chooses the tender before the sale. A gift-card payment method forces Gift. If the
     * select-card-type setting is on and no card type is allowed, the terminal shows a
     * Credit/Debit dialog. Otherwise getCardTypeForCurrentRequest decides. The amount is in cents.
     */
    @Override
    public void beginSaleWithAmount(final int originalAmount) {
        log(TAG, "----------------------------------");
        log(TAG, String.format(Locale.US, "New sale with cents: %d", originalAmount));
        log(TAG, "----------------------------------");

        PaymentMethod paymentMethod = getPaymentMethod();
        if(paymentMethod != null && paymentMethod.type == PaymentMethod.Type.GiftCard) {
            log(TAG, "Gift card type has been selected automatically according to payment method");
            sendSaleRequestForAmount(CardType.Gift, originalAmount);
            return;
        }

        CardType allowedCardType = getAllowedCardType();
        boolean needToSelectCardTypeOnTerminal = Settings.getBool(NEED_TO_SELECT_CARD_TYPE_KEY, false) && allowedCardType == null;
        if (!needToSelectCardTypeOnTerminal) {
            sendSaleRequestForAmount(getCardTypeForCurrentRequest(), originalAmount);
            return;
        }

        log(TAG, "Request for the card type...");
        setDeviceStatus(DeviceStatus.PROGRESS, "Waiting for card type selection");
        ManageRequest manageRequest = getCardTypeSelectRequest();
        // The dialog gets the full payment timeout, since the customer has to answer on the
        // terminal.
        final int timeOut = getPaymentRequestTimeout();
        sendManageRequest(timeOut, manageRequest, new PAXManageRequestCallback() {
            @Override
            public void onError(Exception e) {
                setDeviceStatus(DeviceStatus.ERROR, e.getMessage());
            }

            @Override
            public void onSuccess(ManageResponse manageRequest) {
                String strButton = manageRequest.ButtonNum;
                // ButtonNum starts at 1 and indexes CardType in declaration order, so button 1
                // gives the first constant. This matches the dialog's Credit and Debit buttons
                // while those are the first two constants.
                CardType cardType = CardType.values()[Integer.valueOf(strButton) - 1];
                log(TAG, "Card type has been selected: " + cardType.getCode());
                sendSaleRequestForAmount(cardType, originalAmount);
            }
        });
    }

    /**
     * Sends a RETURN for the full amount in cents under the current ECR reference, with the tender
     * from getCardTypeForCurrentRequest. Success merges the response into the receipt data and
     * completes the transaction; failure sets the ERROR status.
     */
    @Override
    public void beginRefundWithAmount(int originalAmount, final String refnum) {
        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_processing_refund));
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(getCardTypeForCurrentRequest().getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("RETURN");
        paymentRequest.ECRRefNum = getECRRefNum();
        paymentRequest.Amount = String.valueOf(originalAmount);
        // The receipt type is recorded before the request is queued, so it is already set when the
        // response is merged into the same receipt data.
        getReceiptData().setTransactionType(TransactionReceiptData.ICTransactionType.Refund);

        log(TAG, "----------------------------------");
        log(TAG, String.format("New refund: %s", JsonParser.toJson(paymentRequest)));
        log(TAG, "----------------------------------");

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback(){
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(paymentResponse);
                notifyListenerOnTransactionComplete(transactionInfo);
            }

            @Override
            public void onError(Exception e) {
                setDeviceStatus(DeviceStatus.ERROR, e.getMessage());
            }
        });
    }

    /**
     * Card voids reference the original transaction by OrigRefNum and send no amount. A gift-card
     * payment method sends a Gift RETURN instead, and only that branch sets Amount.
     */
    @Override
    public void beginVoidWithAmount(int originalAmount, final String refnum) {
        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_processing_void));
        PaymentRequest paymentRequest = new PaymentRequest();

        CardType cardType = getCardTypeForCurrentRequest();
        PaymentMethod paymentMethod = getPaymentMethod();
        int transactionType = paymentRequest.ParseTransType("VOID");

        if (paymentMethod != null && paymentMethod.type == PaymentMethod.Type.GiftCard) {
            cardType = CardType.Gift;
            transactionType = paymentRequest.ParseTransType("RETURN");
            paymentRequest.Amount = String.valueOf(originalAmount);
        }

        paymentRequest.TenderType = paymentRequest.ParseTenderType(cardType.getCode());
        paymentRequest.TransType = transactionType;
        paymentRequest.OrigRefNum = refnum;
        paymentRequest.ECRRefNum = getECRRefNum();
        getReceiptData().setTransactionType(TransactionReceiptData.ICTransactionType.Void);

        log(TAG, "----------------------------------");
        log(TAG, String.format("New void: %s", JsonParser.toJson(paymentRequest)));
        log(TAG, "----------------------------------");

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback(){
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(paymentResponse);
                notifyListenerOnTransactionComplete(transactionInfo);
            }

            @Override
            public void onError(Exception e) {
                setDeviceStatus(DeviceStatus.ERROR, e.getMessage());
            }
        });
    }

    /**
     * Asks the link in flight to abort. If less than the payment timeout has passed since the last
     * payment request, the remaining seconds are shown first. For example, a 60000 ms timeout with
     * 15000 ms elapsed leaves 45000 and shows 45.
     */
    @Override
    public void cancelTransaction() {
        log(TAG, "Transaction cancelling attempt...");

        if (mCurrentPosLink == null) {
            log(TAG, "Failed to cancel transaction, device object is null.");
            setDeviceStatus(DeviceStatus.ALERT, "Failed to cancel transaction, device object is null.");
            return;
        }

        long currentTime = DateUtil.timeInMillis();
        long endTime = getLastPaymentRequestMilliseconds() + getPaymentRequestTimeout();
        long difference = endTime - currentTime;

        if (difference > 0) {
            String warningMessage = getLocalizedString(R.string.time_to_wait);
            String message = String.format(Locale.US, "%s: %d", warningMessage, difference / 1000);
            setDeviceStatus(DeviceStatus.ALERT, message);
        }
        try {
            mCurrentPosLink.CancelTrans();
            log(TAG, "Device link " + mCurrentPosLink + " was ordered to cancel");
        } catch (Exception e) {
            // Errors from CancelTrans are only logged, so the status shown to the user stays as it
            // was.
            log(TAG, "Exception in CancelTrans(): %s" + e.getMessage());
        }
    }

    /**
     * Dispatches through separate if blocks, each starting an asynchronous request whose result
     * later reaches notifyListenerOnOperationCompleted. Nothing runs without a listener, and
     * unsupported operations fail at once.
     */
    @Override
    public void performOperation(DeviceOperation operation, Object param) {
        if (mDeviceListener == null) return;
        if (!isOperationSupported(operation)) {
            notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_operation_not_supported), null);
            return;
        }

        // The success message names the auth code only when the terminal returned one; otherwise
        // the message stays null.
        if (operation == DeviceOperation.FORCE_AUTH) {
            sendForceAuthRequest(new PAXPaymentRequestCallback(){
                @Override
                public void onSuccess(PaymentResponse paymentResponse) {
                    String authCode = paymentResponse.AuthCode;
                    String message = null;
                    if (!TextUtils.isEmpty(authCode)) {
                        message = String.format("Success operation, auth code: %s.", authCode);
                    }
                    notifyListenerOnOperationCompleted(true, message, null);
                }

                @Override
                public void onError(Exception e) {
                    notifyListenerOnOperationCompleted(false, e.getMessage(), null);
                }
            });
        }

        // A returned batch number goes into the success message; without one the message is null.
        if (operation == DeviceOperation.BATCH_CLOSE) {
            sendCloseBatchRequest(new PAXBatchRequestCallback(){
                @Override
                public void onSuccess(BatchResponse batchResponse) {
                    String message = null;
                    String batchNum = batchResponse.BatchNum;
                    if (!TextUtils.isEmpty(batchNum)) {
                        message = String.format("Batch #%s has been closed successfully.", batchNum);
                    }
                    notifyListenerOnOperationCompleted(true, message, null);
                }

                @Override
                public void onError(Exception e) {
                    notifyListenerOnOperationCompleted(false, e.getMessage(), null);
                }
            });
        }

        // INIT serves as a round-trip check, and success carries no data.
        if (operation == DeviceOperation.DEVICE_CHECK) {
            sendManageRequestWithCommand("INIT", MANAGE_REQUEST_TIMEOUT, new PAXManageRequestCallback() {
                @Override
                public void onSuccess(ManageResponse manageResponse) {
                    notifyListenerOnOperationCompleted(true, null, null);
                }

                @Override
                public void onError(Exception error) {
                    notifyListenerOnOperationCompleted(false, error.getMessage(), null);
                }
            });
        }

        if (operation == DeviceOperation.TIP_REQUEST) {
            log(TAG, "Asking for tips on device...");
            // param must be the tip base in currency units as a Double. Null fails before any
            // dialog is shown.
            if (param == null) {
                notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_amount_not_specified_for_tips), null);
                return;
            }
            // The tip base is given in currency units and converted to cents, rounding to the
            // nearest cent. For example, 12.34 becomes 1234.
            final Integer amountInCents = (int)Math.round((double)param * 100);
            // Two steps: a Yes/No dialog, then a tip-level dialog if the customer chooses Yes. No
            // reports success with a tip of 0.0, and any other button number reports nothing.
            ManageRequest askingForTipRequest = getAskingForTipRequest();
            final int timeOut = getPaymentRequestTimeout();
            sendManageRequest(timeOut, askingForTipRequest, new PAXManageRequestCallback() {
                @Override
                public void onError(Exception e) {
                    notifyListenerOnOperationCompleted(false, e.getMessage(), null);
                }

                @Override
                public void onSuccess(ManageResponse manageResponse) {
                    int button = Integer.valueOf(manageResponse.ButtonNum);

                    switch (button) {
                        case 1:
                            log(TAG, "Customer selected 'No' tips");
                            notifyListenerOnOperationCompleted(true, null, 0.0);
                            break;
                        case 2:
                            log(TAG, "Customer selected 'Yes' for tips");
                            requestTipLevelForAmount(amountInCents);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        // Expects a HashMap with a Message and an optional ItemsCount string. A non-empty message
        // shows a text box titled "Items (n)" when the count is positive, or "Totals" otherwise;
        // an empty message sends RESET to clear the screen. A param of another type returns
        // silently.
        if (operation == DeviceOperation.DISPLAY_MESSAGE) {
            if (!(param instanceof HashMap<?, ?>)) {
                return;
            }

            HashMap<String, String> orderDisplayDict = (HashMap<String, String>)param;

            String message = orderDisplayDict.get("Message");
            String strItemsCount = orderDisplayDict.get("ItemsCount");

            if (!TextUtils.isEmpty(message)) {
                // For example, ItemsCount "3" gives the title "Items (3)", and a missing or empty
                // count gives 0 and the title "Totals".
                final int itemsCount = !TextUtils.isEmpty(strItemsCount) ? Integer.parseInt(strItemsCount) : 0;
                ManageRequest manageRequest = new ManageRequest();
                manageRequest.TransType = manageRequest.ParseTransType("SHOWTEXTBOX");
                manageRequest.Text = message;
                manageRequest.Title = (itemsCount > 0) ? String.format("Items (%s)", itemsCount) : "Totals";
                int timeout = MESSAGE_REQUEST_TIMEOUT;
                // No callback is passed, so display updates never reach the listener. The link
                // stays recorded as a message request until processRequest cancels it for the next
                // request.
                sendManageRequest(timeout, manageRequest, null);
            } else {
                sendManageRequestWithCommand("RESET", MANAGE_REQUEST_TIMEOUT, null);
            }
        }

        // Only ACTIVATE passes param through, so only it can carry an amount. Deactivation and
        // balance inquiry send none.
        if (operation == DeviceOperation.GIFT_CARD_ACTIVATE) {
            sendGiftCardOperation("ACTIVATE", param);
        }

        if (operation == DeviceOperation.GIFT_CARD_DEACTIVATE) {
            sendGiftCardOperation("DEACTIVATE", null);
        }

        if (operation == DeviceOperation.GIFT_CARD_BALANCE) {
            sendGiftCardOperation("INQUIRY", null);
        }

        if (operation == DeviceOperation.ADJUST_TIP) {
            sendTipAdjustOperation(param);
        }

        if (operation == DeviceOperation.TOKENIZE) {
            sendTokenizeOperation();
        }

        // Takes the original reference from the first credit-card payment of the given order. A
        // wrong param type, no credit payment or an empty authorization id each fail before
        // anything is sent.
        if (operation == DeviceOperation.VOID_RETURN) {
            if (!(param instanceof DBOrder)) {
                notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_wrong_operation_param), null);
                return;
            }

            DBOrder oldOrder = (DBOrder)param;
            List<DBPayment> oldPayments = oldOrder.getPaymentsOfType(PaymentMethod.Type.CreditCard);
            if (oldPayments.isEmpty()) {
                notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_no_credit_card_payment), null);
                return;
            }

            String originalAuthorizationTransactionId = oldPayments.get(0).authorizationTransactionId;
            if (TextUtils.isEmpty(originalAuthorizationTransactionId)) {
                notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_no_authorization_transaction_id), null);
                return;
            }

            sendVoidReturnOperation(originalAuthorizationTransactionId);
        }

        // Returns the PAN field of the manage response as the operation data.
        if (operation == DeviceOperation.READ_CARD_INFO) {
            sendInputAccountCommand(new PAXManageRequestCallback() {
                @Override
                public void onSuccess(ManageResponse manageResponse) {
                    log("Input account", "Command response: " + JsonParser.toJson(manageResponse));
                    notifyListenerOnOperationCompleted(true, null, manageResponse.PAN);
                }

                @Override
                public void onError(Exception e) {
                    notifyListenerOnOperationCompleted(false, e.getMessage(), null);
                }
            });
        }
    }

    /**
     * Checks the param type, then requires a transactionId that parses as an Integer. For example,
     * "1234" passes, while "A12" fails with the NumberFormatException text. The new tip in cents
     * then goes to requestTipAdjust.
     */
    private void sendTipAdjustOperation(Object param) {
        log(TAG, "----------------------------------");
        log(TAG, "Tip adjust operation");
        log(TAG, "----------------------------------");

        if (!(param instanceof TipAdjustOperationRequest)) {
            notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_wrong_operation_param), null);
            return;
        }

        TipAdjustOperationRequest paxTipAdjustOperation = (TipAdjustOperationRequest)param;

        if (TextUtils.isEmpty(paxTipAdjustOperation.transactionId)) {
            notifyListenerOnOperationCompleted(false, getLocalizedString(R.string.pinpad_error_transaction_reference_required), null);
            return;
        }

        Integer origTransactionRefNum = null;
        try {
            origTransactionRefNum = Integer.valueOf(paxTipAdjustOperation.transactionId);
        } catch (NumberFormatException e) {
            String error = String.format("Failed to parse the transactionId (%s): %s", paxTipAdjustOperation.transactionId, e.getMessage());
            log(TAG, error);
            notifyListenerOnOperationCompleted(false, error, null);
            return;
        }

        requestTipAdjust(origTransactionRefNum, paxTipAdjustOperation.newTipAmount, new PAXPaymentRequestCallback() {
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(paymentResponse);
                notifyListenerOnOperationCompleted(true, null, transactionInfo);
            }

            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }
        });
    }

    /**
     * Uses the Gift tender, the operation name as transaction type and the current ECR reference.
     * On success the whole PaymentResponse goes to the listener as JSON text.
     */
    private void sendGiftCardOperation(String operation, Object param) {
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(CardType.Gift.getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType(operation);
        paymentRequest.ECRRefNum = getECRRefNum();
        if (param instanceof Double) {
            // A Double param becomes whole cents, rounded to the nearest cent. For example, 25.0 gives
            // "2500". Any other param sends no Amount.
            paymentRequest.Amount = String.format(Locale.US, "%d", (int)Math.round(((Double)param) * 100));
        }

        log(TAG, "----------------------------------");
        log(TAG, String.format("Gift card operation (%s): %s", operation, JsonParser.toJson(paymentRequest)));
        log(TAG, "----------------------------------");

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback(){
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                notifyListenerOnOperationCompleted(true, null, JsonParser.toJson(paymentResponse));
            }

            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }
        });
    }

    /**
     * Apart from the hooks, it holds the last PaymentResponse. sendPaymentRequest stores it before
     * calling either hook, so an onError override can still inspect a response that carried an
     * error code, as the sale flow does.
     */
    public static class PAXPaymentRequestCallback {
        private PaymentResponse mPaymentResponse;
        public void onSuccess(PaymentResponse paymentResponse) {}
        public void onError(Exception e) {}

        public PaymentResponse getPaymentResponse() {
            return mPaymentResponse;
        }

        public void setPaymentResponse(PaymentResponse mPaymentResponse) {
            this.mPaymentResponse = mPaymentResponse;
        }
    }

    /**
     * FORCEAUTH uses the literal ECR reference "1" and records the receipt as a Sale.
     */
    private void sendForceAuthRequest(final PAXPaymentRequestCallback paymentRequestCallback) {
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(getCardTypeForCurrentRequest().getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("FORCEAUTH");
        paymentRequest.ECRRefNum = "1";
        getReceiptData().setTransactionType(TransactionReceiptData.ICTransactionType.Sale);

        log(TAG, "----------------------------------");
        log(TAG, String.format("New force auth: %s", JsonParser.toJson(paymentRequest)));
        log(TAG, "----------------------------------");

        sendPaymentRequest(paymentRequest, paymentRequestCallback);
    }

    /**
     * Shows the tip-level dialog built from amountInCents. Custom leads to a text-entry prompt.
     * Any other button becomes a tip amount through its level, and withId maps unknown numbers to
     * None.
     */
    private void requestTipLevelForAmount(final Integer amountInCents) {
        log(TAG, "Requesting tips level on device...");
        ManageRequest manageRequest = getTipSelectRequest(amountInCents);
        final int timeOut = getPaymentRequestTimeout();
        sendManageRequest(timeOut, manageRequest, new PAXManageRequestCallback() {
            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }

            @Override
            public void onSuccess(ManageResponse manageResponse) {
                int button = Integer.valueOf(manageResponse.ButtonNum);
                TipLevel tipLevel = TipLevel.withId(button);

                if (tipLevel == TipLevel.Custom) {
                    requestCustomTipAmount();
                } else {
                    // getTipsAmountFrom divides the cents by 100, so the tip is computed on
                    // currency units; for example, 1234 cents becomes 12.34.
                    double tipsAmount = tipLevel.getTipsAmountFrom(amountInCents);
                    log(TAG, String.format("Tips gotten from terminal (%s)", tipLevel.descriptionForAmount(amountInCents)));
                    notifyListenerOnOperationCompleted(true, null, tipsAmount);
                }
            }
        });
    }

    /**
     * The entered text is read as whole cents and reported in currency units; for example, "250"
     * gives 2.5. Empty or non-numeric text fails the operation with the parse error.
     */
    private void requestCustomTipAmount() {
        ManageRequest manageRequest = getTextInputRequest("Enter Tip");
        final int timeOut = getPaymentRequestTimeout();
        sendManageRequest(timeOut, manageRequest, new PAXManageRequestCallback() {
            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }

            @Override
            public void onSuccess(ManageResponse manageRequest) {
                int customTipAmountCents;

                try {
                    customTipAmountCents = Integer.valueOf(manageRequest.Text);
                } catch (NumberFormatException e) {
                    String error = "Failed to determine custom tips amount: " + e.getMessage();
                    log(TAG, error);
                    notifyListenerOnOperationCompleted(false, error, null);
                    return;
                }

                log(TAG, String.format(Locale.US, "Custom tips gotten from terminal. Cents: %d ", customTipAmountCents));
                notifyListenerOnOperationCompleted(true, null, ((double)customTipAmountCents) / 100);
            }
        });
    }

    /**
     * The tip flow reads button 1 as No and button 2 as Yes, so this order must not change.
     */
    private ManageRequest getAskingForTipRequest() {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("SHOWDIALOG");
        manageRequest.Title = "Add tip?";
        manageRequest.Button1 = "No";
        manageRequest.Button2 = "Yes";
        return manageRequest;
    }

    /**
     * Buttons 1 to 4 follow TipLevel ids 1 to 4, which lets withId map the pressed number back to
     * a level.
     */
    private ManageRequest getTipSelectRequest(int originalAmount) {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("SHOWDIALOG");
        manageRequest.Title = "Select Tip";
        manageRequest.Button1 = TipLevel.Level1.descriptionForAmount(originalAmount);
        manageRequest.Button2 = TipLevel.Level2.descriptionForAmount(originalAmount);
        manageRequest.Button3 = TipLevel.Level3.descriptionForAmount(originalAmount);
        manageRequest.Button4 = TipLevel.Custom.descriptionForAmount(originalAmount);

        return manageRequest;
    }

    /**
     * The entered value comes back in ManageResponse.Text, which requestCustomTipAmount parses as
     * cents.
     */
    private ManageRequest getTextInputRequest(String title) {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("INPUTTEXT");
        manageRequest.Title = title;
        manageRequest.InputType = "4";
        return manageRequest;
    }

    /**
     * Button numbers must match the lookup in beginSaleWithAmount, which subtracts one and indexes
     * CardType.values().
     */
    private ManageRequest getCardTypeSelectRequest() {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("SHOWDIALOG");
        manageRequest.Title = "Select Card Type";
        manageRequest.Button1 = CardType.Credit.getCode();
        manageRequest.Button2 = CardType.Debit.getCode();
        return manageRequest;
    }

    /**
     * Both notifiers log first and call the listener only if one is set, so results are dropped
     * while no listener is attached.
     */
    private void notifyListenerOnTransactionComplete(TransactionInfo transactionInfo) {
        log(TAG, "Payment completed: " + transactionInfo.mApprovedAmount);
        if (mDeviceListener != null) {
            mDeviceListener.onTransactionCompleted(transactionInfo, null);
        }
    }

    private void notifyListenerOnOperationCompleted(boolean result, String errorMessage, Object data) {
        log(TAG, String.format("Operation completed: %s %s", result, errorMessage));
        if (mDeviceListener != null) {
            mDeviceListener.onOperationCompleted(result, errorMessage, data);
        }
    }

    /**
     * Builds a SALE for amount cents. All outcomes pass through paymentRequestCallback, which
     * handles signatures. If the payment context reports an unfinished payment, the terminal's
     * stored record for the same ECR reference is looked up first, and a new sale is sent only if
     * that lookup fails.
     */
    private void sendSaleRequestForAmount(CardType cardType, int amount) {
        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_processing_payment));
        PaymentRequest paymentRequest = new PaymentRequest();

        final String ecrRefNum = getECRRefNum();
        final boolean isCreditCardPayment = cardType == CardType.Credit;
        final boolean isGiftCard = cardType == CardType.Gift;

        paymentRequest.TenderType = paymentRequest.ParseTenderType(cardType.getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("SALE");
        paymentRequest.ECRRefNum = ecrRefNum;
        int requestAmount = amount;
        final PaymentContext paymentContext = getPaymentContext();
        if (paymentContext != null) {
            // With tips stored separately, the tip goes into TipAmt and is taken off Amount. For
            // example, amount 1500 with a 300 tip sends Amount 1200 and TipAmt 300.
            if (paymentContext.shouldStoreTipsSeparately()) {
                int tipsAmount = paymentContext.getTipAmount();
                paymentRequest.TipAmt = String.valueOf(paymentContext.getTipAmount());
                requestAmount -= tipsAmount;
            }

            if (isCreditCardPayment) {
                // Token and signature tags are only added for credit sales, and they are appended
                // as XML fragments to ExtData.
                if (paymentContext.shouldRequestToken()) {
                    paymentRequest.ExtData += "<TokenRequest>1</TokenRequest>";
                }
            }
        }
        paymentRequest.Amount = String.valueOf(requestAmount);
        getReceiptData().setTransactionType(TransactionReceiptData.ICTransactionType.Sale);

        // The terminal captures the signature when this setting, default true, is on for a credit
        // sale. Otherwise, if the company requires signatures, the listener is asked for an
        // on-screen signature. In neither case the sale completes directly.
        boolean shouldRequestSignatureFromDevice = Settings.getBool(REQUEST_SIGNATURE_KEY, true) && isCreditCardPayment;
        boolean shouldRequestSignatureFromDeviceInCurrentMode = DBCompany.requireSignature() && isCreditCardPayment;
        if (shouldRequestSignatureFromDevice) {
            paymentRequest.ExtData += "<SignatureCapture>1</SignatureCapture>";
        }
        log(TAG, "paymentRequest.ExtData: " + paymentRequest.ExtData);

        final PAXPaymentRequestCallback paymentRequestCallback = new PAXPaymentRequestCallback() {
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(paymentResponse);
                // A non-gift sale with no auth code is marked offline.
                transactionInfo.mIsOffline = !isGiftCard && TextUtils.isEmpty(paymentResponse.AuthCode);
                if (shouldRequestSignatureFromDevice || shouldRequestSignatureFromDeviceInCurrentMode) {
                    if (shouldRequestSignatureFromDevice) {
                        getSignatureDataFromTerminalForInfo(transactionInfo);
                    } else if (mDeviceListener != null) {
                        mDeviceListener.onTransactionSignatureRequested(getReceiptData(), true);
                    }
                } else {
                    notifyListenerOnTransactionComplete(transactionInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                setDeviceStatus(DeviceStatus.ERROR, e.getMessage());
            }
        };

        if (paymentContext != null) {
            DBPayment.PaymentInProgressInfo paymentInProgressInfo = paymentContext.getPaymentInProgressInfo();

            if (paymentInProgressInfo != null) {
                log(TAG, "Unfinished payment detected: " + JsonParser.toJson(paymentInProgressInfo));
                log(TAG, "Searching the unfinished payment by ECRRefNum: " + ecrRefNum);
                requestStoredPayment(ecrRefNum, new PAXPaymentRequestCallback() {
                    @Override
                    public void onError(Exception e) {
                        log(TAG, "The unfinished payment not found, initiating a new one...");
                        // Clearing the in-progress info first means the recursive call skips this
                        // branch and sends a new sale, so the recursion happens at most once.
                        paymentContext.setPaymentInProgressInfo(null);
                        sendSaleRequestForAmount(cardType, amount);
                    }

                    @Override
                    public void onSuccess(PaymentResponse paymentResponse) {
                        paymentRequestCallback.onSuccess(paymentResponse);
                    }
                });
                return;
            }
        }

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback() {
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                paymentRequestCallback.onSuccess(paymentResponse);
            }

            @Override
            public void onError(final Exception error) {
                // The stored response is present only when the terminal replied with an error
                // code; a failed exchange leaves it null.
                PaymentResponse paymentResponse = getPaymentResponse();
                log(TAG, "Payment response: " + JsonParser.toJson(paymentResponse));
                if (paymentResponse != null) {
                    // Per the log line, result code 100011 is rewritten to 000000 and completed as
                    // a success; any other code in the response shows an error.
                    if (paymentResponse.ResultCode.equals("100011")) {
                        log(TAG, "Payment response is going be used as a successful result to avoid double charge");
                        paymentResponse.ResultCode = "000000";
                        paymentRequestCallback.onSuccess(paymentResponse);
                    } else {
                        setDeviceStatus(DeviceStatus.ERROR, error.getMessage());
                    }
                    return;
                }

                // Only when no response arrived at all is the stored record for this ECR reference
                // queried. If that also fails, both messages are combined into one error.
                PAXPaymentRequestCallback storedPaymentRequestCallback = new PAXPaymentRequestCallback() {
                    @Override
                    public void onSuccess(PaymentResponse paymentResponse) {
                        paymentRequestCallback.onSuccess(paymentResponse);
                    }

                    @Override
                    public void onError(Exception e) {
                        String errorMessage = String.format("%s \nLocal Recovery %s", error.getMessage(), e.getMessage());
                        Exception serverError = new Exception(errorMessage);
                        paymentRequestCallback.onError(serverError);
                    }
                };
                requestStoredPayment(ecrRefNum, storedPaymentRequestCallback);
            }
        });
    }

    /**
     * Requests the terminal's local detail report for refNum across all EDC and card types. The
     * report is converted to a PaymentResponse, so a recovered payment takes the same success path
     * as a live sale.
     */
    private void requestStoredPayment(String refNum, final PAXPaymentRequestCallback paymentRequestCallback) {
        log(TAG, "Requesting stored payment, refnum: " + refNum);

        final ReportRequest reportRequest = new ReportRequest();
        reportRequest.TransType = reportRequest.ParseTransType("LOCALDETAILREPORT");
        reportRequest.EDCType = reportRequest.ParseEDCType("ALL");
        reportRequest.CardType = reportRequest.ParseCardType("UNKNOWN");
        reportRequest.PaymentType = reportRequest.ParsePaymentType("UNKNOWN");
        reportRequest.ECRRefNum = refNum;

        int timeout = getPaymentRequestTimeout();
        sendReportRequest(timeout, reportRequest, new PAXReportRequestCallback(){
            @Override
            public void onSuccess(ReportResponse reportResponse) {
                PaymentResponse paymentResponse = paymentResponseFromReportResponse(reportResponse);
                log(TAG, "Payment recovered: " + JsonParser.toJson(paymentResponse));
                paymentRequestCallback.onSuccess(paymentResponse);
            }

            @Override
            public void onError(Exception e) {
                paymentRequestCallback.onError(e);
            }
        });
    }

    /**
     * ADJUST sends the new tip in cents as Amount and the original reference as OrigRefNum, with
     * ECR reference "1". Results pass straight to the caller.
     */
    private void requestTipAdjust(Integer transactionId, int tipAmountCents, final PAXPaymentRequestCallback paymentRequestCallback) {
        log(TAG, String.format("Adjusting tip amount (cents: %s) for transaction (refNum: %s)", tipAmountCents, transactionId));
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(getCardTypeForCurrentRequest().getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("ADJUST");
        paymentRequest.Amount = String.valueOf(tipAmountCents);
        paymentRequest.ECRRefNum = "1";
        paymentRequest.OrigRefNum = transactionId.toString();

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback() {
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                paymentRequestCallback.onSuccess(paymentResponse);
            }

            @Override
            public void onError(Exception e) {
                paymentRequestCallback.onError(e);
            }
        });
    }

    /**
     * The result goes to the listener as a TransactionInfo taken from the receipt data, as
     * operation data rather than a completed transaction.
     */
    private void sendTokenizeOperation() {
        log(TAG, "----------------------------------");
        log(TAG, "Tokenize operation");
        log(TAG, "----------------------------------");

        sendTokenizeRequest(new PAXPaymentRequestCallback() {
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo tokenizationInfo = transactionInfoFromPaymentResponse(paymentResponse);
                notifyListenerOnOperationCompleted(true, null, tokenizationInfo);
            }

            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }
        });
    }

    /**
     * Sends VOID RETURN on the Credit tender against the original authorization id. The result is
     * reported as operation data.
     */
    private void sendVoidReturnOperation(String originalTransactionToken) {
        log(TAG, "----------------------------------");
        log(TAG, "Void refund operation");
        log(TAG, "----------------------------------");

        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_tokenize_card));
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(CardType.Credit.getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("VOID RETURN");
        paymentRequest.ECRRefNum = "1";
        paymentRequest.OrigRefNum = originalTransactionToken;

        sendPaymentRequest(paymentRequest, new PAXPaymentRequestCallback(){
            @Override
            public void onSuccess(PaymentResponse paymentResponse) {
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(paymentResponse);
                notifyListenerOnOperationCompleted(true, null, transactionInfo);
            }

            @Override
            public void onError(Exception e) {
                notifyListenerOnOperationCompleted(false, e.getMessage(), null);
            }
        });
    }

    /**
     * TOKENIZE uses the Credit tender with ECR reference "1" and no amount.
     */
    private void sendTokenizeRequest(final PAXPaymentRequestCallback paymentRequestCallback) {
        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_tokenize_card));
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = paymentRequest.ParseTenderType(CardType.Credit.getCode());
        paymentRequest.TransType = paymentRequest.ParseTransType("TOKENIZE");
        paymentRequest.ECRRefNum = "1";

        sendPaymentRequest(paymentRequest, paymentRequestCallback);
    }

    private PaymentResponse paymentResponseFromReportResponse(ReportResponse reportResponse) {
        // Copies fields by serializing the report response to JSON and reading it back as a
        // PaymentResponse, so only fields with matching names in both classes carry over.
        return JsonParser.fromJson(JsonParser.toJson(reportResponse), com.pax.poslink.PaymentResponse.class);
    }

    public static class PAXReportRequestCallback {
        public void onSuccess(ReportResponse reportResponse) {}
        public void onError(Exception e) {}
    }

    /**
     * Completes a transaction that waited for an on-screen signature by storing the image on the
     * receipt's TransactionInfo. A null image is replaced by explanatory text, and missing receipt
     * data ends in an ERROR status instead.
     */
    @Override
    public void acceptSignature(String signatureImageBase64, TransactionReceiptData receiptData) {
        if (signatureImageBase64 == null) {
            signatureImageBase64 = "No signature was passed from the on-screen signature capture";
        }

        if (receiptData != null) {
            TransactionInfo transactionInfo = receiptData.getTransactionInfo();
            transactionInfo.setSignature(signatureImageBase64);
            notifyListenerOnTransactionComplete(transactionInfo);
        } else {
            setDeviceStatus(DeviceStatus.ERROR, "No receipt data was passed with signature");
        }
    }

    /**
     * Gets the signature file name with GETSIGNATURE, renders the file to PNG and stores the
     * Base64 text on both the receipt data and transactionInfo. Each failure stores an error text
     * as the signature instead. Each of these paths still completes the transaction.
     */
    private void getSignatureDataFromTerminalForInfo(final TransactionInfo transactionInfo) {
        setDeviceStatus(DeviceStatus.PROGRESS, "Retrieving signature data");
        log(TAG, JsonParser.toJson(transactionInfo));
        sendManageRequestWithCommand("GETSIGNATURE", getPaymentRequestTimeout(), new PAXManageRequestCallback() {
            @Override
            public void onSuccess(ManageResponse manageResponse) {
                String signatureFileName = manageResponse.SigFileName;

                if (TextUtils.isEmpty(signatureFileName)) {
                    log(TAG, "Getting signature failed: request did succeed but result.SigFileName was empty");
                    // An empty name still goes on to the file read below. That read throws, so the
                    // catch replaces this text with the extraction error.
                    transactionInfo.setSignature("Getting signature failed: request did succeed but result.SigFileName was empty");
                }

                log(TAG, "Signature file name received: " + signatureFileName);

                try {
                    String signatureBase64 = base64OfPngFromVectorDataFile(signatureFileName);
                    getReceiptData().setSignature(signatureBase64);
                    transactionInfo.setSignature(signatureBase64);
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMessage = "Extracting signature failed: " + e.getMessage();
                    log(TAG, errorMessage);
                    transactionInfo.setSignature(errorMessage);
                }

                notifyListenerWithTransactionInfo();
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = "Getting signature failed: " + e.getMessage();
                log(TAG, errorMessage);
                transactionInfo.setSignature(errorMessage);
                notifyListenerWithTransactionInfo();
            }

            private void notifyListenerWithTransactionInfo() {
                notifyListenerOnTransactionComplete(transactionInfo);
            }
        });
    }

    /**
     * Creates the receipt holder on first use. mReceiptData comes from the base class and is cast
     * to PaxReceiptData, so whatever sets it elsewhere must use that type.
     */
    private PaxReceiptData getReceiptData() {
        if (mReceiptData == null) {
            mReceiptData = new PaxReceiptData(null, null);
        }
        return (PaxReceiptData)mReceiptData;
    }

    /**
     * Merges the response into the shared receipt data and returns its TransactionInfo, so later
     * calls update the same receipt.
     */
    private TransactionInfo transactionInfoFromPaymentResponse(PaymentResponse paymentResponse) {
        PaxReceiptData receiptData = getReceiptData();
        receiptData.setPaxTransactionDetails(paymentResponse);
        return receiptData.getTransactionInfo();
    }

    /**
     * Joins all lines of the file with no separator, draws them with bmpFromSignatureVectorData
     * and returns the PNG as Base64. The DEFAULT flag inserts line breaks into the text.
     */
    private String base64OfPngFromVectorDataFile(String filePath) throws Exception {
        File file = new File(filePath);
        InputStream fis = new FileInputStream(file);

        BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));

        String strLine;
        String sigVectorStr = "";

        while ((strLine = bufReader.readLine()) != null) {
            sigVectorStr += strLine;
        }

        bufReader.close();
        fis.close();

        Bitmap bitmap = bmpFromSignatureVectorData(sigVectorStr);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * The data is a caret-separated list of "x,y" points. A first pass finds the bounds, a white
     * bitmap is sized to them plus padding, and a second pass draws 2-pixel black lines between
     * consecutive points. Points whose y equals 65535 are left out of both passes.
     */
    private Bitmap bmpFromSignatureVectorData(String sigVectorStr) {
        String TrackMain[] = sigVectorStr.split("\\^");
        ArrayList<Integer> listX = new ArrayList<>(TrackMain.length);
        ArrayList<Integer> listY = new ArrayList<>(TrackMain.length);
        int minx, miny;

        // Get Min and Max Of X and Y Coordinates
        System.out.println("size =" + TrackMain.length);
        // The loop stops one short of the end, so the last entry never affects the bounds. Entries
        // that fail to parse are skipped without a message.
        for (int i = 0; i < TrackMain.length - 1; i++) {
            try {
                String strXY = TrackMain[i];
                int index_ = strXY.indexOf(",");
                String strX = strXY.substring(0, index_);
                String strY = strXY.substring(index_ + 1);

                if (Integer.parseInt(strY) != 65535) {
                    listX.add(Integer.parseInt(strX));
                    listY.add(Integer.parseInt(strY));
                }
            } catch (Exception e) {

            }
        }

        // Sorting puts the minimum first and the maximum last. X and Y are sorted separately
        // because only the bounds are needed, not the pairs.
        Collections.sort(listY);
        Collections.sort(listX);
        minx = Integer.parseInt((listX.get(0)).toString());
        miny = Integer.parseInt((listY.get(0)).toString());
        System.out.println("minx=" + minx);
        System.out.println("miny=" + miny);
        // Each size is the span plus 1 plus 20 pixels of padding. For example, x from 5 to 105
        // gives a width of 105 - 5 + 1 + 20 = 121.
        int width1 = Integer.parseInt((listX.get(listX.size() - 1)).toString()) - minx + 1 + 20;
        int height1 = Integer.parseInt((listY.get(listY.size() - 1)).toString()) - miny + 1 + 20;

        System.out.println("widht1 = " + width1);
        System.out.println("height1 = " + height1);

        Bitmap bmpDigi = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888);

        // Each pixel is set to white so the ARGB bitmap has an opaque background in the PNG.
        for (int i = 0; i < width1; i++) {
            for (int j = 0; j < height1; j++) {
                bmpDigi.setPixel(i, j, Color.WHITE);
            }
        }

        Point p = new Point();
        Point q = new Point();
        Paint myPaint = new Paint();

        myPaint.setColor(Color.BLACK);
        myPaint.setStrokeWidth(2);

        Canvas canvas = new Canvas();

        canvas.setBitmap(bmpDigi);
        // Starting at 1 pairs entry i-1 with entry i. A pair with either end at y 65535 is
        // skipped, so no segment is drawn to or from such an entry.
        for (int i = 1; i < TrackMain.length - 1; i++) {
            String strXY = TrackMain[i - 1];
            int index_ = strXY.indexOf(",");
            String strY = strXY.substring(index_ + 1);
            String strX = strXY.substring(0, index_);

            if (Integer.parseInt(strY) != 65535) {
                // Adding 10 - min puts the smallest coordinate at 10, half of the 20-pixel
                // padding; for example, x = 5 with minx 5 is drawn at 10.
                p.x = Integer.parseInt(strX) + 10 - minx;
                p.y = Integer.parseInt(strY) + 10 - miny;
            } else {
                continue;
            }

            String strXY1 = TrackMain[i];
            int index_1 = strXY1.indexOf(",");
            String strY_1 = strXY1.substring(index_1 + 1);
            String strX_1 = strXY1.substring(0, index_1);

            if (Integer.parseInt(strY_1) != 65535) {
                q.x = Integer.parseInt(strX_1) + 10 - minx;
                q.y = Integer.parseInt(strY_1) + 10 - miny;
            } else {
                continue;
            }
            canvas.drawLine(p.x, p.y, q.x, q.y, myPaint);
        }

        canvas.save();
        canvas.restore();
        return bmpDigi;
    }

    /**
     * Wraps the fragment in a root element so sibling tags parse as one document, then returns the
     * text of the first top-level child with that name. For example, "<A>1</A><B>2</B>" with "B"
     * gives "2". A missing node, a parse failure, or a matching element with no content yields the
     * empty string.
     */
    public static String getXMLNodeValue(String xml, String nodeName) {
        xml = "<root>" + xml + "</root>";
        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());

        Node node;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(bais);
            NodeList rootnode = doc.getDocumentElement().getChildNodes();
            for (int i = 0; i < rootnode.getLength(); i++) {
                node = rootnode.item(i);
                if (node.getNodeName().equals(nodeName)) {
                    return node.getFirstChild().getNodeValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the user's transaction reference from the payment context, or "1" when there is no
     * context or the reference is empty.
     */
    private String getECRRefNum() {
        String ecrRefNum = null;

        PaymentContext paymentContext = getPaymentContext();
        if (paymentContext != null) {
            ecrRefNum = paymentContext.getUserTransactionRefNum();
        }

        if (TextUtils.isEmpty(ecrRefNum)) {
            ecrRefNum = "1";
        }
        return ecrRefNum;
    }

    /**
     * Wraps a bare command name with EDC type ALL and trans UNKNOWN. RESET, INIT and GETSIGNATURE
     * are sent this way.
     */
    private void sendManageRequestWithCommand(String command, int timeOut, final PAXManageRequestCallback manageRequestCallback) {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType(command);
        manageRequest.EDCType = manageRequest.ParseEDCType("ALL");
        manageRequest.Trans = manageRequest.ParseTrans("UNKNOWN");
        log(TAG, String.format("Manage request with command: %s", command));
        sendManageRequest(timeOut, manageRequest, manageRequestCallback);
    }

    public static class PAXBatchRequestCallback {
        public void onSuccess(BatchResponse batchResponse) {}
        public void onError(Exception e) {}
    }

    /**
     * Closes the batch for all EDC types, using the payment timeout rather than the shorter manage
     * timeout.
     */
    private void sendCloseBatchRequest(final PAXBatchRequestCallback callback) {
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.TransType = batchRequest.ParseTransType("BATCHCLOSE");
        batchRequest.EDCType = batchRequest.ParseEDCType("ALL");

        sendBatchRequest(getPaymentRequestTimeout(), batchRequest, callback);
    }

    /**
     * INPUTACCOUNT accepts both swiped and manually entered cards. The TimeOut field travels to
     * the terminal inside the request and is separate from the link timeout.
     */
    private void sendInputAccountCommand(final PAXManageRequestCallback callback) {
        ManageRequest manageRequest = new ManageRequest();
        manageRequest.TransType = manageRequest.ParseTransType("INPUTACCOUNT");
        manageRequest.EDCType = manageRequest.ParseEDCType("ALL");
        manageRequest.Trans = manageRequest.ParseTrans("UNKNOWN");
        manageRequest.MagneticSwipeEntryFlag = "1";
        manageRequest.ManualEntryFlag = "1";
        manageRequest.TimeOut = "600";
        log(TAG, String.format("Manage request with command: %s", "INPUTACCOUNT"));
        // The link timeout is read in seconds from Settings, defaulting to 20, and converted to
        // milliseconds.
        int timeout =  Settings.getInt("PAX_PINPAD_OPERATION_TIMEOUT_KEY", MANAGE_REQUEST_TIMEOUT / 1000) * 1000;
        sendManageRequest(timeout, manageRequest, callback);
    }

    /**
     * Records the send time for cancelTransaction and attaches the request once the link exists.
     * On completion it builds a readable message from the result code and text plus any non-empty
     * message and host fields. A missing response or a code outside the success list goes to
     * onError with that message.
     */
    private void sendPaymentRequest(final PaymentRequest paymentRequest, final PAXPaymentRequestCallback paymentRequestCallback) {
        log(TAG, String.format("Sending payment request: %s, refnum: %s", paymentRequest, paymentRequest.ECRRefNum));

        setLastPaymentRequestTime(DateUtil.timeInMillis());

        int timeOut = getPaymentRequestTimeout();

        processRequest(timeOut, new PAXRequestCallback() {
            @Override
            public void onDeviceLinkCreated(ICPosLink link) {
                link.PaymentRequest = paymentRequest;
                log(TAG, "Payment request " + paymentRequest + " attached to device link " + link);
            }

            @Override
            public void onError(Exception e) {
                log(TAG, "Payment request " + paymentRequest + " failed: " + e.getMessage());
                paymentRequestCallback.onError(e);
            }

            @Override
            public void onSuccess(ICPosLink link) {
                PaymentResponse paymentResponse = link.PaymentResponse;
                // Stored before the checks below, so onError overrides can read it through
                // getPaymentResponse.
                paymentRequestCallback.setPaymentResponse(paymentResponse);
                if (paymentResponse == null) {
                    log(TAG, "Payment request " + paymentRequest + " failed: No PaymentResponse in the ICPosLink");
                    paymentRequestCallback.onError(new Exception("No PaymentResponse in the ICPosLink"));
                    return;
                }

                String readableMessage = String.format("Payment Result Code: %s (%s)\n", paymentResponse.ResultCode, paymentResponse.ResultTxt);

                if (!TextUtils.isEmpty(paymentResponse.Message)) {
                    readableMessage += "Message: " + paymentResponse.Message + "; ";
                }

                if (!TextUtils.isEmpty(paymentResponse.HostCode)) {
                    readableMessage += "Host Code: " + paymentResponse.HostCode + "; ";
                }

                if (!TextUtils.isEmpty(paymentResponse.HostResponse)) {
                    readableMessage += "Host Response: " + paymentResponse.HostResponse + "; ";
                }

                log(TAG, "Payment request " + paymentRequest + ": " + readableMessage);
                if (isErrorResultCode(paymentResponse.ResultCode)) {
                    paymentRequestCallback.onError(new Exception(readableMessage));
                    return;
                }

                paymentRequestCallback.onSuccess(paymentResponse);
            }
        });
    }

    /**
     * Public so the static helpers can call it through the singleton. It works like the payment
     * path but accepts a null callback; the exchange still runs and is logged, and no caller is
     * notified. INIT and RESET replies also log the serial number, model and OS version.
     */
    public void sendManageRequest(int invokeTimeout,
                                          final ManageRequest manageRequest,
                                          final PAXManageRequestCallback manageRequestCallback) {
        log(TAG, String.format(Locale.US, "Sending manage request (type %d): %s ", manageRequest.TransType, manageRequest));

        processRequest(invokeTimeout, new PAXRequestCallback() {
            @Override
            public void onDeviceLinkCreated(ICPosLink link) {
                link.ManageRequest = manageRequest;
                log(TAG, "Manage request " + manageRequest + " attached to device link " + link);
            }

            @Override
            public void onError(Exception e) {
                log(TAG, "Manage request " + manageRequest + " failed: " + e.getMessage());
                if (manageRequestCallback != null) {
                    manageRequestCallback.onError(e);
                }
            }

            @Override
            public void onSuccess(ICPosLink link) {
                ManageResponse manageResponse = link.ManageResponse;

                if (manageResponse == null) {
                    log(TAG, "Manage request " + manageRequest + " failed: No ManageResponse in the ICPosLink");
                    log(TAG, "No ManageResponse in the ICPosLink");
                    if (manageRequestCallback != null) {
                        manageRequestCallback.onError(new Exception("No ManageResponse in the ICPosLink"));
                    }
                    return;
                }

                log(TAG, String.format("Manage request %s ResultCode: %s; ResultTxt: %s; ", manageRequest, manageResponse.ResultCode, manageResponse.ResultTxt));
                if (link.isInitRequest() || link.isResetRequest()) {
                    log(TAG, String.format("SN: %s; Model: %s; OS: %s;", manageResponse.SN, manageResponse.ModelName,manageResponse.OSVersion));
                }
                String readableMessage = String.format("Result Code: %s (%s)\n", manageResponse.ResultCode, manageResponse.ResultTxt);

                if (isErrorResultCode(manageResponse.ResultCode)) {
                    if (manageRequestCallback != null) {
                        manageRequestCallback.onError(new Exception(readableMessage));
                    }
                    return;
                }

                if (manageRequestCallback != null) {
                    manageRequestCallback.onSuccess(manageResponse);
                }
            }
        });
    }

    /**
     * A batch reply with result code 100023 is reported as success even though isErrorResultCode
     * counts it as an error.
     */
    private void sendBatchRequest(int timeOut, final BatchRequest batchRequest, final PAXBatchRequestCallback batchRequestCallback) {
        log(TAG, String.format("Sending batch request to PAX: %s", batchRequest.TransType));

        processRequest(timeOut, new PAXRequestCallback() {
            @Override
            public void onError(Exception e) {
                log(TAG, "Batch request failed: " + e.getMessage());
                batchRequestCallback.onError(e);
            }

            @Override
            public void onDeviceLinkCreated(ICPosLink link) {
                link.BatchRequest = batchRequest;
            }

            @Override
            public void onSuccess(ICPosLink link) {
                BatchResponse batchResponse = link.BatchResponse;
                if (batchResponse == null) {
                    String error = "No BatchResponse in the ICPosLink" + link;
                    log(TAG, error);
                    batchRequestCallback.onError(new Exception(error));
                    return;
                }

                String responseDetails = String.format("BatchResponse ResultCode: %s; ResultTxt: %s; Batch#: %s; HostTraceNum: %s; AuthCode: %s; HostCode: %s; Timestamp: %s;",
                        batchResponse.ResultCode,
                        batchResponse.ResultTxt,
                        batchResponse.BatchNum,
                        batchResponse.HostTraceNum,
                        batchResponse.AuthCode,
                        batchResponse.HostCode,
                        batchResponse.Timestamp);
                log(TAG, responseDetails);

                if (isErrorResultCode(batchResponse.ResultCode)) {
                    if (!batchResponse.ResultCode.equals("100023")) {
                        batchRequestCallback.onError(new Exception(responseDetails));
                    } else {
                        batchRequestCallback.onSuccess(batchResponse);
                    }
                } else {
                    batchRequestCallback.onSuccess(batchResponse);
                }
            }
        });
    }

    /**
     * Any code outside 000000, 100000 and 000002 counts as an error, including null and the empty
     * string.
     */
    static boolean isErrorResultCode(String resultCode) {
        final List<String> successCodes = Arrays.asList("000000", "100000", "000002");
        return !successCodes.contains(resultCode);
    }

    /**
     * A missing report response or a code outside the success list goes to onError. Only a success
     * code reaches onSuccess.
     */
    private void sendReportRequest(int timeOut, final ReportRequest reportRequest, final PAXReportRequestCallback reportRequestCallback) {
        log(TAG, String.format("Sending report request to PAX: %s", reportRequest.TransType));

        processRequest(timeOut, new PAXRequestCallback() {
            @Override
            public void onError(Exception e) {
                log(TAG, "Report request failed: " + e.getMessage());
                reportRequestCallback.onError(e);
            }

            @Override
            public void onDeviceLinkCreated(ICPosLink link) {
                link.ReportRequest = reportRequest;
            }

            @Override
            public void onSuccess(ICPosLink link) {
                ReportResponse reportResponse = link.ReportResponse;
                if (reportResponse == null) {
                    String error = "No ReportResponse in the ICPosLink" + link;
                    log(TAG, error);
                    reportRequestCallback.onError(new Exception(error));
                    return;
                }

                String description = String.format("Manage request %s ResultCode: %s; ResultTxt: %s; ", reportResponse, reportResponse.ResultCode, reportResponse.ResultTxt);
                String readableMessage = String.format("Result Code: %s (%s)\n", reportResponse.ResultCode, reportResponse.ResultTxt);
                log(TAG, "ReportResponse: " + description);

                if (isErrorResultCode(reportResponse.ResultCode)) {
                    reportRequestCallback.onError(new Exception(readableMessage));
                    return;
                }

                reportRequestCallback.onSuccess(reportResponse);
            }
        });

    }

    /**
     * Low-level hooks run by RequestToDeviceCallable. onDeviceLinkCreated runs on the worker
     * thread before the exchange so the sender can attach its request; onSuccess and onError run
     * later on the main thread.
     */
    public static class PAXRequestCallback {
        public void onSuccess(ICPosLink link) {}
        public void onError(Exception e) {}
        public void onDeviceLinkCreated(ICPosLink link) {};
    }

    /**
     * Cancels the link in flight, forgets it and shuts down the executor, which interrupts its
     * worker. processRequest then creates a new executor. With no recorded link it does nothing.
     */
    private void shutdownRequestQueue() {
        if (mCurrentPosLink == null) {
            return;
        }

        mCurrentPosLink.CancelTrans();
        mCurrentPosLink = null;
        mSerialExecutor.shutdownNow();
    }

    private void processRequest(int invokeTimeout, PAXRequestCallback requestCallback) {
        // If the recorded link is a message or operation request, the queue is shut down first,
        // cancelling it, so the new request does not wait behind it. Other requests simply queue
        // behind the running one.
        if (mCurrentPosLink != null && (mCurrentPosLink.isMessageRequest() || mCurrentPosLink.isOperationRequest())) {
            shutdownRequestQueue();
        }

        RequestToDeviceCallable requestToDeviceCallable =
                new RequestToDeviceCallable(invokeTimeout, requestCallback);

        if (mSerialExecutor.isShutdown()) {
            mSerialExecutor = Executors.newSingleThreadExecutor();
        }
        mSerialExecutor.submit(requestToDeviceCallable);
    }

    /**
     * Runs one terminal exchange on the executor thread. It builds CommSetting for the current
     * connection type, creates an ICPosLink, lets the callback attach its request, blocks in
     * ProcessTrans and passes the outcome to reportSuccess or reportError. processRequest discards
     * the returned Future.
     */
    class RequestToDeviceCallable implements Callable<ProcessTransResult> {
        private int mTimeOut;
        private PAXRequestCallback mRequestCallback;
        /**
         * Results are posted to the main looper, so callbacks that change status and notify
         * listeners run on the UI thread.
         */
        private Handler mMainQueueHandler = new Handler(Looper.getMainLooper());

        RequestToDeviceCallable(int timeOut, PAXRequestCallback requestCallback) {
            mTimeOut = timeOut;
            mRequestCallback = requestCallback;
        }

        @Override
        public ProcessTransResult call() throws Exception {
            log(TAG, "Request to device started to execute in the queue.");
            // The retry flag is cleared at the start and set again only for the not-responding and
            // timeout failures below.
            setRetryNeeded(false);

            ConnectionType connectionType = getConnectionType();

            CommSetting commSettings = new CommSetting();
            commSettings.setType(connectionType.getId());
            // The timeout is written as a string of milliseconds; for example, "20000" for manage
            // commands or "-1" for display messages.
            commSettings.setTimeOut(String.valueOf(mTimeOut));

            switch (connectionType) {
                case LAN:
                    String ipAddress = Settings.getString(PaxDeviceController.IP_ADDRESS_KEY);
                    int port = Settings.getInt(PaxDeviceController.PORT_KEY, PaxDeviceController.DEFAULT_PORT);

                    // A missing address or MAC fails the request before a link exists, so
                    // onDeviceLinkCreated is not called and nothing is attached.
                    if (TextUtils.isEmpty(ipAddress)) {
                        reportError(new Exception("IP address for PAX terminal has not been configured in Settings"));
                        return null;
                    }

                    commSettings.setDestIP(ipAddress);
                    commSettings.setDestPort(Integer.toString(port));
                    break;
                case Bluetooth:
                    String macAddress = Settings.getString(BT_DEVICE_MAC_ADDRESS_KEY);

                    if (TextUtils.isEmpty(macAddress)) {
                        reportError(new Exception("MAC address for PAX terminal has not been configured in Settings"));
                        return null;
                    }

                    commSettings.setMacAddr(macAddress);
                    break;
                case AIDL:
                case USB:
                    // E-series terminals turn on the CommSetting proxy for both AIDL and USB.
                    if (ICDevice.isPaxESeriesTerminal()) {
                        commSettings.setEnableProxy(true);
                    }
                    break;
            }

            final ICPosLink posLink = new ICPosLink(getApplicationContext());

            // Called before SetCommSetting and ProcessTrans, so the typed sender's request is on
            // the link when the exchange starts.
            mRequestCallback.onDeviceLinkCreated(posLink);

            // Update connection settings
            try {
                log(TAG, "Connection settings: " + JsonParser.toJson(commSettings));
                posLink.appDataFolder = AssetManager.getFilesDir();
                posLink.SetCommSetting(commSettings);
            } catch (Exception | Error e) {
                log(TAG, "Error in updating PosLink settings: " + e.getMessage());
            }

            log(TAG, ">>> Begin device communication " + posLink);
            // Set before the blocking call so cancelTransaction, running on another thread, can
            // reach this link while it waits.
            mCurrentPosLink = posLink;

            ProcessTransResult ptr;

            try {
                ptr = posLink.ProcessTrans();
            } catch (Exception | Error e) {
                log(TAG, "Error in PosLink processing: " + e.getMessage());
                // On an exception the link is forgotten and the user sees a generic retry message;
                // the underlying text goes only to the log.
                mCurrentPosLink = null;
                reportError(new Exception("PROCESSING ERROR, PLEASE RETRY OR CONTACT MERCHANT SUPPORT"));
                return null;
            }

            // Message and operation links stay recorded after they finish so the next
            // processRequest can cancel them. All other links are forgotten here.
            if (!posLink.isMessageRequest() && !posLink.isOperationRequest()) {
                mCurrentPosLink = null;
            }

            log(TAG, "<<< End device communication " + posLink);
            log(TAG, String.format("PAX request result: Code: %s; Msg: %s", ptr.Code, ptr.Msg));

            if (ptr.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                reportSuccess(posLink);
                return ptr;
            } else if (posLink.isResetRequest() && ptr.Msg.equals("UNSUPPORT COMMAND")) {
                reportSuccess(posLink);
                return ptr;
            } else if (ptr.Code != ProcessTransResult.ProcessTransResultCode.TimeOut) {
                String shortMessage = ptr.Msg;
                // RECV ACK ERROR in the message, in any letter case, is treated as an unresponsive
                // device. Retry is flagged and the message differs between smart terminals and
                // external devices.
                boolean isDeviceNotResponding = shortMessage.toUpperCase().contains("RECV ACK ERROR");
                if (isDeviceNotResponding) {
                    String readableMessage;
                    setRetryNeeded(true);
                    if (ICDevice.isPaxSmartPosTerminal()) {
                        readableMessage = "Payment module is not responding. Please reboot your Register and try again or contact merchant support.";
                    } else {
                        readableMessage = "Payment terminal is not responding. Please make sure it is not being used by another Register and its settings menu is closed, then reboot the device by unplugging its power cable for 5-10 seconds and plugging it back in. Once the power cycle is fully completed, retry this transaction.";
                    }
                    reportError(new Exception(readableMessage));
                } else {
                    reportError(new Exception("Transaction error: " + shortMessage));
                }
            } else {
                // A timeout also flags retry.
                setRetryNeeded(true);
                reportError(new Exception("REQUEST TIMED OUT"));
            }

            return null;
        }

        private void reportSuccess(final ICPosLink posLink) {
            mMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRequestCallback.onSuccess(posLink);
                }
            });
        }

        private void reportError(final Exception error) {
            mMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRequestCallback.onError(error);
                }
            });
        }
    }

    /**
     * Each constant carries the type string passed to CommSetting.setType and stored in Settings.
     */
    public enum ConnectionType {
        LAN("TCP"),
        Bluetooth("BLUETOOTH"),
        AIDL("AIDL"),
        USB("USB");

        private String mId;

        ConnectionType(String id) {
            mId = id;
        }

        /**
         * An unknown or null id falls back to LAN.
         */
        public static ConnectionType withId(String id) {
            for(ConnectionType type : ConnectionType.values()) {
                if(type.getId().equals(id)) {
                    return type;
                }
            }

            return LAN;
        }

        /**
         * A smart terminal offers only its built-in type. Other hardware offers every type except
         * AIDL.
         */
        public static List<ConnectionType> getAllAvailable() {
            List<ConnectionType> types;
            if (ICDevice.isPaxSmartPosTerminal()) {
                types = new ArrayList<>();
                if (ICDevice.isPaxESeriesTerminal()) {
                    types.add(USB);
                } else {
                    types.add(AIDL);
                }
            } else {
                types = new ArrayList<>(Arrays.asList(ConnectionType.values()));
                types.remove(AIDL);
            }
            return types;
        }

        /**
         * True only for LAN or USB on hardware that is not a smart terminal. Pole display and
         * line-item display depend on it.
         */
        public boolean isStandaloneType() {
            return (this == LAN || this == USB) && !ICDevice.isPaxSmartPosTerminal();
        }

        public String getId() {
            return mId;
        }
    }

    /**
     * Ids 1 to 4 match the button numbers in getTipSelectRequest. Each level wraps a DBTip.Level
     * built from the same number.
     */
    public enum TipLevel {
        Level1(1),
        Level2(2),
        Level3(3),
        Custom(4),
        None(5);

        private DBTip.Level mDBTipLevel;
        private int mLevel;

        TipLevel(int level) {
            mLevel = level;
            mDBTipLevel = new DBTip.Level(level);
        }

        /**
         * A number with no matching level, such as 0 or 6, gives None.
         */
        private static TipLevel withId(int level) {
            for(TipLevel tipLevel : TipLevel.values()) {
                if(tipLevel.mLevel == level) {
                    return tipLevel;
                }
            }

            return None;
        }

        public double getTipsAmountFrom(int originalAmount) {
            return mDBTipLevel.getTipAmountFor(originalAmount / 100.0);
        }

        /**
         * Custom and None have fixed labels, while the first three levels use the text of their
         * DBTip.Level.
         */
        public String descriptionForAmount(int originalAmount) {
            if (this == TipLevel.None) {
                return "None";
            }

            if (this == TipLevel.Custom) {
                return "Custom";
            }

            return mDBTipLevel.toString();
        }
    }

    /**
     * Stored and compared by display name, the string saved under AUTO_RECOVERY_METHOD_KEY.
     * getAllAvailable lists the names in declaration order.
     */
    public enum RecoveryMethod {
        None("None"),
        SerialNumber("Serial Number"),
        NetworkScan("Network Scan");

        private String mName;

        RecoveryMethod(String name) {
            mName = name;
        }

        /**
         * Any name that matches no constant, including null, gives None, which turns recovery off.
         */
        public static RecoveryMethod withName(String name) {
            for(RecoveryMethod method : RecoveryMethod.values()) {
                if(method.getName().equals(name)) {
                    return method;
                }
            }

            return None;
        }

        public String getName() {
            return mName;
        }

        public static List<String> getAllAvailable() {
            List<String> result = new ArrayList<>();

            for(RecoveryMethod method : RecoveryMethod.values()) {
                result.add(method.getName());
            }

            return result;
        }
    }
}
