package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * A component (productId) of a kit product (kitProductId), with its quantity and kit prices.
 */
@Table(name = "DBKitProductItem", id = "_id")
public class DBKitProductItem extends SyncableEntity {
    @Column(index = true)
    public Integer kitProductId;

    @Column
    public Integer productId;

    @Column
    public Integer quantity;

    @Column
    public Double priceAsKit;

    @Column
    public Double memberPriceAsKit;

    @Column
    public boolean isFixedPrice;

    // Shared by the components of one kit added to an order; not stored.
    private Integer mKitGroupId;

    public Integer getKitGroupId() {
        return mKitGroupId;
    }

    public void setKitGroupId(int kitGroupId) {
        mKitGroupId = kitGroupId;
    }
}
