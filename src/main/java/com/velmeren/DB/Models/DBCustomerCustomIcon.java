/*
 * Links customers to custom icons with one row per pair, holding the company id, the customer's
 * server and mobile ids, the icon's server id and its code. createCustomIconsFor saves a link for
 * each given icon and then sends one CUSTOMER_CUSTOM_ICONS_UPDATED broadcast. getByCustomer finds
 * a non-deleted link by customer server id and icon code.
 */
package com.velmeren.DB.Models;

import android.content.Intent;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;

import java.util.List;

@Table(id = "_id", name = "DBCustomerCustomIcon")
public class DBCustomerCustomIcon extends SyncableEntity {
    public static final String CUSTOMER_CUSTOM_ICONS_UPDATED = "CUSTOMER_CUSTOM_ICONS_UPDATED";

    @Column
    public Integer companyId;

    @Column(index = true)
    public Integer customerId;

    @Column
    public Integer customIconId;

    @Column(index = true)
    public Long customerMobileId;

    @Column(index = true)
    public String iconCode;

    @Column
    public Integer internalMobileId;

    public DBCustomerCustomIcon() {

    }

    public DBCustomerCustomIcon(DBCustomer customer, DBCustomIcon icon) {
        this.companyId = icon.companyId;
        this.customerId = customer.serverId;
        this.customIconId = icon.serverId;
        this.customerMobileId = customer.mobileId;
        this.iconCode = icon.iconCode;
    }

    /**
     * An empty list returns at once, so no broadcast goes out when nothing was saved. The loop
     * does not look for existing links, so an icon that is already linked, or listed twice, gets
     * another row. The broadcast is sent once, after every row is saved.
     */
    public static void createCustomIconsFor(final DBCustomer customer, List<DBCustomIcon> customIcons) {
        if (customIcons.isEmpty()) {
            return;
        }

        for (DBCustomIcon customIcon : customIcons) {
            new DBCustomerCustomIcon(customer, customIcon).saveWithoutRelations();
        }

        BroadcastManager.sendBroadcast(new Intent(CUSTOMER_CUSTOM_ICONS_UPDATED));
    }

    /**
     * Matches on the customer's server id only, not customerMobileId. A null customerId binds as
     * NULL, which never equals in SQL, so no row is found. Returns the first match or null.
     */
    public static DBCustomerCustomIcon getByCustomer(Integer customerId, String iconCode) {
        return new Select()
                .from(DBCustomerCustomIcon.class)
                .where("customerId = ? AND iconCode = ?", customerId, iconCode)
                .and("isDeleted = 0")
                .executeSingle();
    }
}
