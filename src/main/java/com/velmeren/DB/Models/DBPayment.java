/*
 * Stores one payment of an order as an ActiveAndroid row and turns its stored data into amounts,
 * display text and receipt HTML. Provider and cash details are kept as JSON text in
 * externalTransactionData. That text is parsed lazily into a cached string map, which most readers
 * share, and writers rebuild the map and the text together. Compact settings sit in
 * customAttributes, are parsed on demand into PaymentCustomAttributes, and are written back only
 * when saveWithRelations runs. The payment method is resolved from several stored ids and cached;
 * nested helpers handle cash change with 5-cent rounding, gift card type keys and card brand
 * lookup.
 */
package com.velmeren.DB.Models;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velmeren.Configuration.PaymentMethod;
import com.velmeren.Configuration.PaymentMethods.CreditCardPaymentMethod;
import com.velmeren.DB.Models.Derivatives.DBLevelUpPayment;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Devices.Adyen.AdyenReceiptData;
import com.velmeren.Devices.ETS.EMoneyReceiptData;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Devices.Tsys.TsysReceiptData;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.CancelWebPaymentTask;
import com.velmeren.Syncronization.Specific.WebPaymentTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Table(id = "_id", name = "DBPayment")
public class DBPayment extends OrderChildObject {
    public final static double MAX_PRICE = 999999;

    /**
     * Several of these constants name keys inside the externalTransactionData JSON.
     * getPaymentDetails, getApprovedAmount and getReceipt look up APPROVED, SALE_AMOUNT,
     * RECEIPT_DATA and others by these exact strings, so changing a value changes which stored key
     * is read.
     */
    public final static String DESCRIPTION = "Description";
    public final static String COUPON = "Coupon";

    public final static String CHECK = "Check";
    public final static String APPROVED = "Approved";
    public final static String CLERK = "Clerk";

    public final static String REWARD_TOTAL_POINTS = "TotalPoints";
    public final static String REWARD_POINTS_EARNED = "PointsEarned";
    public final static String TOTAL_SAVED = "TotalSaved";
    public final static String NEXT_REWARD = "NextReward";
    public final static String POINTS_NEEDED = "PointsNeeded";
    public final static String PROMO_REWARD_BALANCE = "PromoRewardBalance";
    public final static String TOTAL_VISITS = "TotalVisits";
    public final static String REWARD_CASH_BALANCE = "RewardCashBalance";
    public final static String COUPON_AMT = "CouponAmt";

    public final static String VOIDED_POINTS = "VoidedPoints";
    public final static String VOIDED_AMOUNT = "VoidedAmount";
    public final static String CUSTOM_RECEIPT_MESSAGES = "CustomReceiptMessages";

    public final static String AUTHORIZATION_CODE = "AuthorizationCode";
    /**
     * CODE is lowercase, unlike most keys here, and any value rendered under it by
     * extractFieldsDescrFromJson is passed through the card-number masking helper.
     */
    public final static String CODE = "code";

    public final static String WORLD_GIFT_BALANCE_AMOUNT = "GiftCardBalanceAmount";
    /**
     * WORLD_GIFT_REMAINING_BALANCE and REMAINING_BALANCE differ only in the case of the first
     * letter. JSON keys are case-sensitive, so the gift card details list both and shows whichever
     * one is present.
     */
    public final static String WORLD_GIFT_REMAINING_BALANCE = "RemainingBalance";
    public final static String REMAINING_BALANCE = "remainingBalance";

    public final static String COUPON_USED = "CouponUsed";

    public final static String RECEIPT_DATA = "ReceiptData";
    public final static String SALE_AMOUNT = "SaleAmount";

    public final static String EX_DATA_KEY_WEB_PAYMENT_TYPE = "webPaymentType";

    //Meta fields
    @Column
    public Date createdOn = DateUtil.sqlNow();
    //Payment method server Id
    @Column
    public Integer paymentMethodId;

    @Column
    public String paymentDescription;

    /**
     * These defaults are read from the session and device when the object is constructed, not when
     * it is saved, so a payment keeps the user and device that created it.
     */
    @Column
    public Integer salesPersonId = UserSession.getInstance().getCurrentUserId();

    @Column
    public double paymentAmount;

    public double requestedAmount;

    @Column
    public boolean isVoid = false;

    @Column
    public String deviceId = ICDevice.getDeviceId();
    @Column
    public String deviceName = ICDevice.getDeviceName();
    @Column
    public String registerName = ICDevice.getUserDefinedName();

    /**
     * This JSON object text must stay in step with mExternalTransactionDataMap. Code that assigns
     * this column directly should also reset the map with setExternalTransactionDataMap(null), as
     * cancel does; otherwise readers keep seeing the previously parsed map.
     */
    @Column
    public String externalTransactionData;

    @Column
    public Double charityAmount;

    @Column
    public Long charityOrderItemMId;

    @Column
    public double tipAmount;

    /**
     * Lazily loaded by getCashMachineTransactions and reused afterwards, so rows added to the
     * database later are not seen by this instance.
     */
    private List<DBCashMachineTransaction> mCashMachineTransaction;

    @Column
    public String transactionLogId;

    /**
     * New payments start as PAID; isRefund and getSignedPaymentAmount depend on this column being
     * set to REFUNDED.
     */
    @Column
    public Integer paymentStatusId = PaymentStatus.PAID.id;

    @Column
    public String customAttributes;

    /**
     * The int ids are what paymentStatusId stores, so they must not change once rows exist.
     */
    public enum PaymentStatus {
        PAID    (10),
        REFUNDED(20);

        public final int id;

        PaymentStatus(int id) {
            this.id = id;
        }

        /**
         * Returns null for a null id or for an id that matches no constant, so callers such as
         * isRefund treat an unknown status as not refunded.
         */
        public static PaymentStatus getById(Integer id) {
            if (id == null) {
                return null;
            }

            for (PaymentStatus status : PaymentStatus.values()) {
                if (status.id == id) {
                    return status;
                }
            }

            return  null;
        }
    }

    @Column
    public boolean isOffline;

    @Column
    public Integer originalOrderId;
    @Column
    public Long originalOrderMobileId;

    @Column
    public String captureTransactionId;

    @Column
    public String authorizationTransactionId;

    @Column
    public String authorizationTransactionCode;

    @Column
    public String signature;

    @Column
    public String maskedCardNumber;

    @Column
    public String creditCardType;

    @Column
    public Integer customPaymentMethodId;

    @Column
    public Integer creditCardProviderId;

    /**
     * Added to paymentAmount wherever a total tendered amount is needed, as in the cash change
     * line and the refund approved-amount calculation; setPaymentTransactionInfo adds any terminal
     * surcharge into it.
     */
    @Column
    public double overPaymentAmount;

    /**
     * When this column is non-null, getApprovedAmount returns it as is, skipping the SaleAmount
     * lookup and the comparison with paymentAmount.
     */
    @Column
    public Double approvedAmount;

    @Column
    public Integer splitBillNumber;

    @Column
    public boolean isTipAdjusted;

    private PaymentMethod mPaymentMethod;

    /**
     * A null value means the JSON text has not been parsed yet; getExternalTransactionDataMap then
     * rebuilds the map from externalTransactionData.
     */
    private HashMap<String, Object> mExternalTransactionDataMap;

    /**
     * A null value means the value has not been read yet. getChange fills it from the "change"
     * key, while setChange and calculateChangeAmount assign it and rewrite the JSON.
     */
    private Double mChange = null;

    private Double mRoundingAmount = null;
    /**
     * Has no column of its own; it reaches storage only as the serviceDiscountChange key written
     * by externalTransactionDataForCashPayment.
     */
    private double mServiceDiscountChange = 0;

    /**
     * When this is set, getTipAmount returns its tip instead of the tipAmount column.
     */
    private TransactionInfo mPaymentTransactionInfo;

    /**
     * The setters below change this cached object, and saveWithRelations serializes it into
     * customAttributes. An edit made without a later save is lost once the object is reloaded.
     */
    private PaymentCustomAttributes mParsedCustomAttributes;

    private List <DBTip> mTips;

    /**
     * Parses once and then returns the same instance, so successive setters build on each other.
     * After saveWithRelations clears the cache, the next call parses the JSON that was just
     * written.
     */
    public PaymentCustomAttributes getCustomAttributes() {
        if (mParsedCustomAttributes == null) {
            mParsedCustomAttributes = PaymentCustomAttributes.fromJson(customAttributes);
        }

        return mParsedCustomAttributes;
    }

    /**
     * Uses the magnitude of paymentAmount and lets the status decide the sign. For example, a
     * stored -5.00 gives 5.00 when the status is PAID, and both 5.00 and -5.00 give -5.00 when it
     * is REFUNDED.
     */
    public double getSignedPaymentAmount() {
        double amount = Money.roundToCents(Math.abs(paymentAmount));
        return isRefund() ? Money.roundToCents(amount * -1) : amount;
    }

    /**
     * Only cash payments with external data are read. A missing "change" key caches 0. A value
     * that fails to parse leaves mChange null, so this call returns 0 and the next call tries
     * again.
     */
    public double getChange() {
        if (mChange == null &&
                paymentMethodId != null && paymentMethodId == PaymentMethod.Type.Cash.getId() &&
                externalTransactionData != null) {
            try {
                // The cast to String holds for maps built by getExternalTransactionDataMap, which
                // stores every value through optString; any other value type is caught and logged
                // below.
                String change = (String) getExternalTransactionDataMap().get("change");
                mChange = Money.roundToCents(change != null ? Double.parseDouble(change) : 0);
            } catch (Exception ex) {
                LogManager.log(ex);
            }
        }

        return mChange != null ? mChange:0;
    }

    /**
     * Mirrors getChange for the "roundingAmount" key. The value may be negative, because
     * ChangeInfo sets rounding to the difference between the exact change and the rounded change.
     */
    public double getRoundingAmount() {
        if (mRoundingAmount == null &&
                paymentMethodId != null && paymentMethodId == PaymentMethod.Type.Cash.getId() &&
                externalTransactionData != null) {
            try {
                String roundingAmount = (String) getExternalTransactionDataMap().get("roundingAmount");
                mRoundingAmount = Money.roundToCents(roundingAmount != null ? Double.parseDouble(roundingAmount) : 0);
            } catch (Exception ex) {
                LogManager.log(ex);
            }
        }

        return mRoundingAmount != null ? mRoundingAmount : 0;
    }

    public boolean isAccountReceivable() {
        return getCustomAttributes().accountReceivable;
    }

    /**
     * Objects.equals treats two nulls as equal, so a null key matches a payment that has no
     * original payment code.
     */
    public boolean isLinkedToPayment(String key) {
        return Objects.equals(getCustomAttributes().originalPaymentCode, key);
    }

    public boolean isTipAdjustable() {
        PaymentMethod.Type type = getPaymentType();
        return type == null ? false : type.isTipAdjustable();
    }

    /**
     * Returns false when no payment method can be resolved, for example a custom method whose
     * order cannot be loaded.
     */
    public boolean isTerminalBased() {
        PaymentMethod paymentMethod = getPaymentMethod();
        return paymentMethod == null ? false :
                paymentMethod.type.isIntegratedCard() || paymentMethod.getId() == PaymentMethod.GIFTCARD_TERMINAL_ID;
    }

    public void setAccountReceivable(boolean accountReceivable) {
        getCustomAttributes().accountReceivable = accountReceivable;
    }

    public void setDiscountFeeAmount(double amount) {
        getCustomAttributes().discountFeeAmount = amount;
    }

    /**
     * The fee setters only change the cached attributes; the values reach the database on the next
     * saveWithRelations.
     */
    public void setFixedFeeAmount(int amount) {
        getCustomAttributes().fixedFeeAmount = amount;
    }

    public void setVariableFeeAmount(int amount) {
        getCustomAttributes().variableFeeAmount = amount;
    }

    public double getDiscountedFeeAmount() {
        return getCustomAttributes().discountFeeAmount;
    }

    public void setExternalTransactionDataMap(HashMap<String, Object> externalTransactionDataMap) {
        mExternalTransactionDataMap = externalTransactionDataMap;
    }

    /**
     * Each of these setters rewrites externalTransactionData at once, so the stored JSON always
     * reflects the latest change, rounding and service discount values.
     */
    public void setChange(double change) {
        mChange = change;
        externalTransactionData = externalTransactionDataForCashPayment();
    }

    public void setRoundingAmount(double roundingAmount) {
        mRoundingAmount = roundingAmount;
        externalTransactionData = externalTransactionDataForCashPayment();
    }

    public void setServiceDiscountChange(double mServiceDiscountChange) {
        this.mServiceDiscountChange = mServiceDiscountChange;
        externalTransactionData = externalTransactionDataForCashPayment();
    }

    /**
     * Builds the change and rounding from ChangeInfo, then stores both. With cash rounding off,
     * calculateChangeAmount(10.00, 7.50) gives a difference of 2.50, so paymentAmount becomes
     * 7.50, change becomes 2.50 and rounding 0.
     */
    public void calculateChangeAmount(double atOrderTotal, double paidAmount) {
        ChangeInfo changeInfo = ChangeInfo.buildInfo(atOrderTotal, paidAmount);
        // paymentAmount is replaced only when there is a change or rounding difference; when both
        // amounts are equal it keeps its current value.
        if (changeInfo.hasDifference()) {
            paymentAmount = paidAmount;
        }
        setChange(changeInfo.change);
        setRoundingAmount(changeInfo.rounding);
    }

    @Override
    public String toString() {
        // Locale.US fixes the decimal separator as a dot, whatever the device locale is.
        String printStr = String.format(Locale.US,"%s %.2f", paymentDescription, paymentAmount);
        return super.toString() + ":" + printStr;
    }

    public double getCharityAmount() {
        return charityAmount == null ? 0.0 : charityAmount;
    }

    public void setCharityAmount(Double amount) {
        this.charityAmount = Money.roundToCents(amount);
    }

    public Long getCharityOrderItemMId() {
        return charityOrderItemMId;
    }

    public void setCharityOrderItemMId(Long itemMId) {
        this.charityOrderItemMId = itemMId;
    }

    /**
     * The approvedAmount column wins when it is set. Otherwise SaleAmount is read from the
     * external data, and the smaller magnitude of it and paymentAmount is returned. For example,
     * with paymentAmount 20.00, a SaleAmount of "15.00" returns 15.00, while "25.00" or a missing
     * key returns 20.00.
     */
    public double getApprovedAmount() {
        if (approvedAmount != null) {
            return approvedAmount;
        }
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        Double approvedAmount = null;
        try {
            Object saleAmountValue = dataMap.get(SALE_AMOUNT);
            if (saleAmountValue != null) {
                // The value is a String when it came from parsed JSON and may be a Double when it
                // was put in by addToExternalTransactionData. Any other type fails the cast and is
                // logged, and paymentAmount is returned.
                approvedAmount = saleAmountValue instanceof String ? Double.parseDouble((String) saleAmountValue) : (Double) saleAmountValue;
                approvedAmount = Money.roundToCents(approvedAmount);
            }
        }
        catch (Exception ex) {
            LogManager.log(ex);
        }

        return approvedAmount != null && Math.abs(approvedAmount) < Math.abs(paymentAmount) ? approvedAmount : paymentAmount;
    }

    /**
     * When getPaymentDetails returns empty text, the result ends with a bare newline after the
     * description.
     */
    public String getDetailedDescription() {
        String paymentDescription = this.paymentDescription;

        if (TextUtils.isEmpty(paymentDescription)) {
            paymentDescription = getMethodName();
        }

        return String.format("%s\n%s", paymentDescription, getPaymentDetails());
    }

    /**
     * Builds HTML: a localized "paid via" or "refunded via" title, the receipt description or
     * method name, then the details in a smaller font on the lines below.
     */
    public Spanned getDisplayDescription() {
        String paymentTitle = LocalizationManager.getString(
                isRefund() ? R.string.receipt_amount_refunded_via : R.string.receipt_amount_paid_via);
        String paymentDetails = getPaymentDetails(true);
        // Html.fromHtml collapses plain newlines into spaces, so each newline becomes a break tag
        // to keep the details on separate lines.
        paymentDetails = paymentDetails.replace("\n", "<br/>");
        String paymentDescription = getPaymentDescriptionForReceipt();

        if (TextUtils.isEmpty(paymentDescription)) {
            paymentDescription = getMethodName();
        }

        String paymentInfo = String.format("%s %s", paymentTitle, paymentDescription);

        if (!TextUtils.isEmpty(paymentDetails)) {
            paymentInfo = String.format("%s<br/><small>%s</small>", paymentInfo, paymentDetails);
        }

        return Html.fromHtml(paymentInfo);
    }

    /**
     * Resolution order is the resolved payment method's name, then the name of the stored custom
     * method row, then a localized "unknown" label. A gift card of the house-account type gets its
     * own localized name.
     */
    public String getMethodName() {
        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod != null) {
            // Only the GiftCard case is handled here; every other type, and a gift card of any
            // other type, falls through to the method's own name.
            switch (paymentMethod.type) {
                case GiftCard:
                    String paymentInfo = GiftCardPaymentInfo.getType(getExternalTransactionDataMap());
                    if (GiftCardPaymentInfo.GiftCardPaymentType.houseAccount.equals(paymentInfo)) {
                        return LocalizationManager.getString(R.string.payment_method_GiftCard_HouseAccount);
                    }
            }

            return paymentMethod.getName();
        } else if (customPaymentMethodId != null){
            DBCustomPaymentMethod dbPaymentMethod = SyncableEntity.findById(DBCustomPaymentMethod.class, customPaymentMethodId);

            if (dbPaymentMethod != null) {
                return dbPaymentMethod.name;
            }
        }
        return LocalizationManager.getString(R.string.payment_method_unknown);
    }

    /**
     * When terminal-based card data is supported, every credit card method is shown under the
     * generic all-cards label instead of the stored description.
     */
    public String getPaymentDescriptionForReceipt() {
        PaymentMethod paymentMethod = getPaymentMethod();
        if (paymentMethod != null &&
                paymentMethod.isCreditCardMethod() &&
                DBCompany.isTerminalBasedCdpSupported()
        ) {
            return CreditCardPaymentMethod.CardType.All.toString();
        } else {
            return paymentDescription;
        }
    }

    public String getPaymentDetails() {
        return getPaymentDetails(false);
    }

    /**
     * Appends newline-prefixed sections in this order: card brand and masked number, reservation,
     * custom code, loan account, cash change, cash refund, and then selected JSON fields. The
     * final trim removes the leading newline. When receiptPrint is true, the change line is
     * omitted if there is no change, and the on-screen rounding and refund lines are left out.
     */
    public String getPaymentDetails(boolean receiptPrint) {

        String paymentDetails = "";

        PaymentMethod.Type type = getPaymentType();
        if (type != null && type.isIntegratedCard() && creditCardProviderId != null) {
            String number = null;
            DBCompany.MerchantType merchantType;
            try {
                // The provider id is used as a position in MerchantType.values(). An id past the
                // end is logged and treated as no merchant type, which sends it to the generic
                // branch that reads MaskedPan and CardType.
                merchantType = DBCompany.MerchantType.values()[creditCardProviderId];
            } catch (IndexOutOfBoundsException e) {
                LogManager.log("Merchant type value is not recognized");
                LogManager.log(e);
                merchantType = null;
            }
            // For this merchant type, the card number and brand come from the full transaction
            // JSON through EMoneyReceiptData rather than from the flattened map. Text that is not
            // valid JSON adds no card line.
            if (merchantType == DBCompany.MerchantType.Emoney) {
                EMoneyReceiptData emRd = new EMoneyReceiptData();
                JSONObject trData;
                try {
                    trData = new JSONObject(externalTransactionData);
                    emRd.setEMoneyTransactionDetails(trData);
                    TransactionInfo tr = emRd.getTransactionInfo();
                    String maskedPan = tr.mMaskedPan;
                    if (!TextUtils.isEmpty(maskedPan)) {
                        paymentDetails = paymentDetails + "\n";
                        String cardType = tr.mCardType;
                        if (!TextUtils.isEmpty(cardType)) {
                            paymentDetails = paymentDetails+cardType.toUpperCase() + " ";
                        }
                        // Only the masked form produced by this helper is shown, never maskedPan
                        // as stored.
                        number = TransactionReceiptData.factaCompliantMaskedCardNumber(maskedPan);
                        paymentDetails = paymentDetails + number;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String maskedPan = getMaskedPan();
                String cardType = getCardType();
                if (!TextUtils.isEmpty(maskedPan)) {
                    paymentDetails = paymentDetails + "\n";
                    if (!TextUtils.isEmpty(cardType)) {
                        paymentDetails = paymentDetails+cardType.toUpperCase() + " ";
                    }

                    number = TransactionReceiptData.factaCompliantMaskedCardNumber(maskedPan);
                    paymentDetails = paymentDetails + number;
                }
            }
        }

        // Charge-to-room payments add the reservation number and the guest name, each only when
        // present in the external data.
        if (paymentMethodId == PaymentMethod.Type.ChargeToRoom.getId()) {
            String rezNumber = getReservationNumber();
            String clientName = getReservationClientName();
            if (!TextUtils.isEmpty(rezNumber)) {
                paymentDetails += String.format("\nRez #%s", rezNumber);
            }
            if (!TextUtils.isEmpty(clientName)) {
                paymentDetails += String.format("\n%s", clientName);
            }
        }

        if (paymentMethodId == PaymentMethod.Type.Custom.getId() &&
                !TextUtils.isEmpty(externalTransactionData)) {
            try {
                JSONObject extTransactionData = new JSONObject(externalTransactionData);
                String code = extTransactionData.optString(CODE, "");
                if (!TextUtils.isEmpty(code)) {
                    // The rain check label is used only when the company has rain checks enabled
                    // and this payment's custom method is the one configured for them; a code on
                    // any other custom method is shown as a card code.
                    DBCompany company = DBCompany.currentCompany();
                    if (company != null &&
                            company.isRaincheckEnabled &&
                            company.raincheckCustomPaymentMethodId != null &&
                            company.raincheckCustomPaymentMethodId.equals(customPaymentMethodId)
                    ) {
                        paymentDetails += String.format("\n%s: %s",
                                LocalizationManager.getString(R.string.rain_check_number), code);
                    } else {
                        paymentDetails = String.format("\n%s: %s",
                                LocalizationManager.getString(R.string.card_code), code);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // For credit-loan payments, the masked card, capture id and authorization id columns are
        // printed under account and transaction labels.
        if (paymentMethodId == PaymentMethod.Type.CreditLoan.getId()) {
            paymentDetails += String.format("\nAccount number: %s", maskedCardNumber);
            paymentDetails += String.format("\nAccount reference ID: %s", captureTransactionId);
            paymentDetails += String.format("\nTransaction ID: %s", authorizationTransactionId);
        }

        boolean isCash = paymentMethodId == PaymentMethod.Type.Cash.getId();
        double change = getChange();
        double roundingAmount = getRoundingAmount();
        // For example, with paymentAmount 7.50, no overpayment, change 2.50 and rounding 0, this
        // prints "Change: 2.50 out of 10.00". With change 0 and rounding 0.02, the line shows on
        // screen but not on a printed receipt.
        if (isCash && (change > 0 || roundingAmount != 0) && !(receiptPrint && change == 0)) {
            double totalCashAmount = Money.add(paymentAmount, overPaymentAmount, change, roundingAmount);
            paymentDetails += String.format("\n%s: %s %s %s", LocalizationManager.getString(R.string.change),
                    Money.formatCurrency(change), LocalizationManager.getString(R.string.change_out_of),
                    Money.formatCurrency(totalCashAmount));
            // The rounding amount is added after the change line only on screen.
            if (!receiptPrint && roundingAmount != 0) {
                paymentDetails += String.format(", %s: %s", LocalizationManager.getString(R.string.rounding),
                        Money.formatCurrency(roundingAmount));
            }
        }

        // On screen, a cash refund shows payment plus overpayment rounded down to 5 cents, or to
        // the cent when cash rounding is disabled.
        if (isCash && isRefund() && !receiptPrint) {
            double totalCashPaid = Money.add(paymentAmount, overPaymentAmount);
            totalCashPaid = ChangeInfo.roundCashDown(totalCashPaid);
            paymentDetails += String.format("\n%s: %s", LocalizationManager.getString(R.string.return_to_customer),
                    Money.formatCurrency(totalCashPaid));
        }

        List<JsonField> fieldsFromJson = new ArrayList<>();

        // House-account gift cards skip the code and lowercase remainingBalance fields; all gift
        // cards list the authorization, approval, balance, message and receipt fields.
        if (paymentMethodId == PaymentMethod.Type.GiftCard.getId()) {
            String paymentInfo = GiftCardPaymentInfo.getType(getExternalTransactionDataMap());
            if (!GiftCardPaymentInfo.GiftCardPaymentType.houseAccount.equals(paymentInfo)) {
                fieldsFromJson.add(new JsonField(CODE, R.string.empty));
                fieldsFromJson.add(new JsonField(REMAINING_BALANCE, R.string.payment_remaining, true));
            }
            fieldsFromJson.add(new JsonField(AUTHORIZATION_CODE, R.string.payment_auth_code));
            fieldsFromJson.add(new JsonField(APPROVED, R.string.payment_approved));
            fieldsFromJson.add(new JsonField(WORLD_GIFT_REMAINING_BALANCE, R.string.payment_remaining, true));
            fieldsFromJson.add(new JsonField(WORLD_GIFT_BALANCE_AMOUNT, R.string.gift_card_balance, true));
            fieldsFromJson.add(new JsonField(REWARD_CASH_BALANCE, R.string.payment_reward_cash_balance, true));
            fieldsFromJson.add(new JsonField(CUSTOM_RECEIPT_MESSAGES, R.string.empty));
            fieldsFromJson.add(new JsonField(RECEIPT_DATA, R.string.empty));
        }

        // Voided reward payments show only the authorization, approval and voided values;
        // balances, coupon and messages are added only while the payment is not void.
        if (paymentMethodId == PaymentMethod.Type.RewardPoints.getId()) {
            fieldsFromJson.add(new JsonField(AUTHORIZATION_CODE, R.string.payment_auth_code));
            fieldsFromJson.add(new JsonField(APPROVED, R.string.payment_approved));
            fieldsFromJson.add(new JsonField(VOIDED_POINTS, R.string.payment_voided_points));
            fieldsFromJson.add(new JsonField(VOIDED_AMOUNT, R.string.payment_voided_amount, true));
            if (!isVoid) {
                fieldsFromJson.add(new JsonField(REMAINING_BALANCE, R.string.payment_remaining, true));
                fieldsFromJson.add(new JsonField(REWARD_TOTAL_POINTS, R.string.payment_points_balance));
                fieldsFromJson.add(new JsonField(REWARD_CASH_BALANCE, R.string.payment_reward_cash_balance, true));
                fieldsFromJson.add(new JsonField(COUPON_USED, R.string.payment_coupon_used));
                fieldsFromJson.add(new JsonField(CUSTOM_RECEIPT_MESSAGES, R.string.empty));
            }
        }

        paymentDetails += extractFieldsDescrFromJson(fieldsFromJson, externalTransactionData);

        return paymentDetails.trim();

    }

    /**
     * Prints each listed key that has a value, in list order, as "title: value" on a new line.
     * Empty or unparseable JSON yields empty text.
     */
    private String extractFieldsDescrFromJson(List<JsonField> fieldsFromJson, String externalTransactionData) {
        if (TextUtils.isEmpty(externalTransactionData)) {
            return "";
        }

        JSONObject extTransactionData;
        try {
            extTransactionData = new JSONObject(externalTransactionData);
        } catch (JSONException e) {
            return "";
        }

        StringBuilder paymentDetails = new StringBuilder();
        for (JsonField field : fieldsFromJson) {
            String fieldName = field.fieldName;
            String fieldValue = extTransactionData.optString(fieldName);

            // optString returns empty text for a missing key and the literal "null" for a JSON
            // null, so both are skipped.
            if (TextUtils.isEmpty(fieldValue) || fieldValue.equals("null")) {
                continue;
            }

            // A value that is itself JSON, such as a nested ReceiptData object, is rendered with
            // the same field list, so its inner keys show up inline.
            if (JsonParser.isJson(fieldValue)) {
                paymentDetails.append(extractFieldsDescrFromJson(fieldsFromJson, fieldValue));
                continue;
            }

            String fieldValueStr = fieldValue;

            String fieldTitle = LocalizationManager.getString(field.fieldTitleResId);
            // When the title resolves to empty text, the colon separator is dropped so that only
            // the value appears.
            String delimiter = TextUtils.isEmpty(fieldTitle) ? "" : ": ";

            // Money fields are shown in currency format; a value that does not parse as a number
            // is printed as stored.
            if (field.isMoney) {
                try {
                    fieldValueStr = Money.formatCurrency(Double.parseDouble(fieldValue));
                } catch (Exception e) {
                    // Ignore
                }
            }

            if (fieldName.equals(CODE)) {
                fieldValueStr = TransactionReceiptData.factaCompliantMaskedCardNumber(fieldValueStr);
            }
            paymentDetails.append(String.format("\n%s%s%s", fieldTitle, delimiter, fieldValueStr));
        }
        return paymentDetails.toString();
    }

    public static class PaymentCustomAttributes {
        /**
         * The SerializedName keys are what the customAttributes column stores, so renaming one
         * stops existing rows from filling that field. A webPaymentTypeId of 0 means none is set,
         * and getWebPaymentType then derives the type.
         */
        @Expose
        @SerializedName("wptid")
        public int webPaymentTypeId;

        /**
         * A value of 0 means no device payment method is recorded, and getPaymentMethod then falls
         * through to the type-based lookup.
         */
        @Expose
        @SerializedName("dpmid")
        public int devicePaymentMethodId;

        @Expose
        @SerializedName("opc")
        public String originalPaymentCode;

        @Expose
        @SerializedName("ar")
        public boolean accountReceivable;

        @Expose
        @SerializedName("dfa")
        public double discountFeeAmount;

        @Expose
        @SerializedName("ffa")
        public int fixedFeeAmount;

        @Expose
        @SerializedName("vfa")
        public int variableFeeAmount;

        /**
         * Empty text or a deserialization failure gives an instance with default values, so a
         * damaged column does not stop the payment from loading.
         */
        public static PaymentCustomAttributes fromJson(String customAttributes) {
            if (!TextUtils.isEmpty(customAttributes)) {
                try {
                    return JsonParser.fromJson(customAttributes, PaymentCustomAttributes.class, true);
                } catch (Exception ex) {
                    Log.e("PaymentCustomAttributes", "Deserialization failed", ex);
                }
            }

            return new PaymentCustomAttributes();
        }

        public String toJson() {
            return JsonParser.toJson(this, true);
        }
    }

    /**
     * Describes one JSON key to render: the key, a string resource for its title, and whether the
     * value is formatted as currency.
     */
    static class JsonField {
        String fieldName;
        int fieldTitleResId;
        boolean isMoney;

        public JsonField(String fieldName, int fieldTitleResId) {
            this(fieldName, fieldTitleResId, false);
        }

        public JsonField(String fieldName, int fieldTitleResId, boolean isMoney) {
            this.fieldName = fieldName;
            this.fieldTitleResId = fieldTitleResId;
            this.isMoney = isMoney;
        }
    }

    /**
     * Many checks in this class treat a null type as "no type" and skip their type-specific
     * branch.
     */
    public PaymentMethod.Type getPaymentType() {
        return PaymentMethod.Type.getById(paymentMethodId);
    }

    public PaymentStatus getPaymentStatus() {
        return PaymentStatus.getById(paymentStatusId);
    }

    public boolean isRefund() {
        return getPaymentStatus() != null && getPaymentStatus() == PaymentStatus.REFUNDED;
    }

    /**
     * Checks, in order, the cache, the custom method id (which needs the order),
     * devicePaymentMethodId from the attributes, the Emoney api_payment flag, and finally the
     * plain type. Each resolved value is cached, including one found by the type lookup.
     */
    public PaymentMethod getPaymentMethod() {

        if (mPaymentMethod != null) {
            return mPaymentMethod;
        }

        if (customPaymentMethodId != null) {
            DBOrder order = getOrder();
            if (order == null) {
                // No order means nothing is cached, so a later call with an order loaded can still
                // resolve the custom method.
                return null;
            }

            mPaymentMethod = PaymentMethod.getCustomPaymentMethodWithId(customPaymentMethodId, order);
            return mPaymentMethod;
        }

        int devicePaymentMethodId = getCustomAttributes().devicePaymentMethodId;
        if (devicePaymentMethodId != 0) {
            mPaymentMethod = PaymentMethod.getPaymentMethodWithId(devicePaymentMethodId);
            return mPaymentMethod;
        }

        PaymentMethod.Type type = getPaymentType();
        // For credit card payments under the Emoney merchant type, a true "api_payment" flag in
        // the JSON switches the method to the card-token method.
        if (type == PaymentMethod.Type.CreditCard && DBCompany.MerchantType.fromId(creditCardProviderId) == DBCompany.MerchantType.Emoney) {
            try {
                JSONObject data = new JSONObject(externalTransactionData);
                if (data.optBoolean("api_payment", false)) {
                    mPaymentMethod = PaymentMethod.getPaymentMethodWithId(PaymentMethod.CREDITCARD_TOKEN_ID);
                    return mPaymentMethod;
                }
            } catch (JSONException e) {
                LogManager.log(e);
            }
        }

        mPaymentMethod = PaymentMethod.getPaymentMethodWithType(type);
        return mPaymentMethod;
    }

    /**
     * Writes every id that getPaymentMethod reads, so the same method can be resolved after the
     * row is reloaded. paymentMethod must not be null, since its name is read first.
     */
    public void setPaymentMethod(PaymentMethod paymentMethod) {
        mPaymentMethod = paymentMethod;

        paymentDescription = paymentMethod.getName();
        paymentMethodId = paymentMethod.type.getId();
        creditCardProviderId = paymentMethod.getMerchantProviderId();
        customPaymentMethodId = paymentMethod.getCustomId();
        getCustomAttributes().devicePaymentMethodId = paymentMethod.getId();
        getCustomAttributes().originalPaymentCode = paymentMethod.getOriginalPaymentCode();
    }

    /**
     * A customer copy gets the customer receipt; a merchant copy or a card slip gets the merchant
     * receipt. Each piece is prefixed with a break tag, and any other receipt type yields empty
     * text.
     */
    public String getCreditCardReceiptHtml(ReceiptSettings.ReceiptType sourceReceiptType) {
        String receiptHtml = "";
        if (sourceReceiptType == ReceiptSettings.ReceiptType.CUSTOMER_COPY) {
            String customerReceipt = getCustomerReceipt();
            if (!TextUtils.isEmpty(customerReceipt)) {
                receiptHtml += "<br/>" + customerReceipt;
            }
        }

        if (sourceReceiptType == ReceiptSettings.ReceiptType.MERCHANT_COPY || sourceReceiptType == ReceiptSettings.ReceiptType.CREDIT_CARD_SLIP) {
            String merchantReceipt = getMerchantReceipt();
            if (!TextUtils.isEmpty(merchantReceipt)) {
                receiptHtml += "<br/>" + merchantReceipt;
            }
        }

        return receiptHtml;
    }

    public TransactionInfo getPaymentTransactionInfo() {
        return getPaymentTransactionInfo(null);
    }

    /**
     * The info is built once, and only for terminal-based payments, from the stored columns and
     * external data. The refund adjustment below runs on every call that passes a refund order.
     */
    public TransactionInfo getPaymentTransactionInfo(DBOrder order) {
        if (mPaymentTransactionInfo == null && isTerminalBased()) {
            mPaymentTransactionInfo = new TransactionInfo();
            mPaymentTransactionInfo.mTransactionId = authorizationTransactionId;
            mPaymentTransactionInfo.mAuthorizationCode = authorizationTransactionCode;
            mPaymentTransactionInfo.mMaskedPan = getMaskedPan();
            mPaymentTransactionInfo.mCardType = getCardType();
            mPaymentTransactionInfo.mTransactionTimestamp = getTransactionTimestamp();
            mPaymentTransactionInfo.mTerminalId = getTerminalId();
            mPaymentTransactionInfo.mTipAmount = tipAmount;
        }

        // For a refund order, the approved amount becomes the remaining refundable amount. For
        // example, approved 50.00 plus overpayment 2.00, minus 20.00 of card payments on the
        // order, gives 32.00.
        if (AdyenManager.isPaymentProvider() && mPaymentTransactionInfo != null && order != null &&
                order.isRefund()) {
            double refundedAmount = order.getTotalCreditCardPaymentsAmount();
            double totalPaymentAmount = Money.add(this.getApprovedAmount(), this.overPaymentAmount);
            mPaymentTransactionInfo.mApprovedAmount = Money.subtract(totalPaymentAmount, refundedAmount);
        }

        return mPaymentTransactionInfo;
    }

    /**
     * Copies the terminal result into the persisted columns, so it can be rebuilt after reload.
     * transactionInfo must not be null, since its fields are read directly.
     */
    public void setPaymentTransactionInfo(TransactionInfo transactionInfo){
        mPaymentTransactionInfo = transactionInfo;

        authorizationTransactionId = transactionInfo.mTransactionId;
        authorizationTransactionCode = transactionInfo.mAuthorizationCode;
        maskedCardNumber = transactionInfo.getMaskedCardNumber();
        // Replaces both the JSON text and the cached map with the transaction's own map,
        // discarding any keys stored before.
        externalTransactionData = externalTransactionDataFromTransactionInfo(transactionInfo);
        signature = transactionInfo.getSignature();
        isOffline = transactionInfo.mIsOffline;
        creditCardType = transactionInfo.mCardType;

        if (AdyenManager.isPaymentProvider()) {
            this.setFixedFeeAmount(transactionInfo.mFixedFeeAmount);
            this.setVariableFeeAmount(transactionInfo.mVariableFeeAmount);
        }

        TransactionReceiptData receiptData = transactionInfo.getReceiptData();
        Double surchargeAmount = receiptData != null ? receiptData.mSurchargeAmount : null;
        if (surchargeAmount != null) {
            // The surcharge is added on top of the current overPaymentAmount, not assigned to it.
            overPaymentAmount += transactionInfo.getReceiptData().mSurchargeAmount;
        }
    }

    /**
     * These readers return null when the key is absent. The String casts rely on the map holding
     * values parsed from JSON text.
     */
    private String getMaskedPan(){
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("MaskedPan");
    }

    private String getCardType(){
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("CardType");
    }

    private String getTransactionTimestamp(){
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("TransactionTimestamp");
    }

    private String getTerminalId(){
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("TerminalId");
    }

    private String getCustomerReceipt() {
        return getReceipt(false, "CustomerReceipt");
    }

    private String getMerchantReceipt() {
        return getReceipt(true, "MerchantReceipt");
    }

    /**
     * Picks the receipt builder by merchant type. The Emoney, Tsys and AdyenTerminal builders
     * render from the full JSON plus the stored signature; any other type uses the stored receipt
     * data. The isMerchantReceipt flag chooses which copy is produced.
     */
    private String getReceipt(boolean isMerchantReceipt, String nodeName) {
        String result = "";

        DBCompany.MerchantType merchantType = DBCompany.MerchantType.fromId(creditCardProviderId);
        switch (merchantType) {
            case Emoney:
                JSONObject datadict;
                try {
                    // JSON that does not parse is printed and leaves the result empty.
                    datadict = new JSONObject(externalTransactionData);
                    EMoneyReceiptData emRd = new EMoneyReceiptData();
                    emRd.setEMoneyTransactionDetails(datadict);
                    emRd.setSignature(signature);
                    result = emRd.getPreformattedHtmlReceipt(isMerchantReceipt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Tsys:
                TsysReceiptData tsysReceiptData = new TsysReceiptData();
                tsysReceiptData.setTsysTransactionDetails(externalTransactionData);
                tsysReceiptData.setCVM(TransactionReceiptData.ICCardVerificationMethod.None);
                tsysReceiptData.setSignature(signature);
                result = tsysReceiptData.getPreformattedHtmlReceipt(isMerchantReceipt);
                break;
            case AdyenTerminal:
                AdyenReceiptData adyenReceiptData = new AdyenReceiptData();
                adyenReceiptData.setTransactionDetails(externalTransactionData);
                adyenReceiptData.setSignature(signature);
                result = adyenReceiptData.getPreformattedHtmlReceipt(isMerchantReceipt);
                break;
            default:
                // Structured ReceiptData takes priority over the plain receipt node. If it is
                // present but cannot be parsed, empty text is returned at once, without trying the
                // plain node.
                Object receipt = getExternalTransactionDataMap().get(RECEIPT_DATA);
                if(receipt != null) {
                    try {
                        Gson gson = new Gson();
                        TransactionReceiptData data = gson.fromJson((String) receipt, TransactionReceiptData.class);
                        if (data != null) {
                            return data.getPreformattedHtmlReceipt(isMerchantReceipt);
                        }
                    } catch (Exception e){
                        return "";
                    }
                }

                // Falls back to the stored receipt text under the customer or merchant node name.
                Object nodeReceipt = getExternalTransactionDataMap().get(nodeName);
                if (nodeReceipt != null) {
                    result = (String)nodeReceipt;
                }
                break;
        }

        return result;
    }

    /**
     * A stored webPaymentTypeId wins. Otherwise reward points are split into the Synergy variant
     * or the regular one by the device method id, and store credit maps to its own type. Every
     * other type returns null, which makes cancel report success without a server call.
     */
    public WebPaymentTask.WebPaymentType getWebPaymentType() {
        PaymentCustomAttributes customAttributes = getCustomAttributes();
        if (customAttributes.webPaymentTypeId != 0) {
            return WebPaymentTask.WebPaymentType.typeWithValue(customAttributes.webPaymentTypeId);
        }

        PaymentMethod.Type paymentMethodType = getPaymentType();
        if (paymentMethodType == null) {
            return null;
        }

        switch (paymentMethodType) {
            case RewardPoints:
                return customAttributes.devicePaymentMethodId == PaymentMethod.REWARDPOINTS_SYNERGY_ID ?
                        WebPaymentTask.WebPaymentType.SynergyRewardPoints :
                        WebPaymentTask.WebPaymentType.RewardPoints;

            case StoreCredit:
                return WebPaymentTask.WebPaymentType.StoreCredit;
        }
        return null;
    }

    /**
     * Parses once, then returns the same map instance. Null or invalid JSON gives an empty map
     * that is also cached, so a later direct assignment of externalTransactionData is not seen
     * until the map is reset to null.
     */
    public HashMap<String, Object> getExternalTransactionDataMap() {
        if(mExternalTransactionDataMap != null){
            return mExternalTransactionDataMap;
        }

        mExternalTransactionDataMap = new HashMap<>();
        if(externalTransactionData == null){
            return mExternalTransactionDataMap;
        }
        JSONObject json;
        try{
            json = new JSONObject(externalTransactionData);
        } catch (JSONException e){
            return mExternalTransactionDataMap;
        }
        Iterator<?> keys = json.keys();
        while( keys.hasNext() ){
            String key = (String)keys.next();
            // optString turns every value into text, so numbers and nested objects come back as
            // strings; this is why readers cast to String and parse numbers themselves.
            String value = json.optString(key);
            mExternalTransactionDataMap.put(key, value);
        }
        return mExternalTransactionDataMap;
    }

    /**
     * A transaction info reports the terminal tip, and it overrides the column even when the two
     * differ.
     */
    public double getTipAmount(){
        if(mPaymentTransactionInfo != null){
            return mPaymentTransactionInfo.mTipAmount;
        }
        return tipAmount;
    }

    public void setTipAmount(double tipAmount){
        this.tipAmount = tipAmount;
    }

    public boolean isVoid(){
        return isVoid;
    }

    public void setIsVoid(boolean val){
        isVoid = val;
    }

    /**
     * Before the base save, this clears the void flag on any cached transaction info and
     * serializes the parsed attributes into the column. It then drops the cache so the next read
     * parses the saved JSON.
     */
    @Override
    public boolean saveWithRelations()
    {
        if (mPaymentTransactionInfo != null) {
            mPaymentTransactionInfo.isVoid = false;
        }

        if (mParsedCustomAttributes != null) {
            customAttributes = mParsedCustomAttributes.toJson();
        }

        mParsedCustomAttributes = null;

        return super.saveWithRelations();
    }

    /**
     * Updates the cached map and rewrites the JSON text from it. Non-string values are written as
     * JSON values and come back as strings after a later reparse.
     */
    public void addToExternalTransactionData(String key, Object value) {
        HashMap<String, Object> externalTransactionDataMap = getExternalTransactionDataMap();
        externalTransactionDataMap.put(key, value);
        setExternalTransactionDataMap(externalTransactionDataMap);

        externalTransactionData = new JSONObject(externalTransactionDataMap).toString();
    }

    /**
     * A null transaction info clears both the map and the JSON text; otherwise the transaction's
     * map becomes the new cache.
     */
    private String externalTransactionDataFromTransactionInfo(TransactionInfo transactionInfo) {
        if(transactionInfo == null){
            setExternalTransactionDataMap(null);
            return null;
        }
        HashMap<String, Object> dataMap = transactionInfo.toHashMap();
        setExternalTransactionDataMap(dataMap);
        JSONObject dataJson = new JSONObject(dataMap);
        return dataJson.toString();
    }

    /**
     * Starts from the current map, so other keys are kept. Cash payments get cash, change and
     * roundingAmount keys, and serviceDiscountChange is always written. For example, paymentAmount
     * 7.50 with change 2.50 and rounding 0 stores a cash value of 10.00.
     */
    private String externalTransactionDataForCashPayment() {
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        if(getPaymentType() == PaymentMethod.Type.Cash) {
            // The fields are read directly rather than through getChange, so a value that was
            // never loaded counts as 0 and does not cause a parse.
            double change = mChange != null ? mChange:0;
            double rounding = mRoundingAmount != null ? mRoundingAmount:0;
            dataMap.put("cash", Money.formatDecimal(Money.add(paymentAmount, change, rounding)));
            dataMap.put("change", Money.formatDecimal(change));
            dataMap.put("roundingAmount", Money.formatDecimal(rounding));
        }

        dataMap.put("serviceDiscountChange", Money.formatDecimal(mServiceDiscountChange));
        setExternalTransactionDataMap(dataMap);
        JSONObject dataJson = new JSONObject(dataMap);
        return dataJson.toString();
    }

    private String getReservationNumber() {
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("rezNumber");
    }

    private String getReservationClientName() {
        HashMap<String, Object> dataMap = getExternalTransactionDataMap();
        return (String) dataMap.get("clientName");
    }

    public List<DBCashMachineTransaction> getCashMachineTransactions() {
        if (mCashMachineTransaction != null) {
            return mCashMachineTransaction;
        }

        // Once the payment has a server id, rows linked by that id are matched as well as rows
        // linked by the mobile id; the server id is placed directly in the query text.
        String conditionString = serverId != null ?
                "paymentId = " + serverId.toString() + " OR " : "";

        mCashMachineTransaction = new Select().from(DBCashMachineTransaction.class)
                .where(conditionString + "paymentMobileId = ?", mobileId).execute();
        // An empty list stands in for a null query result, and it is cached like any other result.
        if (mCashMachineTransaction == null) {
            mCashMachineTransaction = new ArrayList<>();
        }
        return mCashMachineTransaction;
    }

    /**
     * Matches tips by mobile id, and also by server id once one exists. The result is cached until
     * reloadTips clears it.
     */
    public List<DBTip> getTips() {
        if (mTips != null) {
            return mTips;
        }
        From from = new Select().from(DBTip.class).where("paymentMobileId = ?", mobileId);
        if (this.serverId != null) {
            from.or("paymentId = ?", this.serverId);
        }
        mTips = from.execute();
        return mTips;
    }

    public void reloadTips() {
        mTips = null;
    }

    /**
     * When the server assigns a permanent id, linked cash machine transactions, unlinked drawer
     * entries and tips are each saved with both the new id and the mobile id. This uses the cached
     * lists, which must already hold every linked row.
     */
    @Override
    protected void onPermanentIdAssigned(Integer permanentId) {
        super.onPermanentIdAssigned(permanentId);

        for (DBCashMachineTransaction transaction : getCashMachineTransactions()) {
            transaction.paymentId = permanentId;
            transaction.paymentMobileId = mobileId;
            transaction.saveWithoutRelations();
        }

        for (DBDrawerEntry entry : DBDrawerEntry.getAllUnlinkedByPayment(this)) {
            entry.paymentId = permanentId;
            entry.paymentMobileId = mobileId;
            entry.saveWithoutRelations();
        }

        for (DBTip tip : getTips()) {
            tip.paymentId = permanentId;
            tip.paymentMobileId = mobileId;
            tip.saveWithoutRelations();
        }
    }

    /**
     * getType reads the "type" key of the external data and compares it with the
     * GiftCardPaymentType constants; the comparison is case-sensitive.
     */
    public static class GiftCardPaymentInfo {
        public static final String TYPE_NODE = "type";
        public int id;
        public String code;
        public Integer logId;
        public double remainingBalance;
        public String type;


        public static class GiftCardPaymentType  {
            public final static String givex = "givex";
            public final static String houseAccount = "houseaccount";
            public final static String iConnect = "iconnect";
            public final static String levelUp = "levelUp";
            public final static String external = "external";
        }

        public static String getType(HashMap<String, Object> data) {
            return (String) data.get(TYPE_NODE);
        }
    }

    /**
     * Only Membership payments act here: after a successful cancel, the membership balances
     * recorded in the external data are added back. All other types do nothing.
     */
    private void restoreAmountIfNeeded(WebPaymentTask.WebPaymentType webPaymentType) {
        switch (webPaymentType) {
            case Membership:
                DBMembershipInfo.updateMembershipBalances(this.externalTransactionData, Money::add);
                return;

            default:
                return;
        }
    }

    /**
     * Payments without a web payment type complete at once with a null result. When no order can
     * be loaded, the method returns without calling resultCallback at all.
     */
    public void cancel(Callback resultCallback) {
        final DBOrder order = getOrder();
        if (order == null) {
            return;
        }

        final WebPaymentTask.WebPaymentType webPaymentType = getWebPaymentType();
        if (webPaymentType == null) {
            resultCallback.onSuccess(null);
            return;
        }

        Map<String, Object> membershipInfo = new HashMap<>();
        membershipInfo.put("data", this.externalTransactionData);

        double amount = getApprovedAmount();
        boolean isRegularPayment = webPaymentType == WebPaymentTask.WebPaymentType.SynergyRewardPoints ||
                webPaymentType == WebPaymentTask.WebPaymentType.SynergyGiftCard;
        // A cancel rather than a refund is requested only for non-Synergy types on an order whose
        // total is negative.
        boolean isCancel = !isRegularPayment && order.total < 0;

        new CancelWebPaymentTask(
                webPaymentType, this, order, amount, isCancel,
                membershipInfo, new CancelWebPaymentTask.CancelWebPaymentCompletionListener() {
            @Override
            public void onCancelWebPaymentCompleted(boolean success, String error, DBPayment payment,
                                                    CancelWebPaymentTask.CancelWebPaymentResponse response) {
                // On success, balances are restored from the old data first. Then the cached map
                // is reset and the response's transaction data replaces the JSON, so the next read
                // parses the new data.
                if (success) {
                    restoreAmountIfNeeded(webPaymentType);
                    setExternalTransactionDataMap(null);
                    externalTransactionData = response.transactionData;
                    resultCallback.onSuccess(response);
                } else {
                    resultCallback.onError(new Exception(error));
                }
            }
        }).execute();
    }

    /**
     * Returns a new, modifiable list holding just this payment.
     */
    public List<DBPayment> getPaymentsGroup() {
        return new ArrayList<>(Collections.singleton(this));
    }

    /**
     * Each title is resolved once, when the enum is first loaded, so a later locale change does
     * not update it. LevelUp is marked unavailable and is left out of getAllAvailable.
     */
    public enum OutsidePaymentType {
        Other       (R.string.outside_payment_other,   0),
        Amex        (R.string.outside_payment_amex,    1),
        Diners      (R.string.outside_payment_dc,      6),
        Discover    (R.string.outside_payment_discover,7),
        MasterCard  (R.string.outside_payment_mc,      14),
        Visa        (R.string.outside_payment_visa,    19),
        /**
         * Except for LevelUp, these ids equal the ids of the same brands in CreditCardType, such
         * as Visa 19 and MasterCard 14.
         */
        LevelUp     (R.string.levelup_payment_payment, 30, false);

        public final int id;
        public final boolean isAvailable;
        private String mTitle;

        OutsidePaymentType(int titleResId, int id, boolean isAvailable) {
            this.id = id;
            this.mTitle = LocalizationManager.getString(titleResId);
            this.isAvailable = isAvailable;
        }

        OutsidePaymentType(int titleResId, int id) {
            this(titleResId, id, true);
        }

        @Override
        public String toString() {
            return mTitle;
        }

        public static OutsidePaymentType fromId(int id) {
            for (OutsidePaymentType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }

            return null;
        }

        public static List<OutsidePaymentType> getAllAvailable() {
            return ListHelper.filter(Arrays.asList(OutsidePaymentType.values()), new ListHelper.ItemDelegate<OutsidePaymentType, Boolean>() {
                @Override
                public Boolean getItem(OutsidePaymentType item) {
                    return item.isAvailable;
                }
            });
        }
    }

    /**
     * Payments with an unknown type, reward point payments and payments recognized by
     * AstroConfiguration do not qualify.
     */
    boolean isLoyaltyEligible() {
        PaymentMethod.Type type = getPaymentType();
        return type != null
                && type != PaymentMethod.Type.RewardPoints
                && !DBCompany.AstroConfiguration.isAstroPayment(this);
    }

    public boolean isLevelUp() {
        return Objects.equals(this.creditCardProviderId, Integer.valueOf(DBLevelUpPayment.PROVIDER_ID));
    }

    /**
     * Holds the result of comparing an order total with the cash given. change is never negative,
     * and rounding is the amount absorbed by 5-cent cash rounding.
     */
    public static class ChangeInfo {

        private final static int ROUNDING_CENTS_THRESHOLD = 5;

        public double change = 0.0;
        public double rounding = 0.0;

        public boolean hasDifference() {
            return rounding != 0 || change != 0 ;
        }

        public void clearChange() {
            change = 0;
        }

        /**
         * Exactly equal inputs give zero change and zero rounding. The difference is grandTotal
         * minus cashAmount, so change is positive only when the first argument is larger. With
         * rounding off, a difference of 2.53 becomes change 2.53.
         */
        public static ChangeInfo buildInfo(double grandTotal, double cashAmount) {
            ChangeInfo changeInfo = new ChangeInfo();
            if (grandTotal == cashAmount) {
                return changeInfo;
            }

            double diff = Money.subtract(grandTotal, cashAmount);
            if (!DBCompany.isCashRoundingEnabled()) {
                changeInfo.change = diff > 0 ? diff:0;   //Plain change calc
                return changeInfo;
            }

            // The int cast drops fractions of a cent, so the cents count is truncated toward zero.
            int diffCents = (int)Money.multiply(diff, 100);
            if (diffCents > 0) {
                // A positive difference is rounded to a 5-cent step. For example, 2.53 rounds to
                // 2.55, leaving rounding at -0.02; in nearest mode, 2.52 rounds to 2.50, leaving
                // rounding at 0.02.
                changeInfo.change = roundCash(diff);
                changeInfo.rounding = Money.subtract(diff, changeInfo.change);
                return changeInfo;
            }

            // A negative difference never gives change. If it is under 5 cents and auto rounding
            // is on, the whole difference becomes rounding; for example, -0.03 gives rounding
            // -0.03. A difference of 5 cents or more gives neither change nor rounding.
            boolean roundingRequired = Math.abs(diffCents) >= ROUNDING_CENTS_THRESHOLD;

            if (DBCompany.isAutoCashRoundingEnabled() && !roundingRequired) {
                changeInfo.rounding = diff;
            }
            return changeInfo;
        }

        /**
         * Returns amounts that are already multiples of 5 cents unchanged after rounding to cents.
         * Other amounts go up to the next multiple, or in nearest mode down when the remainder is
         * 1 or 2 cents. For example, 253 cents becomes 255 either way, and 252 becomes 250 in
         * nearest mode.
         */
        private static double roundCash(double paymentAmount) {
            if (!DBCompany.isCashRoundingEnabled()) {
                return Money.roundToCents(paymentAmount);
            }

            int cents = (int)Money.multiply(paymentAmount, 100);
            int remainder = cents % ROUNDING_CENTS_THRESHOLD;

            if (remainder == 0) {
                return Money.roundToCents(paymentAmount);
            }

            int roundedCents;
            int lowerTreshold = (int)Math.floor(1.0 * cents/ROUNDING_CENTS_THRESHOLD) * ROUNDING_CENTS_THRESHOLD;
            if (DBCompany.isCashRoundingToNearest()) {
                roundedCents = lowerTreshold + (remainder < 3 ? 0 : ROUNDING_CENTS_THRESHOLD);
            } else {
                roundedCents = lowerTreshold + ROUNDING_CENTS_THRESHOLD;
            }

            return Money.roundToCents(roundedCents/100.0);
        }

        /**
         * Returns the input rounded to cents when cash rounding is disabled. Otherwise drops to the
         * multiple of 5 cents toward zero, since integer division truncates: 12.37 gives 12.35 and
         * -12.37 gives -12.35.
         */
        public static double roundCashDown(double paymentAmount) {
            if (!DBCompany.isCashRoundingEnabled()) {
                return Money.roundToCents(paymentAmount);
            }
            // The int cast drops any fraction of a cent before the amount is cut to a multiple of
            // 5 cents.
            int amount = (int) Money.multiply(paymentAmount, 100);
            amount = amount / ROUNDING_CENTS_THRESHOLD * ROUNDING_CENTS_THRESHOLD;
            return Money.roundToCents(amount/ 100.0);
        }

    }

    /**
     * A JSON-serializable summary of a payment in progress, with its original payment id, amount,
     * method type and void flag.
     */
    public static class PaymentInProgressInfo {
        public Long originalPaymentMid;
        public double amount;
        public int paymentMethodTypeId;
        public boolean isVoid;

        /**
         * Returns null when the JSON cannot be parsed, after logging the input text and the error,
         * so callers must check for null.
         */
        public static PaymentInProgressInfo fromJson(String json) {
            PaymentInProgressInfo instance = null;
            try {
                instance = JsonParser.fromJson(json, PaymentInProgressInfo.class);
            } catch (Exception e) {
                LogManager.log("Failed to create PaymentInProgressInfo from json: %s. Exception: %s", json, e.getMessage());
            }

            return instance;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    /**
     * The int ids are fixed numeric codes looked up by fromId; fromId returns null for an id not
     * in the list.
     */
    public enum CreditCardType {
        Other            (0,  "Other"),
        AmericanExpress  (1,  "American Express"),
        CarteAurore      (2,  "Carte Aurore"),
        CartesBancaires  (3,  "Cartes Bancaires"),
        CitibankFinancial(4,  "Citibank Financial"),
        Dankort          (5,  "Dankort"),
        DinersClub       (6,  "Diners Club"),
        Discover         (7,  "Discover"),
        Electron         (8,  "Electron"),
        Finax            (9, "Finax"),
        JCB              (10, "JCB"),
        Kopkort          (11, "Kopkort"),
        LaserCard        (12, "LaserCard"),
        Maestro          (13, "Maestro"),
        MasterCard       (14, "MasterCard"),
        PrivateLabel     (15, "Private Label"),
        RevolutionCard   (16, "Revolution Card"),
        Solo             (17, "Solo"),
        UnbrandedATM     (18, "Unbranded ATM"),
        Visa             (19, "Visa");

        public final int id;
        public final String title;

        CreditCardType(int id, String title) {
            this.id = id;
            this.title = title;
        }

        @Override
        public String toString() {
            return title;
        }

        public static CreditCardType fromId(int id) {
            for (CreditCardType value : values()) {
                if (value.id == id) {
                    return value;
                }
            }

            return null;
        }

        /**
         * Matches exact, case-sensitive brand codes and names, such as "V" or "VISA" for Visa; any
         * text not listed maps to Other.
         */
        public static CreditCardType fromString(String cardTypeName) {
            switch (cardTypeName) {
                case "V":
                case "VISA":
                case "VISAFLEET":
                    return Visa;

                case "M":
                case "MC":
                case "MASTERCARD":
                    return MasterCard;

                case "X":
                case "AMEX":
                case "AMERICANEXPRESS":
                    return AmericanExpress;

                case "DISC":
                case "R":
                case "DISCOVER":
                    return Discover;

                case "DINERSCLUB":
                    return DinersClub;
                case "MAESTRO":
                    return Maestro;

                default:
                    return Other;
            }
        }
    }
}
