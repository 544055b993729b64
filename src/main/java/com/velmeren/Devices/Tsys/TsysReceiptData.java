/*
 * Fills receipt fields from a JSON string whose single top-level key wraps the transaction object.
 * setTsysTransactionDetails unwraps that object through parseTransactionData and copies the
 * amount, authorisation code, reference, masked card, card type title and a display-formatted
 * timestamp. Receipt text shortens long references outside line mode, and the HTML form turns
 * literal backslash-n sequences into line breaks.
 */
package com.velmeren.Devices.Tsys;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmeren.DB.Models.DBPayment;
import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TsysReceiptData extends TransactionReceiptData {

    /**
     * Parses local timestamps with no zone or fraction; the text is reformatted with the display
     * format.
     */
    private static final String TSYS_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final SimpleDateFormat sParseDateFormat = new SimpleDateFormat(TSYS_DATE_FORMAT, Locale.US);

    /**
     * Both constructor arguments are null; the fields are filled later from the details string.
     */
    public TsysReceiptData() {
        super(null, null);
    }

    public void setTsysTransactionDetails(final String details) {
        if (TextUtils.isEmpty(details)) return;

        try {
            JsonObject root = parseTransactionData(details);
            if (root == null) return;

            // processedAmount is preferred over returnedAmount, and both are in cents, so 1250
            // becomes 12.5. With neither key present, the amount keeps its previous value.
            JsonElement element = root.get("processedAmount");
            if (element == null) element = root.get("returnedAmount");
            if (element != null) mApprovedAmount = Money.divide(element.getAsDouble(), 100.0);
            // Each of these keys is required: a missing key makes get return null and the call
            // throw, and the catch below leaves every later field unchanged.
            mAuthorizationCode = root.get("authCode").getAsString();
            mTransactionReference = root.get("transactionID").getAsString();
            mMaskedCardNumber = root.get("maskedCardNumber").getAsString();
            mCardType = DBPayment.CreditCardType.fromString(root.get("cardType").getAsString()).title;
            mTransactionTimestamp = formatTransactionTimestamp(root.get("transactionTimestamp").getAsString());
        } catch (Exception e) {
            LogManager.log(e);
        }
    }

    /**
     * An unparsable timestamp is returned as given instead of failing the receipt.
     */
    private String formatTransactionTimestamp(final String timestamp) {
        String formattedDate;
        try {
            Date date = sParseDateFormat.parse(timestamp);
            formattedDate = sDisplayDateFormat.format(date);
        } catch (ParseException pe) {
            formattedDate = timestamp;
        }
        return formattedDate;
    }

    @Override
    protected String getFormattedTransactionReference(boolean lineMode) {
        if (TextUtils.isEmpty(mTransactionReference)) return "";
        String transactionReference = mTransactionReference;
        // A 20-character reference is cut to its first 16 characters outside line mode and printed
        // in full in line mode.
        if (transactionReference.length() > 16 && !lineMode) {
            transactionReference = transactionReference.substring(0, 16);
        }
        return "Transaction ID: " + transactionReference + "\n";
    }

    @Override
    protected String getHtmlReceipt(boolean lineMode) {
        // Replaces the two-character backslash-n sequence, not the newline character.
        return super.getHtmlReceipt(lineMode).replace("\\n", "<br/>");
    }

    /**
     * Returns null for empty input, a parse failure, or a top level with anything other than
     * exactly one key. A non-object value under that key throws, is caught and also gives null.
     */
    static public JsonObject parseTransactionData(String transactionData) {
        if (TextUtils.isEmpty(transactionData)) return null;

        try {
            JsonObject jsonObject = JsonParser.fromJson(transactionData, JsonObject.class);
            String[] keys = jsonObject.keySet().toArray(new String[0]);
            if (keys.length != 1) return null;

            return jsonObject.getAsJsonObject(keys[0]);
        } catch (Exception e) {
            LogManager.log(e);
            return null;
        }
    }

}
