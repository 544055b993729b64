/*
 * Links products to vendors with the purchasing SKU, unit, quantity, cost and MSRP for each pair,
 * and lists the non-deleted vendor links of one product.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@Table(name = "DBProductVendorMap", id = "_id")
public class DBProductVendorMap extends SyncableEntity {

    @Column
    public Integer companyId;

    /**
     * Indexed because lookups filter rows by vendor or by product.
     */
    @Column(index = true)
    public Integer vendorId;

    @Column(index = true)
    public Integer productId;

    @Column
    public String purchasingSku;

    @Column
    public Integer purchasingUnitId;

    @Column
    public Double purchasingQty;

    @Column
    public Double cost;

    @Column
    public Double msrp;

    /**
     * Returns an empty list instead of null both for a null product id and for a null query
     * result, so callers can iterate without checking.
     */
    public static List<DBProductVendorMap> getVendorsForProduct(Integer productId) {
        if (productId == null) {
            return new ArrayList<>();
        }

        List<DBProductVendorMap> results = new Select()
                .from(DBProductVendorMap.class)
                .where("isDeleted = 0")
                .and("productId = ?", productId)
                .execute();

        return results != null ? results : new ArrayList<>();
    }
}
