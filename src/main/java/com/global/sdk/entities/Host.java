/*
 * Host-side result of a transaction: gateway and host response codes and texts, verification
 * results, token details, amounts charged and still due, and batch placement. Fields are
 * protected, not private, so subclasses and classes in this package can assign them directly. The
 * class itself only reads them back and never sets or derives a value.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class Host {
    /**
     * Boxed Long; a missing id stays null, and unboxing it throws NullPointerException.
     */
    protected Long _responseId;
    /**
     * A String here, whereas SAFRecords keeps its transaction number as an Integer.
     */
    protected String _tranNo;
    protected String _respDateTime;
    protected String _gatewayResponseCode;
    protected String _gatewayResponseMessage;
    protected String _responseCode;
    protected String _responseText;
    protected String _approvalCode;
    /**
     * A String here, while BatchDetailRecords keeps its reference number as a Long, so values from
     * the two need converting before comparison.
     */
    protected String _referenceNumber;
    protected String _avsResultCode;
    protected String _cvvResultCode;
    protected String _avsResultText;
    protected String _cvvResultText;
    /**
     * The amount fields are independent; nothing checks that the total equals base plus tax, tip,
     * cashback or surcharge.
     */
    protected BigDecimal _amount;
    protected BigDecimal _baseAmount;
    protected BigDecimal _taxAmount;
    protected BigDecimal _tipAmount;
    protected BigDecimal _additionalTipAmount;
    protected BigDecimal _cashBackAmount;
    protected BigDecimal _surcharge;
    protected BigDecimal _authorizedAmount;
    protected BigDecimal _totalAmount;
    /**
     * Token response code is an Integer while its message and value are Strings; all three are
     * null until assigned.
     */
    protected Integer _tokenRspCode;
    protected String _tokenRspMsg;
    protected String _tokenValue;
    protected String _txnDescriptor;
    protected Integer _recurringDataCode;
    protected Integer _cavvResultCode;
    protected Integer _tokenPANLast;
    /**
     * Kept as a boxed Integer rather than a boolean, so null, zero and other values are distinct
     * states the caller must handle.
     */
    protected Integer _partialApproval;
    protected Integer _traceNumber;
    /**
     * Balance and due amounts are separate stored values, not computed from _amount or
     * _authorizedAmount.
     */
    protected BigDecimal _balanceDue;
    protected BigDecimal _baseDue;
    protected BigDecimal _taxDue;
    protected BigDecimal _tipDue;
    protected BigDecimal _availableBalance;
    protected String _emvIssuerResp;
    protected String _batchId;
    protected String _bankRespCode;
    protected String _isoRespCode;
    protected String _issuerResp;
    protected String _cpcInd;
    protected String _cardBrandTransId;
    /**
     * Exposed through getBatchSeqNbr, unlike BatchRecord, which exposes its sequence number as
     * getBatchSequenceNumber.
     */
    protected Integer _batchSeqNbr;
    protected String _customHash;

    public Long getResponseId() {
        return _responseId;
    }

    /**
     * Returns _tranNo under a different name.
     */
    public String getTransactionNumber() {
        return _tranNo;
    }

    /**
     * Returned as a raw String, with no parsing or time zone handling.
     */
    public String getResponseDateTime() {
        return _respDateTime;
    }

    public String getGatewayResponseCode() {
        return _gatewayResponseCode;
    }

    public String getGatewayResponseMessage() {
        return _gatewayResponseMessage;
    }

    public String getResponseCode() {
        return _responseCode;
    }

    public String getResponseText() {
        return _responseText;
    }

    public String getApprovalCode() {
        return _approvalCode;
    }

    public String getReferenceNumber() {
        return _referenceNumber;
    }

    public String getAvsResultCode() {
        return _avsResultCode;
    }

    public String getCvvResultCode() {
        return _cvvResultCode;
    }

    public String getAvsResultText() {
        return _avsResultText;
    }

    public String getCvvResultText() {
        return _cvvResultText;
    }

    /**
     * Maps to _additionalTipAmount, a value separate from _tipAmount.
     */
    public BigDecimal getAdditionalTipAmount() {
        return _additionalTipAmount;
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public BigDecimal getBaseAmount() {
        return _baseAmount;
    }

    public BigDecimal getTipAmount() {
        return _tipAmount;
    }

    public BigDecimal getTaxAmount() {
        return _taxAmount;
    }

    public BigDecimal getCashBackAmount() {
        return _cashBackAmount;
    }

    public BigDecimal getAuthorizedAmount() {
        return _authorizedAmount;
    }

    public BigDecimal getTotalAmount() {
        return _totalAmount;
    }

    public BigDecimal getSurcharge() {
        return _surcharge;
    }

    public Integer getTokenResponseCode() {
        return _tokenRspCode;
    }

    public String getTokenResponseMessage() {
        return _tokenRspMsg;
    }

    public String getTokenValue() {
        return _tokenValue;
    }

    public String getTransactionDescriptor() {
        return _txnDescriptor;
    }

    public Integer getRecurringDataCode() {
        return _recurringDataCode;
    }

    public Integer getCavvResultCode() {
        return _cavvResultCode;
    }

    public Integer getTokenPANLast() {
        return _tokenPANLast;
    }

    public Integer getPartialApproval() {
        return _partialApproval;
    }

    public Integer getTraceNumber() {
        return _traceNumber;
    }

    public BigDecimal getBalanceDue() {
        return _balanceDue;
    }

    public BigDecimal getBaseDue() {
        return _baseDue;
    }

    public BigDecimal getTaxDue() {
        return _taxDue;
    }

    public BigDecimal getTipDue() {
        return _tipDue;
    }

    public BigDecimal getAvailableBalance() {
        return _availableBalance;
    }

    public String getEmvIssuerResp() {
        return _emvIssuerResp;
    }

    public String getBatchId() {
        return _batchId;
    }

    public String getBankRespCode() {
        return _bankRespCode;
    }

    public String getIsoRespCode() {
        return _isoRespCode;
    }

    public String getIssuerResp() {
        return _issuerResp;
    }

    public String getCpcInd() {
        return _cpcInd;
    }

    public String getCardBrandTransId() {
        return _cardBrandTransId;
    }

    public Integer getBatchSeqNbr() {
        return _batchSeqNbr;
    }

    /**
     * Returns _customHash unchanged; no hashing happens in this class.
     */
    public String getCustomHash()
    {
        return _customHash;
    }
}
