/*
 * Holds tax categories and the device's default product and service categories. Each default is
 * stored in Settings as an int. The value -1 means no default, 0 means a local "no tax" category
 * that is created on demand, and any other value is a category id resolved through findById. The
 * order-level categories are cached statically, and that cache is cleared whenever any category is
 * mapped from JSON.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

@Table(name = "DBTaxCategory", id = "_id")
public class DBTaxCategory extends SyncableEntity {

    /**
     * getCdpTaxCategory matches this exact name, but only among system categories.
     */
    public static final String CDP_TAX_CATEGORY_NAME = "Cash Discount Program";
    public static final String DEVICE_SERVICE_TAX_CATEGORY_ID = "DEVICE_SERVICE_TAX_CATEGORY_ID";
    public static final String DEVICE_PRODUCT_TAX_CATEGORY_ID = "DEVICE_PRODUCT_TAX_CATEGORY_ID";
    /**
     * A stored setting of 0 resolves to the local no-tax category, which is saved with this
     * serverId.
     */
    public static final int NO_TAX_DEVICE_TAX_CATEGORY_ID = 0;
    /**
     * Stored when a null category is set, and also the default read back when the key is absent.
     */
    private static final int NONE_DEVICE_TAX_CATEGORY_ID = -1;

    public enum DBTaxCategoryAppliesTo {
        PRODUCT_LEVEL(0),
        ORDER_LEVEL(1);

        private final int id;

        DBTaxCategoryAppliesTo(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    @Column public @Nullable String name;
    @Column public @Nullable String code;
    @Column public @Nullable Integer appliesTo;
    @Column public boolean isSystem;
    @Column public boolean enableTaxZones;
    @Column public @Nullable Integer companyId;

    private static List<DBTaxCategory> sOrderLevelTaxCategories;

    /**
     * Returns the first matching non-deleted system category, or null.
     */
    public static DBTaxCategory getCdpTaxCategory() {
        return new Select()
                .from(DBTaxCategory.class)
                .where("isDeleted = 0 and isSystem = 1")
                .and("name = ?", CDP_TAX_CATEGORY_NAME)
                .executeSingle();
    }

    private static DBTaxCategory getNonTaxableCategory() {
        // When findById returns nothing, a category is built with this id as its serverId, a
        // localized name and isSystem set, and it is saved.
        DBTaxCategory nonTaxableCategory =findById(DBTaxCategory.class, NO_TAX_DEVICE_TAX_CATEGORY_ID);
        if (nonTaxableCategory == null) {
            nonTaxableCategory = new DBTaxCategory();
            nonTaxableCategory.name = LocalizationManager.getString(R.string.product_no_tax);
            nonTaxableCategory.serverId = NO_TAX_DEVICE_TAX_CATEGORY_ID;
            nonTaxableCategory.isSystem = true;
            nonTaxableCategory.saveWithoutRelations();
        }
        return nonTaxableCategory;
    }

    public static void setDeviceServiceTaxCategory(@Nullable DBTaxCategory taxCategory) {
        // Passing null stores -1, which clears the device default.
        Settings.putInt(DEVICE_SERVICE_TAX_CATEGORY_ID,
                taxCategory != null ? taxCategory.serverId : NONE_DEVICE_TAX_CATEGORY_ID);
    }

    public static void setDeviceProductTaxCategory(@Nullable DBTaxCategory taxCategory) {
        Settings.putInt(DEVICE_PRODUCT_TAX_CATEGORY_ID,
                taxCategory != null ? taxCategory.serverId : NONE_DEVICE_TAX_CATEGORY_ID);
    }

    @Nullable
    public static DBTaxCategory getDeviceProductTaxCategory() {
        return getDeviceTaxCategory(DEVICE_PRODUCT_TAX_CATEGORY_ID);
    }

    @Nullable
    public static DBTaxCategory getDeviceServiceTaxCategory() {
        return getDeviceTaxCategory(DEVICE_SERVICE_TAX_CATEGORY_ID);
    }

    @Nullable
    private static DBTaxCategory getDeviceTaxCategory(String settingKey) {
        // Example: the stored value -1, or an absent key, returns null, and 0 returns the no-tax
        // category. Any other id, such as 12, goes to findById. A missing or deleted result also
        // returns null.
        int categoryId = Settings.getInt(settingKey, NONE_DEVICE_TAX_CATEGORY_ID);
        if (categoryId == NONE_DEVICE_TAX_CATEGORY_ID) {
            return null;
        }
        DBTaxCategory deviceTaxCategory;
        if (categoryId == NO_TAX_DEVICE_TAX_CATEGORY_ID) {
            deviceTaxCategory = getNonTaxableCategory();
        } else {
            deviceTaxCategory = findById(DBTaxCategory.class, categoryId);
        }

        if (deviceTaxCategory != null && !deviceTaxCategory.isDeleted) {
            return deviceTaxCategory;
        }

        return null;
    }

    /**
     * The query leaves out system categories, so the no-tax category (isSystem true) appears only
     * through the flag, and then at index 0.
     */
    public static ArrayList<DBTaxCategory> getAllAvailable(boolean shouldAddNoTaxableCategory) {
        List<DBTaxCategory> dbTaxCategories = new Select().from(DBTaxCategory.class)
                .where("isDeleted = 0 and isSystem = 0")
                .execute();

        ArrayList<DBTaxCategory> DBTaxCategoryList = new ArrayList<>();
        if (shouldAddNoTaxableCategory) {
            DBTaxCategoryList.add(getNonTaxableCategory());
        }
        DBTaxCategoryList.addAll(dbTaxCategories);

        return DBTaxCategoryList;
    }

    @Nullable
    public static List<DBTaxCategory> getOrderLevelTaxCategories() {
        // The list stays cached until clearCache runs. A null query result is not cached, so the
        // query runs again on the next call.
        if (sOrderLevelTaxCategories != null) {
            return sOrderLevelTaxCategories;
        }

        sOrderLevelTaxCategories = new Select()
                .from(DBTaxCategory.class)
                .where("isDeleted = 0 and isSystem = 0")
                .and("appliesTo = ?", DBTaxCategoryAppliesTo.ORDER_LEVEL.getId())
                .execute();

        return sOrderLevelTaxCategories;
    }

    public static void clearCache() {
        sOrderLevelTaxCategories = null;
    }

    @Override
    public void mapPropertyValuesFromJSON(JSONObject jsonObject) throws ParseException, IllegalAccessException {
        // Any category update clears the static order-level list, because that list may no longer
        // match the stored rows.
        clearCache();

        super.mapPropertyValuesFromJSON(jsonObject);
    }

    @Override
    public String toString() {
        // Returns null when name is null.
        return name;
    }
}
