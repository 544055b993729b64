/*
 * Stores customer types, which can belong to any company. getCompanyCustomerTypes and
 * isCurrentCompanyCustomerType both compare companyId with the company of the current UserSession,
 * so both depend on that session.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * A customer type. Types of other locations can reach the device with their customers; only the
 * current company's types are offered for selection.
 */
@Table(name = "DBCustomerType", id = "_id")
public class DBCustomerType extends SyncableEntity {
    @Column
    public String name;

    @Column
    public Integer companyId;

    @Column
    public Integer displayOrder;

    @Column
    public boolean isDefaultType;

    @Column
    public boolean defaultPayLaterState;

    /**
     * Lists the live types of the session's company, sorted by displayOrder with ties broken by
     * name. Types of other companies are left out even when they are on the device.
     */
    public static List<DBCustomerType> getCompanyCustomerTypes() {
        return new Select()
                .from(DBCustomerType.class)
                .where("isDeleted = 0")
                .and("companyId = ?", UserSession.getInstance().getCurrentCompanyId())
                .orderBy("displayOrder, name")
                .execute();
    }

    /**
     * A type with a null companyId is never treated as the current company's.
     */
    public boolean isCurrentCompanyCustomerType() {
        return companyId != null && companyId.equals(UserSession.getInstance().getCurrentCompanyId());
    }

    /**
     * Returns the name, which is null when no name was stored.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
