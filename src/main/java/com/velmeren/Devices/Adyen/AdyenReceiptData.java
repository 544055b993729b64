/*
 * Fills the receipt fields of TransactionReceiptData from the Adyen nexo models. A sale or refund
 * first sets the transaction type, then copies the terminal's transaction id and timestamp, then
 * the result and the values parsed from the additional response. A sale also adds the authorised
 * amount, the offline flag, the card details and the approval code. makeRawResponse writes the
 * result, error condition and additional response as JSON, and fetchCardOperationType reads the
 * tokenization outcome back from that JSON. The shopper reference stays in memory and is decrypted
 * by getCustomer only when it is asked for.
 */
package com.velmeren.Devices.Adyen;

import android.text.TextUtils;

import com.adyen.model.nexo.CardData;
import com.adyen.model.nexo.PaymentAcquirerData;
import com.adyen.model.nexo.PaymentResponse;
import com.adyen.model.nexo.PaymentResult;
import com.adyen.model.nexo.POIData;
import com.adyen.model.nexo.Response;
import com.adyen.model.nexo.ResultType;
import com.adyen.model.nexo.ReversalResponse;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Devices.TransactionInfo;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.CryptographyManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receipt data of a transaction on an Adyen terminal, read from the terminal's payment or
 * reversal response, or back from a stored payment's transaction data. The terminal's additional
 * response (URL-encoded "key=value" pairs) carries the card token, its expiry, the tokenization
 * outcome and the shopper reference.
 */
public class AdyenReceiptData extends TransactionReceiptData {
    /**
     * These keys are shared by makeRawResponse and fetchCardOperationType, so the two must change
     * together or the operation type can no longer be read.
     */
    private static final String RAW_RESULT = "Result";
    private static final String RAW_ERROR_CONDITION = "ErrorCondition";
    private static final String RAW_ADDITIONAL_RESPONSE = "AdditionalResponse";

    /**
     * Keys are matched after URL-decoding. A key missing from the response leaves its field null.
     */
    private static final String TOKEN_KEY = "tokenization.storedPaymentMethodId";
    private static final String TOKEN_OPERATION_KEY = "tokenization.store.operationType";
    private static final String EXPIRY_DATE_KEY = "expiryDate";
    private static final String CARD_HOLDER_NAME_KEY = "cardHolderName";
    private static final String SHOPPER_REFERENCE_KEY = "shopperReference";

    // The key the shopper reference is encrypted with when a payment asks for a token
    private static final String SHOPPER_REFERENCE_ENCRYPTION_KEY = "AES256_KEY_PLACEHOLDER_32_BYTES!";

    /**
     * Only setResponse sets this field, and the transient modifier keeps it out of serializers
     * that honour that modifier.
     */
    private transient String mShopperReference;

    /**
     * What the terminal did with the card's token.
     */
    public enum CardOperationType {
        None,
        Created,
        Updated,
        AlreadyExisting;

        /**
         * The match ignores case, so "created" gives Created. A null, empty or unknown value gives
         * None.
         */
        static CardOperationType fromValue(String value) {
            for (CardOperationType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return None;
        }
    }

    public AdyenReceiptData() {
        this(null, null);
    }

    public AdyenReceiptData(String terminalId, String storeId) {
        super(terminalId, storeId);
    }

    /**
     * The POI data and response are read even when the payment result is missing. In that case the
     * amount, offline flag, card and approval code keep whatever values they already held.
     */
    public void setDetailsAsSale(PaymentResponse response) {
        setTransactionType(ICTransactionType.Sale);
        setPoiData(response.getPOIData());
        setResponse(response.getResponse());

        PaymentResult result = response.getPaymentResult();
        if (result == null) {
            return;
        }

        if (result.getAmountsResp() != null && result.getAmountsResp().getAuthorizedAmount() != null) {
            mApprovedAmount = Money.roundToCents(result.getAmountsResp().getAuthorizedAmount().doubleValue());
        }
        // The transaction counts as offline whenever the terminal did not flag it as online.
        mIsOffline = !result.isOnlineFlag();

        CardData cardData = result.getPaymentInstrumentData() != null ? result.getPaymentInstrumentData().getCardData() : null;
        if (cardData != null) {
            mMaskedCardNumber = cardData.getMaskedPAN();
            mCardType = cardData.getPaymentBrand();
        }

        PaymentAcquirerData acquirerData = result.getPaymentAcquirerData();
        // An empty approval code leaves any earlier code in place instead of blanking it.
        if (acquirerData != null && !TextUtils.isEmpty(acquirerData.getApprovalCode())) {
            mAuthorizationCode = acquirerData.getApprovalCode();
        }
    }

    /**
     * Only the reversed amount is read beyond the POI and response details. Card fields and the
     * approval code are left as they are.
     */
    public void setDetailsAsRefund(ReversalResponse response) {
        setTransactionType(ICTransactionType.Refund);
        setPoiData(response.getPOIData());
        setResponse(response.getResponse());

        if (response.getReversedAmount() != null) {
            mApprovedAmount = Money.roundToCents(response.getReversedAmount().doubleValue());
        }
    }

    /**
     * Without a POI transaction id, neither the reference nor the timestamp is set. The timestamp
     * is stored as its XML text form.
     */
    private void setPoiData(POIData poiData) {
        if (poiData == null || poiData.getPOITransactionID() == null) {
            return;
        }
        mTransactionReference = poiData.getPOITransactionID().getTransactionID();
        if (poiData.getPOITransactionID().getTimeStamp() != null) {
            mTransactionTimestamp = poiData.getPOITransactionID().getTimeStamp().toXMLFormat();
        }
    }

    private void setResponse(Response response) {
        if (response == null) {
            return;
        }
        // A null result counts as unsuccessful and leaves the status null.
        mTransactionSuccessful = response.getResult() == ResultType.SUCCESS;
        mTransactionStatus = response.getResult() != null ? response.getResult().value() : null;

        // All four fields are overwritten each time, so a key absent from this response clears the
        // value it held before.
        Map<String, String> additionalResponse = parseAdditionalResponse(response.getAdditionalResponse());
        mToken = additionalResponse.get(TOKEN_KEY);
        mExpDate = additionalResponse.get(EXPIRY_DATE_KEY);
        mCardholderName = additionalResponse.get(CARD_HOLDER_NAME_KEY);
        mShopperReference = additionalResponse.get(SHOPPER_REFERENCE_KEY);
    }

    /**
     * Restores the receipt of a stored payment from its transaction data.
     */
    public void setTransactionDetails(String externalTransactionData) {
        // Empty data leaves the receipt unchanged. Malformed JSON is logged rather than thrown.
        if (TextUtils.isEmpty(externalTransactionData)) {
            return;
        }
        try {
            setDetailsFromTransactionData(new JSONObject(externalTransactionData));
        } catch (JSONException e) {
            LogManager.log(e);
        }
    }

    /**
     * The customer a token was asked for, named by the shopper reference that the payment request
     * carried ("parentId:serverId" or "parentId:mobileId", encrypted).
     */
    @Override
    public DBCustomer getCustomer() {
        if (TextUtils.isEmpty(mShopperReference)) {
            return null;
        }
        try {
            // The reference is undone in two steps: the URL-safe token is turned back into
            // standard Base64, then AES-256 decrypted. Any failure is logged and gives null.
            String decoded = CryptographyManager.restoreStandardBase64(CryptographyManager.urlTokenDecode(mShopperReference));
            String reference = CryptographyManager.aes256DecryptFromBase64(decoded, SHOPPER_REFERENCE_ENCRYPTION_KEY);
            String[] parts = reference != null ? reference.split(":") : new String[0];
            if (parts.length < 2) {
                return null;
            }
            // For example, a decrypted reference "7:1234" gives the id 1234, which is first looked
            // up as a server id. An id above Integer.MAX_VALUE skips that lookup, and it, like any
            // id with no server match, is then tried as a mobile id.
            long id = Long.parseLong(parts[1]);
            DBCustomer customer = id <= Integer.MAX_VALUE ? SyncableEntity.findById(DBCustomer.class, (int) id) : null;
            return customer != null ? customer : SyncableEntity.findByMobileId(DBCustomer.class, id);
        } catch (Exception e) {
            LogManager.log(e, "Shopper reference could not be read");
            return null;
        }
    }

    /**
     * The response kept with a payment as its raw response: the result and the terminal's
     * additional response.
     */
    public static String makeRawResponse(Response response) {
        // Android's org.json put removes the key when given null, so a missing result or error
        // condition is left out of the JSON rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put(RAW_RESULT, response.getResult() != null ? response.getResult().value() : null);
            json.put(RAW_ERROR_CONDITION, response.getErrorCondition() != null ? response.getErrorCondition().value() : null);
            json.put(RAW_ADDITIONAL_RESPONSE, response.getAdditionalResponse());
        } catch (JSONException e) {
            LogManager.log(e);
        }
        return json.toString();
    }

    /**
     * Reads the tokenization outcome from a payment's transaction data (its raw response).
     */
    public static CardOperationType fetchCardOperationType(JSONObject transactionData) {
        // A missing or empty raw response, malformed JSON, or a missing operation key all give
        // None instead of an exception.
        String rawResponse = transactionData.optString(TransactionInfo.RAW_RESPONSE_KEY, "");
        if (TextUtils.isEmpty(rawResponse)) {
            return CardOperationType.None;
        }
        try {
            String additionalResponse = new JSONObject(rawResponse).optString(RAW_ADDITIONAL_RESPONSE, "");
            return CardOperationType.fromValue(parseAdditionalResponse(additionalResponse).get(TOKEN_OPERATION_KEY));
        } catch (JSONException e) {
            return CardOperationType.None;
        }
    }

    /**
     * For example, "a%3Db=x%20y&bad&=z" gives one entry, "a=b" mapped to "x y". The pair "bad" has
     * no '=', and "=z" has an empty key, so both are skipped. When a key repeats, its last value
     * wins.
     */
    private static Map<String, String> parseAdditionalResponse(String additionalResponse) {
        Map<String, String> values = new HashMap<>();
        if (TextUtils.isEmpty(additionalResponse)) {
            return values;
        }
        for (String pair : additionalResponse.split("&")) {
            int separator = pair.indexOf('=');
            if (separator <= 0) {
                continue;
            }
            // A pair with a malformed escape is logged and skipped, and the remaining pairs are
            // still read.
            try {
                values.put(URLDecoder.decode(pair.substring(0, separator), StandardCharsets.UTF_8.name()),
                        URLDecoder.decode(pair.substring(separator + 1), StandardCharsets.UTF_8.name()));
            } catch (Exception e) {
                LogManager.log(e);
            }
        }
        return values;
    }
}
