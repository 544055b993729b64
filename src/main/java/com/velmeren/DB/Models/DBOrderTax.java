package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;

/**
 * A tax (or fee) charged on an order: the tax as it was when charged (name, rate, type) and the
 * amount summed over the order's items.
 */
@Table(name = "DBOrderTax", id = "_id")
public class DBOrderTax extends OrderChildObject {
    @Column
    public Integer taxId;

    @Column
    public String name;

    @Column
    public double rate;

    @Column
    public boolean isTaxPercentage;

    @Column
    public Integer taxType;

    @Column
    public double amount;

    public DBTax.Type getType() {
        return taxType == null ? DBTax.Type.Tax : DBTax.Type.fromValue(taxType);
    }
}
