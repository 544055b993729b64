/*
 * Return dispositions are read as live rows sorted for a picker and shown by their name.
 * returnItemToStock is stored as a column and is not read here.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * What happens to a returned item (for instance back to stock), chosen when refunding it.
 */
@Table(name = "DBReturnDisposition", id = "_id")
public class DBReturnDisposition extends SyncableEntity {
    @Column
    public String name;

    @Column
    public boolean returnItemToStock;

    @Column
    public Integer displayOrder;

    /**
     * Deleted rows are left out. Rows with the same displayOrder fall back to alphabetical order
     * by name, so the list order stays stable when display orders tie.
     */
    public static List<DBReturnDisposition> getDispositions() {
        return new Select()
                .from(DBReturnDisposition.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder, name")
                .execute();
    }

    @Override
    public String toString() {
        // A row with a null name gives null here.
        return this.name;
    }
}
