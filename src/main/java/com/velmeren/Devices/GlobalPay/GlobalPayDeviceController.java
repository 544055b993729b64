/*
 * Drives a network pinpad through the com.global.sdk device interface as one shared controller.
 * Sale, refund, void and terminal operations each wrap their SDK call in a RequestToDeviceCallable
 * and pass it to processRequest. processRequest disposes the current device, stops any running or
 * queued request, and runs the new one on a fresh single-thread executor. The callable creates the
 * device from saved settings, runs the call and posts the outcome to a callback on the main
 * thread. Only the request held in mCurrentRequest may report results or dispose the device. When
 * a call fails with a connection-like error and auto recovery is on, it scans the network for a
 * pinpad, saves the address found and reruns the same request.
 */
package com.velmeren.Devices.GlobalPay;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.global.sdk.abstractions.IDeviceInterface;
import com.global.sdk.abstractions.IDeviceResponse;
import com.global.sdk.abstractions.IRefundResponse;
import com.global.sdk.abstractions.ISaleResponse;
import com.global.sdk.abstractions.ITerminalResponse;
import com.global.sdk.abstractions.IVoidResponse;
import com.global.sdk.builders.TerminalManageBuilder;
import com.global.sdk.configuration.ConnectionConfig;
import com.global.sdk.configuration.DeviceService;
import com.global.sdk.entities.Host;
import com.global.sdk.entities.Payment;
import com.global.sdk.entities.enums.CommandType;
import com.global.sdk.events.IBroadcastMessageInterface;
import com.global.sdk.events.IConnectionStatusInterface;
import com.global.sdk.events.IMessageReceivedInterface;
import com.global.sdk.events.IMessageSentInterface;
import com.global.sdk.terminals.NucleusEvents;
import com.global.sdk.utilities.exceptions.ApiException;
import com.global.sdk.utilities.exceptions.ConfigurationException;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.PAX.PinPadSocketClient;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlobalPayDeviceController extends PaymentDeviceController {
    /**
     * Eagerly built singleton: every caller of getInstance shares this one device, executor and
     * current-request slot.
     */
    private static final GlobalPayDeviceController sInstance = new GlobalPayDeviceController();

    /**
     * Settings keys read when a device is created; the IP address key is also written by
     * scanNetwork after a successful search.
     */
    public static final String IP_ADDRESS_KEY = "GLOBAL_PAY_PINPAD_IP_ADDRESS_KEY";
    public static final String PORT_KEY = "GLOBAL_PAY_PINPAD_PORT_KEY";
    /**
     * Read with a default of true, so recovery by network scan is on unless it is saved as false.
     */
    public static final String AUTO_RECOVERY = "GLOBAL_PAY_AUTO_RECOVERY_KEY";
    public static final String TIMEOUT_KEY = "GLOBAL_PAY_PINPAD_TIMEOUT_KEY";

    // Default integer port setting value
    public static final int DEFAULT_PORT = 8081;
    /**
     * Used as the fallback for all three timeouts set in createGlobalPayDevice when nothing is
     * saved.
     */
    public static final int DEFAULT_TIMEOUT = 60;

    // An instance of the global pay abstraction for the current device.
    private IDeviceInterface mCurrentDevice = null;
    // For serial execution of request to the device
    private ExecutorService mSerialExecutor = Executors.newSingleThreadExecutor();
    // The newest request handed to processRequest. Older workers must not report or dispose.
    private volatile RequestToDeviceCallable mCurrentRequest = null;

    /**
     * Private so that the static instance is the only one.
     */
    private GlobalPayDeviceController() { }

    public static GlobalPayDeviceController getInstance() {
        return sInstance;
    }

    /**
     * Returns the cached device if there is one. Otherwise it registers the logging listeners,
     * builds a config from saved settings and caches the new device. Changed settings therefore
     * take effect only after destroyGlobalPayDevice has cleared the cache.
     */
    @NonNull
    IDeviceInterface createGlobalPayDevice() throws Exception {
        if (mCurrentDevice != null) {
            return mCurrentDevice;
        }

        initializeEventListeners();

        final ConnectionConfig config = new ConnectionConfig();
        config.setIpAddress(Settings.getString(IP_ADDRESS_KEY));
        // The port is stored as an int but the config takes a string; with nothing saved this
        // gives "8081".
        config.setPort(String.valueOf(Settings.getInt(PORT_KEY, DEFAULT_PORT)));
        // One saved value feeds the connection, status and data timeouts alike.
        int timeout = Settings.getInt(TIMEOUT_KEY, DEFAULT_TIMEOUT);
        config.setTimeout(timeout);
        config.setStatusTimeout(timeout);
        config.setDataTimeout(timeout);

        logFormatted("Creating device with configuration: %s", JsonParser.toJson(config));

        mCurrentDevice = DeviceService.create(config);
        return mCurrentDevice;
    }

    /**
     * Does nothing when no device is cached. Otherwise it disposes the device and clears the
     * field, so the next createGlobalPayDevice builds a new one.
     */
    void destroyGlobalPayDevice() {
        if (mCurrentDevice != null) {
            mCurrentDevice.dispose();
            mCurrentDevice = null;
        }
    }

    /**
     * Registers static NucleusEvents callbacks that only write to the log. It runs again on every
     * device creation.
     */
    private void initializeEventListeners() {
        // Update event listeners for connection status and messages.

        NucleusEvents.setOnConnectionStatus(new IConnectionStatusInterface() {
            @Override
            public void connectionStatus(int i, String s) {
                logFormatted("Connection Status: %d, %s", i, s);
            }
        });

        NucleusEvents.setOnMessageSent(new IMessageSentInterface() {
            @Override
            public void messageSent(String s) {
                logFormatted("Message Sent: %s", s);
            }
        });

        NucleusEvents.setOnMessageReceived(new IMessageReceivedInterface() {
            @Override
            public void messageReceived(int i, String s) {
                // Only the message text is logged; the integer argument is ignored here.
                logFormatted("Message Received: %s", s);
            }
        });

        NucleusEvents.setOnBroadcastMessage(new IBroadcastMessageInterface() {
            @Override
            public void broadcastReceived(String s) {
                logFormatted("Broadcast Message: %s", s);
            }
        });
    }

    /**
     * Makes no network contact and reports both states straight away. The first real contact with
     * the terminal happens when a request calls createGlobalPayDevice.
     */
    @Override
    public void connect() {
        // The configuration already contains host:port data; creation of the device with this configuration is enough.
        setDeviceStatus(DeviceStatus.CONNECTED, getLocalizedString(R.string.pinpad_connected));
        setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));
    }

    @Override
    public void disconnect() {
        // Nothing to do here; the device instance is disposed after each request.
    }

    @Override
    public void cancelTransaction() {
        logFormatted("Attempting to cancel transaction...");
        // The field is copied to a local so that the worker thread uses the device checked here,
        // even if a request disposes it and clears the field in the meantime.
        final IDeviceInterface device = mCurrentDevice;
        if (device == null) {
            logFormatted("Cannot cancel transaction: device is null");
            // With no device there is nothing to send a cancel to, so the base class behaviour
            // applies instead.
            super.cancelTransaction();
            return;
        }
        // Runs on its own thread rather than the serial executor, so the cancel is not queued
        // behind the request that is waiting on the terminal.
        new Thread(new Runnable() {
            public void run() {
                ITerminalResponse response;
                try {
                    logFormatted("Cancelling transaction on the current device...");
                    response = device
                            .cancel()
                            .withRequestId(generateRequestId())
                            .withEcrId("cancel")
                            .execute();
                }
                catch (ApiException e) {
                    logFormatted("Error cancelling transaction: %s", e.getMessage());
                    // A failed cancel is only logged; device status and listeners are left
                    // unchanged.
                    return;
                }
                if(response.isSuccess()) {
                    logFormatted("Transaction cancelled successfully");
                } else {
                    logFormatted("Error cancelling transaction: %s", response.getErrorMessage());
                }
            }
        }).start();
    }

    @Override
    public void beginSaleWithAmount(final int amountInCents) {
        logFormatted("----------------------------------");
        logFormatted(String.format(Locale.US, "New sale with cents: %d", amountInCents));
        logFormatted("----------------------------------");

        // Runs on the main thread, and only if the request is still current when the worker
        // reports; reportSuccess and reportError enforce this.
        Callback<IDeviceResponse> callback = new Callback<IDeviceResponse>() {
            @Override
            public void onSuccess(@Nullable final IDeviceResponse response) {
                if (mDeviceListener == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "Device listener is null");
                    return;
                }

                if (!(response instanceof ISaleResponse)) {
                    setDeviceStatus(DeviceStatus.ERROR, "Invalid response type");
                    return;
                }

                ISaleResponse saleResponse = (ISaleResponse) response;

                // The response is rejected when its EcrId differs from the current order's
                // mobileId, which is the value sent with the sale. For example, mobileId 42 is
                // sent as "42", and a reply carrying "41" sets ERROR. The check is skipped if
                // either value is null.
                PaymentContext paymentContext = getPaymentContext();
                DBOrder order = paymentContext == null ? null : paymentContext.getOrder();
                String orderMobileId = order == null ? null : String.valueOf(order.mobileId);
                String responseEcrId = saleResponse.getEcrId();
                if (orderMobileId != null && responseEcrId != null && !responseEcrId.equals(orderMobileId)) {
                    logFormatted(
                        "Rejecting foreign transaction: expected EcrId %s but response carried %s",
                        orderMobileId,
                        responseEcrId
                    );
                    setDeviceStatus(DeviceStatus.ERROR, "Transaction belongs to a different order");
                    return;
                }

                Host host = saleResponse.getHost();
                if (host == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Host info in response");
                    return;
                }

                Payment payment = saleResponse.getPayment();
                if (payment == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Payment info in response");
                    return;
                }

                // Converts the response through the shared receipt data, so the receipt and the
                // TransactionInfo describe the same reply.
                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(
                        host,
                        payment,
                        saleResponse.toString()
                );
                // Success is set here because call only reaches onSuccess when the response
                // reports isSuccess.
                transactionInfo.mIsSuccessful = true;
                mDeviceListener.onTransactionCompleted(transactionInfo, null);
            }

            @Override
            public void onError(Exception ex) {
                setDeviceStatus(DeviceStatus.ERROR, ex == null ? "Unknown error" : ex.getMessage());
            }
        };

        // The context and order are checked before anything is queued; if either is missing, ERROR
        // is set and any request in flight keeps running.
        PaymentContext paymentContext = getPaymentContext();
        if (paymentContext == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Payment context is null");
            return;
        }

        final DBOrder order = paymentContext.getOrder();
        if (order == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Order is null in payment context");
            return;
        }

        // Submitting this request stops whatever request is currently running; see processRequest.
        processRequest(new RequestToDeviceCallable(callback) {
            @Override
            protected IDeviceResponse getDeviceResponse(IDeviceInterface device) throws Exception {
                // Dividing by 100.0 keeps the fraction: 1999 cents gives 19.99, where integer
                // division would give 19. Money.getRoundedDecimal then makes the value the SDK
                // takes.
                return device.sale(Money.getRoundedDecimal(amountInCents / 100.0))
                        .withRequestId(generateRequestId())
                        .withEcrId(order.mobileId.toString())
                        .execute();
            }
        });
    }

    @Override
    public void beginRefundWithAmount(final int amountInCents, String reference) {
        logFormatted("----------------------------------");
        logFormatted(String.format(Locale.US, "New refund with cents: %d", amountInCents));
        logFormatted("----------------------------------");

        Callback<IDeviceResponse> callback = new Callback<IDeviceResponse>() {
            @Override
            public void onSuccess(@Nullable final IDeviceResponse response) {
                if (mDeviceListener == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "Device listener is null");
                    return;
                }

                // Unlike the sale callback, this one does not compare the response EcrId with the
                // order.
                if (!(response instanceof IRefundResponse)) {
                    setDeviceStatus(DeviceStatus.ERROR, "Invalid response type");
                    return;
                }

                IRefundResponse refundResponse = (IRefundResponse) response;

                Host host = refundResponse.getHost();
                if (host == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Host info in response");
                    return;
                }

                Payment payment = refundResponse.getPayment();
                if (payment == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Payment info in response");
                    return;
                }

                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(
                        host,
                        payment,
                        refundResponse.toString()
                );
                transactionInfo.mIsSuccessful = true;
                mDeviceListener.onTransactionCompleted(transactionInfo, null);
            }

            @Override
            public void onError(Exception ex) {
                setDeviceStatus(DeviceStatus.ERROR, ex == null ? "Unknown error" : ex.getMessage());
            }
        };

        PaymentContext paymentContext = getPaymentContext();
        if (paymentContext == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Payment context is null");
            return;
        }

        final DBOrder order = paymentContext.getOrder();
        if (order == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Order is null in payment context");
            return;
        }

        processRequest(new RequestToDeviceCallable(callback) {
            @Override
            protected IDeviceResponse getDeviceResponse(IDeviceInterface device) throws Exception {
                // Uses the same cents-to-amount conversion as the sale.
                return device.refund(Money.getRoundedDecimal(amountInCents / 100.0))
                        .withRequestId(generateRequestId())
                        .withEcrId(order.mobileId.toString())
                        .execute();
            }
        });
    }

    @Override
    public void beginVoidWithAmount(final int amountInCents, final String originalTransactionId) {
        logFormatted("----------------------------------");
        logFormatted(String.format(Locale.US, "New void with cents: %d", amountInCents));
        logFormatted("----------------------------------");

        Callback<IDeviceResponse> callback = new Callback<IDeviceResponse>() {
            @Override
            public void onSuccess(@Nullable final IDeviceResponse response) {
                if (mDeviceListener == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "Device listener is null");
                    return;
                }

                if (!(response instanceof IVoidResponse)) {
                    setDeviceStatus(DeviceStatus.ERROR, "Invalid response type");
                    return;
                }

                IVoidResponse voidResponse = (IVoidResponse) response;

                Host host = voidResponse.getHost();
                if (host == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Host info in response");
                    return;
                }

                Payment payment = voidResponse.getPayment();
                if (payment == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No Payment info in response");
                    return;
                }

                TransactionInfo transactionInfo = transactionInfoFromPaymentResponse(
                        host,
                        payment,
                        voidResponse.toString()
                );
                transactionInfo.mIsSuccessful = true;
                mDeviceListener.onTransactionCompleted(transactionInfo, null);
            }

            @Override
            public void onError(Exception ex) {
                setDeviceStatus(DeviceStatus.ERROR, ex == null ? "Unknown error" : ex.getMessage());
            }
        };

        PaymentContext paymentContext = getPaymentContext();
        if (paymentContext == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Payment context is null");
            return;
        }

        final DBOrder order = paymentContext.getOrder();
        if (order == null) {
            setDeviceStatus(DeviceStatus.ERROR, "Order is null in payment context");
            return;
        }

        processRequest(new RequestToDeviceCallable(callback) {
            @Override
            protected IDeviceResponse getDeviceResponse(IDeviceInterface device) throws Exception {
                return device.void_(originalTransactionId)
                        .withRequestId(generateRequestId())
                        .withEcrId(order.mobileId.toString())
                        .execute();
            }
        });
    }

    @Override
    public boolean isOperationSupported(DeviceOperation operation) {
        // Only these two operations reach the device; performOperation turns away all others.
        return operation == DeviceOperation.DEVICE_CHECK || operation == DeviceOperation.BATCH_CLOSE;
    }

    @Override
    public void performOperation(final DeviceOperation operation, Object parameters) {
        // Without a listener there is nobody to report to, so nothing is sent to the device.
        if (mDeviceListener == null) {
            return;
        }

        if (!isOperationSupported(operation)) {
            // Unsupported operations are reported as failed at once, with no device request.
            mDeviceListener.onOperationCompleted(false, getLocalizedString(R.string.pinpad_operation_not_supported), null);
            return;
        }

        Callback callback = new Callback<IDeviceResponse>() {
            @Override
            public void onSuccess(@Nullable IDeviceResponse deviceResponse) {
                if (mDeviceListener != null) {
                    // The response content is ignored; success carries no message or data.
                    mDeviceListener.onOperationCompleted(true, null, null);
                }
            }

            @Override
            public void onError(Exception ex) {
                if (mDeviceListener != null) {
                    mDeviceListener.onOperationCompleted(false, ex.getMessage(), null);
                }
            }
        };

        processRequest(new RequestToDeviceCallable(callback) {
            @Override
            protected IDeviceResponse getDeviceResponse(IDeviceInterface device) throws Exception {
                // These operations are not tied to an order, so a random UUID serves as the EcrId.
                return getTerminalManageBuilderFor(device, operation)
                        .withRequestId(generateRequestId())
                        .withEcrId(UUID.randomUUID().toString())
                        .execute();
            }
        });
    }

    /**
     * BATCH_CLOSE is sent as an EODProcessing command. Any other operation gets the app-info
     * builder, and since isOperationSupported passes only DEVICE_CHECK besides BATCH_CLOSE, that
     * is the device check.
     */
    private static TerminalManageBuilder getTerminalManageBuilderFor(IDeviceInterface device, DeviceOperation operation) throws ApiException {
        // Batch close is sent as the end-of-day processing command.
        if (operation == DeviceOperation.BATCH_CLOSE) {
            return new TerminalManageBuilder(CommandType.EODProcessing);
        } else {
            // Device Check will be the default TMB
            return device.getAppInfo();
        }
    }

    private static long generateRequestId() {
        // Math.abs of a fresh random int, widened to long. Ids are not tracked, so two requests
        // can get the same one.
        return Math.abs(new Random().nextInt());
    }

    //<editor-fold desc="Private methods">

    /**
     * Not universal, just what we need to figure out if it looks like a connection error in this case
     */
    private boolean isConnectionError(Exception ex) {
        // A null exception never counts as a connection error.
        if (ex == null) {
            return false;
        }

        // A null message rules out every match, even for a ConfigurationException. Text matching
        // is case-sensitive: "Connection refused" matches through "Connection", and so does any
        // message containing "ECONNREFUSED".
        String message = ex.getMessage();
        return message != null && (
                ex instanceof ConfigurationException
                || message.contains("ECONNREFUSED")
                || message.contains("No route to host")
                || message.contains("Connection")
        );
    }

    /**
     * This method is used to enumerate IP addresses and search for a device if it was not properly configured
     */
    private void scanNetwork(final Callback<String> callback) {
        // Searches on the saved or default port. On success it saves the found address, and
        // because call disposed the device before scanning, the next createGlobalPayDevice
        // connects to that address.
        logFormatted("Search for terminal by IP address enumeration...");
        int port = Settings.getInt(PORT_KEY, DEFAULT_PORT);
        PinPadSocketClient.getInstance().searchForAnyAvailablePinPad(port, new Callback<String>() {
            @Override
            public void onSuccess(String ipAddress) {
                Settings.putString(IP_ADDRESS_KEY, ipAddress);
                logFormatted("Pinpad has been found on " + ipAddress);
                callback.onSuccess(ipAddress);
            }

            @Override
            public void onError(Exception ex) {
                logFormatted("Nothing found after scanning network.");
                // A failed scan sets ERROR here and then passes the same exception on to the
                // caller's callback.
                setDeviceStatus(DeviceStatus.ERROR, ex.getMessage());
                callback.onError(ex);
            }
        });
    }

    /**
     * Prepares the instance for new requests
     */
    private void shutdownRequestQueue() {
        // Disposes the device before stopping the executor. shutdownNow interrupts the running
        // worker and drops any queued ones.
        destroyGlobalPayDevice();
        mSerialExecutor.shutdownNow();
    }

    /**
     * This method takes the request into the execution queue.
     * Before that, it is ensured that the instance is ready for new requests.
     *
     * @param request - new request for executing with the PinPad device
     */
    private void processRequest(@NonNull RequestToDeviceCallable request) {
        shutdownRequestQueue();
        // Because shutdownRequestQueue has just called shutdownNow, this check is true on every
        // call, so each request gets a new executor.
        if (mSerialExecutor.isShutdown()) {
            mSerialExecutor = Executors.newSingleThreadExecutor();
        }

        // Set before submit so that the new worker finds itself current at once, while an older
        // worker still finishing sees the mismatch and neither reports nor disposes.
        mCurrentRequest = request;
        mSerialExecutor.submit(request);
    }

    /**
     * Casts generic receipt data to Global Pay dedicated and ensures that it is not {@code null}
     * @return casted or new instance which can be used for receipt printing
     */
    @NonNull
    private GlobalPayReceiptData getReceiptData() {
        // Lazily creates empty receipt data. If the inherited field already holds another
        // receipt-data subtype, the cast throws ClassCastException.
        if (mReceiptData == null) {
            mReceiptData = new GlobalPayReceiptData(null, null);
        }
        return (GlobalPayReceiptData) mReceiptData;
    }

    /**
     * Convenient and synchronized logger
     */
    protected synchronized static void logFormatted(String format, Object... args) {
        // Static and synchronized, so lines from the executor, the cancel thread and the main
        // thread are written one at a time. String.format uses the default locale.
        String message = String.format(format, args);
        log("GPT", message);
    }

    /**
     * Fill ready-to-use model object for presenting payment details to frontend from the internal payments bundle format
     */
    private TransactionInfo transactionInfoFromPaymentResponse(Host host, Payment payment, final String rawText) {
        // The same receipt data object is overwritten on every completed transaction, and the
        // returned info is read from it.
        GlobalPayReceiptData receiptData = getReceiptData();
        receiptData.setSaleDetails(host, payment);
        TransactionInfo info = receiptData.getTransactionInfo();
        info.mRawResponse = rawText;
        return info;
    }
    //</editor-fold>

    //<editor-fold desc="Inner classes">

    /**
     * Universal class for communication with GlobalPay devices. Can be extended for any type of request.
     */
    private class RequestToDeviceCallable implements Callable<IDeviceResponse> {
        /**
         * Synchronizer to provide execution in the main UI thread.
         */
        private final Handler mMainQueueHandler = new Handler(Looper.getMainLooper());
        /**
         * Handlers for outside listeners.
         */
        private final Callback<IDeviceResponse> mCallback;

        /**
         * Default constructor with mandatory callback
         * @param callback - general callback for capturing success or failure to notify outside listeners
         */
        RequestToDeviceCallable(@NonNull Callback<IDeviceResponse> callback) {
            // The callback is fixed for the life of the request; a retry after a network scan
            // reports through the same one.
            mCallback = callback;
        }

        /**
         * Finalize handling and return the response
         */
        private void reportSuccess(@NonNull final IDeviceResponse deviceResponse) {
            // A superseded request drops its result silently.
            if (mCurrentRequest != this) {
                return;
            }
            mMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(deviceResponse);
                }
            });
        }

        /**
         * Finalize handling exception with error
         */
        private void reportError(final Exception ex) {
            // The error is logged even for stale requests; only the current request passes it on.
            logFormatted("Error: %s", ex);
            if (mCurrentRequest != this) {
                return;
            }
            mMainQueueHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.onError(ex);
                }
            });
        }

        @Override
        public IDeviceResponse call() {
            // Stays null when an exception is thrown, so a failed call returns null; the Future
            // from submit is not read anyway.
            IDeviceResponse deviceResponse = null;

            try {
                logFormatted("Creating GlobalPay device...");
                IDeviceInterface device = createGlobalPayDevice();

                logFormatted("Requesting device response...");
                deviceResponse = getDeviceResponse(device);
                if (deviceResponse == null) {
                    // A missing reply becomes an exception, so it goes through the same catch path
                    // as thrown errors.
                    throw new ICException("No response received from device");
                }
                logFormatted("Received response: %s", deviceResponse);

                // A reply with isSuccess false is reported as an error carrying the device's
                // message. Because it is not thrown, it never triggers the network-scan recovery.
                if (deviceResponse.isSuccess()) {
                    reportSuccess(deviceResponse);
                } else {
                    reportError(new ICException(deviceResponse.getErrorMessage()));
                }
            } catch (Exception ex) {
                // Recovery needs three things: the request is still current, the auto recovery
                // setting is true (the default), and isConnectionError matches. For example, an
                // exception whose message contains "No route to host" leads to a scan and a retry.
                if (mCurrentRequest == this && Settings.getBool(AUTO_RECOVERY, true) && isConnectionError(ex)) {
                    setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.pinpad_searching));
                    destroyGlobalPayDevice();
                    scanNetwork(new Callback<String>() {
                        @Override
                        public void onSuccess(String ipAddress) {
                            logFormatted("Retrying the call...");
                            // The retry calls call directly on whatever thread delivers the scan
                            // result, not through the executor, and may scan again if it fails the
                            // same way.
                            RequestToDeviceCallable.this.call();
                        }

                        @Override
                        public void onError(Exception ex) {
                            reportError(ex);
                        }
                    });
                    // Returns early. The failed device was disposed above, so the retried call
                    // builds a new one and disposes it at its own end, and a failed scan reports
                    // the original error path instead.
                    return null;
                } else {
                    reportError(ex);
                }
            }

            // A superseded worker leaves the device alone, because by now it belongs to the newer
            // request.
            if (mCurrentRequest == this) {
                logFormatted("Disposing GlobalPay device...");
                // The device is disposed after every completed current request, so the next
                // request builds a new one with the current settings.
                destroyGlobalPayDevice();
            }
            return deviceResponse;
        }

        /**
         * Redefine the whole response getter
         */
        protected IDeviceResponse getDeviceResponse(IDeviceInterface device) throws Exception {
            // Base version returns null, which call turns into a "No response" error; each request
            // overrides this with its own SDK call.
            return null;
        }
    }
    //</editor-fold>
}
