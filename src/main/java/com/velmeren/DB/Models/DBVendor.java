/*
 * Models a synced vendor row and finds the vendors linked to a product through the
 * DBProductVendorMap join table.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@Table(id = "_id", name = "DBVendor")
public class DBVendor extends SyncableEntity {

    @Column
    public String name;

    @Column
    public Integer companyId;

    @Column
    public Integer minTotal;

    @Column
    public Integer vendorMinTotalFreeShipping;

    @Column
    public String vendorCode;

    @Column
    public boolean isPrimary;

    /**
     * Returns an empty list rather than null: for a null productId no query runs, and a null query
     * result is replaced. Both the vendor and its map row must be non-deleted.
     */
    public static List<DBVendor> getProductVendorsForProductId(Integer productId) {
        if (productId == null) {
            return new ArrayList<>();
        }
        List<DBVendor> vendors = new Select()
                .from(DBVendor.class)
                .where("isDeleted = 0")
                .and("id IN (SELECT vendorId FROM DBProductVendorMap " +
                        "WHERE productId = ? AND isDeleted = 0)", productId)
                .execute();
        return vendors == null ? new ArrayList<>() : vendors;

    }

    @Override
    public String toString() {
        // Appends each field to the base description as an @name:value pair.
        return String.format("%s@name:%s@companyId:%s@minTotal:%s@vendorMinTotalFreeShipping:%s" +
                             "@vendorCode:%s@isPrimary:%s", super.toString(), name, companyId,
                                minTotal, vendorMinTotalFreeShipping, vendorCode, isPrimary);
    }
}
