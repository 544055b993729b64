/*
 * Maps the modifier-set table through ActiveAndroid and builds, for one product, the list of
 * modifier sets that apply to it right now, as lightweight ModifierSetItem rows.
 * getModifierSetItems checks that the product supports modifiers, builds raw SQL in
 * getModifierSetItemsQuery, runs it, and fills one item per row through
 * ModifierSetItem.mapFromCursor. A ModifierSetItem can also be rebuilt from a saved order-item
 * modifier, taking its rule fields from the stored set and option records. The items then supply
 * display names, min/max selection rules, order-type checks and a bracketed summary string.
 */
package com.velmeren.DB.Models.Menu;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.common.collect.ImmutableList;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@Table(name = "DBMenuModifierSet", id = "_id")
public class DBMenuModifierSet extends SyncableEntity {
    @Column
    public Integer companyId;
    @Column
    public String modifierSetCode;
    @Column
    public Integer modifierType;
    @Column
    public Integer modifierSetType;
    @Column
    public String modifierSetName;
    @Column
    public String onlineOrderName;
    @Column
    public String kitchenName;
    @Column
    public boolean allowMultiSelect = false;
    @Column
    public boolean isRequired = false;
    @Column
    public Integer displayOrder;
    /**
     * The per-product query can replace this and the max value with the values from
     * DBMenuModifierProductMap, unless that map stores -1 there.
     */
    @Column
    public Integer minNumberOfModifierSelected;
    @Column
    public Integer maxNumberOfModifierSelected;
    @Column
    public Integer defaultPriceType;
    @Column
    public Double defaultPrice;
    /**
     * Holds a JSON array of order type codes, which getOptionalForOrderTypes turns into
     * ModifierSetItem.optionalForOrderTypeCodes.
     */
    @Column
    public String notAvailableInOrderTypes;
    @Column
    public boolean availableOnline;
    /**
     * The query compares both date columns with the current time in milliseconds; a null start or
     * end leaves that side of the window open.
     */
    @Column(index = true)
    public Date availableStartDate;
    @Column(index = true)
    public Date availableEndDate;
    @Column(index = true)
    public boolean isNotForSale = false;
    /**
     * Links to a DBMenuModifierOption row; the query joins it only when that option is not
     * deleted.
     */
    @Column(index = true)
    public Integer modifierOptionId;

    /**
     * Type.fromId never returns null, so a missing or unknown stored value gives ModifierItem.
     */
    public Type getType() {
        return Type.fromId(this.modifierSetType);
    }

    /**
     * Leaves out disabled entries unless the always-display setting asks for them.
     */
    public static List<ModifierSetItem> getModifierSetItems(DBProductService productService) {
        return getModifierSetItems(productService, false);
    }

    /**
     * Returns an empty list without touching the database when the product does not support
     * modifiers; otherwise each cursor row becomes one ModifierSetItem through mapFromCursor.
     */
    public static List<ModifierSetItem> getModifierSetItems(DBProductService productService, boolean includeDisabled) {
        if (!productService.supportsModifiers()) {
            return new ArrayList<>();
        }

        Cursor cursor = getModifierSetItemsCursor(productService, includeDisabled);
        return ListHelper.processCursor(ModifierSetItem.class, cursor, new ListHelper.ICursorMapper<ModifierSetItem>() {
            @Override
            public void mapEntity(ModifierSetItem entity, Cursor cursor) {
                entity.mapFromCursor(cursor);
            }
        });
    }

    private static Cursor getModifierSetItemsCursor(DBProductService productService, boolean includeDisabled) {
        return ActiveAndroid.rawQuery(getModifierSetItemsQuery(productService, includeDisabled), null);
    }

    private static String getModifierSetItemsQuery(DBProductService productService, boolean includeDisabled) {
        // Taken once, so the set and modifier availability windows are all checked against the
        // same instant.
        String currentTimeMillis = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String productServiceId = productService.serverId.toString();
        // When on, only sets and modifiers with availableOnline = 1 are kept, and sets are not
        // filtered on isNotForSale.
        boolean selfOrderingEnabled = Settings.getBool("SELF_ORDERING_ACTIVE");   //self ordering layouts skip isNotForSale condition
        // Either the caller's flag or the setting yields 1; then modifiers are not filtered on
        // isNotForSale, and sets are filtered on it only when self ordering is off.
        int requiresDisabledEntities = includeDisabled || Settings.isAlwaysDisplayDisabledItems() ? 1 : 0;
        // The inner select keeps non-deleted sets that apply to the product: type 1 always, type 2
        // only with a live product map for this product, type 3 only with a live category map for
        // the product's category, grouped by set id so several map rows give one set. The outer
        // part joins live, in-window modifiers, drops rows whose item map for this product has
        // isEnabled other than 1, and keeps only sets left with at least one modifier. Example:
        // three surviving modifiers, one not for sale, keeps the set with modifiersCount 2.
        String query = "" +
                "SELECT " +
                    "MS.*, " +
                    "COUNT(CASE WHEN MM.[id] IS NOT NULL AND MM.[isNotForSale] = 0 THEN 1 END) modifiersCount " +
                "FROM " +
                    "(SELECT " +
                        "MS.[id] _id, " +
                        "MS.[id] id, " +
                        "MS.[modifierType] modifierType, " +
                        "MS.[modifierSetType] modifierSetType, " +
                        "MS.[modifierSetName] modifierSetName, " +
                        "MS.[onlineOrderName] onlineOrderName, " +
                        "MS.[modifierSetCode] modifierSetCode, " +
                        "MS.[allowMultiSelect] allowMultiSelect, " +
                        "MS.[isRequired] isRequired, " +
                        "MS.[displayOrder] displayOrder, " +
                        "CASE WHEN MPM.[modifierSetId] IS NULL OR MPM.[minNumberOfModifierSelected] = -1 THEN MS.[minNumberOfModifierSelected] ELSE MPM.[minNumberOfModifierSelected] END minNumberOfModifierSelected, " +
                        "CASE WHEN MPM.[modifierSetId] IS NULL OR MPM.[maxNumberOfModifierSelected] = -1 THEN MS.[maxNumberOfModifierSelected] ELSE MPM.[maxNumberOfModifierSelected] END maxNumberOfModifierSelected, " +
                        "MS.[defaultPriceType] defaultPriceType, " +
                        "MS.[defaultPrice] defaultPrice, " +
                        "MS.[notAvailableInOrderTypes] notAvailableInOrderTypes, " +
                        "MS.[availableOnline] availableOnline, " +
                        "MMO.[id] modifierOptionId, " +
                        "MMO.[name] modifierOptionName, " +
                        "MMO.[options] modifierOptionValues " +
                    "FROM " +
                        "[DBMenuModifierSet] MS " +
                        "LEFT JOIN [DBMenuModifierCategoryMap] MCM ON MCM.[modifierSetId] = MS.[id] " +
                        "LEFT JOIN [DBMenuModifierProductMap] MPM ON MPM.[modifierSetId] = MS.[id] AND MPM.[productId] = " + productServiceId + " AND MPM.[isDeleted] = 0 " +
                        "LEFT JOIN [DBMenuModifierOption] MMO ON MMO.[id] = MS.[modifierOptionId] AND MMO.[isDeleted] = 0 " +
                    "WHERE " +
                        "MS.[isDeleted] = 0 AND " +
                        (selfOrderingEnabled ? "MS.[availableOnline] = 1 AND " : "") +
                        "(MS.[modifierType] = 1 OR (MS.[modifierType] = 2 AND MPM.[productId] = " + productServiceId + " AND MPM.[isDeleted] = 0) OR (MS.[modifierType] = 3 AND MCM.[categoryId] = " + productService.categoryId + " AND MCM.[isDeleted] = 0)) AND " +
                        ((!selfOrderingEnabled && requiresDisabledEntities == 0) ? "MS.[isNotForSale] = 0 AND " : "") +
                        "(MS.[availableStartDate] IS NULL OR MS.[availableStartDate] <= " + currentTimeMillis + ") AND " +
                        "(MS.[availableEndDate] IS NULL OR MS.[availableEndDate] > " + currentTimeMillis + ") " +
                    "GROUP BY MS.[id]) MS " +
                    "LEFT JOIN [DBMenuModifier] MM ON MM.[modifierSetId] = MS.[id] AND MM.[isDeleted] = 0 AND " +
                    (selfOrderingEnabled ? "MM.[availableOnline] = 1 AND " : "") +
                    (requiresDisabledEntities == 0 ? "MM.[isNotForSale] = 0 AND " : "") +
                    "(MM.[availableStartDate] IS NULL OR MM.[availableStartDate] <= " + currentTimeMillis + ") AND " +
                    "(MM.[availableEndDate] IS NULL OR MM.[availableEndDate] > " + currentTimeMillis + ") " +
                    "LEFT JOIN [DBMenuModifierItemMap] MMI ON MMI.[modifierId] = MM.id AND MMI.[isDeleted] = 0 AND MMI.[productId] = " + productServiceId + " " +
                "WHERE " +
                    "((MMI.[productId] IS NULL OR MMI.[productId] != " + productServiceId + " OR (MMI.[productId] = " + productServiceId + " AND MMI.[isEnabled] = 1))) " +
                "GROUP BY MS.[id] " +
                "HAVING COUNT(CASE WHEN MM.[id] IS NOT NULL THEN 1 END) > 0 " +
                "ORDER BY MS.[displayOrder], MS.[modifierSetName]";
        return query;
    }

    /**
     * Returns every non-deleted set, with no product, availability, date or sale filtering.
     */
    public static List<DBMenuModifierSet> getAllActiveModifierSets() {
        return new Select()
                .from(DBMenuModifierSet.class)
                .where("isDeleted = 0")
                .execute();
    }

    @Override
    public String toString() {
        // Falls back to the inherited representation when the set has no name.
        return this.modifierSetName == null ? super.toString() : this.modifierSetName;
    }

    /**
     * Numeric ids as stored in modifierSetType.
     */
    public enum Type {
        ModifierItem(1),
        MealItem(2),
        PizzaItem(3);

        private int mId;

        public int getId() {
            return this.mId;
        }

        Type(int id) {
            this.mId = id;
        }

        /**
         * Null and unrecognised ids both fall back to ModifierItem, so callers always get a value.
         */
        public static Type fromId(Integer id) {
            if (id == null) {
                return ModifierItem;
            }

            for (Type value : Type.values()) {
                if (id.equals(value.getId())) {
                    return value;
                }
            }

            return ModifierItem;
        }
    }

    /**
     * One modifier set as shown for a product; the column aliases read in mapFromCursor must match
     * the aliases produced by getModifierSetItemsQuery.
     */
    public static class ModifierSetItem {
        public Integer _id;
        public Integer id;
        public Integer modifierType;
        public Integer modifiersCount;
        public Type modifierSetType;
        public String modifierSetName;
        public String onlineOrderName;
        public String modifierSetCode;
        public Boolean allowMultiSelect;
        public Boolean isRequired;
        public Integer displayOrder;
        public Integer minNumberOfModifierSelected;
        public Integer maxNumberOfModifierSelected;
        public Integer defaultPriceType;
        public Double defaultPrice;
        /**
         * Starts empty so isOptionalForOrderType works even when no order-type JSON was read.
         */
        public ImmutableList<String> optionalForOrderTypeCodes = ImmutableList.of();
        public Integer modifierOptionId;
        public String modifierOptionName;
        public String modifierOptionValues;
        /**
         * Set only by the order-item constructor; mapFromCursor does not read a kitchen name.
         */
        public String modifierSetKitchenName;

        /**
         * Print modes always use modifierSetName; otherwise self ordering prefers a non-empty
         * onlineOrderName. A null render mode counts as not printing.
         */
        public String getDisplayName(ReceiptSettings.RenderMode renderMode) {
            return (renderMode != null && ReceiptSettings.RenderMode.isPrintMode(renderMode))
                    ? this.modifierSetName
                    : (Settings.getBool("SELF_ORDERING_ACTIVE") && !TextUtils.isEmpty(onlineOrderName)
                            ? onlineOrderName : modifierSetName);
        }

        /**
         * A set counts as required either by its flag or by a minimum above zero, so min 2 with
         * isRequired false is still required.
         */
        public boolean isRequired() {
            return Boolean.TRUE.equals(isRequired) || getMinRequiredModifiers() > 0;
        }

        public boolean isMultiSelectAllowed() {
            // Example: with the flag false, min 0 and max null, the max reads as 0, which is not
            // 1, so multi-select is allowed; only a max of exactly 1 with min at most 1 and the
            // flag false gives single select.
            return Boolean.TRUE.equals(allowMultiSelect) || getMinRequiredModifiers() > 1 || geMaxAllowedModifiers() != 1;
        }

        public int getMinRequiredModifiers() {
            return minNumberOfModifierSelected != null ? minNumberOfModifierSelected : 0;
        }

        /**
         * A null max reads as 0, which getDetails treats as no upper limit.
         */
        public int geMaxAllowedModifiers() {
            return maxNumberOfModifierSelected != null ? maxNumberOfModifierSelected : 0;
        }

        public ModifierSetItem() { }

        /**
         * Rebuilds an item from a saved order-item modifier. If the set row is gone, the rule
         * fields stay null, so min and max read as 0 and no order type is optional. modifiersCount
         * is 0 because no modifiers are counted here.
         */
        public ModifierSetItem(DBOrderItemMenuModifier orderItemModifier) {
            id = orderItemModifier.modifierSetId;
            _id = id;
            modifierSetName = orderItemModifier.modifierSetName;
            onlineOrderName = orderItemModifier.modifierSetOnlineOrderName;
            modifierSetCode = orderItemModifier.modifierSetCode;
            modifierOptionId = orderItemModifier.modifierOptionId;
            modifierOptionName = orderItemModifier.modifierOptionName;

            DBMenuModifierSet dbModifierSet = findById(DBMenuModifierSet.class, id);

            if (dbModifierSet != null) {
                modifierSetKitchenName = dbModifierSet.kitchenName;
                modifierType = dbModifierSet.modifierType;
                modifierSetType = Type.fromId(dbModifierSet.modifierSetType);
                allowMultiSelect = dbModifierSet.allowMultiSelect;
                isRequired = dbModifierSet.isRequired;
                displayOrder = dbModifierSet.displayOrder;
                minNumberOfModifierSelected = dbModifierSet.minNumberOfModifierSelected;
                maxNumberOfModifierSelected = dbModifierSet.maxNumberOfModifierSelected;
                defaultPriceType = dbModifierSet.defaultPriceType;
                defaultPrice = dbModifierSet.defaultPrice;
                optionalForOrderTypeCodes = getOptionalForOrderTypes(dbModifierSet.notAvailableInOrderTypes);
            }

            if (modifierOptionId != null) {
                DBMenuModifierOption modifierOption = findById(DBMenuModifierOption.class, modifierOptionId);

                if (modifierOption != null) {
                    modifierOptionValues = modifierOption.options;
                }
            }

            modifiersCount = 0;
        }

        /**
         * Reads the aliases produced by getModifierSetItemsQuery and returns this item.
         */
        public ModifierSetItem mapFromCursor(Cursor cursor) {
            _id = cursor.getInt(cursor.getColumnIndex("_id"));
            id = cursor.getInt(cursor.getColumnIndex("id"));
            modifierType = cursor.getInt(cursor.getColumnIndex("modifierType"));
            modifierSetType = Type.fromId(cursor.getInt(cursor.getColumnIndex("modifierSetType")));
            modifierSetName = cursor.getString(cursor.getColumnIndex("modifierSetName"));
            modifierSetCode = cursor.getString(cursor.getColumnIndex("modifierSetCode"));
            allowMultiSelect = cursor.getInt(cursor.getColumnIndex("allowMultiSelect")) == 1;
            isRequired = cursor.getInt(cursor.getColumnIndex("isRequired")) == 1;
            displayOrder = cursor.getInt(cursor.getColumnIndex("displayOrder"));
            minNumberOfModifierSelected = cursor.getInt(cursor.getColumnIndex("minNumberOfModifierSelected"));
            maxNumberOfModifierSelected = cursor.getInt(cursor.getColumnIndex("maxNumberOfModifierSelected"));
            defaultPriceType = cursor.getInt(cursor.getColumnIndex("defaultPriceType"));
            defaultPrice = cursor.getDouble(cursor.getColumnIndex("defaultPrice"));
            modifiersCount = cursor.getInt(cursor.getColumnIndex("modifiersCount"));
            optionalForOrderTypeCodes = getOptionalForOrderTypes(cursor.getString(cursor.getColumnIndex("notAvailableInOrderTypes")));

            // The option columns are null when the left join found no live option, and then the
            // three option fields keep their earlier values.
            if (!cursor.isNull(cursor.getColumnIndex("modifierOptionId"))) {
                modifierOptionId = cursor.getInt(cursor.getColumnIndex("modifierOptionId"));
                modifierOptionName = cursor.getString(cursor.getColumnIndex("modifierOptionName"));
                modifierOptionValues = cursor.getString(cursor.getColumnIndex("modifierOptionValues"));
            }

            onlineOrderName = cursor.getString(cursor.getColumnIndex("onlineOrderName"));

            return this;
        }

        /**
         * Key looked up in optionalForOrderTypeCodes when no order type is given.
         */
        private static final String EMPTY_ORDER_TYPE = "";

        /**
         * A null or empty string gives an empty list; otherwise the text is parsed as a JSON
         * string array and copied.
         */
        private ImmutableList<String> getOptionalForOrderTypes(String orderTypesJson) {
            return TextUtils.isEmpty(orderTypesJson)
                ? ImmutableList.of()
                : ImmutableList.copyOf((String[])JsonParser.fromJson(orderTypesJson, String[].class));
        }

        /**
         * With a null order type, the set is optional only if the stored codes contain the empty
         * code.
         */
        public boolean isOptionalForOrderType(DBOrderType orderType) {
            return orderType == null
                    ? optionalForOrderTypeCodes.contains(EMPTY_ORDER_TYPE)
                    : optionalForOrderTypeCodes.contains(orderType.orderTypeCode);
        }

        /**
         * Uses the non-print display name, a space, then the details with the required part
         * included, for example "Sauces (Max - 2)".
         */
        public String getNameWithDetails() {
            String description = getDisplayName(null) + " ";
            description += getDetails(true);

            return description;
        }

        /**
         * Example: required with min 1, max 3 and an option gives "(Required, Min - 1, Max - 3, "
         * plus the localized options title and ")"; with none of the three parts the result is
         * empty. A comma is added only when a later part follows.
         */
        public String getDetails(boolean includeRequired) {
            StringBuilder description = new StringBuilder();

            boolean hasMax = geMaxAllowedModifiers() > 0;
            boolean required = isRequired() && includeRequired;

            if (required || hasMax || modifierOptionId != null) {
                description.append("(");

                if (required) {
                    description.append("Required, ");
                    description.append("Min - ");
                    description.append(getMinRequiredModifiers());

                    if (hasMax || modifierOptionId != null) {
                        description.append(", ");
                    }
                }

                if (hasMax) {
                    description.append("Max - ");
                    description.append(geMaxAllowedModifiers());

                    if (modifierOptionId != null) {
                        description.append(", ");
                    }
                }

                if (modifierOptionId != null) {
                    description.append(LocalizationManager.getString(R.string.modifer_has_options_title));
                }

                description.append(")");
            }

            return description.toString();
        }

        /**
         * The hash is the row's _id, and equals compares hashes, so two items with the same _id
         * are equal whatever their other fields hold.
         */
        @Override
        public int hashCode() {
            return _id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            return hashCode() == obj.hashCode();
        }
    }
}
