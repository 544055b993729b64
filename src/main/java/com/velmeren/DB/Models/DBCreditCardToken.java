/*
 * Records tokenized payment cards per customer. Raw JSON from a payment result enters through the
 * extract overloads. These check that the company has tokenization enabled and that the customer
 * is valid, then pick a parser by the provider that produced the result. Each parser builds a
 * TokenInfo and hands it to create, which saves a new row at once. The Adyen path first looks for
 * an existing row with get and may update it instead. When the row later receives its permanent
 * id, onPermanentIdAssigned fills that id into membership activations that had linked to the token
 * only by mobile id.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmeren.Devices.Adyen.AdyenReceiptData;
import com.velmeren.Devices.Tsys.TsysReceiptData;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
@Table(name = "DBCreditCardToken", id = "_id")
public class DBCreditCardToken extends SyncableEntity {
    @Column
    public String maskedCard;

    @Column
    public String cardType;

    // customerId holds the customer's server id and customerMobileId its local mobile id. get
    // matches on whichever of the two the customer has, preferring the server id.
    @Column
    public Integer customerId;

    @Column
    public Long customerMobileId;

    @Column
    public Integer companyId;

    @Column
    public Date creationDate;

    @Column
    public Date expirationDate;

    @Column
    public String token;

    // Holds the value of a MerchantType's getProviderId, which get uses to keep tokens from
    // different providers apart.
    @Column
    public int creditCardProviderId;

    // Copies both customer ids, stamps creationDate with the current time and saves before
    // returning. companyId is not set here.
    public static DBCreditCardToken create(DBCustomer customer, TokenInfo tokenInfo, int creditCardProviderId) {
        DBCreditCardToken creditCardToken = new DBCreditCardToken();

        creditCardToken.customerId = customer.serverId;
        creditCardToken.customerMobileId = customer.mobileId;
        creditCardToken.cardType = tokenInfo.cardType;
        creditCardToken.maskedCard = tokenInfo.cardLastDigits;
        creditCardToken.token = tokenInfo.token;
        creditCardToken.expirationDate = DateUtil.toSqlDate(tokenInfo.expirationDate);
        creditCardToken.creationDate = DateUtil.sqlNow();
        creditCardToken.creditCardProviderId = creditCardProviderId;

        creditCardToken.saveWithRelations();

        return creditCardToken;
    }

    // Returns null when the customer has neither a valid server id nor a valid mobile id.
    // Otherwise it builds one query and narrows it by server id if present, else by mobile id, so
    // a customer not yet synced can still find its tokens.
    public static DBCreditCardToken get(DBCustomer customer, String token, int creditCardProviderId) {
        boolean hasServerId = SyncableEntity.isValidEntityId(customer.serverId);
        boolean hasMobileId = SyncableEntity.isValidEntityId(customer.mobileId);
        if (!hasServerId && !hasMobileId) {
            return null;
        }

        From query = new Select()
            .from(DBCreditCardToken.class)
            .where("isDeleted = 0")
            .and("token = ?", token)
            .and("creditCardProviderId = ?", creditCardProviderId);

        if (hasServerId) {
            query.and("customerId = ?", customer.serverId);
        } else {
            query.and("customerMobileId = ?", customer.mobileId);
        }
        return query.executeSingle();
    }

    @Override
    public String toString() {
        return String.format("%s: %s", this.cardType, this.maskedCard);
    }

    // Runs super first, then finds activations that still point at this token only through
    // creditCardTokenMobileId and writes the new permanent id into each one, saving without
    // relations.
    @Override
    protected void onPermanentIdAssigned(Integer newId) {
        super.onPermanentIdAssigned(newId);

        List<DBMembershipActivation> activations = new Select()
                .from(DBMembershipActivation.class)
                .where("creditCardTokenMobileId = ?", mobileId)
                .and("creditCardTokenId IS NULL")
                .execute();

        if (!activations.isEmpty()) {
            for (DBMembershipActivation activation : activations) {
                activation.creditCardTokenId = newId;
                activation.saveWithoutRelations();
            }
        }
    }

    public static DBCreditCardToken extract(DBOrder order, DBCompany.MerchantType creditCardProvider, String jsonString) {
        return extract(order.getCustomer(), creditCardProvider, jsonString);
    }

    // An empty string returns null. Malformed JSON is logged and also returns null rather than
    // throwing, so callers only need to check for null.
    public static DBCreditCardToken extract(DBCustomer customer, DBCompany.MerchantType creditCardProvider, String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        DBCreditCardToken token = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            token = extract(customer, creditCardProvider, jsonObj);
        } catch (JSONException e) {
            LogManager.log(e);
        }
        return token;
    }

    // Returns null when there is no current company or tokenization is off. It also returns null
    // when the JSON is null, the customer is invalid, or neither the paying provider nor the
    // company's tokenization provider supports tokens. Because && binds before ||, one supporting
    // provider is enough. For example, a PAX payment whose provider does not support tokens still
    // goes on if the tokenization provider does.
    public static DBCreditCardToken extract(DBCustomer customer, DBCompany.MerchantType creditCardProvider, JSONObject jsonObject) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null || !company.enableCreditCardTokenization) {
            return null;
        }

        DBCompany.MerchantType tokenizationCreditCardProvider = company.getTokenizationCreditCardProvider();

        if (jsonObject == null ||
            !creditCardProvider.isTokenSupported() && !tokenizationCreditCardProvider.isTokenSupported() ||
                !DBCustomer.isValidCustomer(customer)) {
            return null;
        }

        // Dispatches on the provider that produced the payload, not on the tokenization provider.
        // Any provider not listed here yields null.
        switch (creditCardProvider) {
            case Emoney:
                return extractForEmoney(customer, jsonObject);
            case Tsys:
                return extractForTsys(customer, jsonObject);
            case PAX:
                return extractForPax(customer, jsonObject);
            case AdyenTerminal:
                return extractForAdyen(customer, jsonObject);
            default:
                return null;
        }
    }

    // Returns null before any parsing when instrument_id is empty or equals the fixed id compared
    // here.
    private static DBCreditCardToken extractForEmoney(DBCustomer customer, JSONObject jsonObject) {
        String instrumentId = jsonObject.optString("instrument_id");
        if (TextUtils.isEmpty(instrumentId) || instrumentId.equals("00000000-0000-0000-0000-000000000000")) {
            return null;
        }

        try {
            LogManager.log("Parsing and saving EMoney credit card token");

            String maskedCard = jsonObject.optString("instrument_last_four");
            String cardType = jsonObject.optString("instrument_type");
            // The expiry is read as the month, a slash and a four-digit year, and parses to the
            // first day of that month.
            DateFormat expirationDateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);
            String expirationDateString = jsonObject.optString("instrument_expiration_date");
            java.util.Date expirationDate = expirationDateFormat.parse(expirationDateString);

            TokenInfo tokenInfo = new TokenInfo(instrumentId, cardType, expirationDate, maskedCard);

            return DBCreditCardToken.create(customer, tokenInfo, DBCompany.MerchantType.Emoney.getProviderId());
        } catch (Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    private static DBCreditCardToken extractForTsys(DBCustomer customer, JSONObject jsonObject) {
        // Passes the object back as a string because the Tsys parser takes text. A null result
        // means nothing usable was found.
        JsonObject receiptData = TsysReceiptData.parseTransactionData(jsonObject.toString());
        if (receiptData == null) {
            return null;
        }

        JsonElement tokenElement = receiptData.get("token");
        String instrumentId = tokenElement == null ? null : tokenElement.getAsString();
        if (TextUtils.isEmpty(instrumentId)) {
            return null;
        }

        try {
            LogManager.log("Parsing and saving TSYS credit card token");

            // A missing field makes get return null, and getAsString then throws. That exception
            // is caught below and turns into a null result.
            String maskedCard = receiptData.get("maskedCardNumber").getAsString();
            String cardType = receiptData.get("cardType").getAsString();
            // Tsys expiry is two-digit month, two-digit day and two-digit year, packed with no
            // separators.
            DateFormat expirationDateFormat = new SimpleDateFormat("MMddyy", Locale.US);
            String expirationDateString = receiptData.get("expirationDate").getAsString();
            java.util.Date expirationDate = expirationDateFormat.parse(expirationDateString);

            TokenInfo tokenInfo = new TokenInfo(instrumentId, cardType, expirationDate, maskedCard);

            return DBCreditCardToken.create(customer, tokenInfo, DBCompany.MerchantType.Tsys.getProviderId());
        } catch (Exception e) {
            LogManager.log(e);
            return null;
        }
    }

    // Uses the same field layout as Adyen through extractTokenInfo, and records the Tsys provider
    // id on the saved row.
    public static DBCreditCardToken extractForPax(DBCustomer customer, JSONObject jsonObject) {
        TokenInfo tokenInfo = extractTokenInfo(jsonObject);
        if (tokenInfo == null) {
            return null;
        }

        return DBCreditCardToken.create(customer, tokenInfo, DBCompany.MerchantType.Tsys.getProviderId());
    }

    // Looks up an existing row by token under the AdyenEcommerce provider id. If a row exists and
    // the operation is not Created, that row is reused. On Updated its last digits and expiry are
    // refreshed, it is marked updated and saved, and on any other operation it is returned
    // unchanged. With no existing row, or when the operation is Created, a new row is always
    // inserted.
    public static DBCreditCardToken extractForAdyen(DBCustomer customer, JSONObject jsonObject) {
        TokenInfo tokenInfo = extractTokenInfo(jsonObject);
        if (tokenInfo == null) {
            return null;
        }

        AdyenReceiptData.CardOperationType tokenOperationType = AdyenReceiptData.fetchCardOperationType(jsonObject);

        DBCreditCardToken creditCardToken = get(customer, tokenInfo.token, DBCompany.MerchantType.AdyenEcommerce.getProviderId());
        boolean isTokenCreated = tokenOperationType == AdyenReceiptData.CardOperationType.Created;
        boolean isTokenUpdated = tokenOperationType == AdyenReceiptData.CardOperationType.Updated;
        if (creditCardToken != null && !isTokenCreated) {
            if (isTokenUpdated) {
                creditCardToken.maskedCard = tokenInfo.cardLastDigits;
                creditCardToken.expirationDate = DateUtil.toSqlDate(tokenInfo.expirationDate);
                creditCardToken.markAsUpdated();
                creditCardToken.saveWithRelations();
            }

            return creditCardToken;
        }

        return DBCreditCardToken.create(customer, tokenInfo, DBCompany.MerchantType.AdyenEcommerce.getProviderId());
    }

    // Reads capitalised keys. optString gives "" for missing keys, so the length check cannot hit
    // a null. All four values are required. For example, a MaskedPan of "************1234" keeps
    // only "1234".
    private static TokenInfo extractTokenInfo(JSONObject jsonObject) {
        String token = jsonObject.optString("Token");
        String expD = jsonObject.optString("ExpDate");
        String cardType = jsonObject.optString("CardType");
        String maskedPan = jsonObject.optString("MaskedPan");

        if (maskedPan.length() < 4 || TextUtils.isEmpty(token) || TextUtils.isEmpty(expD) || TextUtils.isEmpty(cardType)) {
            return null;
        }

        LogManager.log("Parsing and saving credit card token...");

        java.util.Date expDate;
        try {
            // The expiry is a two-digit month followed by a two-digit year, parsed to the first
            // day of that month.
            SimpleDateFormat sdf = new SimpleDateFormat("MMyy", Locale.US);
            expDate = sdf.parse(expD);
        } catch (ParseException e) {
            LogManager.log("Credit card token failed to create: date parse error: %s", e.getMessage());
            return null;
        }
        String lastFour = maskedPan.substring(maskedPan.length() - 4);

        TokenInfo tokenInfo = new TokenInfo(token, cardType, expDate, lastFour);
        // The token itself is a payment credential and is kept out of the log
        LogManager.log("Received token data [card:%s:exp:%s:last4:%s]", tokenInfo.cardType,
                tokenInfo.expirationDate, tokenInfo.cardLastDigits);
        return tokenInfo;
    }

    // Carries parsed values from a provider parser to create. The fields are package-private and
    // are set only through the constructor.
    public static class TokenInfo {
        String token;
        String cardType;
        java.util.Date expirationDate;
        String cardLastDigits;

        public TokenInfo(String token, String cardType, java.util.Date expirationDate, String cardLastDigits) {
            this.token = token;
            this.cardType = cardType;
            this.expirationDate = expirationDate;
            this.cardLastDigits = cardLastDigits;
        }

        /**
         * Unlike the log call in extractTokenInfo, this text includes the token value.
         */
        @Override
        public String toString() {
            return String.format("%s:token:%s:card:%s:exp:%s:last4:%s", super.toString(), this.token,
                    cardType, expirationDate, cardLastDigits);
        }
    }
}
