package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * A booking department: employees are attached to it through DBBookingGroupEmployeeMap.
 */
@Table(name = "DBBookingGroups", id = "_id")
public class DBBookingGroups extends SyncableEntity {
    @Column
    public String name;

    @Column
    public Integer companyId;

    @Column
    public Integer displayOrder;

    // Deleted groups are left out, ordered by displayOrder, then name.
    public static List<DBBookingGroups> getGroups() {
        return new Select()
                .from(DBBookingGroups.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder, name")
                .execute();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
