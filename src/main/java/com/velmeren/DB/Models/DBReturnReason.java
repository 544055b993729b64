/*
 * Return reasons are read as live rows sorted by displayOrder, then by name, and are shown by
 * their name. Each reason carries three boolean columns that the refund flow reads.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * Why an item is returned. The flags tell which refund details the reason asks for.
 */
@Table(name = "DBReturnReason", id = "_id")
public class DBReturnReason extends SyncableEntity {
    @Column
    public String name;

    @Column
    public boolean healthRisk;

    @Column
    public boolean bestByDate;

    @Column
    public boolean lotCode;

    @Column
    public Integer displayOrder;

    /**
     * Deleted reasons are left out. Reasons that share a displayOrder are sorted alphabetically by
     * name.
     */
    public static List<DBReturnReason> getReasons() {
        return new Select()
                .from(DBReturnReason.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder, name")
                .execute();
    }

    @Override
    public String toString() {
        // A reason with no name gives null rather than an empty string.
        return this.name;
    }
}
