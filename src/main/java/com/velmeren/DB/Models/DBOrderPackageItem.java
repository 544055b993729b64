/*
 * Local table of package balances held by customers, with a lookup that tells whether a customer
 * or any of their synced family members still has quantity left.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.sql.Date;
import java.util.List;

@Table(name = "DBOrderPackageItem", id = "_id")
public class DBOrderPackageItem extends SyncableEntity {
    @Column(name = "customerId", index = true)
    public Integer customerId;
    @Column public Integer productId;
    @Column public String sku;
    @Column public String productName;
    @Column public Date date;
    @Column public double quantity;
    @Column public Integer discountId;
    @Column public String discountCode;

    public static boolean isCustomerHasPackages(DBCustomer customer) {
        // A null clause means the customer cannot be matched, which is reported as having no
        // packages.
        String customerPackagesQuery = getCustomerPackagesQuery(customer);
        if (TextUtils.isEmpty(customerPackagesQuery)) {
            return false;
        }

        return new Select()
                .from(DBOrderPackageItem.class)
                .where(customerPackagesQuery)
                .exists();
    }

    /**
     * Returns null for an invalid customer or for one with neither a server id nor a parent
     * customer id. Otherwise it builds a WHERE clause over the ids from
     * getSyncedFamilyMembersIds(true) that keeps only undeleted rows with a positive quantity.
     */
    public static String getCustomerPackagesQuery(DBCustomer customer) {
        if (!DBCustomer.isValidCustomer(customer) || (customer.serverId == null && customer.parentCustomerId == null)) {
            return null;
        }

        List<Integer> customersId = customer.getSyncedFamilyMembersIds(true);

        return String.format("isDeleted = 0 AND quantity > 0 AND customerId in (%s)",
                ListHelper.join(customersId));
    }
}
