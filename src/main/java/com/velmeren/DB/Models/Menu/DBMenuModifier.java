/*
 * Stores menu modifiers as ActiveAndroid rows and loads the ones that can be sold now, either by a
 * single modifier set or by a product's list of sets. The product query joins modifier sets and
 * per-product item maps. It hides modifiers disabled for that product and then replaces prices
 * with that product's default prices. ModifierItem is a flat copy built from a stored modifier or
 * from an order-item modifier, and its equality rests on its id alone. ModifierQrCodeInfo parses
 * the JSON kept in qrCodeSettings, and LayoutMode is saved in Settings as an int id.
 */
package com.velmeren.DB.Models.Menu;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Table(id = "_id", name = "DBMenuModifier")
public class DBMenuModifier extends SyncableEntity {

    /**
     * The id is the value saved in Settings, and the prompt is a string resource shown by
     * toString.
     */
    public enum LayoutMode {
        Popup(0, R.string.setting_modifiers_layout_mode_popup),
        Embedded(1, R.string.setting_modifiers_layout_mode_embedded);

        private int mLayoutModeId;
        private int mPrompt;
        LayoutMode(int layoutModeId, int prompt) {
            mLayoutModeId = layoutModeId;
            mPrompt = prompt;
        }

        public int getLayoutModeId() {
            return mLayoutModeId;
        }

        /**
         * A null or unknown id falls back to Popup, so 1 gives Embedded while 5 or null gives
         * Popup.
         */
        public static LayoutMode fromId(Integer layoutModeId) {
            for (LayoutMode mode : LayoutMode.values()) {
                if (layoutModeId != null && layoutModeId.equals(mode.getLayoutModeId())) {
                    return mode;
                }
            }
            // Return default layout mode
            return Popup;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(mPrompt);
        }
    }



    @Column
    public String modifierName;

    @Column
    public String description;

    @Column(index = true)
    public Integer modifierSetId;

    @Column
    public String kitchenName;

    @Column
    public String onlineOrderName;

    @Column
    public String imageUrl;

    @Column
    public String modifierCode;

    /**
     * The queries compare these columns with the current time in milliseconds, and a null bound
     * leaves that side of the window open.
     */
    @Column(index = true)
    public Date availableStartDate;

    @Column(index = true)
    public Date availableEndDate;

    @Column
    public boolean availableOnline;

    @Column
    public Double price;

    @Column
    public int defaultSelectedQuantity;

    /**
     * The value 2 makes ModifierItem.getPrice treat price as a percentage, and any other value
     * uses price as a fixed amount.
     */
    @Column
    public Integer priceType;

    @Column
    public Integer displayOrder;

    @Column
    public Integer buttonColor;

    public Integer pizzaSide;

    @Column(index = true)
    public Integer modifierOptionId;

    /**
     * The set-id query always drops these rows. The product query drops them unless online
     * ordering is active or availability is ignored, and it sorts on this flag so rows that are
     * for sale come first.
     */
    @Column(index = true)
    public boolean isNotForSale = false;

    @Column
    public Integer companyId;

    @Column
    public boolean selectedByDefault;

    @Column
    public boolean requireModifierOption = false;

    /**
     * Holds JSON that ModifierQrCodeInfo.fromJson reads.
     */
    @Column
    public String qrCodeSettings;

    /**
     * A comma-separated list that getTags splits.
     */
    @Column
    public String tags;

    @Column
    public boolean enableQuantitySelection = false;

    // Non-persistent properties

    public String modifierOptionName;
    public String modifierOptionValue;
    public String modifierOptionValues;
    /**
     * Defaults to 1 and is copied into ModifierItem.quantity.
     */
    public Integer quantity = 1;
    public DBMenuModifierSet.Type modifierSetType;



    public static class ModifierItem {
        public Integer _id;
        public Integer id;
        public Integer modifierSetId;
        public String modifierName;
        public String onlineOrderName;
        public String modifierKitchenName;
        public String modifierCode;
        public Integer priceType;
        public Double price;
        public Double calculatedPrice;
        public Integer quantity;
        public Integer modifierOptionId;
        public String modifierOptionValue;
        public Integer pizzaSide;
        public String qrCodeSettings;
        public String tags;
        public Boolean enableQuantitySelection;
        public Integer displayOrder;

        public ModifierItem() {
        }

        public ModifierItem(DBMenuModifier modifier) {
            // Both ids take the server id, so hashCode and equals compare server ids.
            this._id = this.id = modifier.serverId;
            this.modifierSetId = modifier.modifierSetId;
            this.modifierCode = modifier.modifierCode;
            this.modifierName = modifier.modifierName;
            this.onlineOrderName = modifier.onlineOrderName;
            this.modifierKitchenName = modifier.kitchenName;
            this.enableQuantitySelection = modifier.enableQuantitySelection;
            this.displayOrder = modifier.displayOrder;
            this.priceType = modifier.priceType;
            this.price = modifier.price;
            this.quantity = modifier.quantity;
            this.modifierOptionId = modifier.modifierOptionId;
            this.modifierOptionValue = modifier.modifierOptionValue;
            this.pizzaSide = modifier.pizzaSide;
            this.qrCodeSettings = modifier.qrCodeSettings;
            this.tags = modifier.tags;
        }

        /**
         * price takes the order modifier's priceAmount and calculatedPrice takes its price. Fields
         * that the order modifier lacks are filled from the stored menu modifier.
         */
        public ModifierItem(DBOrderItemMenuModifier modifier) {
            this._id = this.id = modifier.modifierId;
            this.modifierSetId = modifier.modifierSetId;
            this.modifierName = modifier.modifierName;
            this.onlineOrderName = modifier.modifierOnlineOrderName;
            this.modifierCode = modifier.modifierCode;
            this.priceType = modifier.priceType;
            this.price = modifier.priceAmount;
            this.calculatedPrice = modifier.price;
            // intValue drops any fractional part of a decimal quantity.
            this.quantity = modifier.quantity.intValue();
            this.modifierOptionId = modifier.modifierOptionId;
            this.modifierOptionValue = modifier.modifierOptionValue;
            this.pizzaSide = modifier.pizzaSide;

            // When no menu modifier is found, qrCodeSettings, kitchen name, quantity selection,
            // display order and tags stay null.
            DBMenuModifier menuModifier = DBMenuModifier.findById(DBMenuModifier.class, this.id);
            if (menuModifier != null) {
                this.qrCodeSettings = menuModifier.qrCodeSettings;
                this.modifierKitchenName = menuModifier.kitchenName;
                this.enableQuantitySelection = menuModifier.enableQuantitySelection;
                this.displayOrder = menuModifier.displayOrder;
                this.tags = menuModifier.tags;
            }
        }

        /**
         * A null string gives empty info, and fromJson does the same for empty or unparseable
         * JSON.
         */
        public ModifierQrCodeInfo getQrCodeInfo() {
            return this.qrCodeSettings == null ? new ModifierQrCodeInfo() : ModifierQrCodeInfo.fromJson(this.qrCodeSettings);
        }

        /**
         * Print render modes always use modifierName. Otherwise the online name wins only while
         * self-ordering is active and that name is not empty.
         */
        public String getDisplayName(ReceiptSettings.RenderMode printMode) {
            if (printMode != null && ReceiptSettings.RenderMode.isPrintMode(printMode)) {
                return this.modifierName;
            }

            boolean isOnlineOrdering = Settings.getBool("SELF_ORDERING_ACTIVE");
            return isOnlineOrdering && !TextUtils.isEmpty(this.onlineOrderName) ? this.onlineOrderName : this.modifierName;
        }

        @Override
        public int hashCode() {
            // Hashing and equality rest on _id alone, so two items with the same id match even if
            // their prices or quantities differ.
            return _id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            return hashCode() == obj.hashCode();
        }

        /**
         * For example, with priceType 2, an option value of 12.50 and a price of 10, the result is
         * 12.50 * 10 / 100 = 1.25, rounded to cents.
         */
        public Double getPrice(double orderOptionValue) {
            // Price type 2 is a percentage of the given value
            if (priceType == 2) {
                return Money.roundToCents(orderOptionValue * price / 100);
            }
            return price;
        }
    }

    /**
     * The serialized keys c, p and qv keep the stored JSON short.
     */
    public static class ModifierQrCodeInfo {
        /**
         * A sentinel for a missing or invalid value; being the largest int, it sorts last by
         * position.
         */
        private static final int VALUE_UNASSIGNED = Integer.MAX_VALUE;

        @SerializedName("c")
        private String code;

        @SerializedName("p")
        private String position;

        @SerializedName("qv")
        private String quantityValue;

        public String getCode() {
            return code;
        }

        /**
         * Only a positive integer counts: "3" gives 3, while "0", "-1", "x" or null (parseInt
         * throws NumberFormatException for null) give the sentinel.
         */
        public int getPosition() {
            int result = VALUE_UNASSIGNED;
            try {
                int position = Integer.parseInt(this.position);
                result = position > 0 ? position : VALUE_UNASSIGNED;
            } catch (NumberFormatException ignored) {
                // ignore
            }
            return result;
        }

        /**
         * Unlike getPosition, zero and negative numbers are returned as they are; only unparseable
         * text gives the sentinel.
         */
        public int getQuantityValue() {
            try {
                return Integer.parseInt(this.quantityValue);
            } catch (NumberFormatException ignored) {
                // ignore
            }
            return VALUE_UNASSIGNED;
        }

        public boolean hasCode() {
            return !TextUtils.isEmpty(this.getCode());
        }

        public boolean hasQuantityValue() {
            return this.getQuantityValue() != VALUE_UNASSIGNED;
        }

        public static void sortItems(List<ModifierQrCodeInfo> qrCodes) {
            // Sorts the list in place by ascending position, so codes without a position go to the
            // end. Collections.sort is stable, so ties keep their order.
            Collections.sort(qrCodes, (s1, s2) -> Integer.compare(s1.getPosition(), s2.getPosition()));
        }

        @Override
        public String toString() {
            return "ModifierQrCodeInfo{" +
                    "qrCodeCode='" + this.getCode() + '\'' +
                    ", qrCodePosition='" + this.getPosition() + '\'' +
                    ", qrCodeQuantityValue='" + this.getQuantityValue() + '\'' +
                    '}';
        }

        /**
         * Never returns null: empty JSON, a parse failure (which is logged) or a null parse result
         * all give an empty info.
         */
        public static ModifierQrCodeInfo fromJson(String json) {
            ModifierQrCodeInfo result = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    result = JsonParser.fromJson(json, ModifierQrCodeInfo.class);
                } catch (Exception e) {
                    LogManager.log(e, " DBOrderItemMenuModifier.QrCodeInfo deserialization failed");
                }
            }
            return result == null ? new ModifierQrCodeInfo() : result;
        }

        public String toJson() {
            return JsonParser.toJson(this);
        }
    }

    // SETTINGS

    private static final String MODIFIERS_LAYOUT_MODE = "MODIFIERS_LAYOUT_MODE";

    /**
     * Any stored id that fromId does not know maps to Popup.
     */
    public static LayoutMode getLayoutMode() {
        return LayoutMode.fromId(Settings.getInt(MODIFIERS_LAYOUT_MODE));
    }

    /**
     * The saved mode is used only on a tablet whose company has no scale enabled and whose item is
     * not measured. A null order item counts as not measured, and every other case gets Embedded.
     */
    public static LayoutMode getSuitableLayoutMode(DBOrderItem orderItem) {
        DBCompany company = DBCompany.currentCompany();
        boolean hasScale = company != null && company.isScaleEnabled();
        // Phones, scale-enabled companies and weighted items always use the embedded layout
        boolean useSavedMode = ICDevice.isTablet() && !hasScale &&
                (orderItem == null || !orderItem.getUnits().isMeasurement());
        return useSavedMode ? getLayoutMode() : LayoutMode.Embedded;
    }

    /**
     * Saves only the id, which getLayoutMode turns back into a mode.
     */
    public static void setLayoutMode(LayoutMode layoutMode) {
        Settings.putInt(MODIFIERS_LAYOUT_MODE, layoutMode.getLayoutModeId());
    }

    public List<String> getTags() {
        // For example, " hot, ,vegan" gives [hot, vegan]. Both the empty list and Stream.toList
        // return lists that cannot be changed.
        return TextUtils.isEmpty(this.tags) ? Collections.emptyList() : Arrays.stream(this.tags.split(",")).map(String::trim).filter(t -> !TextUtils.isEmpty(t)).toList();
    }

    // DATA

    public static List<DBMenuModifier> getMenuModifiers(Integer modifierSetId) {
        // The time is written into the SQL text as a millisecond literal, so each call uses its
        // own moment.
        long now = Calendar.getInstance().getTimeInMillis();

        // Ignores availableOnline. A null modifierSetId matches no rows, because "== NULL" is
        // never true in SQL.
        return new Select().from(DBMenuModifier.class).where("modifierSetId == ? and isDeleted == 0", modifierSetId).and("isNotForSale = 0")
                .and("(availableStartDate IS NULL OR availableStartDate <= " + now + ")")
                .and("(availableEndDate IS NULL OR availableEndDate > " + now + ")")
                .orderBy("displayOrder, modifierName")
                .execute();
    }

    /**
     * Applies the availability filter, meaning online or for-sale status.
     */
    public static List<DBMenuModifier> getMenuModifiers(DBProductService product, List<DBMenuModifierSet.ModifierSetItem> modifierSets) {
        return getMenuModifiers(product, modifierSets, false);
    }

    public static List<DBMenuModifier> getMenuModifiers(DBProductService product, List<DBMenuModifierSet.ModifierSetItem> modifierSets, boolean ignoreAvailability) {
        // A null or empty set list returns a new mutable empty list without querying.
        if (modifierSets == null || modifierSets.isEmpty()) {
            return new ArrayList<>();
        }

        long now = Calendar.getInstance().getTimeInMillis();
        String productIdLeftJoinOnCondition = "";
        String modifierItemMapCondition = "";
        // The join condition brings in only map rows for this product, so productId is null when
        // the modifier has no such row. The where clause keeps a modifier with no map row or with
        // an enabled one; for example, product 42 whose map row has isEnabled 0 hides that
        // modifier.
        if (product != null && product.serverId != null) {
            String prodId = product.serverId.toString();
            productIdLeftJoinOnCondition = " AND DBMenuModifierItemMap.productId = " + prodId;
            modifierItemMapCondition = " AND (DBMenuModifierItemMap.productId IS NULL OR " +
                    "DBMenuModifierItemMap.productId != " + prodId + " OR " +
                    "(DBMenuModifierItemMap.productId = " + prodId + " AND " +
                    "DBMenuModifierItemMap.isEnabled = 1))";
        }

        boolean isOnlineOrdering = Settings.getBool("SELF_ORDERING_ACTIVE");
        // The set ids become a literal IN list, so sets 3 and 7 give "3, 7".
        String modifierSetIdsInStatement = ListHelper.join(modifierSets, ", ", m -> m.id);

        From from = new Select()
                .from(DBMenuModifier.class)
                .innerJoin(DBMenuModifierSet.class).on("DBMenuModifier.modifierSetId = DBMenuModifierSet.id")
                .leftJoin(DBMenuModifierItemMap.class).on("DBMenuModifier.id = DBMenuModifierItemMap.modifierId AND DBMenuModifierItemMap.isDeleted = 0" + productIdLeftJoinOnCondition)
                .where("DBMenuModifier.isDeleted == 0")
                .and("DBMenuModifier.modifierSetId in (" + modifierSetIdsInStatement + ")" + modifierItemMapCondition);

        if (!ignoreAvailability) {
            // Online ordering filters on availableOnline, and otherwise on isNotForSale. With
            // ignoreAvailability, both filters are skipped.
            from.and(isOnlineOrdering ? "DBMenuModifier.availableOnline = 1" : "DBMenuModifier.isNotForSale = 0");
        }

        // The date window applies even when availability is ignored. Rows sort by sale status,
        // then set order and name, then modifier order and name.
        from.and("(DBMenuModifier.availableStartDate IS NULL OR DBMenuModifier.availableStartDate <= " + now + ")")
            .and("(DBMenuModifier.availableEndDate IS NULL OR DBMenuModifier.availableEndDate > " + now + ")")
            .orderBy("DBMenuModifier.isNotForSale, DBMenuModifierSet.displayOrder, DBMenuModifierSet.modifierSetName, DBMenuModifier.displayOrder, DBMenuModifier.modifierName");

        List<DBMenuModifier> result = from.execute();

        if (product != null && product.serverId != null && result != null) {
            // These prices change only the loaded objects and are not saved. A null map price
            // leaves the menu price, and when two rows share a modifier id the later one wins.
            List<DBMenuModifierItemMap> itemMaps = DBMenuModifierItemMap.getMenuModifierDefaults(product.serverId);
            Map<Integer, Double> defaultPrices = new HashMap<>();
            for (DBMenuModifierItemMap itemMap : itemMaps) {
                if (itemMap.modifierId != null) {
                    defaultPrices.put(itemMap.modifierId, itemMap.price);
                }
            }

            for (DBMenuModifier modifier : result) {
                Double modifierDefaultPrice = defaultPrices.get(modifier.serverId);
                if (modifierDefaultPrice != null) {
                    modifier.price = modifierDefaultPrice;
                }
            }
        }

        return result;
    }

    /**
     * Uses the same name rule as ModifierItem.getDisplayName without a print mode.
     */
    public String getDisplayName() {
        boolean isOnlineOrdering = Settings.getBool("SELF_ORDERING_ACTIVE");
        return isOnlineOrdering && !TextUtils.isEmpty(this.onlineOrderName) ? this.onlineOrderName : this.modifierName;
    }

    /**
     * The copy also carries the non-stored quantity, option and pizza side.
     */
    public ModifierItem toModifierItem() {
        return new ModifierItem(this);
    }
}
