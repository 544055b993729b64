package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * Limits a discount to products of a brand. A discount without rows applies to every brand.
 */
@Table(name = "DBDiscountBrands", id = "_id")
public class DBDiscountBrands extends SyncableEntity {
    @Column
    public Integer discountId;

    @Column
    public Integer brandId;

    public static List<DBDiscountBrands> getDiscountBrands(Integer discountId) {
        return new Select()
                .from(DBDiscountBrands.class)
                .where("discountId = ?", discountId)
                .and("isDeleted = 0")
                .execute();
    }
}
