package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Local name/value settings kept in the company database (for instance the current kiosk device
 * and the self checkout service menu password). Not synced.
 */
@Table(name = "DBConfiguration", id = "_id")
public class DBConfiguration extends SyncableEntity {
    @Column(index = true, unique = true)
    public String name;

    @Column
    public String value;

    private static DBConfiguration find(String name) {
        return new Select()
                .from(DBConfiguration.class)
                .where("name = ?", name)
                .executeSingle();
    }

    // A missing entry or a stored null gives defaultValue.
    public static String getValue(String name, String defaultValue) {
        DBConfiguration entry = find(name);
        return entry == null || entry.value == null ? defaultValue : entry.value;
    }

    public static void setValue(String name, String value) {
        DBConfiguration entry = find(name);
        if (entry == null) {
            entry = new DBConfiguration();
            entry.name = name;
        }
        entry.value = value;
        entry.saveWithoutRelations();
    }
}
