/*
 * Read-only record of one transaction line in a batch report, pairing ids, card and response
 * strings with a set of monetary amounts. All fields are private and no constructor or setter is
 * declared, so a new instance returns null from every getter; values can only be written from
 * inside the class or through reflection.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class BatchDetailRecords {
    /**
     * Reference and gateway ids are boxed Long, so unboxing a missing one to long throws
     * NullPointerException.
     */
    private Long _referenceNumber;
    private Long _gatewayTxnId;
    private String _invoiceNbr;
    private Integer _clerkId;
    /**
     * Kept as a raw String; no parsing or format is applied here.
     */
    private String _transactionTime;
    private String _transactionStatus;
    private String _maskedPan;
    private String _cardType;
    private String _transactionType;
    private String _cardSwiped;
    private String _approvalCode;
    private String _responseCode;
    private String _responseText;
    /**
     * Amounts are BigDecimal; compare them with compareTo, since equals also compares scale and
     * treats 5.0 and 5.00 as different.
     */
    private BigDecimal _cashbackAmount;
    private BigDecimal _tipAmount;
    private BigDecimal _taxAmount;
    private BigDecimal _authorizedAmount;
    /**
     * Each amount is stored separately; nothing here checks that the total equals base plus tip,
     * tax or cashback.
     */
    private BigDecimal _settleAmount;
    private BigDecimal _requestedAmount;
    private BigDecimal _baseAmount;
    private BigDecimal _totalAmount;

    public Long getReferenceNumber() {
        return _referenceNumber;
    }

    /**
     * Returns _gatewayTxnId under a longer name.
     */
    public Long getGatewayTransactionId() {
        return _gatewayTxnId;
    }

    public String getInvoiceNumber() {
        return _invoiceNbr;
    }

    public Integer getClerkId() {
        return _clerkId;
    }

    public String getTransactionTime() {
        return _transactionTime;
    }

    public String getTransactionStatus() {
        return _transactionStatus;
    }

    /**
     * Returns the stored value as-is; no masking happens in this class.
     */
    public String getMaskedPAN() {
        return _maskedPan;
    }

    public String getCardType() {
        return _cardType;
    }

    public String getTransactionType() {
        return _transactionType;
    }

    public String getCardSwiped() {
        return _cardSwiped;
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

    public BigDecimal getCashbackAmount() {
        return _cashbackAmount;
    }

    public BigDecimal getTipAmount() {
        return _tipAmount;
    }

    public BigDecimal getTaxAmount() {
        return _taxAmount;
    }

    public BigDecimal getAuthorizedAmount() {
        return _authorizedAmount;
    }

    public BigDecimal getSettleAmount() {
        return _settleAmount;
    }

    public BigDecimal getRequestedAmount() {
        return _requestedAmount;
    }

    public BigDecimal getBaseAmount() {
        return _baseAmount;
    }

    public BigDecimal getTotalAmount() {
        return _totalAmount;
    }
    
}
