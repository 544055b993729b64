/*
 * Stores country reference rows and answers lookups that skip soft-deleted rows. Lookups by
 * two-letter code go straight to the database. Lookups by id go through a static map that fills
 * lazily and is emptied only by clearCache. The current company's country code is read through
 * DBCompany.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
@Table(name = "DBCountry", id = "_id")
public class DBCountry extends SyncableEntity {
    // Holds rows loaded by findByIdFromCache under the id they were requested with. Entries stay
    // until clearCache swaps in a new map, so later edits to a cached country are not seen.
    private static Map<Integer, DBCountry> sCountriesCache = new HashMap<>();

    @Column
    public String name;

    @Column
    public String twoLetterISOCode;

    @Column
    public String threeLetterISOCode;

    @Column
    public Integer numericISOCode;

    @Column
    public String dateFormat;

    @Column
    public String languageCulture;

    @Column
    public Integer currencyId;

    @Column
    public Integer displayOrder;

    // Returns non-deleted rows sorted by displayOrder, which is the order pick lists show them in.
    public static List<DBCountry> getCountries() {
        return new Select()
                .from(DBCountry.class)
                .where("isDeleted = 0")
                .orderBy("displayOrder")
                .execute();
    }

    // A null or empty code returns null without a query. The code is matched as an exact string,
    // and executeSingle returns only the first match if there are duplicates.
    public static DBCountry getCountryWithTwoLetterCode(String countryCode) {
        if(TextUtils.isEmpty(countryCode)) {
            return null;
        }

        return new Select()
                .from(DBCountry.class)
                .where("twoLetterISOCode = ?", countryCode)
                .and("isDeleted = 0")
                .executeSingle();
    }

    // Returns the server id of the matched row, not its local row id, and null when there is no
    // code or no match.
    public static Integer getCountryIdWithTwoLetterISOCode(String twoLetterCountryCode) {
        if (TextUtils.isEmpty(twoLetterCountryCode)) {
            return null;
        }

        DBCountry country = getCountryWithTwoLetterCode(twoLetterCountryCode);

        return country != null ? country.serverId : null;
    }

    // Upper-cases the stored code before comparing, so "us" and "Ca" both match. The code must be
    // non-null.
    public boolean isUsaOrCanada() {
        return this.twoLetterISOCode.toUpperCase().equals("US") ||
                this.twoLetterISOCode.toUpperCase().equals("CA");
    }

    public boolean isCanada() {
        return this.twoLetterISOCode.toUpperCase().equals("CA");
    }

    public static void clearCache() {
        sCountriesCache = new HashMap<>();
    }

    // Only hits are stored. An id with no row queries the database again on every call.
    public static DBCountry findByIdFromCache(int countryId) {
        DBCountry country = sCountriesCache.get(countryId);
        if(country != null) {
            return country;
        }

        country = SyncableEntity.findById(DBCountry.class, countryId);
        if(country != null) {
            sCountriesCache.put(countryId, country);
        }

        return country;
    }

    // Returns null if there is no current company or the company has no country.
    public static String getCurrentCountryTwoLetterISOCode() {
        DBCompany company = DBCompany.currentCompany();

        if(company == null) {
            return null;
        }

        DBCountry country = company.getCountry();

        if(country == null) {
            return null;
        }

        return country.twoLetterISOCode;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
