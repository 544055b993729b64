/*
 * Drives an Adyen card reader, or the phone itself as a Tap to Pay terminal, through the
 * AdyenReader SDK wrapper, and reports progress by calling setDeviceStatus. connect checks that
 * the SDK exists, picks the reader mode from the current payment method and starts initialization,
 * which finishes asynchronously. Sales and unreferenced refunds send a PaymentRequest through
 * makeSale. Voids and referenced refunds send a ReversalRequest through makeReferencedRefund.
 * Every reply is parsed by AdyenReaderReceiptData into a TransactionInfo for mDeviceListener, and
 * every callback error becomes an ERROR status.
 */
package com.velmeren.Devices.AdyenReader;

import android.text.TextUtils;

import com.adyen.model.nexo.PaymentRequest;
import com.adyen.model.nexo.ReversalRequest;
import com.adyen.model.terminal.TerminalAPIRequest;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.Adyen.AdyenDeviceController;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenReader;
import com.velmeren.isskit.Helpers.Callback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdyenReaderDeviceController extends AdyenDeviceController {
    /**
     * Created eagerly. getInstance returns this one object, so every AdyenReaderPaymentDevice
     * works with the same controller and the same listener field.
     */
    private static final AdyenReaderDeviceController sInstance = new AdyenReaderDeviceController();

    public static AdyenReaderDeviceController getInstance() {
        return sInstance;
    }

    /**
     * Extra fixed fee in cents, charged only for Tap to Pay. It is 0 when there is no current
     * company, the payment method is missing or is not Tap to Pay, or the Adyen settings or their
     * fee are missing.
     */
    @Override
    protected int additionalFixedFee() {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return 0;
        }

        // Payment method 28 is Tap to Pay
        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod == null || paymentMethod.getId() != PaymentMethod.TAP_TO_PAY) {
            return 0;
        }

        DBCompany.GlobalSettings.AdyenSettings adyenSettings = company.getGlobalSettings().adyenSettings;

        if (adyenSettings == null || adyenSettings.tapToPayFee == null) {
            return 0;
        }

        // The fee is stored in whole currency units. For example 0.15 * 100 gives
        // 15.000000000000002, Math.round turns that into 15, and the cast narrows the long to an
        // int.
        return (int) Math.round(adyenSettings.tapToPayFee * 100);
    }

    @Override
    public boolean isOperationSupported(DeviceOperation operation) {
        // Only these two operations report support. Every other DeviceOperation value returns
        // false.
        return List.of(DeviceOperation.DEVICE_CHECK, DeviceOperation.VOID_RETURN).contains(operation);
    }

    @Override
    public void connect() {
        logFormatted("----------------------------------");
        logFormatted("Connect");

        // Without the SDK the status goes straight to ERROR and initialization is never attempted.
        if (!AdyenReader.Companion.isSdkAvailable()) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.not_found_terminal));
            return;
        } else {
            setDeviceStatus(DeviceStatus.CONNECTED, getLocalizedString(R.string.pinpad_connected));
        }

        setDeviceStatus(DeviceStatus.INITIALIZING, getLocalizedString(R.string.pinpad_initializing));

        PaymentMethod paymentMethod = getPaymentMethod();
        // The mode is set before initialize is called. A null payment method, or any method other
        // than Tap to Pay, selects Reader mode.
        AdyenReader.Companion.setMode(paymentMethod != null && paymentMethod.getId() == PaymentMethod.TAP_TO_PAY
                ? AdyenReader.Mode.TapToPay
                : AdyenReader.Mode.Reader);

        // Initialization is asynchronous. connect returns with the status at INITIALIZING, and
        // INITIALIZED or ERROR arrives later through this callback.
        AdyenReader.Companion.initialize(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));
            }

            @Override
            public void onError(Exception ex) {
                // The "Unknown error" text covers only a null exception. An exception that has a
                // null message passes that null through as the status text.
                String errorMessage = ex != null ? ex.getMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    @Override
    public void disconnect() {
        // Disconnecting only writes to the log and makes no AdyenReader call.
        logFormatted("Disconnect");
        logFormatted("----------------------------------");
    }

    @Override
    public void cancelTransaction() {
        // Cancelling only reports an ERROR status with the canceled-by-POS text. Nothing is sent
        // to AdyenReader.
        setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.canceled_by_pos));
    }

    @Override
    public void beginSaleWithAmount(final int priceInCents) {
        logFormatted("----------------------------------");
        logFormatted("New sale with cents: %d", priceInCents);
        logFormatted("----------------------------------");

        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.preparing_for_payment));

        String transactionNumber = getValidTransactionRefNumber();
        // A sale needs a reference number. If it is empty the sale stops here, before any request
        // is built.
        if (TextUtils.isEmpty(transactionNumber)) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_service_id_empty));
            return;
        }

        OperationType operationType = OperationType.Sale;

        PaymentRequest paymentRequest = buildPaymentRequestData(operationType, priceInCents, null, transactionNumber);
        TerminalAPIRequest terminalAPIRequest = buildRequest(operationType, transactionNumber, ICDevice.getDeviceId(), paymentRequest);

        // A null reply is treated as an error. Any non-null JSON, declined ones included, goes to
        // onSaleCompleted, and success is decided there.
        AdyenReader.Companion.makeSale(terminalAPIRequest, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_payment_result_null));
                    return;
                }

                onSaleCompleted(data);
            }

            @Override
            public void onError(Exception ex) {
                String errorMessage = ex != null ? ex.getMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    private void onSaleCompleted(JSONObject data) {
        // The receipt starts with a null reference and timestamp. setSaleDetails fills them from
        // POIData when the reply contains it.
        AdyenReaderReceiptData readerReceiptData = new AdyenReaderReceiptData(null, null);
        readerReceiptData.setSaleDetails(data);

        final TransactionInfo transactionInfo = readerReceiptData.getTransactionInfo();
        try {
            // toString(2) pretty-prints with two-space indents. A JSONException is ignored, so the
            // transaction is still reported, just without mRawResponse.
            transactionInfo.mRawResponse = data.toString(2);
            logFormatted("onTransactionCompleted: %s", transactionInfo.mRawResponse);
        } catch (JSONException ignored) {
        }
        // Success is read from the same SaleToPOIResponse path that setSaleDetails uses, under the
        // PaymentResponse key.
        transactionInfo.mIsSuccessful = isResultSuccess(data, "PaymentResponse");

        // With no listener attached, the parsed result is dropped.
        if (mDeviceListener != null) {
            mDeviceListener.onTransactionCompleted(transactionInfo, null);
        }
    }

    @Override
    public void beginVoidWithAmount(final int priceInCents, final TransactionInfo transactionInfo) {
        logFormatted("-----------------------------");
        logFormatted("Void operation");
        logFormatted("-----------------------------");

        // A void needs the original transaction's id and timestamp. If either is missing, or
        // transactionInfo is null, no reversal is built.
        if (transactionInfo == null || TextUtils.isEmpty(transactionInfo.mTransactionId) || TextUtils.isEmpty(transactionInfo.mTransactionTimestamp)) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.missing_payment_data));
            return;
        }

        OperationType operationType = OperationType.Void;

        String transactionNumber = getValidTransactionRefNumber();

        // priceInCents is also passed on to onReversalCompleted, because the recorded amount of a
        // reversal comes from the request and not from the reply.
        ReversalRequest reversalRequest = buildReversalRequestData(priceInCents, transactionInfo, transactionNumber);
        TerminalAPIRequest terminalAPIRequest = buildRequest(operationType, transactionNumber, ICDevice.getDeviceId(), reversalRequest);

        AdyenReader.Companion.makeReferencedRefund(terminalAPIRequest, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_payment_result_null));
                    return;
                }

                onReversalCompleted(data, priceInCents);
            }

            @Override
            public void onError(Exception ex) {
                String errorMessage = ex != null ? ex.getMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    @Override
    public void beginRefundWithAmount(final int priceInCents, final String refId) {
        // The overload that takes a string reference only reports an error and never contacts the
        // reader.
        setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.void_not_supported));
    }

    @Override
    public void beginRefundWithAmount(final int priceInCents, final TransactionInfo transactionInfo) {
        logFormatted("----------------------------------");
        logFormatted("New refund with cents: %d", priceInCents);
        logFormatted("----------------------------------");

        // A missing original transaction turns the request into an unreferenced refund.
        if (transactionInfo == null) {
            // unreferenced refund
            makeUnreferencedRefund(priceInCents);
            return;
        }

        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.preparing_for_payment));

        // A referenced refund uses the Void operation type and the same ReversalRequest and
        // makeReferencedRefund path as beginVoidWithAmount.
        OperationType operationType = OperationType.Void;

        String transactionNumber = getValidTransactionRefNumber();

        ReversalRequest reversalRequest = buildReversalRequestData(priceInCents, transactionInfo, transactionNumber);
        TerminalAPIRequest terminalAPIRequest = buildRequest(operationType, transactionNumber, ICDevice.getDeviceId(), reversalRequest);

        AdyenReader.Companion.makeReferencedRefund(terminalAPIRequest, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_payment_result_null));
                    return;
                }

                onReversalCompleted(data, priceInCents);
            }

            @Override
            public void onError(Exception ex) {
                String errorMessage = ex != null ? ex.getMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    /**
     * The unreferenced refund is a PaymentRequest with the Refund type sent through makeSale. Its
     * reply is therefore parsed as a sale by onSaleCompleted under the PaymentResponse key.
     */
    private void makeUnreferencedRefund(int priceInCents) {
        logFormatted("Making unreferenced refund...");
        setDeviceStatus(DeviceStatus.PROGRESS, getLocalizedString(R.string.preparing_for_payment));

        String transactionNumber = getValidTransactionRefNumber();
        if (TextUtils.isEmpty(transactionNumber)) {
            setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_service_id_empty));
            return;
        }

        OperationType operationType = OperationType.Refund;

        PaymentRequest paymentRequest = buildPaymentRequestData(operationType, priceInCents, null, transactionNumber);
        TerminalAPIRequest terminalAPIRequest = buildRequest(operationType, transactionNumber, ICDevice.getDeviceId(), paymentRequest);

        AdyenReader.Companion.makeSale(terminalAPIRequest, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data == null) {
                    setDeviceStatus(DeviceStatus.ERROR, getLocalizedString(R.string.pinpad_error_payment_result_null));
                    return;
                }

                onSaleCompleted(data);
            }

            @Override
            public void onError(Exception ex) {
                String errorMessage = ex != null ? ex.getMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    private void onReversalCompleted(JSONObject data, int priceInCents) {
        AdyenReaderReceiptData readerReceiptData = new AdyenReaderReceiptData(null, null);
        // For example, priceInCents 1250 becomes an approved amount of 12.5 in setReversalDetails.
        readerReceiptData.setReversalDetails(data, priceInCents);

        final TransactionInfo transactionInfo = readerReceiptData.getTransactionInfo();
        try {
            transactionInfo.mRawResponse = data.toString(2);
            logFormatted("onTransactionCompleted: %s", transactionInfo.mRawResponse);
        } catch (JSONException ignored) {
        }
        // Same check as for sales, but read under the ReversalResponse key.
        transactionInfo.mIsSuccessful = isResultSuccess(data, "ReversalResponse");

        if (mDeviceListener != null) {
            mDeviceListener.onTransactionCompleted(transactionInfo, null);
        }
    }

    /**
     * Walks SaleToPOIResponse, then responseKey, then Response, then Result. A missing level at
     * any step gives false, and only a Result equal to "Success", ignoring case, gives true. For
     * example {"SaleToPOIResponse":{"PaymentResponse":{"Response":{"Result":"success"}}}} with the
     * key "PaymentResponse" returns true.
     */
    private static boolean isResultSuccess(JSONObject data, String responseKey) {
        JSONObject saleToPOIResponse = data.optJSONObject("SaleToPOIResponse");
        JSONObject body = saleToPOIResponse != null ? saleToPOIResponse.optJSONObject(responseKey) : null;
        JSONObject response = body != null ? body.optJSONObject("Response") : null;
        return response != null && "Success".equalsIgnoreCase(response.optString("Result", ""));
    }
}
