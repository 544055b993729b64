package com.velmeren.DB.Models.Menu;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * A named list of values (options) that a modifier set asks for with each selected modifier.
 */
@Table(name = "DBMenuModifierOption", id = "_id")
public class DBMenuModifierOption extends SyncableEntity {
    @Column
    public String name;

    @Column
    public String options;

    public static List<DBMenuModifierOption> getAll() {
        return new Select()
                .from(DBMenuModifierOption.class)
                .where("isDeleted = 0")
                .execute();
    }

    @Override
    public String toString() {
        return this.name;
    }
}
