/*
 * Per-card-type totals within a batch, with the same count and amount breakdown as BatchRecord but
 * keyed by a card type string. With no setter or constructor, a new instance returns null from
 * each getter.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class BatchTransaction {
    
    private String _cardType;
    private BigDecimal _totalAmount;
    /**
     * Counts are Integer and amounts BigDecimal, so either may be null, and amounts should be
     * compared with compareTo, not equals.
     */
    private Integer _totalCnt;
    private Integer _creditCnt;
    private BigDecimal _creditAmt;
    private Integer _debitCnt;
    private BigDecimal _debitAmt;
    private Integer _saleCnt;
    private BigDecimal _saleAmt;
    private Integer _returnCnt;
    private BigDecimal _returnAmt;
    private BigDecimal _totalGratuityAmt;

    public String getCardType() {
        return _cardType;
    }

    public BigDecimal getTotalAmount() {
        return _totalAmount;
    }

    public Integer getTotalCount() {
        return _totalCnt;
    }

    public Integer getCreditCount() {
        return _creditCnt;
    }

    public BigDecimal getCreditAmount() {
        return _creditAmt;
    }

    public Integer getDebitCount() {
        return _debitCnt;
    }

    public BigDecimal getDebitAmount() {
        return _debitAmt;
    }

    public Integer getSaleCount() {
        return _saleCnt;
    }

    public BigDecimal getSaleAmount() {
        return _saleAmt;
    }

    public Integer getReturnCount() {
        return _returnCnt;
    }

    public BigDecimal getReturnAmount() {
        return _returnAmt;
    }

    public BigDecimal getTotalGratuityAmount() {
        return _totalGratuityAmt;
    }
}
