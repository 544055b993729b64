/*
 * Runs the open, info or close call on the cash register endpoints and, for the info call,
 * refreshes the locally active register from the reply. getParams adds the active register's
 * server id to every request. After the base class processes the JSON, the reply's data is
 * normalised into a one-element array. Only the Prepare operation maps that data onto the stored
 * register, recomputes the payment breakdown and convenience fee, and saves it.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncTask;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashRegisterTask extends SyncTask {

	/**
	 * The int is passed as the HTTP method and matches Volley's Request.Method codes: 1 is POST
	 * for Open and Close, 0 is GET for Prepare.
	 */
	public enum Operation {
		Open("pos/cashregister/open", 1),
		Prepare("pos/cashregister/info", 0),
		Close("pos/cashregister/close", 1);

		private String resource;
		private int method;

		Operation(String resource, int method) {
			this.resource = resource;
			this.method = method;
		}
	}

	private Operation mOperation;

	public CashRegisterTask(CashRegisterTask.Operation operation, Map<String, Object> params) {
		super(operation.method, operation.resource, params, DBCashRegister.class);
		mOperation = operation;
	}

	@Override
	public Map<String, Object> getParams() {
		// cashRegisterId is added only when an active register exists and already has a server id.
		Map<String, Object> params = super.getParams();

		DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();
		if (cashRegister != null && cashRegister.serverId != null) {
			params.put("cashRegisterId", cashRegister.serverId);
		}

		return params;
	}

	@Override
	protected void performHttpRequest() {
		LogManager.log("CashRegisterTask %s\nparams: %s\nstarted executing", this, getParamsJsonString());
		super.performHttpRequest();
	}

	@Override
	protected void processJsonInBackgroundDbTransaction(final JSONObject json) throws ParseException, InstantiationException, JSONException, IllegalAccessException {
		super.processJsonInBackgroundDbTransaction(json);

		logServerResponse();

		JSONObject jsonData = json.optJSONObject("data");
		JSONArray jsonArray = json.optJSONArray("data");

		// A data node that is neither an object nor an array leaves nothing to apply.
		if (jsonData == null && jsonArray == null) {
			return;
		}

		if (jsonData != null) {
			JSONObject cashRegisterData = jsonData.optJSONObject("cashRegister");
			// An explicit null "cashRegister" becomes an empty object, so the fallback below does
			// not treat the whole data object as the register.
			if (jsonData.has("cashRegister") && cashRegisterData == null) {
				// this is a case when Server returned null as "cashRegister" field value
				cashRegisterData = new JSONObject();
			}
			// When "cashRegister" is absent, the data object itself is taken as the register
			// payload.
			if (cashRegisterData == null) {
				cashRegisterData = jsonData;
			}
			jsonArray = new JSONArray();
			jsonArray.put(cashRegisterData);
		}

		// Open and Close stop after the base processing. Prepare also needs a locally active
		// register, or nothing is updated.
		if (mOperation == Operation.Prepare) {
			DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();
			if (cashRegister != null && jsonArray.length() > 0) {
				jsonData = (JSONObject) jsonArray.opt(0);
				if (jsonData == null) {
					return;
				}

				cashRegister.removeFromCache();
				cashRegister.mapPropertyValuesFromJSON(jsonData);

				JSONArray payments = jsonData.optJSONArray("payments");
				if (payments != null) {
					cashRegister.creditCardPaymentsBreakdown = payments.toString();
					// The fee is the sum of overPaymentAmount across payments, added with
					// Money.add: 1.5 and 2.25 give 3.75. Payments without the key add nothing.
					// When "payments" is missing, the breakdown and fee are not touched here.
					double convenienceFee = 0.0;
					for (int i = 0; i < payments.length(); i++) {
						JSONObject payment = payments.optJSONObject(i);
						if (payment != null && payment.has("overPaymentAmount")) {
							convenienceFee = Money.add(
									convenienceFee,
									payment.optDouble("overPaymentAmount", 0.0));
						}
					}
					cashRegister.convenienceFee = convenienceFee;
				}

				cashRegister.saveWithoutRelations();
			}
		}
	}
}
