/*
 * Summary of one batch: id and status, open and close times kept as strings, and totals broken
 * into credit, debit, sale and return counts and amounts. It also holds per-card-type
 * BatchTransaction totals and per-transaction BatchDetailRecords lines. No constructor or setter
 * is declared, so every getter returns null on a new instance.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class BatchRecord {
    
    private String _batchId;
    /**
     * Counts are boxed Integer and may be null, so check before unboxing.
     */
    private Integer _batchSeqNbr;
    private String _batchStatus;
    private String _openUtcDateTime;
    private String _closeUtcDateTime;
    private String _openTnxId;
    /**
     * Totals are stored values; nothing checks that they equal the sum of the credit, debit, sale
     * or return figures.
     */
    private BigDecimal _totalAmount;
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
    private BatchTransaction[] _batchTransactions;
    private BatchDetailRecords[] _batchDetailRecords;

    public String getBatchId() {
        return _batchId;
    }

    public Integer getBatchSequenceNumber() {
        return _batchSeqNbr;
    }

    public String getBatchStatus() {
        return _batchStatus;
    }

    public String getOpenUTCDateTime() {
        return _openUtcDateTime;
    }

    public String getCloseUTCDateTime() {
        return _closeUtcDateTime;
    }

    public String getOpenTransactionId() {
        return _openTnxId;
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

    /**
     * Returns the stored array itself, not a copy, so writing to its elements changes what later
     * calls see.
     */
    public BatchTransaction[] getBatchTransactions() {
        return _batchTransactions;
    }

    /**
     * Same as getBatchTransactions: the array reference is shared, and it is null on a new
     * instance.
     */
    public BatchDetailRecords[] getBatchDetailRecords() {
        return _batchDetailRecords;
    }
    
}
