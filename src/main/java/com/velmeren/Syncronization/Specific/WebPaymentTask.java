/*
 * Submits a payment or refund of a given type to the server and delivers the result to one
 * completion listener. Both constructor paths funnel into prepareParamsInternal, which builds the
 * request map passed to the base task. The order variant, reached through createForOrder, also
 * takes the customer from the order and attaches its map representation. A valid response becomes
 * a WebPaymentResponse tagged with this task's type, while errors reach the listener with a null
 * response.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebPaymentTask extends AuthenticatedJsonTask {

    private static final String mResourceUrl = "pos/payment/process";

    public static String NODE_AMOUNT = "amount";
    public static String NODE_DATA = "data";
    public static String NODE_TRANSACTION_DATA = "transactionData";

    /**
     * Each constant carries the numeric code sent as the request's type field.
     */
    public enum WebPaymentType {
        GiftCard(1),
        HouseAccount(2),
        RewardPoints(3),
        StoreCredit(4),
        Givex(5),
        Valutec(6),
        SynergyRewardPoints(7),
        SynergyGiftCard(8),
        CreditLoan(9),
        SVS(10),
        Membership(11),
        Check(12),
        Punchh(13),
        Thanx(14),
        WorldGiftCard(15);

        private int mValue;

        WebPaymentType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over the constants that returns null for a code with no match, such as 16.
         */
        public static WebPaymentType typeWithValue(int value) {
            for (WebPaymentType t : WebPaymentType.values()) {
                if (t.getValue() == value) {
                    return t;
                }
            }

            return null;
        }
    }

    public WebPaymentTask(WebPaymentType type, Integer customerId, Integer customPaymentMethodId, double amount, boolean isRefund, boolean allowPartial, Map<String, Object> params, WebPaymentCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(type, customerId, customPaymentMethodId, amount, isRefund, allowPartial, params));
        mType = type;
        mListener = listener;
    }

    private WebPaymentTask(WebPaymentType type, DBOrder order, Integer customPaymentMethodId, double amount, boolean isRefund, boolean allowPartial, Map<String, Object> params, WebPaymentCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(type, order, customPaymentMethodId, amount, isRefund, allowPartial, params));
        mType = type;
        mListener = listener;
    }

    /**
     * Set once per task, and mType tags both the response and the toString output.
     */
    private final WebPaymentType mType;
    private final WebPaymentCompletionListener mListener;

    private static Map<String, Object> prepareParams(
            WebPaymentType type,
            Integer customerId,
            Integer customPaymentMethodId,
            double amount,
            boolean isRefund,
            boolean allowPartial,
            Map<String, Object> params) {
        return prepareParamsInternal(type, customerId, customPaymentMethodId, amount, isRefund, allowPartial, params, null);
    }

    private static Map<String, Object> prepareParams(
            WebPaymentType type,
            DBOrder order,
            Integer customPaymentMethodId,
            double amount,
            boolean isRefund,
            boolean allowPartial,
            Map<String, Object> params) {
        return prepareParamsInternal(type, order.customerId, customPaymentMethodId, amount, isRefund, allowPartial, params, order);
    }

    /**
     * Order-based tasks are created only through this factory, since that constructor is private.
     */
    public static WebPaymentTask createForOrder(WebPaymentType type, DBOrder order, Integer customPaymentMethodId, double amount, boolean isRefund, boolean allowPartial, Map<String, Object> params, WebPaymentCompletionListener listener) {
        return new WebPaymentTask(type, order, customPaymentMethodId, amount, isRefund, allowPartial, params, listener);
    }

    private static Map<String, Object> prepareParamsInternal(
            WebPaymentType type,
            Integer customerId,
            Integer customPaymentMethodId,
            double amount,
            boolean isRefund,
            boolean allowPartial,
            Map<String, Object> params,
            DBOrder order) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("type", type.getValue());
        result.put("customerId", customerId);
        result.put("customPaymentMethodId", customPaymentMethodId);
        // The sign is dropped, so -12.5 and 12.5 both send 12.5, and direction comes only from
        // isRefund.
        result.put("amount", Math.abs(amount));
        result.put("isRefund", isRefund);
        result.put("allowPartial", allowPartial);
        result.put("params", params);
        // Only the order path adds the order key, and the customerId path leaves it out.
        if (order != null) {
            result.put("order", order.toMapRepresentation());
        }

        return result;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        // The base error handling runs first, then the listener gets failure, the message and a
        // null response.
        notifyCompletionListeners(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        WebPaymentResponse paymentResponse = new WebPaymentResponse();

        JSONObject data = response.optJSONObject(NODE_DATA);
        paymentResponse.type = mType;

        // Without a data object the call still counts as success, with amount 0.0 and null
        // transactionData. A data object missing the keys gives NaN and an empty string through
        // the opt defaults.
        if (data != null) {
            paymentResponse.amount = data.optDouble(NODE_AMOUNT);
            paymentResponse.transactionData = data.optString(NODE_TRANSACTION_DATA);
        }

        notifyCompletionListeners(true, null, paymentResponse);
    }

    private void notifyCompletionListeners(boolean success, String error, WebPaymentResponse paymentResponse) {
        // The server response is logged on every outcome, even when no listener is set.
        logServerResponse();
        if (mListener != null) {
            mListener.onWebPaymentCompleted(this, success, error, paymentResponse);
        }
    }

    @Override
    public String toString() {
        return String.format("Web payment task [%s] %s", mType.name(), super.toString());
    }

    public interface WebPaymentCompletionListener {
        void onWebPaymentCompleted(WebPaymentTask task, boolean isSuccess, String error, WebPaymentResponse paymentResponse);
    }

    /**
     * Plain holder filled in onReceivedValidJson, whose fields stay at their defaults when the
     * response has no data.
     */
    public static class WebPaymentResponse {
        public double amount;
        public WebPaymentType type;
        public String transactionData;
    }
}
