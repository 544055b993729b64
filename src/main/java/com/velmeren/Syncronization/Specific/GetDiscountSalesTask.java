/*
 * Posts a customer's server id and turns the reply into a two-level map of discount sales for one
 * listener. The customer id is kept so callers can match a result to its customer through
 * `ICustomerWebTask`. Both `onError` and `onReceivedValidJson` report through
 * `notifyCompletionListeners`. Calling `stop` drops the listener, so any later outcome is silently
 * discarded.
 */
package com.velmeren.Syncronization.Specific;

import android.text.TextUtils;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;
import com.velmeren.isskit.Webservice.ICustomerWebTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class GetDiscountSalesTask extends AuthenticatedJsonTask implements ICustomerWebTask {

	public interface GetDiscountSalesCompletionListener {
		void onGetDiscountSalesCompleted(GetDiscountSalesTask task, boolean success, String errorMessage, Map<String, Map<String, Double>> discountSales);
	}

	private static final String mResourceUrl = "v2/pos/discount/sales";
	private GetDiscountSalesCompletionListener mListener;

	/**
	 * Read from `customer.serverId` and also sent as the request's `customerId`, so the two always
	 * match.
	 */
	private final Integer mCustomerId;

	@Override
	public Integer getCustomerId() {
		return mCustomerId;
	}

	public GetDiscountSalesTask(DBCustomer customer, GetDiscountSalesCompletionListener listener) {
		super(Request.Method.POST, mResourceUrl, prepareParams(customer));

		mListener = listener;
		mCustomerId = customer.serverId;
	}

	private static Map<String, Object> prepareParams(DBCustomer customer) {
		Map<String, Object> params = new HashMap<>();
		params.put("customerId", customer.serverId);

		return params;
	}

	@Override
	protected void onError(Exception error) {
		notifyCompletionListeners(this, false, error.getMessage(), null);
	}

	@Override
	public void stop() {
		// Cleared before stopping the base task, so a response that is already in flight cannot
		// reach the old listener.
		mListener = null;
		super.stop();
	}

	@Override
	protected void onReceivedValidJson(JSONObject json) {
		notifyCompletionListeners(this, true, null, parseResponse(json));
	}

	/**
	 * Builds the outer map from the keys of `data` and each inner map from the keys of that
	 * entry's object. For example, `{"data":{"d1":{"p1":0.5,"p2":1}}}` gives `{d1={p1=0.5,
	 * p2=1.0}}`. A missing `data`, or `data` with no keys, gives an empty map and never null.
	 */
	private Map<String, Map<String, Double>> parseResponse(JSONObject json) {
		Map<String, Map<String, Double>> discountSales = new HashMap<>();
		JSONObject data = json.optJSONObject("data");
		if (data == null) {
			return discountSales;
		}

		JSONArray discountKeysArray = data.names();
		if (discountKeysArray == null) {
			return discountSales;
		}

		for (int i = 0; i < discountKeysArray.length(); i++) {
			String discountKey = discountKeysArray.optString(i);
			// Skips empty keys, values that are not objects and objects with no keys, so such
			// discounts get no outer entry.
			if (TextUtils.isEmpty(discountKey)) {
				continue;
			}

			JSONObject prices = data.optJSONObject(discountKey);
			if (prices == null) {
				continue;
			}

			JSONArray priceKeysArray = prices.names();
			if (priceKeysArray == null) {
				continue;
			}

			for (int j = 0; j < priceKeysArray.length(); j++) {
				String priceKey = priceKeysArray.optString(j);
				if (TextUtils.isEmpty(priceKey)) {
					continue;
				}

				// The inner map is created only once a usable price key is found, so no discount
				// maps to an empty inner map.
				if (!discountSales.containsKey(discountKey)) {
					discountSales.put(discountKey, new HashMap<String, Double>());
				}

				// Uses `optDouble`, so a value that is not numeric is stored as NaN rather than
				// failing the parse.
				double discountValue = prices.optDouble(priceKey);
				discountSales.get(discountKey).put(priceKey, discountValue);
			}
		}

		return discountSales;
	}

	private void notifyCompletionListeners(GetDiscountSalesTask discountSalesTask, boolean success, String errorMessage, Map<String, Map<String, Double>> discountSales) {
		if (mListener != null) {
			mListener.onGetDiscountSalesCompleted(discountSalesTask, success, errorMessage, discountSales);
		}
	}
}
