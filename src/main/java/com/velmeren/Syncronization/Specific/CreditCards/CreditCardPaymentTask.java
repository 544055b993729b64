/*
 * Charges or refunds a credit card by flattening one request object into a parameter map and
 * POSTing it to the card payment endpoint through the authenticated JSON task. Card number, CVV,
 * swipe data, token and transaction id pass through getEncryptedValue before they enter the map. A
 * valid reply's "data" object is read into a CreditCardPaymentResponse tagged with the request's
 * payment type, while an error passes on its message. In both cases the server response is logged
 * and then one optional listener gets the outcome.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreditCardPaymentTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/payment/creditcard";

    /**
     * Payment type taken from the request, because the reply is not read for it. It is copied into
     * every response.
     */
    private CreditCardPaymentType mType;
    private CreditCardPaymentCompletionListener mListener;

    /**
     * Input to the constructor. String fields start empty, so unset card details still reach
     * getEncryptedValue as "". Unset Integer and Boolean fields are sent as null.
     */
    public static class CreditCardPaymentRequest {
        public String cardholderName = "";
        public String creditCardNumber = "";
        public Date expirationDate = null;
        public String cvv = "";
        public String postalCode = "";
        public String swipeData = "";
        public String creditCardToken = "";

        public Integer creditCardId;
        public Integer creditCardProviderId;
        public String transactionId = "";
        public String referenceNumber;

        public String temporaryOrderId;
        public Integer customerId;
        public CreditCardPaymentType type;
        public double ticketTotal;
        public double paymentAmount;
        public boolean isRefund;
        public DBOrder order;
        public Boolean paymentsSplited;
        public Integer paymentsSplitNumber;
    }

    /**
     * Result passed to the listener. Its boxed fields stay null when the reply has no "data"
     * object.
     */
    public static class CreditCardPaymentResponse {
        public CreditCardPaymentType type;
        public Double amount;
        public Integer creditCardProviderId;
        public String transactionData;
    }

    /**
     * Each constant carries the number sent as paymentType. For example, Token sends 3.
     */
    public enum CreditCardPaymentType {
        Swipe(1),
        Entry(2),
        Token(3),
        PinPad(4),
        PinPadSwipe(5),
        PinPadEntry(6),
        Linked(7);

        private int mValue;
        CreditCardPaymentType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public CreditCardPaymentTask(CreditCardPaymentRequest request, CreditCardPaymentCompletionListener listener) {
        // prepareParams is static because it runs inside the super call, before any field is set.
        // A null request.type throws a NullPointerException there.
        super(Request.Method.POST, mResourceUrl, prepareParams(request));
        mType = request.type;

        this.mListener = listener;
    }

    private static Map<String, Object> prepareParams(CreditCardPaymentRequest req) {
        Map<String, Object> result = new HashMap<>();
        result.put("paymentType", req.type.getValue());
        result.put("temporaryOrderId", req.temporaryOrderId);
        result.put("customerId", req.customerId);
        // Both totals are sent as absolute values, so the direction rests on isRefund alone. For
        // example, a paymentAmount of -12.5 goes out as 12.5.
        result.put("ticketTotal", Math.abs(req.ticketTotal));
        result.put("amount", Math.abs(req.paymentAmount));
        result.put("isRefund", req.isRefund);
        result.put("cardholderName", req.cardholderName);
        result.put("creditCardNumber", getEncryptedValue(req.creditCardNumber));
        // A missing expiration date is sent as a null value rather than left out. Otherwise it is
        // formatted with SyncableEntity's send date formatter.
        result.put("expirationDate", req.expirationDate == null ? null : SyncableEntity.getSendDateFormatter().format(req.expirationDate));
        result.put("cvv", getEncryptedValue(req.cvv)); //Can be null or empty
        result.put("postalCode", req.postalCode);
        result.put("swipeData", getEncryptedValue(req.swipeData));
        result.put("creditCardToken", getEncryptedValue(req.creditCardToken));

        result.put("creditCardId", req.creditCardId);
        result.put("transactionId", getEncryptedValue(req.transactionId));
        result.put("paymentsSplited", req.paymentsSplited);
        result.put("paymentsSplitNumber", req.paymentsSplitNumber);

        // Unlike the other nullable fields, this key is left out when there is no provider id.
        // Note that the key is creditCardProvider, not creditCardProviderId.
        if (req.creditCardProviderId != null) {
            result.put("creditCardProvider", req.creditCardProviderId);
        }

        // The order is nested as the map from its own toMapRepresentation, and only when one is
        // attached.
        if (req.order != null) {
            result.put("order", req.order.toMapRepresentation());
        }

        result.put("referenceNumber", req.referenceNumber);

        return result;
    }

    /**
     * Null or empty input is encrypted as "", so the cipher never receives null. A null cipher
     * result also becomes "", and the output is trimmed. The method is public and static, and
     * GetCreditCardPaymentStatusTask reuses it.
     */
    public static String getEncryptedValue(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        String encrypted = CryptographyManager.aes256EncryptToBase64(str, "YOUR_CC_ENCRYPTION_KEY");
        if (encrypted == null) {
            encrypted = "";
        }
        return encrypted.trim();
    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        // Failure reaches the listener with the exception message, which may be null, and no
        // response.
        notifyCompletionListeners(false, e.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        CreditCardPaymentResponse response = new CreditCardPaymentResponse();
        // The fields use the org.json opt defaults: a missing amount gives NaN, a missing provider
        // id gives 0 and missing transaction data gives "". Without "data" all three stay null,
        // but the call still reports success.
        JSONObject jsonData = jsonObject.optJSONObject("data");
        response.type = mType;
        if (jsonData != null) {
            response.amount = jsonData.optDouble("amount");
            response.creditCardProviderId = jsonData.optInt("creditCardProviderId");
            response.transactionData = jsonData.optString("externalTransactionData");
        }
        notifyCompletionListeners(true, null, response);
    }

    /**
     * Logs the server response before the callback, on both the success path and the error path.
     */
    private void notifyCompletionListeners(boolean isSuccess, String error, CreditCardPaymentResponse response) {
        logServerResponse();
        if (mListener != null) {
            mListener.onCreditCardPaymentCompleted(this, isSuccess, error, response);
        }
    }

    public interface CreditCardPaymentCompletionListener {
        void onCreditCardPaymentCompleted(CreditCardPaymentTask task, boolean isSuccess, String error, CreditCardPaymentResponse response);
    }
}
