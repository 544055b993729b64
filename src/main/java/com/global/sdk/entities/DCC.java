/*
 * Holds an exchange rate and mark-up as BigDecimal, with a currency and an amount kept as Strings.
 * The fields are protected, so subclasses and classes in this package can assign them.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class DCC {
    
    protected BigDecimal _exchangeRate;
    protected BigDecimal _markUp;
    protected String _transactionCurrency;
    protected String _transactionAmount;

    public BigDecimal getExchangeRate() {
        return _exchangeRate;
    }

    public BigDecimal getMarkUp() {
        return _markUp;
    }

    public String getTransactionCurrency() {
        return _transactionCurrency;
    }

    public String getTransactionAmount() {
        return _transactionAmount;
    }
}
