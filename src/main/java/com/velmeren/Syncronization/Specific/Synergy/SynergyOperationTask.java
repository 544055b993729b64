/*
 * Wraps an authenticated JSON request to the Synergy loyalty endpoints and sends its outcome to
 * one Callback<Object>. The base task runs the request, and performHttpRequest then logs the
 * serialized params. onReceivedValidJson passes the raw JSONObject to the callback. onError turns
 * a message containing the gift-card marker into a localized wrong-account-type exception before
 * passing it on. stop clears the callback, so a late result is dropped, and createAmountRequest
 * builds a balance GET whose adapter callback parses the "data" node into a
 * CustomerInfo.LoyaltyInfo.
 */
package com.velmeren.Syncronization.Specific.Synergy;

import com.android.volley.Request;
import com.velmeren.R;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SynergyOperationTask extends AuthenticatedJsonTask {

    /**
     * Markers that can appear in server error messages; of these, only USE_GIFTCARD_ERROR is
     * checked in this class.
     */
    public static final String INVALID_CARDHOLDER_ERROR = "INVALID CARDHOLDER";
    public static final String USE_GIFTCARD_ERROR = "USE GIFTCARD KEY";
    public static final String LOAD_NOT_ALLOWED_ERROR = "LOAD NOT ALLOWED";

    public static final String BALANCE_RESOURCE_URL = "pos/loyalty/synergy/balance";
    public static final String PROCESS_RESOURCE_URL = "pos/payment/process";

    public static final String PARAM_CARD_NUMBER = "cardNumber";
    public static final String PARAM_TYPE = "Type";
    public static final String PARAM_AMOUNT = "Amount";
    public static final String PARAM_ORDER_TOTAL = "OrderTotal";
    public static final String PARAM_CODE = "code";
    public static final String PARAM_CODE_TYPE = "codeType";
    public static final String PARAM_PARAMS = "Params";
    public static final String PARAM_ORDER_MOBILE_ID = "orderMobileId";
    public static final String PARAM_REFUND = "isRefund";

    private static final String RESPONSE_TOTAL_AVAIL = "totalAvail";
    private static final String RESPONSE_GIFT_CARD_BALANCE = "giftCardBalance";
    private static final String RESPONSE_DEFAULT_LAST_NAME = "Rewards";
    private static final String RESPONSE_LAST_NAME = "lastName";
    private static final String RESPONSE_FIRST_NAME = "firstName";
    private static final String RESPONSE_IS_REGISTERED_USER = "isRegistered";
    private static final String RESPONSE_POINTS_BALANCE = "pointsBalance";
    private static final String RESPONSE_COUPON_NAME = "couponName";

    /**
     * Integer codes 0 to 3 for the kind of identifier supplied; the NumberType annotation below is
     * kept at source level only, so nothing checks these values at runtime.
     */
    public static final int CARD_NUMBER = 0;
    public static final int PHONE_NUMBER = 1;
    public static final int REFERRAL_NUMBER = 2;
    public static final int EMAIL = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NumberType {}

    /**
     * Set to null by stop(); every use checks for null, so a result arriving after stop reaches no
     * one.
     */
    private Callback<Object> mCallback;

    public SynergyOperationTask(int method, String resource, final Map<String, Object> params, Callback<Object> callback) {
        super(method, resource, params);
        mCallback = callback;
    }

    @Override
    protected void performHttpRequest() {
        super.performHttpRequest();

        // The log line is written after the base class has started the request.
        LogManager.log("Requesting Synergy reward API: %s", getParamsJsonString());
    }

    @Override
    public void stop() {
        super.stop();

        // Cleared after the base stop so that any later onError or onReceivedValidJson call finds
        // no callback.
        mCallback = null;
    }

    @Override
    protected void onError(Exception ex) {
        LogManager.log("Synergy reward API error: %s", ex.getMessage());
        Exception error = ex;

        String message = ex.getMessage();
        // The message is upper-cased first, so "use giftcard key" also matches; a null message, or
        // any other text, forwards the original exception unchanged.
        if (message != null && message.toUpperCase().contains(USE_GIFTCARD_ERROR)) {
            error = new ICException(R.string.wrong_account_type_loyalty);
        }

        if (mCallback != null) {
            mCallback.onError(error);
        }
    }

    @Override
    protected String getLogResponseBody() {
        return String.format("Synergy reward API response: %s",
                getResponseJsonString());
    }

    @Override
    protected void onReceivedValidJson(JSONObject response) {
        super.onReceivedValidJson(response);
        logServerResponse();

        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }


    /**
     * Builds an unstarted GET to the balance resource whose only param is the card number. The
     * adapter callback turns the raw JSON into LoyaltyInfo for the caller's typed callback, and
     * progress and errors pass straight through.
     */
    public static SynergyOperationTask createAmountRequest(String cardNumber, final Callback<CustomerInfo.LoyaltyInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_CARD_NUMBER, cardNumber);

        Callback<Object> objCallback = new Callback<Object>() {
            @Override
            public void onProgress(Object progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onSuccess(Object jsonObject) {
                try {
                    // getJSONObject throws JSONException when "data" is absent, and the catch
                    // below turns that into an ICException reported as an error.
                    JSONObject data = ((JSONObject) jsonObject).getJSONObject("data");

                    // Absent fields default to 0, so a missing balance counts as empty.
                    double totalAvailable = data.optDouble(RESPONSE_TOTAL_AVAIL, 0);
                    double pointsBalance = data.optDouble(RESPONSE_POINTS_BALANCE, 0);
                    double giftCardBalance = data.optDouble(RESPONSE_GIFT_CARD_BALANCE, 0);

                    // A card that holds only gift-card money is rejected as the wrong account type
                    // rather than shown as a loyalty card with zero points; e.g. totalAvail 0,
                    // pointsBalance 0, giftCardBalance 25 takes this branch.
                    if (totalAvailable == 0 && pointsBalance == 0 && giftCardBalance > 0) {
                        onError(new ICException(R.string.wrong_account_type_loyalty));
                    } else {

                        String customerFirstName = data.optString(RESPONSE_FIRST_NAME);
                        String customerLastName = data.optString(RESPONSE_LAST_NAME);
                        boolean userIsRegistered = data.optBoolean(RESPONSE_IS_REGISTERED_USER, false);

                        CustomerInfo.LoyaltyInfo loyaltyInfo = new CustomerInfo.LoyaltyInfo(cardNumber, totalAvailable, pointsBalance);
                        loyaltyInfo.rewardDescription = data.optString(RESPONSE_COUPON_NAME);

                        // An unregistered user gets the UNREGISTERED marker for both names; a
                        // registered user keeps the server values, which optString gives as ""
                        // when absent.
                        loyaltyInfo.customerFirstName = !userIsRegistered ? CustomerInfo.UNREGISTERED : customerFirstName;
                        loyaltyInfo.customerLastName = userIsRegistered ? customerLastName : CustomerInfo.UNREGISTERED;

                        // For a registered user with the default last name "Rewards", both names
                        // are cleared to null whatever the first name is.
                        if (userIsRegistered && RESPONSE_DEFAULT_LAST_NAME.equals(customerLastName)) {
                            loyaltyInfo.customerFirstName = loyaltyInfo.customerLastName = null;
                        }

                        callback.onSuccess(loyaltyInfo);
                    }
                } catch (JSONException ex) {
                    // This calls the adapter's own onError, so the parse failure goes straight to
                    // the caller's callback.
                    onError(new ICException(ex));
                }
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        };


        SynergyOperationTask operationTask = new SynergyOperationTask(Request.Method.GET, BALANCE_RESOURCE_URL, params, objCallback);
        // The 30000 timeout is set on the task before it is returned; the caller still has to
        // start it.
        operationTask.setTimeOut(30000);

        return operationTask;
    }
}
