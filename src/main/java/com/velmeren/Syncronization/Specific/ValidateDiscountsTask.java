/*
 * Sends the cart's discounts, with their usage counts and the customer, to the server for
 * validation and reports the outcome through a single completion listener. The constructor builds
 * the request parameters once, and getRequestBody and getParamsJsonString both serialize them.
 * Success or error is reduced to a boolean plus a message. Calling stop detaches the listener so
 * later results are dropped.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValidateDiscountsTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "pos/discounts/validate";

    private final List<Map<String, Object>> params;
    private ValidateDiscountsCompletionListener mListener;

    public ValidateDiscountsTask(HashMap<DBDiscount, Integer> discounts, DBCustomer customer, ValidateDiscountsCompletionListener listener) {
        super(Request.Method.POST, mResourceUrl, null);

        params = prepareParams(discounts, customer);

        mListener = listener;
    }

    @Override
    protected String getRequestBody() {
        return new JSONArray(params).toString();
    }

    @Override
    public String getParamsJsonString() {
        String json = params.toString();

        // Falls back to the list's toString output if pretty printing fails, reporting the
        // exception to the listener.
        try {
            json = new JSONArray(params).toString(4);
        } catch (Exception e) {
            notifyListenerOfError(e);
        }

        return json;
    }

    /**
     * Builds one map per discount entry, so an empty map yields a body of []. List order follows
     * HashMap iteration, and the customer's serverId is repeated in every entry.
     */
    private static List<Map<String, Object>> prepareParams(HashMap<DBDiscount, Integer> discounts, DBCustomer customer) {
        List<Map<String, Object>> result = new ArrayList<>();
        for(HashMap.Entry<DBDiscount, Integer> pair : discounts.entrySet()) {
            Map<String, Object> param = new HashMap<>();
            DBDiscount discount = pair.getKey();
            Integer cartUsageTimes = pair.getValue();
            param.put("discountId", discount.serverId);
            param.put("discountCode", discount.couponCode);
            param.put("discountSource", discount.discountSourceId);
            param.put("discountLimitationType", discount.discountLimitationType);
            param.put("limitationTimes", discount.discountLimitation);
            param.put("customerId", customer.serverId);
            param.put("cartUsageTimes", cartUsageTimes);

            result.add(param);
        }
        return result;
    }

    @Override
    protected void onError(Exception error) {
        // Failure is reported with the exception message, and the base class onError is not called
        // here.
        notifyCompletionListeners(false, error.getMessage());
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onReceivedValidJson(JSONObject jsonObject) {
        notifyCompletionListeners(true, null);
    }

    private void notifyCompletionListeners(boolean success, String error) {
        // Reading the field once keeps a concurrent stop from nulling it between the check and the
        // call.
        ValidateDiscountsCompletionListener listener = mListener;
        if (listener != null) {
            listener.onValidateDiscountCompleted(success, error);
        }
    }

    public interface ValidateDiscountsCompletionListener {
        void onValidateDiscountCompleted(boolean success, String error);
    }
}
