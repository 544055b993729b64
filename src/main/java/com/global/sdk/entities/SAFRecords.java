/*
 * One stored transaction record with ids, card details, response fields and amounts. Its reference
 * number can sit in either of two fields, and getReferenceNumber merges them into one value; every
 * other getter returns its field unchanged.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class SAFRecords {
    private Integer _tranNo;
    /**
     * Both reference fields feed getReferenceNumber; neither has a getter of its own.
     */
    private String _referenceNum, _referenceNumber, _transactionTime, _maskedPan, _cardType, _cardAcquisition,
            _approvalCode, _responseCode, _responseText, _invoiceNbr;
    /**
     * Transaction type is an Integer here, while the other entity classes keep it as a String.
     */
    private Integer _transactionType, _hostTimeOut, _clerkId;
    private BigDecimal _totalAmount, _authorizedAmount, _baseAmount, _taxAmount, _tipAmount, _requestAmount;

    public BigDecimal getTotalAmount() {
        return _totalAmount;
    }

    public BigDecimal getAuthorizedAmount() {
        return _authorizedAmount;
    }

    public Integer getTransactionNumber() {
        return _tranNo;
    }

    public String getTransactionTime() {
        return _transactionTime;
    }

    public Integer getTransactionType() {
        return _transactionType;
    }

    public String getMaskedPAN() {
        return _maskedPan;
    }

    public String getCardType() {
        return _cardType;
    }

    public String getCardAcquisition() {
        return _cardAcquisition;
    }

    public String getApprovalCode() {
        return _approvalCode;
    }

    public String getResponseCode() {
        return _responseCode;
    }

    public String getResponseText() {
        return _responseText;
    }

    public Integer getHostTimeout() {
        return _hostTimeOut;
    }

    /**
     * Returns _baseAmount, not _totalAmount or _requestAmount, despite the generic name.
     */
    public BigDecimal getAmount() {
        return _baseAmount;
    }

    public BigDecimal getTaxAmount() {
        return _taxAmount;
    }

    public BigDecimal getTipAmount() {
        return _tipAmount;
    }

    public BigDecimal getRequestAmount() {
        return _requestAmount;
    }

    public Integer getClerkId() {
        return _clerkId;
    }

    public String getInvoiceNbr() {
        return _invoiceNbr;
    }

    public String getReferenceNumber() {
        // Prefers _referenceNumber. For example, with _referenceNumber null and _referenceNum "A1"
        // it returns "A1", and with both null it returns null. Only null triggers the fallback.
        if (_referenceNumber != null) {
            return _referenceNumber;
        } else if (_referenceNum != null) {
            return _referenceNum;
        } else {
            return null;
        }
    }
}
