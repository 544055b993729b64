/*
 * Holds tip, surcharge and total as BigDecimal; the total is stored, not computed from the other
 * two.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class Transaction {
    private BigDecimal _tipAmount, _surcharge, _totalAmount;

    public BigDecimal getTipAmount() {
        return _tipAmount;
    }

    public BigDecimal getSurcharge() {
        return _surcharge;
    }

    public BigDecimal getTotalAmount() {
        return _totalAmount;
    }
}
