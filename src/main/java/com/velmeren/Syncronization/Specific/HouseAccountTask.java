/*
 * Sends one house account operation to the server and stores the account and customer it returns.
 * The caller fills a `HouseAccountInfo`, whose fields become the POST parameters. On a valid
 * reply, any local gift card row with the returned id is deleted and the row is rebuilt from JSON.
 * The customer is then replaced and linked to that account, and everything is passed to the
 * listener as a `HouseAccountResponse`. Errors go through the base `onError` first and are then
 * reported to the listener with the exception message.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Delete;
import com.android.volley.Request;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBGiftCard;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class HouseAccountTask extends AuthenticatedJsonTask {

	public interface HouseAccountCompletionListener {
		void onHouseAccountRequestCompleted(HouseAccountTask houseAccountTask, boolean success, String errorMessage, HouseAccountResponse response);
	}

	/**
	 * `toString` prints the operation, names, card number, phones, email and amount, but leaves
	 * out the pins, reset hint and fingerprint data.
	 */
	public static class HouseAccountInfo {
		@Override
		public String toString() {
			return String.format("Operation: %s, Details: %s", String.valueOf(operation.intValue()), firstName + "|" + lastName + "|" + marketCardNumber + "|" + cellPhone + "|" + email + "|" + String.valueOf(amount) + "|" + accountCellPhone);
		}
		public Integer operation;
		public String firstName;
		public String lastName;
		public String cellPhone;
		public String email;
		public String pin;
		public String resetHint;
		public String newPin;
		public String marketCardNumber;
		public String accountCellPhone;
		public String accountPin;
		public Integer accountId;
		public String fingerprintData;
		public double amount;
		public Long orderItemMobileId;
	}

	/**
	 * An inner class, so each instance belongs to a task; it is built only inside
	 * `onReceivedValidJson`.
	 */
	public class HouseAccountResponse {
		public DBCustomer customer;
		public DBGiftCard houseAccount;
		public String transactionData;

		@Override
		public String toString() {
			return String.format("Customer: %s, Account: %s, Transaction data: %s", customer, houseAccount, transactionData);
		}
	}

	/**
	 * The numeric values are the ones expected in `HouseAccountInfo.operation`.
	 */
	public enum AccountOperation {
		Get(1),
		Create(2),
		UpdatePin(3),
		ResetPin(4),
		SetPin(5),
		Update(6),
		AddBalance(7);

		int mValue;

		AccountOperation(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	private static final String mResourceUrl = "v3/pos/account";
	private HouseAccountInfo mAccountInfo;
	private HouseAccountCompletionListener mListener;

	public HouseAccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public HouseAccountTask(HouseAccountInfo accountInfo, HouseAccountCompletionListener listener) {
		super(Request.Method.POST, mResourceUrl, prepareParams(accountInfo));

		mAccountInfo = accountInfo;
		mListener = listener;
	}

	/**
	 * Every field is sent even when null, except `orderItemMobileId`, which is added only when it
	 * is set.
	 */
	private static Map<String, Object> prepareParams(HouseAccountInfo accountInfo) {
		Map<String, Object> params = new HashMap<>();
		params.put("operation", accountInfo.operation);
		params.put("firstName", accountInfo.firstName);
		params.put("lastName", accountInfo.lastName);
		params.put("cellPhone", accountInfo.cellPhone);
		params.put("email", accountInfo.email);
		params.put("pin", accountInfo.pin);
		params.put("resetHint", accountInfo.resetHint);
		params.put("newPin", accountInfo.newPin);
		params.put("accountCellPhone", accountInfo.accountCellPhone);
		params.put("accountPin", accountInfo.accountPin);
		params.put("accountId", accountInfo.accountId);
		params.put("amount", accountInfo.amount);
		params.put("fingerprintData", accountInfo.fingerprintData);
		if (accountInfo.orderItemMobileId != null) {
			params.put("orderItemMobileId", accountInfo.orderItemMobileId);
		}

		return params;
	}

	@Override
	protected void onError(Exception error) {
		super.onError(error);

		notifyCompletionListeners(false, error.getMessage(), null);
	}

	@Override
	protected void onReceivedValidJson(JSONObject json) {
		HouseAccountResponse response = new HouseAccountResponse();
		try {
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				JSONObject jsonHouseAccount = data.optJSONObject("houseAccount");
				if (jsonHouseAccount != null) {
					// `getInt` throws when `id` is missing, which is caught below and reported as
					// a failure.
					Integer serverId = jsonHouseAccount.getInt("id");
					// Removes any local row whose local id or server id equals the returned id, so
					// the replace below cannot leave a duplicate.
					new Delete().from(DBGiftCard.class)
							.where("id = ? OR serverId = ?", serverId, serverId)
							.execute();
					response.houseAccount = SyncableEntity.replaceFromJSON(DBGiftCard.class, jsonHouseAccount, false);
				}

				JSONObject jsonCustomer = data.optJSONObject("customer");
				if (jsonCustomer != null) {
					// `setHouseAccount` receives null when the reply has no `houseAccount` object.
					response.customer = DBCustomer.replaceFromJSON(DBCustomer.class, jsonCustomer);
					response.customer.setHouseAccount(response.houseAccount);
				}

				response.transactionData = data.optString(WebPaymentTask.NODE_TRANSACTION_DATA);
			}
		} catch (Exception e) {
			notifyCompletionListeners(false, e.getMessage(), null);

			return;
		}

		notifyCompletionListeners(true, null, response);
	}

	private void notifyCompletionListeners(boolean success, String errorMessage, HouseAccountResponse response) {
		if (mListener != null)
			mListener.onHouseAccountRequestCompleted(this, success, errorMessage, response);
	}

}
