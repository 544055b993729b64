/*
 * Looks up stored card tokens for one customer and one card provider. It uses the standard GET
 * task for the request, but its override turns the "data" array into DBCreditCardToken entities
 * and hands them straight to its own listener without calling the base JSON handling. Errors also
 * go to that listener instead of the base error notification.
 */
package com.velmeren.Syncronization.Specific.CreditCards;

import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardTokensGetTask extends StandardGetTask {

    private static String resourceUlr = "pos/tokens";
    private GettingCreditCardTokensCompletionListener mListener;

    public interface GettingCreditCardTokensCompletionListener {
        void onGettingCreditCardTokensCompleted(boolean isSuccess, String error, List<DBCreditCardToken> creditCards);
    }

    public CreditCardTokensGetTask(int customerId, int creditCardProviderId, GettingCreditCardTokensCompletionListener listener) {
        super(resourceUlr, createParams(customerId, creditCardProviderId), DBCreditCardToken.class);
        this.mListener= listener;
    }

    /**
     * Builds the query parameters. For example, customer 42 and provider 3 give customerId=42 and
     * creditCardProviderId=3.
     */
    private static Map<String, Object> createParams(int customerId, int creditCardProviderId) {
        Map<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("customerId", customerId);
        paramsMap.put("creditCardProviderId", creditCardProviderId);

        return paramsMap;
    }

    @Override
    protected void processJsonInBackgroundDbTransaction(JSONObject jsonObject) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
        // optJSONArray returns null when "data" is missing or is not an array. The parsed list
        // reaches the listener from inside this override, marked as a success.
        JSONArray array = jsonObject.optJSONArray("data");
        List cards = processEntitiesFromArray(this.getEntityClass(), array);
        if (mListener != null) {
            mListener.onGettingCreditCardTokensCompleted(true, null, cards);
        }
    }

    /**
     * Reports failure with the exception message and a null list, and skips the base
     * implementation.
     */
    @Override
    protected void notifyListenerOfError(Exception e) {
        if (mListener!=null) {
            mListener.onGettingCreditCardTokensCompleted(false, e.getMessage(), null);
        }
    }
}
