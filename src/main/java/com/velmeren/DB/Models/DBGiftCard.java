/*
 * Models a stored-value card or house account, parses its code and sends it to the server. Raw
 * input from a swipe or keyboard goes through containsPatternMarkers and cleanCode. These pull the
 * card number out of known track layouts, or else keep only the digits. Every instance starts from
 * the no-argument constructor, which fills in creator, company, type and date; the other
 * constructors and createRefundGiftCard build on it. performOperation and performAccountOperation
 * run asynchronous server tasks and report through a Callback; the account call needs a server id,
 * which getServerId resolves from either of two fields.
 */
package com.velmeren.DB.Models;

import android.provider.BaseColumns;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Syncronization.Specific.GiftCardOperationTask;
import com.velmeren.Syncronization.Specific.HouseAccountTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@Table(name = "DBGiftCard", id = BaseColumns._ID)
public class DBGiftCard extends SyncableEntity {
    @Column
    public String name;
    @Column
    public String email;
    @Column
    public String by;
    @Column
    public Integer type;
    @Column
    public Integer companyId;

    @Column
    public Date createdDate;

    @Column
    public Date expirationDate;

    /**
     * The type column stores these by ordinal, so the order of the constants must not change.
     */
    public enum Type { GiftCard, HouseAccount, Custom }

    @Column
    public String giftCardCode;

    @Column
    public double remainingAmount;
    
    @Column
    public double amount;

    @Column
    public Long orderItemMobileId;

    @Column
    public Integer serverId;

    @Column
    public boolean isProcessed = false;

    @Column
    public Integer customPaymentMethodId;

    @Column
    public boolean allowMultipleUsage;

    @Column
    public boolean isValidated = false;

    public static final int MAX_CARD_DIGITS = 21;
    public static final int MIN_CARD_DIGITS = 10;

    /**
     * Every log line in this class that shows a code passes it through here, so full codes are
     * never written to the log.
     */
    public static String maskCode(String code) {
        return TransactionReceiptData.maskedString(code, "x", 4, 8);
    }

    /**
     * Codes shorter than MIN_CARD_DIGITS never count as patterned. Longer ones count when they
     * contain %, ? or ;. For the one chain checked here, they also count when exactly 20
     * characters long, which matches the extra 20-digit pattern in findCodeInSwiperPattern. The
     * code must not be null.
     */
    public static boolean containsPatternMarkers(String code) {
        boolean containsPattern = false;
        int length = code.length();

        if (length < MIN_CARD_DIGITS) {
            return containsPattern;
        }

        if (code.contains("%") || code.contains("?") || code.contains(";")) {
            containsPattern = true;
        } else {
            containsPattern = DBCompany.getCurrentChain() == DBCompany.Chain.MUDBAY
                    && length == 20;
        }

        return containsPattern;
    }

    /**
     * Tries each pattern in list order and returns group 1 of the first one that finds a match
     * anywhere in the code. Empty input or no match gives an empty string. For ';1234567890=99?',
     * the first pattern fails because '=' follows the digits, and the second returns '1234567890'.
     */
    public static String findCodeInSwiperPattern(String code) {
        String regex = "";

        if (TextUtils.isEmpty(code))
            return regex;

        LogManager.log("GC code to find patterns: %s", maskCode(code));

        List<String> patterns = new ArrayList<>();
        patterns.add(";(\\d+)\\?");
        patterns.add(";(\\d+)=(\\d+)\\?");
        patterns.add("([-\\d]+)=(\\d+)\\?");
        patterns.add("^%B(\\d+)\\^CARD/GIFT\\^(\\d+)\\?");
        patterns.add("\\%(\\d+)\\?");
        patterns.add("%B(\\d+)\\^\\?");
        patterns.add("%B(\\d+)\\^\\^(\\d+)\\?");
        // For this chain, a bare 20-digit code keeps only its first 10 digits.
        if(DBCompany.getCurrentChain() == DBCompany.Chain.MUDBAY) {
            patterns.add("^(\\d{10})\\d{10}$");
        }

        for (String pattern : patterns) {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(code);
            if (m.find()) {
                return m.group(1);
            }
        }
        return regex;
    }

    /**
     * Prefers a number found by a swiper pattern; otherwise it strips every non-digit, so
     * '1234-5678 90' becomes '1234567890'. Null or empty input gives an empty string.
     */
    public static String cleanCode(String code) {
        if (TextUtils.isEmpty(code))
            return "";
        String swiperCode = findCodeInSwiperPattern(code);
        if (!TextUtils.isEmpty(swiperCode))
            return swiperCode;

        return code.replaceAll("[\\D]", "");
    }

    /**
     * House accounts are recognised by the type ordinal; a null card is never a house account.
     */
    public static boolean isPrepaidAccount(DBGiftCard giftCard) {
        return giftCard != null && giftCard.type == Type.HouseAccount.ordinal();
    }

    /**
     * House accounts never need validation. Other cards need it only when a current company exists
     * and its gift card provider supports code validation.
     */
    public boolean isValidationRequired() {
        DBCompany company = DBCompany.currentCompany();
        return !isPrepaidAccount(this) && company != null && company.getGiftCardProvider().isCodeValidationSupported();
    }

    /**
     * True when the card is already validated or when no validation applies, so callers check one
     * method instead of both conditions.
     */
    public boolean isValidated() {
        return isValidated || !isValidationRequired();
    }


    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean isProcessed) {
        this.isProcessed = isProcessed;
    }

    /**
     * Base constructor that every other constructor calls first. It sets a random code only when
     * the company auto-generates codes, then sets type GiftCard, the current time, the logged-in
     * employee's email (null if none) and the session's company.
     */
    public DBGiftCard() {
        DBEmployee loggedEmployee = DBEmployee.getCurrentUser();
        if (DBCompany.shouldAutoGenerateGCCode()){
            this.giftCardCode = String.valueOf(getRandomNumber());
        }
        this.type = Type.GiftCard.ordinal();
        this.createdDate = DateUtil.sqlNow();
        this.by = loggedEmployee != null ? loggedEmployee.email : null;
        this.companyId = UserSession.getInstance().getCurrentCompanyId();
    }

    /**
     * The full amount starts as remaining.
     */
    public DBGiftCard(double amount) {
        this();
        this.amount = amount;
        this.remainingAmount = amount;
    }

    public DBGiftCard(double amount, String giftCardCode) {
        this(amount);
        this.giftCardCode = giftCardCode;
    }

    /**
     * Copies every property from the source's map representation, then calls generateIdentifiers
     * on the copied values. If any step throws, the failure is logged with a masked code and the
     * fields set by this() remain.
     */
    public DBGiftCard(DBGiftCard giftCard) {
        this();
        try {
            mapPropertyValuesFromJSON(new JSONObject(giftCard.toMapRepresentation()));
            super.generateIdentifiers();
        }
        catch (Exception e) {
            LogManager.log("Failed to copy gift card: %s", maskCode(giftCard.giftCardCode));
        }
    }

    /**
     * The refund amount is always negative: both 25.0 and -25.0 give -25.0. The refund keeps the
     * source's balance, type, server id, email and name. It is marked validated, so isValidated()
     * holds without a provider check.
     */
    public static DBGiftCard createRefundGiftCard(DBGiftCard txnGiftCard) {
        DBGiftCard refundGiftCard = new DBGiftCard(-Math.abs(txnGiftCard.amount), txnGiftCard.giftCardCode);
        refundGiftCard.remainingAmount = txnGiftCard.remainingAmount;
        refundGiftCard.type = txnGiftCard.type;
        refundGiftCard.serverId = txnGiftCard.getServerId();
        refundGiftCard.email = txnGiftCard.email;
        refundGiftCard.name = txnGiftCard.name;
        refundGiftCard.isValidated = true;
        return refundGiftCard;
    }

    /**
     * The superclass mapping fills the inherited serverId. That value is moved into this class's
     * own serverId column field and the inherited one is cleared, so only one of them holds it.
     */
    @Override
    public void mapPropertyValuesFromJSON(JSONObject uglyResponse) throws ParseException, IllegalAccessException {
        super.mapPropertyValuesFromJSON(uglyResponse);

        if (super.serverId != null) {
            this.serverId = super.serverId;
            super.serverId = null;
        }
    }

    /**
     * Prefers this class's field and falls back to the inherited one for objects whose value was
     * never moved.
     */
    public Integer getServerId() {
        return this.serverId != null ? this.serverId : super.serverId;
    }

    public void performOperation(GiftCardOperationTask.GiftCardOperation operation, final Callback callback) {
        performOperation(operation, null, callback);
    }

    /**
     * Balance checks send only the code and any extra parameters. Other operations also send
     * amount, plus order item id, name and email when they are set. Extra parameters are copied
     * last, so they override keys with the same name. The body is {code, params}, and only the
     * parameter names are logged. The callback runs after the task's own handling of a valid
     * response.
     */
    public void performOperation(GiftCardOperationTask.GiftCardOperation operation, Map<String, Object> extraParams, final Callback callback) {
        Map<String, Object> rootParams = new HashMap<>();
        Map<String, Object> operationParams = new HashMap<>();
        if (operation != GiftCardOperationTask.GiftCardOperation.BalanceCheck) {
            operationParams.put("amount", this.amount);
            if (this.orderItemMobileId != null) {
                operationParams.put("orderItemMobileId", this.orderItemMobileId);
            }
            if (!TextUtils.isEmpty(this.name)) {
                operationParams.put("name", this.name);
            }
            if (!TextUtils.isEmpty(this.email)) {
                operationParams.put("email", this.email);
            }
        }
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                operationParams.put(entry.getKey(), entry.getValue());
            }
        }

        rootParams.put("code", this.giftCardCode);
        rootParams.put("params", operationParams);

        LogManager.log("Performing gift card operation %s for code %s with params: %s\n", operation.name(), maskCode(this.giftCardCode), operationParams.keySet());
        new GiftCardOperationTask(operation, rootParams) {
            @Override
            protected void onReceivedValidJson(JSONObject responseJson) {
                super.onReceivedValidJson(responseJson);
                callback.onSuccess(responseJson);
            }

            @Override
            protected void onError(Exception e) {
                callback.onError(e);
            }
        }.execute();
    }

    /**
     * Without a server id, the callback gets an error at once and no request is sent. Otherwise
     * the amount argument is sent, not this.amount, and a failed request reaches onError with the
     * task's message.
     */
    public void performAccountOperation(HouseAccountTask.AccountOperation operation, double amount, final Callback callback) {
        Integer accountId = getServerId();
        if (accountId == null) {
            callback.onError(new Exception("Gift card id is null"));
            return;
        }

        HouseAccountTask.HouseAccountInfo info = new HouseAccountTask.HouseAccountInfo();
        info.amount = amount;
        info.accountId = accountId;
        info.operation = operation.getValue();
        info.orderItemMobileId = orderItemMobileId;

        new HouseAccountTask(info, new HouseAccountTask.HouseAccountCompletionListener() {
            @Override
            public void onHouseAccountRequestCompleted(HouseAccountTask task, boolean success, String message, HouseAccountTask.HouseAccountResponse response) {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(new Exception(message));
                }
            }
        }).execute();
    }

    @Override
    public String toString() {
        return String.format("%s:serverId:%s:%s:%s", super.toString(), this.serverId, this.giftCardCode, this.amount);
    }
}
