package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * The tax category of a restaurant product for one order type.
 */
@Table(name = "DBProductTaxCategoryMap", id = "_id")
public class DBProductTaxCategoryMap extends SyncableEntity {
    @Column(index = true)
    public Integer productId;

    @Column
    public Integer orderTypeId;

    @Column
    public Integer taxCategoryId;
}
