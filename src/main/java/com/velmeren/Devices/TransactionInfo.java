/*
 * Holds the outcome of one card transaction (identifiers, masked card data, amounts, flags and
 * receipt texts) and flattens it into a string-keyed map with toHashMap. The key constants are
 * shared with TransactionReceiptData, whose setDetailsFromTransactionData reads stored data back
 * by the same names, so renaming a key breaks that round trip.
 * TransactionReceiptData.getTransactionInfo fills an instance and links itself as the receipt
 * data, which is serialized to JSON only when asked for. When no card type was set, one is
 * inferred from the first two characters of the masked number.
 */
package com.velmeren.Devices;

import com.google.gson.Gson;
import com.velmeren.Helpers.Money;

import java.util.HashMap;

public class TransactionInfo {

    public static final String TRANSACTION_ID_KEY = "TransactionId";
    public static final String TRANSACTION_TIMESTAMP_KEY = "TransactionTimestamp";
    public static final String TERMINAL_ID_KEY = "TerminalId";
    public static final String AUTHORIZATION_CODE_KEY = "AuthorizationCode";
    public static final String MASKED_PAN_KEY = "MaskedPan";
    public static final String CARD_TYPE_KEY = "CardType";
    public static final String CUSTOMER_RECEIPT_KEY = "CustomerReceipt";
    public static final String MERCHANT_RECEIPT_KEY = "MerchantReceipt";
    public static final String RECEIPT_DATA_KEY = "ReceiptData";
    public static final String TOKEN_KEY = "Token";
    public static final String EXPDATE_KEY = "ExpDate";
    public static final String RAW_RESPONSE_KEY = "RawResponse";
    public static final String IS_OFFLINE_KEY = "Offline";
    public static final String AMOUNT_KEY = "Amount";
    public static final String APPROVED_AMOUNT_KEY = "ApprovedAmount";
    public static final String CURRENCY_SYMBOL_KEY = "CurrencySymbol";

    public String mTransactionId;
    public String mTransactionTimestamp;
    public String mTerminalId;
    public String mAuthorizationCode;
    public String mMaskedPan;
    public String mCardType;
    public String mRawResponse;
    public String mToken;
    public String mExpDate;

    /**
     * Approved amount in whole currency units; getApprovedAmountInCents scales it by 100.
     */
    public double mApprovedAmount = 0;
    public double mTipAmount = 0;
    public int mFixedFeeAmount = 0;
    public int mVariableFeeAmount = 0;
    /**
     * Stays false unless the receipt data reported a non-null success flag.
     */
    public boolean mIsSuccessful = false;
    public boolean mIsOffline = false;

    public String mResultMessage;
    public String mCardHolderName;

    public boolean isVoid = false;

    private String mSignature;
    private String mCustomerReceipt;
    private String mMerchantReceipt;
    /**
     * Set by TransactionReceiptData.getTransactionInfo to the receipt object that produced this
     * info, and serialized only when getReceiptDataString is called.
     */
    private TransactionReceiptData mReceiptData;

    /**
     * Prefers an explicit card type and otherwise infers one from the masked PAN's prefix. That
     * yields an empty string when the prefix is masked or not numeric.
     */
    public String getCardType() {
        if (mCardType != null) {
            return mCardType;
        } else {
            return getCardTypeFromNumber(mMaskedPan);
        }
    }

    /**
     * Joins type and PAN with a colon. For example, a null type with PAN "4111xxxxxxxx1111" gives
     * "Visa:4111xxxxxxxx1111", and with neither known the result is just ":".
     */
    public String getMaskedCardNumber() {
        return getCardType() + ":" + (mMaskedPan != null ? mMaskedPan : "");
    }

    /**
     * Returns null when no customer receipt text was set; toHashMap writes an empty string in that
     * case.
     */
    public String getCustomerReceipt() {
        if (mCustomerReceipt != null) {
            return mCustomerReceipt;
        }

        return null;
    }

    public void setCustomerReceipt(String customerReceipt) {
        mCustomerReceipt = customerReceipt;
    }

    public String getMerchantReceipt() {
        if (mMerchantReceipt != null) {
            return mMerchantReceipt;
        }

        return null;
    }

    /**
     * Asks Money.multiply for the approved amount times 100, turning whole units into minor units.
     */
    public double getApprovedAmountInCents() {
        return Money.multiply(mApprovedAmount, 100.0);
    }

    public void setMerchantReceipt(String merchantReceipt) {
        mMerchantReceipt = merchantReceipt;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public TransactionReceiptData getReceiptData() {
        return mReceiptData;
    }

    public void setReceiptData(TransactionReceiptData receiptData) {
        mReceiptData = receiptData;
    }

    /**
     * Serializes the linked receipt data with Gson, so keys come from its SerializedName
     * annotations and transient fields such as its signature are left out. Returns null when no
     * receipt data is linked or serialization throws.
     */
    public String getReceiptDataString() {
        if (mReceiptData != null) {
            try {
                return new Gson().toJson(mReceiptData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Classifies by the first two characters only. For example, "4111..." gives 41, Visa;
     * "5500..." gives 55, MasterCard; "3714..." gives 37, Amex. Null or one-character input, a
     * non-numeric prefix such as "**12", and any unmatched prefix all return an empty string.
     */
    public static String getCardTypeFromNumber(String creditCardNumber) {
        if (creditCardNumber == null || creditCardNumber.length() < 2) {
            return "";
        }

        String prefixPart = creditCardNumber.substring(0, 2);
        int prefixValue;
        try {
            prefixValue = Integer.parseInt(prefixPart);
        } catch (NumberFormatException e) {
            return "";
        }

        if (prefixValue >= 40 && prefixValue <= 49) {
            return "Visa";
        }
        if (prefixValue >= 50 && prefixValue <= 59) {
            return "MasterCard";
        }
        if (prefixValue == 34 || prefixValue == 37) {
            return "Amex";
        }
        if (prefixValue == 60 || prefixValue == 62 || prefixValue == 64 || prefixValue == 65) {
            return "Discover";
        }
        if (prefixValue == 35) {
            return "JCB";
        }
        if (prefixValue == 30 || prefixValue == 36 || prefixValue == 38 || prefixValue == 39) {
            return "DinersClub";
        }

        return "";
    }

    /**
     * Builds a fresh map on each call. Optional strings become empty strings when null, while
     * TransactionId, TransactionTimestamp, TerminalId and RawResponse may be stored as null. The
     * offline flag is stored as a Boolean, and CardType goes through getCardType's fallback.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();

        map.put(TransactionInfo.TRANSACTION_ID_KEY, mTransactionId);
        map.put(TransactionInfo.TRANSACTION_TIMESTAMP_KEY, mTransactionTimestamp);
        map.put(TransactionInfo.TERMINAL_ID_KEY, mTerminalId);
        map.put(TransactionInfo.AUTHORIZATION_CODE_KEY, mAuthorizationCode != null ? mAuthorizationCode : "");
        map.put(TransactionInfo.MASKED_PAN_KEY, mMaskedPan != null ? mMaskedPan : "");
        map.put(TransactionInfo.CARD_TYPE_KEY, getCardType());
        map.put(TransactionInfo.CUSTOMER_RECEIPT_KEY, getCustomerReceipt() != null ? getCustomerReceipt() : "");
        map.put(TransactionInfo.MERCHANT_RECEIPT_KEY, getMerchantReceipt() != null ? getMerchantReceipt() : "");
        // getReceiptDataString runs twice here, serializing the receipt data once for the null
        // check and once more for the stored value.
        map.put(TransactionInfo.RECEIPT_DATA_KEY, getReceiptDataString() != null ? getReceiptDataString() : "");
        map.put(TransactionInfo.TOKEN_KEY, mToken != null ? mToken : "");
        map.put(TransactionInfo.EXPDATE_KEY, mExpDate != null ? mExpDate : "");
        map.put(TransactionInfo.RAW_RESPONSE_KEY, mRawResponse);
        map.put(TransactionInfo.IS_OFFLINE_KEY, mIsOffline);

        return map;
    }
}
