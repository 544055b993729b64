/*
 * Card and entry details of a payment: holder name, card type and group, how the card was read,
 * track and signature data, and flags such as PIN verification and fallback. Fields are private
 * with no constructor or setters, so each getter returns null on a new instance.
 */
package com.global.sdk.entities;

public class Payment {

    private String _cardHolderName, _cardType, _cardGroup, _ebtType, _cardAcquisition, _maskedPan, _signatureLine, _trackData,
            _storeAndForward, _invoiceNbr, _appName, _accountType, _transactionType, _posSequenceNbr, _expiryDate, _signatureData;
    /**
     * Flags and ids are boxed Integer, not boolean, so null, zero and nonzero are distinct states
     * the caller must handle.
     */
    private Integer _pinVerified, _trackNumber, _qpsQualified, _clerkId, _fallback;

    public String getCardholderName() {
        return _cardHolderName;
    }

    public String getCardType() {
        return _cardType;
    }

    public String getCardGroup() {
        return _cardGroup;
    }

    public String getEbtType() {
        return _ebtType;
    }

    public String getCardAcquisition() {
        return _cardAcquisition;
    }

    public String getMaskedPAN() {
        return _maskedPan;
    }

    public String getSignatureLine() {
        return _signatureLine;
    }

    public Integer getPINVerified() {
        return _pinVerified;
    }

    public String getTrackData() {
        return _trackData;
    }

    public Integer getTrackNumber() {
        return _trackNumber;
    }

    public Integer getQpsQualified() {
        return _qpsQualified;
    }

    /**
     * Returns the _storeAndForward field under a different name.
     */
    public String getSAF() {
        return _storeAndForward;
    }

    public Integer getClerkId() {
        return _clerkId;
    }

    public String getInvoiceNumber() {
        return _invoiceNbr;
    }

    public String getAppName() {
        return _appName;
    }

    public String getAccountType() {
        return _accountType;
    }

    public String getTransactionType() {
        return _transactionType;
    }

    public Integer getFallBack() {
        return _fallback;
    }

    /**
     * Kept as a String, so no numeric parsing happens here.
     */
    public String getPosSequenceNbr() {
        return _posSequenceNbr;
    }

    public String getExpiryDate() {
        return _expiryDate;
    }

    public String getSignatureData() {
        return _signatureData;
    }
    
}
