/*
 * Reads states and provinces from the local table. One query lists a country's non-deleted entries
 * in display order, and another finds a single entry by abbreviation.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBStateProvince", id = "_id")
public class DBStateProvince extends SyncableEntity {

    @Column
    public Integer countryId;

    @Column
    public String abbreviation;

    @Column
    public String name;

    @Column
    public Integer displayOrder;

    public DBStateProvince() {
        super();
    }

    /**
     * A null country, or one with no server id, returns a new empty list without querying.
     */
    public static List<DBStateProvince> getStatesWithCountry(DBCountry country) {
        if (country == null || country.serverId == null) {
            return new ArrayList<>();
        }
        return new Select().from(DBStateProvince.class).where("isDeleted = 0").and("countryId = ?", country.serverId)
                                                        .orderBy("displayOrder").execute();
    }

    /**
     * An empty or null abbreviation returns null. When several rows share the abbreviation, only
     * one is returned.
     */
    public static DBStateProvince getStateWithAbbreviation(String abbreviation) {
        if (TextUtils.isEmpty(abbreviation)) {
            return null;
        }

        return new Select().from(DBStateProvince.class).where("abbreviation = ?", abbreviation).and("isDeleted = 0").executeSingle();
    }

    /**
     * Returns the name, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }
}
