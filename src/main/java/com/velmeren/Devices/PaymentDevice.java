/*
 * Wraps a PaymentDeviceController supplied by each subclass and turns its account, device and
 * transaction callbacks into the simpler pin pad listener events the app consumes. A caller sets a
 * transaction listener, calls connect(), then starts a sale, refund or void. The request is kept
 * in the amount, original-transaction and in-progress fields, and processTransaction sends it to
 * the controller only once the controller has reported DeviceStatus.INITIALIZED. Completion,
 * recovery and signature callbacks clear or update that shared state, and one request is accepted
 * at a time. Operations and cancellations pass straight through to the controller.
 */
package com.velmeren.Devices;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.FileLogger;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PaymentDevice implements PaymentDeviceController.PaymentDeviceListener {

	/**
	 * Events sent to the app during a connection and a transaction; connect() and
	 * processTransaction do nothing to the device without this listener.
	 */
	public interface PinPadTransactionListener {
		void onPinPadConnected();
		void onPinPadReady();
		void onPinPadSignatureRequested();
		void onPinPadDisconnected();
		void onPinPadTransactionCompleted(TransactionInfo info);
		void onPinPadTransactionRecovered(TransactionInfo info, DBCustomer customer);
		void onPinPadError(String error);
		void onPinPadMessageReceived(String message, boolean isAlertMessage);
	}

	/**
	 * Receives the results of performOperation calls, forwarded unchanged from
	 * onOperationCompleted.
	 */
	public interface PinPadOperationListener {
		void onPinPadOperationCompleted(boolean success, String reason, Object additionalData);
	}

	/**
	 * Receives cancellation notices forwarded from onOperationCanceled, with its flag passed
	 * through unchanged.
	 */
	public interface PinPadEventListener {
		void onPinPadOperationCanceled(boolean canceledOnDevice);
	}

	protected PinPadTransactionListener mTransactionListener;
	protected PinPadOperationListener mOperationListener;
	protected PinPadEventListener mEventListener;

	/**
	 * Set only when the controller reports DeviceStatus.INITIALIZED, and cleared by connect() and
	 * disconnect(); processTransaction sends nothing to the controller until it is true.
	 */
	protected boolean mIsReadyForTransaction;
	/**
	 * Blocks overlapping requests. It is set when a sale, return or void is accepted. It is
	 * cleared on completion or recovery, when the request is dropped for lack of a listener, on a
	 * zero amount, and by disconnect().
	 */
	protected boolean mIsTransactionInProgress;
	/**
	 * Signed dollar amount of the pending request: positive starts a sale and negative a refund;
	 * for a void it holds the amount to void.
	 */
	protected double mPaymentAmount;
	/**
	 * Non-null only for returns and voids; supplies the original id and the card details that the
	 * completion handler falls back to.
	 */
	protected TransactionInfo mOriginalTransactionInfo;

	protected Context mContext;
	private PaymentContext mPaymentContext;
	private PaymentMethod mPaymentMethod;
	/**
	 * Receipt data from the last signature request, handed back to the controller by
	 * confirmSignature.
	 */
	protected TransactionReceiptData mReceiptData;

	/**
	 * The controller on which this class sets the listener, card type and payment context in one
	 * call and relies on them in later calls.
	 */
	protected abstract PaymentDeviceController getDeviceController();

	public boolean isAvailable() {
		return true;
	}

	public boolean canPrintReceipts() {
		return false;
	}

	public PaymentMethod getPaymentMethod() {
		return mPaymentMethod;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		mPaymentMethod = paymentMethod;
	}

	public void setContext(Context context) {
		LogManager.log("Setting payment device context to: %s", context);

		this.mContext = context;
	}

	public void setPaymentContext(PaymentContext context) {
		mPaymentContext = context;
	}

	public PaymentDeviceController.CardType getAllowedCardType() {
		return getDeviceController().getAllowedCardType();
	}

	public void setAllowedCardType(PaymentDeviceController.CardType cardType) {
		getDeviceController().setAllowedCardType(cardType);
	}

	public boolean isRetryNeeded() {
		return getDeviceController().isRetryNeeded();
	}

	/**
	 * Always throws, so every instance has to come through a constructor that takes a context.
	 */
	@SuppressWarnings("unused")
	public PaymentDevice() {
		throw new RuntimeException("Use custom constructor PaymentDevice(Context context, String merchantId, String merchantPassword, boolean gratuitySupported)");
	}

	/**
	 * Activates with an empty merchant id, no password and gratuity off.
	 */
	public PaymentDevice(Context context) throws PaymentDeviceController.ActivationFailedException {
		this(context, "", null, false);
	}

	/**
	 * Installs the shared controller file logger before activation runs. Activation failures
	 * propagate as ActivationFailedException.
	 */
	public PaymentDevice(Context context, String merchantId, String merchantPassword, boolean gratuitySupported) throws PaymentDeviceController.ActivationFailedException {
		mContext = context;

		PaymentDeviceController deviceController = getDeviceController();

		// Logging
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// Only the text before the first colon goes into the file name, e.g. "M100:7" gives
		// "M100"; an id without a colon is used whole.
		String shortMerchantId = merchantId.split(":")[0];
		// One log file per short merchant id, current company id and day; the US locale keeps the
		// date and the number formatting independent of the device language.
		String logFileName = String.format(Locale.US, "iCR_%s_cid%d_%s.txt",
				shortMerchantId,
				UserSession.getInstance().getCurrentCompanyId(),
				dateFormat.format(new Date()));
		PaymentDeviceController.setFileLogger(new FileLogger(logFileName));

		deviceController.activateWithCredentials(merchantId, merchantPassword, context, gratuitySupported);
	}

	// Sets listener that will receive all PinPad device events
	public void setTransactionListener(PinPadTransactionListener transactionListener) {
		mTransactionListener = transactionListener;
	}


	// Sets listener that will receive PinPad operation completion events
	public void setOperationListener(PinPadOperationListener operationListener) {
		mOperationListener = operationListener;
	}


	public void setEventListener(PinPadEventListener eventListener) {
		mEventListener = eventListener;
	}


	public void close() {
		getDeviceController().deactivate();
	}

	public void clearSettings() {}

	public boolean isOperationSupported(PaymentDeviceController.DeviceOperation operation) {
		return getDeviceController().isOperationSupported(operation);
	}


	// Converts amount to cent value for public use of devices.
	public int getPaymentAmountInCents(double amount) {
		// The sign is dropped because processTransaction chooses the direction separately: 12.50
		// and -12.50 both pass 1250.0 to Money.roundToCents before the int cast.
		return (int) Money.roundToCents(Math.abs(amount) * 100);
	}


	// Method to clear any transaction data
	public void clearTransactionData() {
		// Resets this layer's request state, then the controller's receipt data; the in-progress
		// flag is left for callers to manage.
		mReceiptData = null;
		mOriginalTransactionInfo = null;
		mPaymentAmount = 0;

		getDeviceController().clearTransactionData();
	}


	public void finishPaymentByReceiptData(DBPayment.PaymentInProgressInfo paymentInProgressInfo, String refNum) {

	}

	public void connect() {
		// Readiness is cleared on every connect, so no request is sent until the controller
		// reports INITIALIZED again.
		mIsReadyForTransaction = false;

		// Without a transaction listener the controller is neither subscribed nor connected.
		if (mTransactionListener == null) {
			return;
		}

		PaymentDeviceController deviceController = getDeviceController();
		// The subscription has to come before connect() so that the status callbacks it triggers
		// reach this object.
		deviceController.setDeviceListener(this); // Subscribing to device events
		deviceController.setPaymentMethod(getPaymentMethod());
		deviceController.connect();
	}


	/**
	 * Resets all request state and drops the transaction and operation listeners before
	 * unsubscribing, so controller callbacks stop reaching both this object and the app.
	 */
	public void disconnect() {
		mIsReadyForTransaction = false;
		mIsTransactionInProgress = false;

		clearTransactionData();

		setTransactionListener(null); // Clearing listeners
		setOperationListener(null);

		PaymentDeviceController deviceController = getDeviceController();
		deviceController.setDeviceListener(null); // Unsubscribe from device events
		deviceController.disconnect();
	}

	public void deauthorize(Callback<Object> completion) {
		getDeviceController().deauthorize(completion);
	}

	/**
	 * A positive amount becomes a sale and a negative one a refund. If the device is not ready
	 * yet, the request stays pending and is sent when INITIALIZED arrives.
	 */
	public void beginTransactionWithAmount(double paymentAmount) {
		if (mIsTransactionInProgress) { // Payment already in progress
			return;
		}

		clearTransactionData();
		mIsTransactionInProgress = true;
		mPaymentAmount = paymentAmount;

		processTransaction();
	}


	public void voidTransaction(TransactionInfo originalTransactionInfo, double amountToVoid) {
		if (mIsTransactionInProgress) { // Payment already in progress
			return;
		}

		// The flag is written on the caller's object, and it is what makes processTransaction
		// choose a void over a refund.
		originalTransactionInfo.isVoid = true; // marks that transaction will be void
		// An amount of 0.0 means the full original amount, e.g. voidTransaction(info, 0.0) with
		// mApprovedAmount 20.0 voids 20.0.
		returnTransactionById(originalTransactionInfo, amountToVoid == 0.0 ? originalTransactionInfo.mApprovedAmount : amountToVoid);
	}


	/**
	 * Keeps the original transaction so processTransaction can refund or void against its id and
	 * completion can copy its card details.
	 */
	public void returnTransactionById(TransactionInfo originalTransactionInfo, double amountToReturn) {
		if (mIsTransactionInProgress) { // Payment already in progress
			return;
		}

		clearTransactionData();
		mIsTransactionInProgress = true;

		mOriginalTransactionInfo = originalTransactionInfo;
		mPaymentAmount = amountToReturn;

		processTransaction();
	}


	/**
	 * Called both when a request is made and when the device becomes ready. It acts only when both
	 * flags are set; otherwise the request stays pending.
	 */
	protected void processTransaction() {
		if (mTransactionListener == null) {
			LogManager.log("No transaction listener, dropping transaction for amount: %s", mPaymentAmount);
			mIsTransactionInProgress = false;
			return;
		}

		if (mIsTransactionInProgress && mIsReadyForTransaction) {
			// This return clears mIsTransactionInProgress, so later begin/return calls are
			// accepted.
			if (mPaymentAmount == 0) {
				mIsTransactionInProgress = false;
				mTransactionListener.onPinPadError(LocalizationManager.getString(R.string.payment_amount_cannot_be_negative));
				return;
			}

			// The payment context is pushed to the controller right before each request, so the
			// most recently set one is used.
			getDeviceController().setPaymentContext(mPaymentContext);

			int amount = getPaymentAmountInCents(mPaymentAmount);
			// The void check comes first, so a void sends the absolute cents whatever the sign.
			// Otherwise the sign picks sale or refund: -5.00 refunds 500 cents against the
			// original id, or against a null id when there is none.
			if (mOriginalTransactionInfo != null && mOriginalTransactionInfo.isVoid) {
				getDeviceController().beginVoidWithAmount(amount, mOriginalTransactionInfo);
			} else {
				// onPinPadReady is sent for sales and refunds but not for voids.
				mTransactionListener.onPinPadReady();
				if (mPaymentAmount > 0) {
					getDeviceController().beginSaleWithAmount(amount);
				} else {
					getDeviceController().beginRefundWithAmount(amount, mOriginalTransactionInfo);
				}
			}
		}
	}


	public void cancelTransaction() {
		getDeviceController().cancelTransaction();
	}

	public void cancelOperation(PaymentDeviceController.DeviceOperation deviceOperation) {
		// Re-subscribes first because disconnect() unsubscribes, and operation results still have
		// to reach this object.
		getDeviceController().setDeviceListener(this);
		getDeviceController().cancelOperation(deviceOperation);
	}

	public void performOperation(PaymentDeviceController.DeviceOperation deviceOperation, Object operationRequest) {
		getDeviceController().setDeviceListener(this);
		getDeviceController().performOperation(deviceOperation, operationRequest);
	}

	public void confirmSignature(String signature) {
		// Hands back the receipt data saved by onTransactionSignatureRequested; it is null if no
		// signature was requested since the last clear.
		getDeviceController().acceptSignature(signature, mReceiptData);
	}


	// Implementation of PaymentDeviceListener
	@Override
	public void onAccountStatusChanged(PaymentDeviceController.AccountStatus status, String reason) {
		if (mTransactionListener == null) {
			return;
		}

		// An account error is reported and stops further handling; any other status with a
		// non-empty reason is shown as a normal message.
		if (status == PaymentDeviceController.AccountStatus.ERROR) {
			mTransactionListener.onPinPadError(reason);
			return;
		}

		if (!TextUtils.isEmpty(reason)) {
			mTransactionListener.onPinPadMessageReceived(reason, false);
		}

		// Account initialization leads straight to device connection, which in turn produces the
		// DeviceStatus callbacks.
		if (status == PaymentDeviceController.AccountStatus.INITIALIZED) {
			getDeviceController().connect();
		}
	}

	@Override
	public void onDeviceStatusChanged(PaymentDeviceController.DeviceStatus status, String reason) {
		if (mTransactionListener == null) {
			return;
		}

		if (status == PaymentDeviceController.DeviceStatus.ERROR) {
			mTransactionListener.onPinPadError(reason);
			return;
		}

		// A disconnect is reported both as an event and as an error carrying the reason.
		if (status == PaymentDeviceController.DeviceStatus.DISCONNECTED) {
			mTransactionListener.onPinPadDisconnected();
			mTransactionListener.onPinPadError(reason);
			return;
		}

		// Alerts are shown as alert messages and never affect readiness or connection events.
		if (status == PaymentDeviceController.DeviceStatus.ALERT) {
			if (!TextUtils.isEmpty(reason)) {
				mTransactionListener.onPinPadMessageReceived(reason, true);
			}
			return;
		}

		// All other states
		if (!TextUtils.isEmpty(reason)) {
			mTransactionListener.onPinPadMessageReceived(reason, false);
		}

		if (status == PaymentDeviceController.DeviceStatus.CONNECTED) {
			mTransactionListener.onPinPadConnected();
		}

		// Readiness is set before processTransaction runs, so a request made before the device was
		// ready is sent now.
		if (status == PaymentDeviceController.DeviceStatus.INITIALIZED) {
			mIsReadyForTransaction = true;
			processTransaction(); // Processing transaction request, if any
		}
	}

	@Override
	public void onOperationCompleted(boolean success, String reason, Object additionalData) {
		if (mOperationListener == null) {
			return;
		}

		mOperationListener.onPinPadOperationCompleted(success, reason, additionalData);
	}

	@Override
	public void onOperationCanceled(boolean canceledOnDevice) {
		if (mEventListener == null) {
			return;
		}

		mEventListener.onPinPadOperationCanceled(canceledOnDevice);
	}

	@Override
	public void onTransactionRecovered(TransactionInfo transactionInfo, DBCustomer customer) {
		// A null result is reported as an error when a listener is set.
		if (transactionInfo == null) {
			if (mTransactionListener != null) {
				mTransactionListener.onPinPadError("No transaction info received after transaction completed.");
			}
			return;
		}

		if (mTransactionListener != null) {
			// A recovered transaction is passed on with its customer only when it succeeded; a
			// failure reports its mResultMessage.
			if (transactionInfo.mIsSuccessful) {
				mTransactionListener.onPinPadTransactionRecovered(transactionInfo, customer);
			} else {
				mTransactionListener.onPinPadError(transactionInfo.mResultMessage);
			}
		}

		mIsTransactionInProgress = false;
	}

	@Override
	public void onTransactionCompleted(TransactionInfo transactionInfo, String errorMessage) {
		// This return also clears mIsTransactionInProgress.
		if (transactionInfo == null) {
			mIsTransactionInProgress = false;
			if (mTransactionListener != null) {
				mTransactionListener.onPinPadError(
						errorMessage == null ? "No transaction info received after transaction completed." : errorMessage);
			}
			return;
		}

		if (mTransactionListener != null) {
			// Void and return responses may lack card details, so an empty masked PAN or card type
			// is filled in from the original transaction before the listener sees it.
			if (mOriginalTransactionInfo != null) { // It's a void or return
				if (TextUtils.isEmpty(LocalizationManager.getNumericString(transactionInfo.mMaskedPan))) {
					transactionInfo.mMaskedPan = mOriginalTransactionInfo.mMaskedPan;
				}
				if (TextUtils.isEmpty(transactionInfo.mCardType)) {
					transactionInfo.mCardType = mOriginalTransactionInfo.mCardType;
				}
			}

			if (transactionInfo.mIsSuccessful) {
				mTransactionListener.onPinPadTransactionCompleted(transactionInfo);
			} else {
				// A non-null errorMessage from the controller takes priority over the
				// transaction's own result message.
				mTransactionListener.onPinPadError(errorMessage == null ? transactionInfo.mResultMessage : errorMessage);
			}
		}

		mIsTransactionInProgress = false;
	}

	@Override
	public void onTransactionSignatureRequested(TransactionReceiptData receiptData, boolean requestSignatureConfirmation) {
		// The receipt data is stored on every request, even when no confirmation is asked for, so
		// confirmSignature can hand it back later.
		mReceiptData = receiptData;

		if (requestSignatureConfirmation && mTransactionListener != null) {
			mTransactionListener.onPinPadSignatureRequested();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded so that controllers which start activities receive their results.
		getDeviceController().onActivityResult(requestCode, resultCode, data);
	}
}
