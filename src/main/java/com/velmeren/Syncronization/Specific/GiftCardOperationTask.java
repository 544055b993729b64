/*
 * Posts one gift card operation to the gift card resource. The enum's numeric id is stored under
 * `operation` in the caller's parameter map. The public keys and status codes are shared with the
 * callers that build those parameters and read the results. Before sending, `performHttpRequest`
 * checks that an operation is set and logs only the parameter keys. The response is logged as it
 * is validated.
 */
package com.velmeren.Syncronization.Specific;

import com.android.volley.Request;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Map;

import org.json.JSONObject;

public class GiftCardOperationTask extends AuthenticatedJsonTask {

    public static final String PARAM_OPERATION = "operation";
    public static final String PARAM_PARAMS = "params";
    public static final String PARAM_RESULT = "Result";

	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_CODE = "code";
	public static final String PARAM_PIN_CODE = "pinCode";
	public static final String PARAM_AMOUNT = "amount";
	public static final String PARAM_GIFT_CARDS = "giftCards";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_ORDER_ITEM_MOBILE_ID = "orderItemMobileId";
	public static final String PARAM_CUSTOM_PAYMENT_METHOD_ID = "customPaymentMethodId";

	public static final String RESPONSE_REMAINING_AMOUNT = "remainingAmount";

	public static final int STATUS_GIFT_CARD_NOT_FOUND = 1000;
	public static final int STATUS_GIFT_CARD_NOT_DUPLICATE = 1001;
	public static final int STATUS_GIFT_CARD_EXPIRED = 1002;
	public static final int STATUS_GIFT_CARD_WAS_USED = 1003;

	private static final String mResource = "v1/pos/giftcard";
	/**
	 * Checked again in `performHttpRequest`, where a null value is reported as an error and the
	 * request is never sent.
	 */
	private GiftCardOperation mOperation;

    /**
     * Each value pairs a localized title, which `toString` shows, with the numeric id that is sent
     * to the server.
     */
    public enum GiftCardOperation {
        BalanceCheck(R.string.giftcard_operation_balance, 1),
        AddValue(R.string.giftcard_operation_increment, 2),
        Activation(R.string.giftcard_operation_activation, 3),
        DeactivateCard(R.string.giftcard_operation_deactivate, 4),
        BalanceTransfer(R.string.giftcard_operation_replace_card, 5),
		Void(R.string.valutec_operation_void, 6);

		public int titleId;
        private int id;

        public int getId() {
            return id;
        }

        GiftCardOperation(int titleId, int id) {
            this.titleId = titleId;
            this.id = id;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(titleId);
        }
    }

	/**
	 * Defaults to a balance check, and this is the only constructor that sets the 15000 timeout.
	 */
	protected GiftCardOperationTask(Map<String, Object> params) {
		this(GiftCardOperation.BalanceCheck, params);

		setTimeOut(15000);
	}

	/**
	 * Writes the operation id into the map it is given, so the caller's map is changed in place.
	 * The map must not be null or immutable.
	 */
	protected GiftCardOperationTask(GiftCardOperation operation, Map<String, Object> params) {
		// Passes null parameters to the base class and sets them only after `operation` has been
		// added.
		super(Request.Method.POST, mResource, null);

		mOperation = operation;

		params.put(PARAM_OPERATION, operation.getId());

		setParams(params);
	}

	@Override
	protected void performHttpRequest() {
		if (mOperation == null) {
			notifyListenerOfError(new Exception("Operation not specified!"));
			return;
		}

		// Logging errors are caught, so a failure to log cannot stop the request.
		try {
			LogManager.log("%s performHttpRequest: %s", this, getParamsJsonString());
		} catch (Exception e) {
			LogManager.log(e);
		}

		super.performHttpRequest();
	}

	@Override
	protected boolean isReceivedResponseValid(JSONObject responseObject) {
		// Logs the raw server reply before the base class decides whether it is valid.
		logServerResponse();

		return super.isReceivedResponseValid(responseObject);
	}

	@Override
	public String getParamsJsonString() {
		// The params hold the gift card code, name and email, so logs get only their keys.
		return String.valueOf(getParams().keySet());
	}

	@Override
	public String toString() {
		return String.format("Gift card operation [%s] %s", mOperation, super.toString());
	}
}
