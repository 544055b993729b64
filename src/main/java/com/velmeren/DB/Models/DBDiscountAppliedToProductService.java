package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Links a SKU discount to a product, with the amount and the role of the product's items in the
 * discount. productSku is read from the joined DBProductService.
 */
@Table(name = "DBDiscountAppliedToProductService", id = "_id")
public class DBDiscountAppliedToProductService extends SyncableEntity {
    @Column
    public Integer discountId;

    @Column
    public Long discountMobileId;

    @Column
    public Integer productId;

    @Column
    public String productSku;

    @Column
    public Integer amountType;

    @Column
    public Double amount;

    @Column
    public Integer itemRoleId;

    public DBDiscount.ItemRole getItemRole() {
        return DBDiscount.ItemRole.fromId(itemRoleId);
    }
}
