/*
 * Builds an authenticated POST to the payment fragment endpoint from a RequestParams bundle and
 * reports the result through a CompletionListener. The constructor flattens the params into a map
 * with prepareParams before the base task is created, so every field must be set before
 * construction. A valid reply hands the url from its "data" object to the listener, and a failure
 * hands over the error message; each handler calls the listener once.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import com.android.volley.Request;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.UserSession;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetWebPaymentFragmentUrlTask extends AuthenticatedJsonTask {
    public enum Operation {
        SALE,
        VOID,
        SAVE
    }

    /**
     * Input built by the caller; allowCardsOnFile and showNameField start false and can be set on
     * the instance before it is passed to the task constructor.
     */
    public static class RequestParams {
        public String companyId;
        public Integer customerId;
        public GetWebPaymentFragmentUrlTask.Operation operation;
        public String referenceNumber;
        public PaymentMethod.Type paymentMethod;
        public boolean allowCardsOnFile;
        public boolean showNameField;
        public Double amount;

        /**
         * Delegates with a null amount, so the request will carry no "amount" key.
         */
        public RequestParams(int customerId, Operation operation, String referenceNumber, PaymentMethod.Type paymentMethod) {
            this(customerId, operation, referenceNumber, paymentMethod, null);
        }

        public RequestParams(Integer customerId, Operation operation, String referenceNumber, PaymentMethod.Type paymentMethod, Double amount) {
            // The company id is captured from the session when this params object is created.
            this.companyId = String.valueOf(UserSession.getInstance().getCurrentCompanyId());
            this.customerId = customerId;
            this.operation = operation;
            this.paymentMethod = paymentMethod;
            this.referenceNumber = referenceNumber;
            this.allowCardsOnFile = false;
            this.showNameField = false;
            this.amount = amount;
        }
    }

    public interface CompletionListener {
        void onCompleted(GetWebPaymentFragmentUrlTask task, boolean success, String error, String fragmentUrl);
    }

    private static final String mResourceUrl = "pos/payment/fragmenturl";
    final private CompletionListener mListener;

    public GetWebPaymentFragmentUrlTask(RequestParams params, CompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, prepareParams(params));
        mListener = listener;
    }

    /**
     * operation and paymentMethod are dereferenced, so a null in either throws a
     * NullPointerException while the task is being constructed; a null customerId or amount leaves
     * its key out instead of sending null.
     */
    private static Map<String, Object> prepareParams(RequestParams requestParams) {
        Map<String, Object> params = new HashMap<>();

        // The company id is read from the session at the moment the task is built.
        params.put("companyId", String.valueOf(UserSession.getInstance().getCurrentCompanyId()));
        // The enum constant name is sent, e.g. SAVE becomes "SAVE".
        params.put("operation", requestParams.operation.toString());
        params.put("referenceNumber", requestParams.referenceNumber);
        params.put("paymentMethod", requestParams.paymentMethod.getId());
        params.put("allowCardsOnFile", requestParams.allowCardsOnFile);
        params.put("showNameField", requestParams.showNameField);
        if(requestParams.customerId != null) {
            params.put("customerId", requestParams.customerId);
        }
        if(requestParams.amount!= null) {
            params.put("amount", requestParams.amount);
        }

        return params;
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);

        notifyCompletionListeners(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject successData) {
        JSONObject data = successData.optJSONObject("data");
        // optString returns an empty string when "url" is absent, while a missing "data" object
        // gives null, so the listener can receive either on success.
        String url = data != null ? data.optString("url") : null;

        notifyCompletionListeners(true, null, url);
    }

    private void notifyCompletionListeners(boolean success, String error, String fragmentUrl) {
        if (mListener != null) {
            mListener.onCompleted(this, success, error, fragmentUrl);
        }
    }
}
