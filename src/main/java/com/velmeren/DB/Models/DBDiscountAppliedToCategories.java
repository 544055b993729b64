package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Links a category discount to a category, with the amount, the quantity required and the role
 * of the category's items in the discount. breadCrumb is read from the joined DBCategory.
 */
@Table(name = "DBDiscountAppliedToCategories", id = "_id")
public class DBDiscountAppliedToCategories extends SyncableEntity {
    @Column
    public Integer discountId;

    @Column
    public Long discountMobileId;

    @Column
    public Integer categoryId;

    @Column
    public String breadCrumb;

    @Column
    public boolean includeChildCategories;

    @Column
    public Integer amountType;

    @Column
    public Double amount;

    @Column
    public Double quantity;

    @Column
    public Integer itemRoleId;

    public DBDiscount.ItemRole getItemRole() {
        return DBDiscount.ItemRole.fromId(itemRoleId);
    }
}
