package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A bill or coin of a currency, counted on the drawer's denomination screen.
 */
@Table(name = "DBCurrencyDenomination", id = "_id")
public class DBCurrencyDenomination extends SyncableEntity {
    @Column
    public Integer currencyId;

    @Column
    public String name;

    @Column
    public Double value;

    @Column
    public Integer displayOrder;
}
