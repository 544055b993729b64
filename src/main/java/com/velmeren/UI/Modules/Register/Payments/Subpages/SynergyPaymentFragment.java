/*
 * Lets the cashier pay part of an order from a loyalty balance found by phone or card number.
 * Input typed into the code field becomes the stored number, and its length picks the phone or
 * card format and icon. checkBalance asks the server for that number's balance, stores the
 * customer info on the order, and moves to ReadyToPay while remembering which number was checked.
 * processBonuses runs only if the current number still matches the checked one; it then posts the
 * redemption and turns the response into a payment. If the order already carries a rewards number
 * and a valid reward, onViewCreated skips the balance request and may start processing at once.
 */
package com.velmeren.UI.Modules.Register.Payments.Subpages;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Synergy.SynergyOperationTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UI.Modules.CustomerDisplay.Order.CustomerInfo;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SynergyPaymentFragment extends CustomerBonusesPaymentFragment {

    /**
     * Numbers of this length or shorter are classed and formatted as phone numbers, and anything
     * longer as card numbers.
     */
    public static final int MAX_PHONE_DIGITS = 10;

    /**
     * Each kind of account number carries a localized title resource and the icon name shown in
     * the code field.
     */
    private enum AccountNumberType {
        Card(R.string.synergy_number_type_card, "ic_credit_card"),
        Phone(R.string.synergy_number_type_phone, "ic_phone_android");

        AccountNumberType(int resId, String iconName) {
            this.mTitleResId = resId;
            this.mIconName = iconName;
        }

        private int mTitleResId;
        private String mIconName;

        public String getIconName() {
            return mIconName;
        }

        public String getTitle() {
            return LocalizationManager.getString(mTitleResId);
        }
    }

    /**
     * Starts as Phone, so an empty field shows the phone icon; setCardNumber reclassifies on every
     * accepted change.
     */
    private AccountNumberType mAccountNumberType = AccountNumberType.Phone;

    private AccountNumberType getAccountNumberType() {
        return mAccountNumberType;
    }

    private void setAccountNumberType(AccountNumberType accountNumberType) {
        mAccountNumberType = accountNumberType;
    }

    /**
     * mCardNumber holds the current input after getNumericString. mCheckedCardNumber is the number
     * whose balance was last confirmed, and validateRequest compares the two.
     */
    private String mCardNumber;
    private String mCheckedCardNumber;

    private String getCheckedCardNumber() {
        return mCheckedCardNumber;
    }

    private void setCheckedCardNumber(String checkedCardNumber) {
        mCheckedCardNumber = checkedCardNumber;
    }

    /**
     * beginProcessingIfNeeded starts the redemption only while this is true.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private boolean mShouldBeginProcessingAutomatically = true;

    private boolean shouldBeginProcessingAutomatically() {
        return mShouldBeginProcessingAutomatically;
    }

    public void setShouldBeginProcessingAutomatically(boolean shouldBeginProcessingAutomatically) {
        mShouldBeginProcessingAutomatically = shouldBeginProcessingAutomatically;
    }

    @Override
    protected int getHintForCodeField() {
        return R.string.enter_rewards_account_number;
    }

    /**
     * A 10-character number such as "5551234567" uses phone formatting, while a 16-character
     * number uses card formatting; a null or empty number gives "".
     */
    private String getFormattedCardNumber() {
        String formattedNumber;

        if (TextUtils.isEmpty(mCardNumber)) {
            formattedNumber = "";
        } else if (mCardNumber.length() > MAX_PHONE_DIGITS) {
            formattedNumber = LocalizationManager.formatCardNumber(mCardNumber);
        } else {
            formattedNumber = LocalizationManager.formatPhoneNumber(mCardNumber);
        }

        return formattedNumber;
    }

    protected String getCardNumber() {
        return mCardNumber;
    }

    /**
     * Returns early only when the incoming value exactly equals the stored number. Otherwise the
     * value goes through getNumericString, the type is chosen from the result's length, and the
     * view is redrawn.
     */
    private void setCardNumber(String paymentNumber) {
        String unFormattedNumber = mCardNumber;

        if (unFormattedNumber != null && unFormattedNumber.equals(paymentNumber)) {
            return;
        }

        mCardNumber = LocalizationManager.getNumericString(paymentNumber);

        // numbers longer than a phone number are treated as card numbers
        boolean isCard = !TextUtils.isEmpty(mCardNumber) && mCardNumber.length() > MAX_PHONE_DIGITS;
        setAccountNumberType(isCard ? AccountNumberType.Card : AccountNumberType.Phone);

        invalidateView();
    }

    @Override
    public double getRequestedPaymentAmount() {
        // Caps the amount at what the order allows to be paid by loyalty; for example, 30
        // requested with 20 payable by loyalty gives 20.
        return Math.min(super.getRequestedPaymentAmount(), getOrder().getAmountPayableByLoyalty());
    }

    @Override
    public boolean validate() {
        if (TextUtils.isEmpty(getCardNumber())) {
            return false;
        }

        // At least 10 characters must remain after getNumericString, so a 9-digit entry fails
        // while full phone and card lengths both pass.
        String digitCardNumber = LocalizationManager.getNumericString(getCardNumber());
        return digitCardNumber.length() >= 10;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The phone icon is set before the first redraw, which then replaces it with the icon of
        // the current type.
        mCodeEditText.setIconString(AccountNumberType.Phone.getIconName());

        invalidateView();

        // Prefills from the order: its rewards number and, only when the customer info reports a
        // valid reward, that reward amount.
        String synergyCardNumber = "";
        Double synergyReward = null;

        DBOrder order = getOrder();
        if (order != null) {
            synergyCardNumber = order.getCustomerRewardsNumber();

            DBOrder.OrderCustomerInfo customerInfo = order.getCustomerInfo();
            if (customerInfo != null && customerInfo.hasValidReward()) {
                synergyReward = customerInfo.rewardAmount;
            }
        }

        if (!TextUtils.isEmpty(synergyCardNumber)) {
            setCardNumber(synergyCardNumber);

            if (synergyReward != null) {
                // Marks this number as checked with the stored reward amount, so processing needs
                // no new balance request.
                goToReadyToPayState(synergyCardNumber, synergyReward);
            }

            // This acts only if the state is now ReadyToPay; with no stored reward it normally
            // does nothing.
            beginProcessingIfNeeded();
        }
    }

    /**
     * Exceptions from processBonuses, including failed validateRequest checks, are logged and not
     * passed to the caller.
     */
    protected void beginProcessingIfNeeded() {
        if (getState() == State.ReadyToPay && shouldBeginProcessingAutomatically()) {
            try {
                processBonuses();
            } catch (Exception exception) {
                LogManager.log("%s failed to initiate processing automatically: %s", getClass().getSimpleName(), exception.getMessage());
            }
        }
    }

    @Override
    protected void onCodeValueChanged(String value) {
        // Edits made while input is not allowed leave the number and the order untouched.
        if (!isInputAllowed()) {
            return;
        }

        super.onCodeValueChanged(value);
        setCardNumber(value);
        // Clearing the field also clears the order's customer info and notifies customer display
        // clients.
        if (TextUtils.isEmpty(value)) {
            updateCustomerInfo(null);
        }
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // The base redraw runs first; the steps below need the created view's widgets.
        if (getView() == null) {
            return;
        }

        State state = getState();

        // The numpad is disabled and dimmed to 40% opacity during Wait, which is set while a
        // balance or payment request runs.
        mNumpadContainer.setEnabled(state != State.Wait);
        mNumpadContainer.setAlpha(state != State.Wait ? 1.00f : 0.40f);

        if (mNumpadFragment != null) {
            mNumpadFragment.setEnabled(state != State.Wait);
        }

        mCodeEditText.setText(getFormattedCardNumber());
        mCodeEditText.setIconString(getAccountNumberType().getIconName());
    }

    /**
     * Null loyalty data, or data with an empty account number, yields null, and updateCustomerInfo
     * then clears the order's info.
     */
    protected DBOrder.OrderCustomerInfo getCustomerInfo(CustomerInfo.LoyaltyInfo loyaltyInfo) {
        if (loyaltyInfo == null || TextUtils.isEmpty(loyaltyInfo.accountNumber)) {
            return null;
        }

        DBOrder.OrderCustomerInfo customerInfo = new DBOrder.OrderCustomerInfo();
        customerInfo.setLoyaltyInfo(loyaltyInfo);

        return customerInfo;
    }

    protected void updateCustomerInfo(CustomerInfo.LoyaltyInfo loyaltyInfo) {
        DBOrder order = getOrder();
        if (order != null) {
            order.setCustomerInfo(getCustomerInfo(loyaltyInfo));
            CustomerDisplayServer.getInstance().notifyClientsAboutUpdate(order, true);
        }
    }

    @Override
    public void checkBalance() throws Exception {
        // The number is captured before the request, so the number marked as checked on success is
        // the one that was sent, even if the field changes meanwhile.
        final String cardNumber = getCardNumber();

        if (TextUtils.isEmpty(cardNumber)) {
            throw new Exception(LocalizationManager.getString(R.string.no_card_number_specified));
        }

        // Wait lasts until the callback; success stores the customer info and enters ReadyToPay
        // with the available amount, and failure reports the message.
        setState(State.Wait);

        SynergyOperationTask amountRequestTask = SynergyOperationTask.createAmountRequest(cardNumber, new Callback<CustomerInfo.LoyaltyInfo>() {
            @Override
            public void onSuccess(CustomerInfo.LoyaltyInfo data) {
                updateCustomerInfo(data);
                goToReadyToPayState(cardNumber, data.availableAmount);
            }

            @Override
            public void onError(Exception exception) {
                reportError(exception.getMessage());
            }
        });

        amountRequestTask.execute();
    }

    /**
     * Recording the checked number before entering ReadyToPay lets validateRequest's equality
     * check pass for this number.
     */
    private void goToReadyToPayState(String checkedCardNumber, double amount) {
        setCheckedCardNumber(checkedCardNumber);
        super.goToReadyToPayState(amount);
    }

    /**
     * Builds the top-level type, refund flag, loyalty-eligible total and redeem amount, plus a
     * nested Params map with the code, codeType 0 and the order's mobile id. The order must be
     * non-null; processBonuses calls validateRequest first, and it throws when there is none.
     */
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> requestParams = new HashMap<>();

        DBOrder order = getOrder();
        String cardNumber = getCardNumber();
        double orderTotal = order.getLoyaltyEligibleTotal();
        double redeemAmount = getAmountToRedeem();

        requestParams.put("Type", WebPaymentTask.WebPaymentType.SynergyRewardPoints.getValue());
        requestParams.put("isRefund", isRefund());
        requestParams.put("OrderTotal", orderTotal);
        requestParams.put("Amount", redeemAmount);

        Map<String, Object> requestCustomParams = new HashMap<>();
        requestParams.put("Params", requestCustomParams);

        requestCustomParams.put("code", cardNumber);
        requestCustomParams.put("codeType", 0);
        requestCustomParams.put("orderMobileId", order.mobileId);

        return requestParams;
    }

    /**
     * Checks run in order: order present, number present, number equal to the checked one (so
     * editing after a balance check forces a new check), and a positive redeem amount. The method
     * never returns false; each failure throws with a localized message.
     */
    protected boolean validateRequest() throws Exception {
        if (getOrder() == null) {
            throw new Exception(LocalizationManager.getString(R.string.no_order_attached));
        }

        String cardNumber = getCardNumber();
        double redeemAmount = getAmountToRedeem();

        if (TextUtils.isEmpty(cardNumber)) {
            throw new Exception(LocalizationManager.getString(R.string.no_card_number_specified));
        }

        if (!cardNumber.equals(getCheckedCardNumber())) {
            throw new Exception(LocalizationManager.getString(R.string.must_check_balance_first));
        }

        if (redeemAmount <= 0) {
            throw new Exception(LocalizationManager.getString(R.string.zero_payments_are_not_allowed));
        }

        return true;
    }

    @Override
    public void processBonuses() throws Exception {
        if (!validateRequest()) {
            return;
        }

        setState(State.Wait);

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // The response must hold a data node. A missing amount defaults to 0.0. The
                    // transaction data arrives as a JSON string that is parsed, extended with the
                    // payment type and SaleAmount, and stored on the payment indented by 4 spaces.
                    JSONObject dataNode = ((JSONObject) obj).optJSONObject(WebPaymentTask.NODE_DATA);
                    if (dataNode == null) {
                        onError(new Exception("No data node in response"));
                        return;
                    }

                    double amount = dataNode.optDouble(WebPaymentTask.NODE_AMOUNT, 0.0);
                    String transactionDataString = dataNode.optString(WebPaymentTask.NODE_TRANSACTION_DATA);
                    JSONObject transactionData = new JSONObject(transactionDataString);

                    transactionData.put("webPaymentType", WebPaymentTask.WebPaymentType.SynergyRewardPoints.getValue());
                    transactionData.put("SaleAmount", amount);

                    onResponseReceived(transactionData);

                    DBPayment payment = preparePayment(amount);
                    payment.externalTransactionData = transactionData.toString(4);
                    payment.getCustomAttributes().webPaymentTypeId = WebPaymentTask.WebPaymentType.SynergyRewardPoints.getValue();

                    onPaymentPrepared(payment);
                } catch (Exception exception) {
                    // Any failure while building the payment is wrapped in ICException unless it
                    // already is one, then handed to onError, which logs and reports it.
                    onError(!(exception instanceof ICException) ? new ICException(exception) : exception);
                }
            }

            @Override
            public void onError(Exception exception) {
                LogManager.log(exception, "Synergy reward payment error:");
                reportError(exception.getMessage());
            }
        };

        SynergyOperationTask processPaymentTask = new SynergyOperationTask(Request.Method.POST, "pos/payment/process", getRequestParams(), callback);

        processPaymentTask.execute();
    }

    @Override
    protected String getIconForCodeField() {
        return "ic_phone_android";
    }

    /**
     * Hook that receives the extended transaction data before the payment is prepared; it is empty
     * here, and an exception from an override is routed to onError.
     */
    protected void onResponseReceived(JSONObject transactionData) throws Exception {

    }
}
