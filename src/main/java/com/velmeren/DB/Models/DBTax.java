/*
 * Holds taxes and fees that belong to tax categories. It answers lookups by category, gives the
 * total of order-level fixed amounts and checks whether a tax applies to an order type. Two caches
 * are kept. The first is a per-instance set parsed from orderTypes, which is reset when the row is
 * mapped from JSON. The second is a static per-category list of POS-available taxes, which only
 * clearCache empties.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

@Table(name = "DBTax", id = "_id")
public class DBTax extends SyncableEntity {
    public static final int DEFAULT_PRECISION = 4;
    public static final int SHORT_PRECISION = 2;
    /**
     * Keyed by taxCategoryId. An entry stays until clearCache runs, so
     * getAvailableTaxesByCategoryId does not see rows that change after the first lookup.
     */
    private static final SparseArray<List<DBTax>> mAvailableTaxesByCategoryIdCache = new SparseArray<>();

    public enum Type {
        Tax(1), Fee(2);
        private int mValue;

        Type(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * An unknown value such as 3 falls back to Tax.
         */
        public static Type fromValue(int value)  {
            for (Type type : Type.values()) {
                if (type.getValue() == value) return type;
            }

            return Tax;
        }
    }

    @Column public String name;
    @Column public double rate;
    @Column public boolean availableOnPos = true;
    @Column public boolean isTaxPercentage;
    @Column public Integer companyId;
    @Column public Integer taxCategoryId;
    @Column public Integer taxNameChecksum;
    @Column public Integer taxType;
    /**
     * A JSON array of order type ids, such as "[1,3]", which getApplicableOrderTypeIds parses.
     */
    @Column public String orderTypes;

    /** Order type ids parsed from orderTypes, cached to avoid parsing the JSON each time */
    private Set<Integer> mCachedOrderTypeIds = null;

    public Type getType() {
        // A null taxType is read as Tax.
        return taxType == null ? Type.Tax : Type.fromValue(taxType);
    }

    /**
     * Returns true for a null order type or for a restaurant business. Otherwise, with orderTypes
     * "[1,3]", order type 1 returns true and 2 returns false. An empty or unparseable orderTypes
     * gives an empty set, and an empty set applies to every order type.
     */
    public boolean isApplicableForOrderType(Integer orderType) {
        if (orderType == null || DBCompany.getCurrentBusinessType().isRestaurant()) return true;

        Set<Integer> applicableTypes = getApplicableOrderTypeIds();

        return applicableTypes.isEmpty() || applicableTypes.contains(orderType);
    }

    private Set<Integer> getApplicableOrderTypeIds() {
        if (mCachedOrderTypeIds != null) {
            return mCachedOrderTypeIds;
        }

        // The empty set is cached before parsing. An empty string, a JSON null or a syntax error
        // therefore all leave a non-null result, and parsing is not retried until
        // mapPropertyValuesFromJSON clears the cache.
        mCachedOrderTypeIds = Collections.emptySet();

        if (TextUtils.isEmpty(orderTypes)) {
            return mCachedOrderTypeIds;
        }

        try {
            java.lang.reflect.Type typesSetType = new TypeToken<HashSet<Integer>>(){}.getType();
            Set<Integer> typeIds = new Gson().fromJson(orderTypes, typesSetType);

            if (typeIds != null) {
                mCachedOrderTypeIds = typeIds;
            }
        } catch (JsonSyntaxException exception) {
            LogManager.logWithPrefix("DBTax", "Failed to parse orderTypes", exception);
        }

        return mCachedOrderTypeIds;
    }

    /**
     * Unlike getAvailableTaxesByCategoryId, this has no availableOnPos filter and no caching. A
     * null category gives a new empty list.
     */
    public static List<DBTax> getTaxesByCategory(DBTaxCategory taxCategory) {
        if (taxCategory == null) {
            return new ArrayList<>();
        }

        return new Select().from(DBTax.class)
                .where("isDeleted = 0")
                .and("taxCategoryId = ?", taxCategory.serverId)
                .execute();
    }

    public static List<DBTax> getAvailableTaxesByCategoryId(Integer taxCategoryId) {
        if (taxCategoryId == null) {
            return new ArrayList<>();
        }

        // On a cache hit, the same list instance is returned to every caller.
        List<DBTax> cachedTaxes = mAvailableTaxesByCategoryIdCache.get(taxCategoryId);
        if (cachedTaxes != null) {
            return cachedTaxes;
        } else {
            List<DBTax> dbTaxes = new Select().from(DBTax.class)
                    .where("isDeleted = 0")
                    .and("availableOnPos = 1")
                    .and("taxCategoryId = ?", taxCategoryId)
                    .execute();

            cachedTaxes = dbTaxes == null ? new ArrayList<>() : dbTaxes;
            mAvailableTaxesByCategoryIdCache.put(taxCategoryId, cachedTaxes);

            return cachedTaxes;
        }
    }

    public static void clearCache() {
        mAvailableTaxesByCategoryIdCache.clear();
    }

    public static boolean hasOrderLevelFixedTaxes() {
        return !getOrderLevelFixedTaxes().isEmpty();
    }

    /**
     * Gathers the taxes of every order-level category, then keeps only those that are available on
     * POS, not percentage-based and have a rate above 0. toList returns an unmodifiable list.
     */
    public static List<DBTax> getOrderLevelFixedTaxes() {
        List<DBTaxCategory> orderLevelTaxCategories = DBTaxCategory.getOrderLevelTaxCategories();
        if (orderLevelTaxCategories == null || orderLevelTaxCategories.isEmpty()) {
            return new ArrayList<>();
        }

        List<DBTax> orderLevelTaxes = new ArrayList<>();
        for (DBTaxCategory taxCategory : orderLevelTaxCategories) {
            orderLevelTaxes.addAll(getTaxesByCategory(taxCategory));
        }

        return orderLevelTaxes.stream()
                .filter(tax -> tax.availableOnPos && !tax.isTaxPercentage && tax.rate > 0)
                .toList();
    }

    /**
     * Example: fixed fees of 1.50 and 0.25 give 1.75. With no order-level categories the total is
     * 0.
     */
    public static double getFixedTaxTotal() {
        double total = 0;

        for (DBTax tax : getOrderLevelFixedTaxes()) {
            total += tax.rate;
        }

        return total;
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // Cleared before the superclass maps new values, so the next applicability check parses
        // the new orderTypes.
        mCachedOrderTypeIds = null;

        super.mapPropertyValuesFromJSON(jsonObject);
    }
}
