/*
 * Base class for device controllers. It holds the account and device status, one subscribed
 * listener and the merchant credentials, and provides default behaviour that subclasses override
 * for a real device. Status changes flow out through setAccountStatus and setDeviceStatus to the
 * listener, while requests come in as connect, sale, refund, void and operation calls.
 * activateWithCredentials stores the credentials and runs initializeAccount, whose default marks
 * the account initialized at once. Receivers registered in the constructor deactivate the
 * controller when the session closes and flag the credentials as changed when company data
 * changes.
 */
package com.velmeren.Devices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.FileLogger;
import com.velmeren.isskit.Helpers.LocalizationManager;

import org.json.JSONObject;

public abstract class PaymentDeviceController {

	public static final int PIN_PAD_MAX_LINE_LENGTH = 30;
	public static final String PIN_PAD_TIMEOUT = "PAX_PINPAD_TIMEOUT_KEY";
	public static final String PIN_PAD_OPERATION_TIMEOUT = "PAX_PINPAD_OPERATION_TIMEOUT_KEY";

	public static final int DEFAULT_PIN_PAD_TIMEOUT = 60;
	public static final int DEFAULT_PIN_PAD_OPERATION_TIMEOUT = 20;

	public static final String GIFT_CARD_SUPPORT_KEY = "GIFT_CARD_SUPPORT_KEY";

	public enum AccountStatus {
		NOT_INITIALIZED,
		INITIALIZING,
		INITIALIZED,
		ERROR
	}

	public enum DeviceStatus {
		NOT_INITIALIZED,
		INITIALIZING,
		INITIALIZED,
		CONNECTING,
		CONNECTED,
		DISCONNECTED,
		PROGRESS,
		ERROR,
		ALERT
	}

	public enum CardType {
		Credit("CREDIT"),
		Debit("DEBIT"),
		Gift("GIFT"),
		Ebt("EBT");

		private final String mCode;

		public String getCode() {
			return mCode;
		}

		CardType(String code) {
			mCode = code;
		}
	}

	public enum DeviceOperation {
		DEVICE_CHECK,
		BATCH_CLOSE,
		TIP_REQUEST,
		DISPLAY_MESSAGE,
		GIFT_CARD_ACTIVATE,
		GIFT_CARD_DEACTIVATE,
		GIFT_CARD_BALANCE,
		FORCE_AUTH,
		ADJUST_TIP,
		TOKENIZE,
		VOID_RETURN,
		PRINT,
		READ_CARD_INFO,
		;

		/**
		 * Holds a customer and a manual-entry flag, for use as an operation request object.
		 */
		public static class TokenizationParams {
			public DBCustomer customer;
			public boolean isManualEntry;

			public TokenizationParams(DBCustomer customer, boolean isManualEntry) {
				this.customer = customer;
				this.isManualEntry = isManualEntry;
			}
		}
	}

	public static class TipAdjustOperationRequest {
		public int newTipAmount;
		public String transactionId;
	}

	/**
	 * Each controller notifies at most one listener, and each setDeviceListener call replaces it;
	 * PaymentDevice subscribes itself.
	 */
	public interface PaymentDeviceListener {

		void onAccountStatusChanged(AccountStatus status, String statusMessage);
		void onDeviceStatusChanged(DeviceStatus status, String statusMessage);
		void onOperationCompleted(boolean isSuccessful, String resultMessage, Object additionalData);
		void onOperationCanceled(boolean canceledOnDevice);
		void onTransactionRecovered(TransactionInfo transactionInfo, DBCustomer customer);
		void onTransactionCompleted(TransactionInfo transactionInfo, String resultMessage);
		void onTransactionSignatureRequested(TransactionReceiptData receiptData, boolean requestSignatureConfirmation);
	}

	/**
	 * Static, so the logger installed by the most recent PaymentDevice constructor is used by
	 * every controller.
	 */
	private static FileLogger sFileLogger;

	public static FileLogger getFileLogger() {
		return sFileLogger;
	}

	public static void setFileLogger(FileLogger fileLogger) {
		PaymentDeviceController.sFileLogger = fileLogger;
	}


	protected AccountStatus mAccountStatus = AccountStatus.NOT_INITIALIZED;
	protected DeviceStatus mDeviceStatus = DeviceStatus.NOT_INITIALIZED;
	protected PaymentDeviceListener mDeviceListener;
    protected TransactionReceiptData mReceiptData;
	protected String mMerchantId;
	protected String mMerchantPassword;
	protected boolean mGratuitySupported = false;
	protected boolean mCredentialsChanged = false;	// Indicates credentials were changed after activateWithCredentials was called
	private boolean mIsRetryNeeded = false;
	private PaymentMethod mPaymentMethod;
	/**
	 * Null means no restriction was chosen; getCardTypeForCurrentRequest then falls back to
	 * Credit.
	 */
	private CardType mAllowedCardType = null;

	// Deactivates the controller when the session is closed
	private BroadcastReceiver mSessionCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				deactivate();
			} catch (Exception e) {}
		}
	};

	// Marks credentials as changed when company data changes
	private BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mCredentialsChanged = true;
		}
	};

	/**
	 * Registers both receivers when the controller is created, before any activation.
	 */
	public PaymentDeviceController() {
		BroadcastManager.observeBroadcast(true, SyncableEntity.getDataDidChangeEventName(DBCompany.class),
				mCompanyDataDidChangeReceiver);
		BroadcastManager.observeBroadcast(true, "SESSION_CLOSE_EVENT", mSessionCloseReceiver);
	}

	public PaymentMethod getPaymentMethod() {
		return mPaymentMethod;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		mPaymentMethod = paymentMethod;
	}

	public CardType getAllowedCardType() {
		return mAllowedCardType;
	}

	public void setAllowedCardType(CardType cardType) {
		mAllowedCardType = cardType;
	}

	/**
	 * With no allowed type set a request is made as Credit; with Debit set it is made as Debit.
	 */
	protected CardType getCardTypeForCurrentRequest() {
		CardType cardType = getAllowedCardType();
		return cardType != null ? cardType : CardType.Credit;
	}

    public Context getApplicationContext() {
        return ICDevice.getApplicationContext();
    }

	/**
	 * Set by PaymentDevice before each transaction request; null until then.
	 */
	private PaymentContext mPaymentContext;

	protected PaymentContext getPaymentContext() {
		return mPaymentContext;
	}

	protected void setPaymentContext(PaymentContext context) {
		mPaymentContext = context;
	}

	// Subscribe to device events
	public void setDeviceListener(PaymentDeviceListener deviceListener) {
		mDeviceListener = deviceListener;
	}

	/**
	 * The status is always stored and is reported only if a listener is subscribed; with none, the
	 * change is kept silently.
	 */
	protected void setAccountStatus(AccountStatus accountStatus, String statusMessage) {
		mAccountStatus = accountStatus;
		if (mDeviceListener != null) {
			mDeviceListener.onAccountStatusChanged(accountStatus, statusMessage);
		}
	}

	protected String getLocalizedString(int resourceId) {
		return LocalizationManager.getString(resourceId);
	}

	protected void setDeviceStatus(DeviceStatus deviceStatus, String statusMessage) {
		if (deviceStatus != DeviceStatus.ALERT) {
			// ALERT messages do not set new status - they are shown on top of actual status
			// and when the messages are hidden, the previous state should be restored.
			// All other messages set new state.
			mDeviceStatus = deviceStatus;
		}
		// Every status, including ALERT, is still passed on to the listener.
		if (mDeviceListener != null) {
			mDeviceListener.onDeviceStatusChanged(deviceStatus, statusMessage);
		}
	}

    public void activate(Context context) throws ActivationFailedException {
	    activateWithCredentials(null, null, context, false);
    }

	/**
	 * Runs only from NOT_INITIALIZED or ERROR, so activating an account that is initializing or
	 * initialized is ignored and the earlier credentials are kept; deactivate() makes it run
	 * again.
	 */
	public void activateWithCredentials(String merchantId, String merchantPassword, Context context, boolean gratuitySupported) throws ActivationFailedException {
		if (mAccountStatus == AccountStatus.NOT_INITIALIZED || mAccountStatus == AccountStatus.ERROR) {
			mMerchantId = merchantId;
			mMerchantPassword = merchantPassword;
			mGratuitySupported = gratuitySupported;
			mCredentialsChanged = true;
			initializeAccount();
		}
	}

	/**
	 * Resets the account to NOT_INITIALIZED and notifies the listener, so the next
	 * activateWithCredentials call runs again.
	 */
	public void deactivate() {
		setAccountStatus(AccountStatus.NOT_INITIALIZED, getLocalizedString(R.string.pinpad_account_not_initialized));
	}

	@SuppressWarnings("SameParameterValue")
	public void deauthorize(Callback<Object> callback) {
		if (callback != null) {
			callback.onSuccess(null);
		}
	}

	abstract public void connect();

	abstract public void disconnect();

	// Logging
	protected static synchronized void log(String tag, String message) {
		FileLogger fileLogger = getFileLogger();
		if (fileLogger == null) {
			return;
		}

		fileLogger.log(tag, message);
	}

	/**
	 * Subclasses return a base asset name, without the .json extension, to have error codes
	 * described.
	 */
	protected String getResponseCodesJsonFileName() {
		return null;
	}

	/**
	 * With a code, "Declined" and "05" give "Declined, error code: 05.", followed by a newline and
	 * a Reason line when the JSON asset maps the code. Without a code, "Declined" becomes
	 * "Declined.", and a message already ending in a period is kept as it is. A null message is
	 * replaced by the localized unknown-error text.
	 */
	protected String formattedErrorMessage(String message, String errorCode) {
		if (message == null) {
			message = getLocalizedString(R.string.error_unknown);
		}
		if (!TextUtils.isEmpty(errorCode)) {
			String errorDescription = null;
			if (!TextUtils.isEmpty(getResponseCodesJsonFileName())) {
				// The JSON asset is loaded on every call and looked up with the code string as the
				// key.
				JSONObject responseCodesJson = AssetManager.loadJSONObject(getResponseCodesJsonFileName() + ".json");
				if (responseCodesJson != null) {
					errorDescription = responseCodesJson.optString(errorCode, null);
				}
			}
			StringBuilder messageBuilder = new StringBuilder();
			messageBuilder.append(String.format("%s, error code: %s.", message, errorCode));
			if (!TextUtils.isEmpty(errorDescription)) {
				messageBuilder.append(String.format(" \nReason: %s.", errorDescription));
			}
			return messageBuilder.toString();
		} else {
			if (!message.endsWith(".")) {
				message += ".";
			}
		}

		return message;
	}

	protected String formattedErrorMessage(String message, int errorCode) {
		// Zero and negative codes count as no code, e.g. ("Failed", 0) gives "Failed.".
		return formattedErrorMessage(message, errorCode > 0 ? String.valueOf(errorCode) : null);
	}

	/**
	 * Clear data of previous transaction
	 */
	public void clearTransactionData() {
		mReceiptData = null;
	}

    public void setRetryNeeded(boolean retry) {
	    mIsRetryNeeded = retry;
    }

	public boolean isRetryNeeded() {
		return mIsRetryNeeded;
	}

	/**
	 * Both overloads pass a null id when no original transaction is given.
	 */
	public void beginRefundWithAmount(int amount, TransactionInfo originalTransaction) {
		beginRefundWithAmount(amount, originalTransaction != null ? originalTransaction.mTransactionId : null);
	}

	public abstract void beginRefundWithAmount(int amount, String originalTransactionId);

	public void beginVoidWithAmount(int amount, TransactionInfo originalTransaction) {
		beginVoidWithAmount(amount, originalTransaction != null ? originalTransaction.mTransactionId : null);
	}

	public abstract void beginVoidWithAmount(int amount, String originalTransactionId);

	abstract public void beginSaleWithAmount(int amount);

	/**
	 * The default reports failure at once, with a localized reason chosen by isOperationSupported
	 * and no additional data.
	 */
	public void performOperation(DeviceOperation operation, Object operationRequest) {
		if (mDeviceListener == null) {
			return;
		}

		String resultMessage;
		if (isOperationSupported(operation)) {
			resultMessage = getLocalizedString(R.string.pinpad_operation_not_supported);
		} else {
			resultMessage = getLocalizedString(R.string.pinpad_operation_not_implemented);
		}
		mDeviceListener.onOperationCompleted(false, resultMessage, null);

		// Override this method in derived classes, if support needed
		//
		// This method has to call mDeviceListener.onOperationCompleted in any case
	}

	public void acceptSignature(String signature, TransactionReceiptData receiptData){}

	/**
	 * The default cannot cancel and shows an ALERT, which leaves the stored device status
	 * unchanged.
	 */
	public void cancelTransaction() {
		setDeviceStatus(DeviceStatus.ALERT, getLocalizedString(R.string.pinpad_processing_cannot_cancel));
	}

	public void cancelOperation(DeviceOperation operation) {
		// Shows the cannot-cancel alert first, then reports the cancel with canceledOnDevice set
		// to false.
		cancelTransaction();

		if (mDeviceListener == null) {
			return;
		}

		mDeviceListener.onOperationCanceled(false);
	}

	public boolean isOperationSupported(DeviceOperation operation) {
		return false; // Override this method in derived classes, even if it always false
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// To be overriden
	}

	/**
	 * The default accepts at once; the callback must not be null.
	 */
	protected void validateCredentials(Callback<Boolean> callback) {
		// Override this method in derived classes, if credentials validation is needed
		callback.onSuccess(true);
	}

	/**
	 * The default initializes synchronously, so activateWithCredentials reports INITIALIZED before
	 * it returns; if PaymentDevice is subscribed, it answers by calling connect().
	 */
	protected void initializeAccount() {
		// Override this method in derived classes, if account initialization is necessary
		setAccountStatus(AccountStatus.INITIALIZED, getLocalizedString(R.string.pinpad_account_initialized));
	}

	public static class ActivationFailedException extends Exception {}
}
