/*
 * Copies receipt fields out of Adyen Terminal API JSON replies. setSaleDetails reads a
 * SaleToPOIResponse.PaymentResponse and setReversalDetails reads a ReversalResponse. Both stop
 * early when an enclosing object is missing, which leaves the later fields at their current
 * values. extractCardholderName pulls the holder name from the URL-encoded AdditionalResponse
 * text.
 */
package com.velmeren.Devices.AdyenReader;

import com.velmeren.Devices.TransactionReceiptData;
import com.velmeren.Helpers.Money;

import java.net.URLDecoder;

import org.json.JSONObject;

// A simple data class with the information required for a receipt
public class AdyenReaderReceiptData extends TransactionReceiptData {
    public AdyenReaderReceiptData(String transactionReference, String transactionTimestamp) {
        super(transactionReference, transactionTimestamp);
    }

    public void setSaleDetails(JSONObject saleResponse) {
        // Without SaleToPOIResponse or PaymentResponse nothing is filled in, and the reference and
        // timestamp stay as they were passed to the constructor.
        JSONObject saleToPOIResponse = saleResponse.optJSONObject("SaleToPOIResponse");
        if (saleToPOIResponse == null) {
            return;
        }

        JSONObject paymentResponse = saleToPOIResponse.optJSONObject("PaymentResponse");
        if (paymentResponse == null) {
            return;
        }

        JSONObject poiData = paymentResponse.optJSONObject("POIData");
        if (poiData != null) {
            JSONObject poiTransactionID = poiData.optJSONObject("POITransactionID");
            if (poiTransactionID != null) {
                mTransactionReference = poiTransactionID.optString("TransactionID", "");
                mTransactionTimestamp = poiTransactionID.optString("TimeStamp", "");
            }
        }

        JSONObject response = paymentResponse.optJSONObject("Response");
        if (response != null) {
            // The Result text is stored as the authorization code at first. An ApprovalCode found
            // further down replaces it.
            mAuthorizationCode = response.optString("Result", "");
            mTransactionSuccessful = "Success".equalsIgnoreCase(mAuthorizationCode);
        }

        JSONObject paymentResult = paymentResponse.optJSONObject("PaymentResult");
        if (paymentResult == null) {
            return;
        }

        JSONObject amountsResp = paymentResult.optJSONObject("AmountsResp");
        if (amountsResp != null) {
            // A missing AuthorizedAmount gives 0.
            mApprovedAmount = amountsResp.optDouble("AuthorizedAmount", 0);
        }

        // OnlineFlag defaults to true, so a reply without the flag is not marked offline.
        mIsOffline = !paymentResult.optBoolean("OnlineFlag", true);

        JSONObject paymentInstrumentData = paymentResult.optJSONObject("PaymentInstrumentData");
        if (paymentInstrumentData != null) {
            JSONObject cardData = paymentInstrumentData.optJSONObject("CardData");
            if (cardData != null) {
                mMaskedCardNumber = cardData.optString("MaskedPan", "");
                mCardType = cardData.optString("PaymentBrand", "");

                // The holder name comes from Response and not from CardData. It is looked up only
                // when CardData is present.
                mCardholderName = extractCardholderName(response);
            }
        }

        JSONObject paymentAcquirerData = paymentResult.optJSONObject("PaymentAcquirerData");
        if (paymentAcquirerData != null) {
            String approvalCode = paymentAcquirerData.optString("ApprovalCode", "");
            // An empty ApprovalCode keeps the Result text as the authorization code.
            if (!approvalCode.isEmpty()) {
                mAuthorizationCode = approvalCode;
            }
        }
    }

    public void setReversalDetails(JSONObject reversalResponse, int priceInCents) {
        JSONObject saleToPOIResponse = reversalResponse.optJSONObject("SaleToPOIResponse");
        if (saleToPOIResponse == null) {
            return;
        }

        JSONObject reversalResp = saleToPOIResponse.optJSONObject("ReversalResponse");
        if (reversalResp == null) {
            return;
        }

        JSONObject poiData = reversalResp.optJSONObject("POIData");
        if (poiData != null) {
            JSONObject poiTransactionID = poiData.optJSONObject("POITransactionID");
            if (poiTransactionID != null) {
                mTransactionReference = poiTransactionID.optString("TransactionID", "");
                mTransactionTimestamp = poiTransactionID.optString("TimeStamp", "");
            }
        }

        JSONObject response = reversalResp.optJSONObject("Response");
        if (response != null) {
            mAuthorizationCode = response.optString("Result", "");
            mTransactionSuccessful = "Success".equalsIgnoreCase(mAuthorizationCode);
        }

        // The amount is the requested one, priceInCents / 100.0 passed through Money.roundToCents.
        // For example 1250 gives 12.5.
        mApprovedAmount = Money.roundToCents(priceInCents / 100.0);
    }

    private String extractCardholderName(JSONObject response) {
        if (response == null) {
            return "";
        }

        String additionalResponse = response.optString("AdditionalResponse", "");
        if (additionalResponse.isEmpty()) {
            return "";
        }

        // AdditionalResponse is key=value pairs joined by '&', and the first cardHolderName entry
        // wins.
        String[] parts = additionalResponse.split("&");
        for (String part : parts) {
            if (part.startsWith("cardHolderName=")) {
                // 15 is the length of "cardHolderName=", so only the encoded value remains. For
                // example "A%20B" decodes to "A B".
                String cardHolderName = part.substring(15);
                try {
                    return URLDecoder.decode(cardHolderName, "UTF-8");
                } catch (Exception ex) {
                    // A value that fails to decode gives "?", while a missing entry gives ""
                    // below.
                    return "?";
                }
            }
        }

        return "";
    }
}
