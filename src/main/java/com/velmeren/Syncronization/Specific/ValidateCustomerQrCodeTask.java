/*
 * Posts a scanned code and builds a ValidationResult from the answer's "data" object. The customer
 * and the card are written through SyncableEntity.replaceFromJSON, and the entities it returns go
 * into the result. Promotions are read into an insertion-ordered map. Any exception while reading
 * these parts turns the whole answer into a failure. After stop the listener is cleared and
 * nothing is reported.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCreditCardToken;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resolves a customer's QR code (shown by the customer app) into what it carries: the customer,
 * the card to pay with, marketing promotions (promotion id to discount code, in the code's order)
 * and whether rewards are to be used. The customer and the card are stored locally.
 */
public class ValidateCustomerQrCodeTask extends AuthenticatedJsonTask {
    private static final String mResourceUrl = "customer/qrcode/validate";

    private TaskWithResultCompletionListener<ValidationResult> mListener;

    public static class ValidationResult {
        public DBCustomer customer;
        public DBCreditCardToken creditCard;
        /**
         * LinkedHashMap keeps promotions in the order of the answer's array. A repeated promotion
         * id keeps its first position but takes the last discount code.
         */
        public Map<Integer, String> promotions = new LinkedHashMap<>();
        public boolean useRewards;
    }

    public ValidateCustomerQrCodeTask(String code, TaskWithResultCompletionListener<ValidationResult> listener) {
        super(Request.Method.POST, mResourceUrl, null);
        getParams().put("code", code);
        mListener = listener;
    }

    @Override
    public void stop() {
        mListener = null;
        super.stop();
    }

    @Override
    protected void onError(Exception error) {
        notifyCompletionListener(false, error.getMessage(), null);
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        ValidationResult result = new ValidationResult();
        try {
            // A missing "data" still reports success with an empty result: no customer, no card,
            // no promotions and useRewards false.
            if (data != null) {
                JSONObject customer = data.optJSONObject("customer");
                if (customer != null) {
                    result.customer = SyncableEntity.replaceFromJSON(DBCustomer.class, customer);
                }
                JSONObject creditCard = data.optJSONObject("creditCard");
                if (creditCard != null) {
                    result.creditCard = SyncableEntity.replaceFromJSON(DBCreditCardToken.class, creditCard);
                }
                JSONArray promotions = data.optJSONArray("promotions");
                for (int i = 0; promotions != null && i < promotions.length(); i++) {
                    // getJSONObject and getInt throw on an entry that is not an object or on a
                    // missing or non-numeric promotionId. The catch below reports that as a
                    // failure.
                    JSONObject promotion = promotions.getJSONObject(i);
                    result.promotions.put(promotion.getInt("promotionId"),
                            promotion.isNull("discountCode") ? null : promotion.optString("discountCode"));
                }
                // optBoolean gives false when the flag is missing.
                result.useRewards = data.optBoolean("useRewards");
            }
        } catch (Exception e) {
            // Entities replaced before the exception are not undone here, and the listener
            // receives no result.
            notifyCompletionListener(false, e.getMessage(), null);
            return;
        }
        notifyCompletionListener(true, null, result);
    }

    private void notifyCompletionListener(boolean success, String error, ValidationResult result) {
        TaskWithResultCompletionListener<ValidationResult> listener = mListener;
        if (listener != null) {
            listener.onCompleted(this, success, error, result);
        }
    }
}
