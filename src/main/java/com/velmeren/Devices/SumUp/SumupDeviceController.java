/*
 * Runs card sales, refunds, voids and cancels through SumUpManager and turns each outcome into
 * device status updates or a TransactionInfo for mDeviceListener. A sale maps the payment
 * context's transaction ref num to a POS checkout id, which is kept in Settings as JSON so a
 * repeated sale with the same ref num can look up its earlier checkout before starting a new one.
 * Both the find path and the fresh-start path end in one shared success handler. A refund goes
 * either by a single original transaction id or across every credit card payment of the returned
 * order. The checkout id store and the current checkout id are static, so all controller instances
 * share them.
 */
package com.velmeren.Devices.SumUp;

import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.PaymentContext;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.fenvevo.tapi.sdk.domain.model.TransactionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SumupDeviceController extends PaymentDeviceController {

    public static final String TAG = "SUMUP_DEVICE";
    public static final String SUMUP_DEFERRED_KEY = "deferred";
    public static final String SUMUP_POS_CHECKOUT_ID_KEY = "sumupPosCheckoutID";

    /**
     * Created once when the class is initialized and shared by every controller; it holds
     * transaction ref num to POS checkout id.
     */
    private static final CheckoutIdStorage sCheckoutIdStorage = new CheckoutIdStorage();

    /**
     * Set only by startTransaction and read by cancelTransaction; it stays empty until the first
     * transaction is started.
     */
    private static String sCurrentPosCheckoutId = "";

    /**
     * Static so the anonymous callbacks can drop a ref num's mapping; the change is written back
     * to Settings at once.
     */
    private static void removeCheckoutId(String transactionRefNum) {
        sCheckoutIdStorage.removeByKey(transactionRefNum);
    }

    /**
     * The named subclass fixes the String, String type arguments, which lets JsonParser.fromJson
     * rebuild the map from a plain Class object.
     */
    public static class StringsMap extends HashMap<String, String> {}

    /**
     * The in-memory map mirrors one Settings entry. Each put or remove rewrites the whole map as
     * JSON under SUMUP_REF_NUM_STORE_KEY.
     */
    static class CheckoutIdStorage {
        private static final String SUMUP_REF_NUM_STORE_KEY = "SUMUP_REF_NUM_STORE_KEY";

        private StringsMap mMap;

        public CheckoutIdStorage() {
            load();
        }

        /**
         * Starts with an empty map when nothing was saved yet; otherwise it parses the stored
         * JSON.
         */
        void load() {
            if (!Settings.hasKey(SUMUP_REF_NUM_STORE_KEY)) {
                mMap = new StringsMap();
            } else {
                mMap = JsonParser.fromJson(Settings.getString(SUMUP_REF_NUM_STORE_KEY), StringsMap.class);
            }
        }

        void save() {
            Settings.putString(SUMUP_REF_NUM_STORE_KEY, JsonParser.toJson(mMap));
        }

        String get(String key) {
            return mMap.get(key);
        }

        void put(String key, String value) {
            mMap.put(key, value);
            save();
        }

        /**
         * Does a linear scan and returns the first key whose value matches. HashMap order is
         * unspecified, so if two keys share a value, either one may come back. A null value
         * returns null without scanning.
         */
        String getKeyByValue(String value) {
            if (value == null) {
                return null;
            }

            for (Map.Entry<String, String> entry : mMap.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }

            return null;
        }

        /**
         * Does nothing when no key holds the value, so nothing is saved in that case.
         */
        void removeByValue(String value) {
            String key = getKeyByValue(value);
            if (key == null) {
                return;
            }

            removeByKey(key);
        }

        void removeByKey(String key) {
            mMap.remove(key);
            save();
        }
    }

    @Override
    public void connect() {
        // There is no handshake with hardware; both statuses are reported at once, CONNECTED first
        // and then INITIALIZED.
        setDeviceStatus(DeviceStatus.CONNECTED, getLocalizedString(R.string.pinpad_connected));
        setDeviceStatus(DeviceStatus.INITIALIZED, getLocalizedString(R.string.pinpad_initialized));
    }

    @Override
    public void disconnect() {}

    /**
     * True only when an earlier call already stored a checkout id for this ref num.
     */
    private boolean isCheckoutIdRegistered(String transactionRefNum) {
        return sCheckoutIdStorage.get(transactionRefNum) != null;
    }

    /**
     * Get-or-create: the first call for a ref num stores a random UUID, and later calls return
     * that same id until it is removed. For example, ref "A" gets id X, and a second call for "A"
     * returns X again.
     */
    public String checkoutIdFromRefNum(String transactionRefNum) {
        String checkoutID = sCheckoutIdStorage.get(transactionRefNum);

        if (checkoutID == null) {
            checkoutID = UUID.randomUUID().toString();
            sCheckoutIdStorage.put(transactionRefNum, checkoutID);
        }

        return checkoutID;
    }

    @Override
    public void beginSaleWithAmount(final int amountInCents) {
        log(TAG, "----------------------------------");
        log(TAG, String.format(Locale.US, "New sale with cents: %d", amountInCents));
        log(TAG, "----------------------------------");

        PaymentContext paymentContext = getPaymentContext();
        if(paymentContext == null) {
            setDeviceStatus(DeviceStatus.ERROR, "No payment context");
            return;
        }

        final String transactionRefNum = paymentContext.getUserTransactionRefNum();
        if(TextUtils.isEmpty(transactionRefNum)) {
            setDeviceStatus(DeviceStatus.ERROR, "No transaction ref num has been provided");
            return;
        }

        // This check must run before checkoutIdFromRefNum, because that call creates the entry and
        // would make the check true every time.
        boolean isCheckoutIdRegistered = isCheckoutIdRegistered(transactionRefNum);
        final String currentPosCheckoutId = checkoutIdFromRefNum(transactionRefNum);

        log(TAG, String.format("beginSaleWithAmount: transactionRefNum: %s, currentPosCheckoutId: %s", transactionRefNum, currentPosCheckoutId));

        // One success handler serves both a freshly started transaction and a checkout found
        // through findTransactionCallback.
        final Callback<Map<String, Object>> transactionCallback = new Callback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> responseData) {
                log(TAG, String.format("transactionCallback.onSuccess: %s", responseData));
                if(responseData == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No response data");
                    return;
                }

                // Drops the mapping once the transaction succeeds, so a later sale with the same
                // ref num gets a new checkout id instead of looking up this finished one.
                removeCheckoutId(transactionRefNum);

                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.mIsSuccessful = true;

                Object checkoutReference = responseData.get("checkout_reference");
                if(checkoutReference != null) {
                    transactionInfo.mAuthorizationCode = checkoutReference.toString();
                }

                // The transaction id copies checkout_reference, so it stays null when the response
                // has none.
                transactionInfo.mTransactionId = transactionInfo.mAuthorizationCode;

                Object cardLastFour = responseData.get("last_4");
                if(cardLastFour != null) {
                    transactionInfo.mMaskedPan = TransactionReceiptData.formattedMaskedPan(cardLastFour.toString());
                }

                Object cardType = responseData.get("card_type");
                if(cardType != null) {
                    transactionInfo.mCardType = cardType.toString();
                }

                Long amount = (Long)responseData.get("amount");
                if(amount != null) {
                    // The response amount is in cents and is divided by 100; for example, 1250
                    // becomes 12.5.
                    transactionInfo.mApprovedAmount = Money.roundToCents((double) amount / 100.0);
                }

                Long tip = (Long)responseData.get("tip");
                if(tip != null) {
                    transactionInfo.mTipAmount = Money.roundToCents((double) tip / 100.0);
                }

                Boolean isDeferred = (Boolean)responseData.get(SUMUP_DEFERRED_KEY);
                if(isDeferred != null) {
                    transactionInfo.mIsOffline = isDeferred;
                }

                // Adds the POS checkout id to the response before it is serialized, so
                // mRawResponse keeps it.
                responseData.put(SUMUP_POS_CHECKOUT_ID_KEY, currentPosCheckoutId);

                if((getPaymentContext() != null) && (getPaymentContext().getOrder() != null)) {
                    // Records an external mapping under a new random UUID for the order's
                    // mobileId, only when a context and an order are present.
                    DBExternalMapping.createForSumUpOrder(UUID.randomUUID().toString(), getPaymentContext().getOrder().mobileId);
                }

                transactionInfo.mRawResponse = JsonParser.toJson(responseData);

                if(mDeviceListener != null) {
                    mDeviceListener.onTransactionCompleted(transactionInfo, null);
                }
            }

            @Override
            public void onProgress(Object progress) {
                if(progress instanceof String) {
                    String message = (String)progress;
                    log(TAG, String.format("transactionCallback.onProgress: %s", message));
                    setDeviceStatus(DeviceStatus.PROGRESS, "Device status: " + message);
                }
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = e != null ? e.getMessage() : "Unknown error";
                log(TAG, String.format("transactionCallback.onError: %s", errorMessage));
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        };

        // Used only when a checkout id already existed, to settle the earlier checkout before
        // charging again.
        final Callback<Map<String, Object>> findTransactionCallback = new Callback<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> responseData) {
                log(TAG, String.format("findTransactionCallback.onSuccess: %s", responseData));
                transactionCallback.onSuccess(responseData);
            }

            @Override
            public void onProgress(Object progress) {
                log(TAG, String.format("findTransactionCallback.onProgress: %s", progress));
                transactionCallback.onProgress(progress);
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = e != null ? e.getMessage() : "Unknown error";
                log(TAG, String.format("findTransactionCallback.onError: %s", errorMessage));

                // For "not_found", the mapping is kept and startTransaction reuses the same
                // checkout id. For the other two codes, the mapping is removed first, so
                // startTransaction generates a new id. Any other error ends the sale with ERROR
                // and starts nothing.
                boolean isNotFound = TextUtils.equals("not_found", errorMessage);
                boolean isCheckoutFoundNotSuccessful = TextUtils.equals("SUMUP_CHECKOUT_FOUND_NOT_SUCCESSFUL", errorMessage);
                boolean isFailedToGetCheckout = TextUtils.equals("SUMUP_GETTING_CHECKOUT_NOT_SUPPORTED", errorMessage);

                if(isCheckoutFoundNotSuccessful || isFailedToGetCheckout) {
                    log(TAG, String.format("findTransactionCallback.onError: invalidating POS checkout id for transactionRefNum %s", transactionRefNum));
                    removeCheckoutId(transactionRefNum);
                }

                if(!isNotFound && !isCheckoutFoundNotSuccessful && !isFailedToGetCheckout) {
                    setDeviceStatus(DeviceStatus.ERROR, errorMessage);
                } else {
                    startTransaction(amountInCents, transactionCallback, transactionRefNum);
                }
            }
        };

        // Shown before either branch runs, whether it is a lookup or a direct start.
        setDeviceStatus(DeviceStatus.PROGRESS, LocalizationManager.getString(R.string.sumup_searching_transaction, transactionRefNum));

        if(isCheckoutIdRegistered) {
            log(TAG, String.format("Checking if checkout exists: transactionRefNum: %s, currentPosCheckoutId: %s", transactionRefNum, currentPosCheckoutId));
            SumUpManager.findTransaction(currentPosCheckoutId, findTransactionCallback);
        } else {
            startTransaction(amountInCents, transactionCallback, transactionRefNum);
        }

    }

    /**
     * The context and its values are read again here, because findTransactionCallback may call
     * this later than beginSaleWithAmount did.
     */
    private void startTransaction(final int amountInCents, final Callback<Map<String, Object>> transactionCallback, final String transactionRefNum) {

        PaymentContext paymentContext = getPaymentContext();

        if(paymentContext == null) {
            setDeviceStatus(PaymentDeviceController.DeviceStatus.ERROR, "No payment context");
            return;
        }

        if (TextUtils.isEmpty(transactionRefNum)) {
            setDeviceStatus(DeviceStatus.ERROR, "No transaction ref num has been provided");
            return;
        }

        final String orderId = paymentContext.getOrderId();
        if(TextUtils.isEmpty(orderId)) {
            setDeviceStatus(DeviceStatus.ERROR, "No order id has been provided");
            return;
        }

        // Returns the kept id after a "not_found" lookup, and a new UUID after the mapping was
        // invalidated or on a first attempt.
        sCurrentPosCheckoutId = checkoutIdFromRefNum(transactionRefNum);
        log(TAG, String.format("startTransaction: transactionRefNum: %s, currentPosCheckoutId: %s", transactionRefNum, sCurrentPosCheckoutId));

        final String customerAccount = paymentContext.getExternalCustomerId();
        final Set<String> pendingDiscounts = paymentContext.getCustomStringSet();
        final DBOrder orderObject = paymentContext.getOrder();

        log(TAG, String.format("transactionRefNum: %s, checkoutId: %s", transactionRefNum, sCurrentPosCheckoutId));

        // The double-brace initializers build anonymous ObjectsMap subclasses that capture the
        // final locals above.
        SumUpManager.ObjectsMap checkoutData = new SumUpManager.ObjectsMap() {{
            put("pos_checkout_id", sCurrentPosCheckoutId);
            put("type", TransactionType.CREDIT.INSTANCE);
            put("total", amountInCents);
            put("customer_account_uid", customerAccount);
            // The discount set is copied into a list; a null set is sent as an empty list.
            put("discounts_applied", (pendingDiscounts == null) ? (new ArrayList<String>()) : new ArrayList<>(pendingDiscounts));
            // The flag is inverted because the context reports whether tips are enabled and the
            // request field asks whether to skip them.
            put("skip_tip", !paymentContext.shouldEnableTips());
            put("skip_signin", paymentContext.shouldSkipSignIn());
            put("skip_reward_notification", SumUpManager.shouldSkipRewardNotification());
        }};

        SumUpManager.ObjectsMap orderData = new SumUpManager.ObjectsMap() {{
            put("currency", paymentContext.getCurrencyCode());
            put("pos_order_id", orderId);
            put("products", new ArrayList<>());
            put("subtotal", amountInCents);
            // The tax amount is multiplied by 100, in line with the cents used for total and
            // subtotal; it is 0.0 when there is no order object.
            put("tax", (orderObject != null) ? Money.roundToCents(orderObject.getTaxAmount() * 100) : 0.0);
        }};

        SumUpManager.ObjectsMap params = new SumUpManager.ObjectsMap() {{
            put("checkout", checkoutData);
            put("order", orderData);
        }};

        setDeviceStatus(DeviceStatus.PROGRESS, LocalizationManager.getString(R.string.sumup_initiating_new_transaction));

        SumUpManager.startTransaction(params, transactionCallback);
    }

    /**
     * A null originalTransactionId switches to refunding every card payment of the returned order,
     * and amountInCents is then ignored. Otherwise amountInCents is refunded against that single
     * id.
     */
    @Override
    public void beginRefundWithAmount(final int amountInCents, String originalTransactionId) {
        if(originalTransactionId == null) {
            refundByOriginalPayments();
            return;
        }

        SumUpManager.refund(amountInCents, originalTransactionId, new Callback<SumUpManager.ObjectsMap>() {
            @Override
            public void onSuccess(SumUpManager.ObjectsMap responseData) {
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.mIsSuccessful = true;
                // The approved amount comes from the requested cents, not from the response; for
                // example, 500 gives 5.0.
                transactionInfo.mApprovedAmount = Money.roundToCents((double) amountInCents / 100.0);

                if(mDeviceListener != null) {
                    mDeviceListener.onTransactionCompleted(transactionInfo, null);
                }
            }

            @Override
            public void onProgress(Object progress) {
                if(progress instanceof String) {
                    String message = (String)progress;
                    setDeviceStatus(DeviceStatus.PROGRESS, message);
                }
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = e != null ? e.getLocalizedMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }
        });
    }

    private void refundByOriginalPayments() {
        PaymentContext paymentContext = getPaymentContext();

        if(paymentContext == null) {
            setDeviceStatus(DeviceStatus.ERROR, "No payment context");
            return;
        }

        // The original order is the one that the context's order returns.
        DBOrder originalOrder = (paymentContext.getOrder() != null) ? paymentContext.getOrder().getReturnedOrder() : null;
        if(originalOrder == null) {
            setDeviceStatus(DeviceStatus.ERROR, "The original order not found");
            return;
        }

        List<DBPayment> creditCardPayments = originalOrder.getPaymentsOfType(PaymentMethod.Type.CreditCard);
        if(creditCardPayments.isEmpty()) {
            setDeviceStatus(DeviceStatus.ERROR, "No credit card payments in the original order");
            return;
        }

        SumUpManager.refund(creditCardPayments, new Callback<Map<DBPayment, Object>>() {
            @Override
            public void onSuccess(Map<DBPayment, Object> responses) {
                if(responses == null) {
                    setDeviceStatus(DeviceStatus.ERROR, "No response data");
                    return;
                }

                // Adds up approvedAmount for each payment whose result is an ObjectsMap, counting
                // null as 0. An Exception result marks the whole refund unsuccessful but the loop
                // keeps going. Any other result stops with ERROR and reports no completion. For
                // example, payments of 10.0 and 5.0 where the second one fails give a total of
                // 10.0 and isSuccessful false.
                boolean isSuccessful = true;
                double totalRefundAmount = 0.0;
                StringBuilder responseBuilder = new StringBuilder();
                for(DBPayment payment : responses.keySet()) {
                    Object result = responses.get(payment);
                    if(result instanceof SumUpManager.ObjectsMap) {
                        totalRefundAmount += (payment.approvedAmount == null) ? 0.0 : payment.approvedAmount.doubleValue();
                        responseBuilder.append(result).append("\n\n");
                    } else if(result instanceof Exception) {
                        responseBuilder.append("Payment ").append(payment).append(" failed to refund: ").append(result).append("\n\n");
                        isSuccessful = false;
                        markOrderAsCashPaymentEligible();
                    } else {
                        setDeviceStatus(DeviceStatus.ERROR, "Wrong response type");
                        return;
                    }
                }

                String response = responseBuilder.toString();
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.mIsSuccessful = isSuccessful;
                transactionInfo.mApprovedAmount = totalRefundAmount;
                transactionInfo.mRawResponse = response;

                if(mDeviceListener != null) {
                    // Unlike the sale path, the joined response text is also passed as the second
                    // argument.
                    mDeviceListener.onTransactionCompleted(transactionInfo, response);
                }
            }

            @Override
            public void onProgress(Object data) {}

            @Override
            public void onError(Exception e) {
                String errorMessage = e != null ? e.getLocalizedMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
                markOrderAsCashPaymentEligible();
            }

            void markOrderAsCashPaymentEligible() {
                //TODO: Mark the order eligible to refund by cash payment
            }
        });
    }

    /**
     * A void is handled exactly as a refund with the same arguments.
     */
    @Override
    public void beginVoidWithAmount(int amountInCents, String originalTransactionId) {
        beginRefundWithAmount(amountInCents, originalTransactionId);
    }

    @Override
    public void cancelTransaction() {
        // Only the checkout id from the last startTransaction can be cancelled.
        if(TextUtils.isEmpty(sCurrentPosCheckoutId)) {
            setDeviceStatus(DeviceStatus.ERROR, "There is no current transaction to cancel");
            return;
        }

        SumUpManager.cancelTransaction(sCurrentPosCheckoutId, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // A confirmed cancel ends the sale by reporting ERROR with the returned text; a
                // failed cancel only posts a PROGRESS message.
                String errorMessage = data != null ? data.toString() : "Unknown error";
                setDeviceStatus(DeviceStatus.ERROR, errorMessage);
            }

            @Override
            public void onError(Exception e) {
                String errorMessage = e != null ? e.getLocalizedMessage() : "Unknown error";
                setDeviceStatus(DeviceStatus.PROGRESS, "Failed to cancel payment: " + errorMessage);
            }
        });
    }
}
