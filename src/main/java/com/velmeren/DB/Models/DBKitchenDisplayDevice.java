/*
 * Stores the settings of one kitchen display device as a database row and turns its stored ints
 * and JSON strings into typed values. Enum-backed settings are kept as int ids and mapped back
 * through each enum's withId lookup, which falls back to a default for unknown ids. Assigned
 * categories, order sources and order types are stored as JSON arrays of server ids and rebuilt
 * lazily into cached lists. The setters only change fields in memory, so a caller must save the
 * entity afterwards to persist them. Static helpers query devices by address or enabled state, and
 * can create the local device row on first use.
 */
package com.velmeren.DB.Models;

import android.media.RingtoneManager;
import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;

@Table(name = "DBKitchenDisplayDevice", id = "_id")
public class DBKitchenDisplayDevice extends SyncableEntity {
    /**
     * Used in the query strings below as the column name, so it must stay equal to the ipAddress
     * column name.
     */
    public static final String DEVICE_IDENTIFIER_KEY = "ipAddress";

    public static final int DEFAULT_NUMBER_OF_COLUMNS = 3;
    public static final int DEFAULT_NUMBER_OF_ROWS = 1;

    public static final int DEFAULT_ITEMS_FONT_SIZE = 19;
    public static final int DEFAULT_SUMMARY_COUNT_FONT_SIZE = 64;
    public static final int DEFAULT_MODIFIERS_FONT_SIZE = 16;

    @Column(name = "enabled")
    public boolean enabled = true;

    @Column(name = "name")
    public String name;

    @Column(name = "role")
    public int role = DisplayRole.Kitchen.id;

    @Column(name = "location")
    public String location;

    @Column(name = "ipAddress")
    public String ipAddress;

    @Column(name = "orderBumpDelay")
    public int orderBumpDelay = 10;

    @Column(name = "isItemLevelMode")
    public boolean isItemLevelMode = true;

    @Column(name = "showCheckboxPerItem")
    public boolean showCheckboxPerItem = false;

    @Column(name = "showCompleteButton")
    public boolean showCompleteButton = true;

    @Column(name = "itemsGrouping")
    public boolean itemsGrouping = false;

    @Column(name = "liveUpdatesEnabled")
    public boolean liveUpdatesEnabled = false;

    @Column(name = "isSubcategorySupported")
    public boolean isSubcategorySupported = false;

    @Column(name = "bumpBarEnabled")
    public boolean bumpBarEnabled = false;

    @Column(name = "processOrderByTouch")
    public boolean processOrderByTouch = false;

    @Column(name = "autoBumpVoidedOrders")
    public boolean autoBumpVoidedOrders = false;

    @Column(name = "compareItemsByDescription")
    public boolean compareItemsByDescription = true;

    @Column(name = "bumpOrdersOnSelection")
    public boolean bumpOrdersOnSelection = false;

    @Column(name = "breakLongOrder")
    public boolean breakLongOrder = true;

    @Column(name = "layoutModeId")
    public int layoutModeId = LayoutMode.GridView.id;

    @Column(name = "completionThreshold")
    public int completionThreshold = 0;

    @Column(name = "colorCodingEnabled")
    public boolean colorCodingEnabled = true;

    @Column(name = "showSummaryView")
    public boolean showSummaryView = true;

    @Column(name = "assignedCategoriesJSON")
    public String assignedCategoriesJSON;

    @Column(name = "assignedDisplayOrderSourcesJSON")
    public String assignedDisplayOrderSourcesJSON;

    @Column(name = "assignedOrderTypesJSON")
    public String assignedOrderTypesJSON;

    /**
     * Zero or negative values are read as the defaults through getNumberOfColumns and
     * getNumberOfRows.
     */
    @Column(name = "numberOfColumns")
    public int numberOfColumns;

    @Column(name = "numberOfRows")
    public int numberOfRows;

    /**
     * Defaults to true, so a newly created device is left out of getEnabledDevices until this is
     * cleared.
     */
    @Column(name = "isSuppressed")
    public boolean isSuppressed = true;

    @Column(name = "useSkuCountForSummary")
    public boolean useSkuCountForSummary = false;

    @Column(name = "summarySectionTagsJSON")
    public String summarySectionTagsJSON;

    @Column(name = "itemsFontSize")
    public int itemsFontSize = DEFAULT_ITEMS_FONT_SIZE;

    @Column(name = "modifiersFontSize")
    public int modifiersFontSize = DEFAULT_MODIFIERS_FONT_SIZE;

    @Column(name = "summaryCountFontSize")
    public int summaryCountFontSize = DEFAULT_SUMMARY_COUNT_FONT_SIZE;

    @Column(name = "themeId")
    public int themeId = Theme.Dark.id;

    @Column(name = "sortOptionId")
    public int sortOptionId;

    /**
     * Defaults to 0 (Disabled), and soundVolumeLevel defaults to 0 (Muted), so a new device plays
     * no sound.
     */
    @Column(name = "soundType")
    public int soundType;

    @Column(name = "soundVolumeLevel")
    public int soundVolumeLevel = 0;

    @Column(name = "summarySectionEnabled")
    public boolean summarySectionEnabled = false;

    @Column(name = "orientationId")
    public int orientationId;

    @Column(name = "modifiedDate")
    public Date modifiedDate;

    /**
     * Lazily built caches over the JSON columns; a setter replaces or clears them so they follow
     * the stored JSON.
     */
    private List<String> mCachedSummarySectionTags;
    private List<DBOrder.OrderSource.DisplayOrderSource> mOrderSources;
    private List<DBOrderType> mOrderTypes;
    private List<DBCategory> mCategories;

    public enum SoundType {
        /**
         * The second value is a RingtoneManager type constant for most entries, -1 for Disabled
         * and a raw resource id for Beep, so the caller of getSoundResource must tell these apart
         * by the type. Id 3 is not used and resolves to Disabled.
         */
        Disabled(0, -1, R.string.kitchen_device_sound_type_disabled),
        Ringtone(1, RingtoneManager.TYPE_RINGTONE, R.string.kitchen_device_sound_type_ringtone),
        Notification(2, RingtoneManager.TYPE_NOTIFICATION, R.string.kitchen_device_sound_type_notification),
        Alarm(4, RingtoneManager.TYPE_ALARM, R.string.kitchen_device_sound_type_alarm),
        Beep(5, R.raw.scan_error, R.string.kitchen_device_sound_type_beep);

        private final int id;
        private final int resId;
        private final int descriptionId;

        SoundType(int id, int resId, int descriptionId) {
            this.id = id;
            this.resId = resId;
            this.descriptionId = descriptionId;
        }

        /**
         * Linear search over the values; any unknown id, including 3, gives Disabled.
         */
        private static SoundType withId(int id) {
            for (SoundType t : values()) {
                if (t.id == id) return t;
            }
            return Disabled;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(descriptionId);
        }

        public int getSoundResource() {
            return resId;
        }
    }

    public enum SoundVolume {
        Muted(0, 0.f, R.string.kitchen_device_sound_volume_muted),
        Low(1, 0.25f, R.string.kitchen_device_sound_volume_low),
        Medium(2, 0.5f, R.string.kitchen_device_sound_volume_medium),
        High(3, 0.75f, R.string.kitchen_device_sound_volume_high),
        Maximum(4, 1.f, R.string.kitchen_device_sound_volume_maximum);

        private final int id;
        private final float volumeLevel;
        private final int descriptionId;

        SoundVolume(int id, float volumeLevel, int descriptionId) {
            this.id = id;
            this.volumeLevel = volumeLevel;
            this.descriptionId = descriptionId;
        }

        /**
         * Unknown ids give Medium, unlike the stored default 0, which gives Muted.
         */
        private static SoundVolume withId(int id) {
            for (SoundVolume v : values()) {
                if (v.id == id) return v;
            }
            return Medium;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(descriptionId);
        }

        /**
         * Playback gain from 0.0 to 1.0; for example High gives 0.75.
         */
        public float getVolume() {
            return volumeLevel;
        }
    }

    public enum Theme {
        Dark(0, R.string.kitchen_device_theme_dark, R.style.ICTheme_KitchenDisplay_Dark),
        Light(1, R.string.kitchen_device_theme_light, R.style.ICTheme_KitchenDisplay_Light);

        private final int id;
        private final int name;
        private final int styleResId;

        Theme(int id, int name, int styleResId) {
            this.id = id;
            this.name = name;
            this.styleResId = styleResId;
        }

        /**
         * Only id 0 maps to Dark; every other id, including unknown ones, maps to Light.
         */
        private static Theme withId(int id) {
            return id == 0 ? Dark : Light;
        }

        public int getStyleId() {
            return styleResId;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(name);
        }
    }

    public enum SortOption {
        Time(0, R.string.kitchen_device_sort_options_time),
        Category(1, R.string.kitchen_device_sort_options_category),
        Name(2, R.string.kitchen_device_sort_options_name);

        private final int name;
        private final int id;

        SortOption(int id, int name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Unknown ids fall back to Time, which is also what the default sortOptionId of 0 gives.
         */
        private static SortOption withId(int id) {
            for (SortOption opt : values()) {
                if (opt.id == id) {
                    return opt;
                }
            }

            return Time;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(name);
        }
    }

    public enum Orientation {
        Horizontal(0, R.string.kitchen_device_orientation_horizontal),
        Vertical(1, R.string.kitchen_device_orientation_vertical);

        public final int id;
        private final int nameId;

        Orientation(int id, int nameId) {
            this.id = id;
            this.nameId = nameId;
        }

        /**
         * Unknown ids fall back to Horizontal, the same as the default orientationId of 0.
         */
        public static Orientation withId(int id) {
            for (Orientation v : values()) {
                if (v.id == id) return v;
            }
            return Horizontal;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(nameId);
        }
    }

    public enum LayoutMode {
        GridView(0, R.string.kitchen_device_layout_mode_grid),
        SplitScreen(1, R.string.kitchen_device_layout_mode_split_screen);

        private final int id;
        private final int description;

        LayoutMode(int id, int description) {
            this.id = id;
            this.description = description;
        }

        /**
         * Unknown ids fall back to GridView.
         */
        private static LayoutMode withId(int id) {
            for (LayoutMode m : values()) {
                if (m.id == id) return m;
            }
            return GridView;
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(description);
        }
    }

    public enum DisplayRole {
        /**
         * Each role carries two strings: nameId for toString and descriptionId for getDisplayName,
         * which getName and changeDefaultName use as the prefix of default device names.
         */
        Kitchen(0, R.string.kitchen_device_general_role, R.string.app_name_kitchen_display),
        Expeditor(1, R.string.kitchen_device_expeditor_role, R.string.app_name_kitchen_display_retail),
        OrderReady(2, R.string.kitchen_device_order_ready_role, R.string.app_name_order_ready_display);

        public final int id;
        private final int nameId;
        private final int descriptionId;

        DisplayRole(int id, int nameId, int descriptionId) {
            this.id = id;
            this.nameId = nameId;
            this.descriptionId = descriptionId;
        }

        /**
         * Unknown ids fall back to Kitchen.
         */
        public static DisplayRole withId(int id) {

            for (DisplayRole v : values()) {
                if (v.id == id) return v;
            }
            return Kitchen;
        }

        public String getDisplayName() {
            return LocalizationManager.getString(descriptionId);
        }

        @Override
        public String toString() {
            return LocalizationManager.getString(nameId);
        }
    }

    public DBKitchenDisplayDevice() {
        super();
    }

    public DBKitchenDisplayDevice(String ipAddress) {
        super();

        this.ipAddress = ipAddress;
    }

    // Sound
    public boolean canPlaySound() {
        // True only when both the volume and the sound type are set; with the defaults of 0 and 0
        // this is false.
        return getSoundVolume() != SoundVolume.Muted && getSoundType() != SoundType.Disabled;
    }

    public SoundType getSoundType() {
        return SoundType.withId(this.soundType);
    }

    /**
     * Stores only the enum's id; the change is not persisted until the entity is saved.
     */
    public void setSoundType(SoundType value) {
        this.soundType = value.id;
    }

    public SoundVolume getSoundVolume() {
        return SoundVolume.withId(this.soundVolumeLevel);
    }

    public void setSoundVolume(SoundVolume volume) {
        this.soundVolumeLevel = volume.id;
    }

    /**
     * Parses the JSON once and caches the non-empty tags. An empty column, unparsable JSON, or an
     * array holding only empty strings gives null; in those cases nothing is cached, so the column
     * is parsed again on every call.
     */
    public List<String> getSummarySectionTags() {
        if (mCachedSummarySectionTags != null) {
            return mCachedSummarySectionTags;
        }

        if (TextUtils.isEmpty(summarySectionTagsJSON)) {
            return null;
        }

        try {
            JSONArray json = new JSONArray(summarySectionTagsJSON);
            List<String> result = new ArrayList<>();

            for (int i = 0; i < json.length(); i++) {
                // optString returns an empty string for null entries, so they are skipped by the
                // check below along with empty tags.
                String item = json.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    result.add(item);
                }
            }

            mCachedSummarySectionTags = result.isEmpty() ? null : result;
        } catch (JSONException e) {
            LogManager.logWithPrefix("KDS Summary Section Tags", "Failed to parse summarySectionTagsJSON: %s", e.getMessage());
        }

        return mCachedSummarySectionTags;
    }

    /**
     * Null or an empty list clears the column. Otherwise the tags are written as a JSON array and
     * the cache is dropped so that the next getSummarySectionTags call parses the new value.
     */
    public void setSummarySectionTags(List<String> sectionTags) {
        if (sectionTags == null || sectionTags.isEmpty()) {
            summarySectionTagsJSON = null;
            mCachedSummarySectionTags = null;
            return;
        }

        JSONArray tags = new JSONArray();
        for (String tag : sectionTags) {
            tags.put(tag);
        }

        summarySectionTagsJSON = tags.toString();
        mCachedSummarySectionTags = null;
    }

    public SortOption getSortOption() {
        return SortOption.withId(sortOptionId);
    }

    public void setSortOption(SortOption value) {
        this.sortOptionId = value.id;
    }

    public Theme getTheme() {
        return Theme.withId(themeId);
    }

    public void setTheme(Theme value) {
        this.themeId = value.id;
    }

    public LayoutMode getLayoutMode() {
        return LayoutMode.withId(layoutModeId);
    }

    public void setLayoutMode(LayoutMode value) {
        this.layoutModeId = value.id;
    }

    public Orientation getOrientation() {
        return Orientation.withId(orientationId);
    }

    public void setOrientation(Orientation value) {
        this.orientationId = value.id;
    }

    public void setRole(DisplayRole role) {
        this.role = role.id;
    }

    public DisplayRole getRole() {
        return DisplayRole.withId(this.role);
    }

    public boolean isKitchenExpeditor() {
        return getRole() == DisplayRole.Expeditor;
    }

    public boolean isOrderReadyDisplay() {
        return getRole() == DisplayRole.OrderReady;
    }

    /**
     * Reads a single row with no filter. If the table is empty it creates a device for this host's
     * IP address and saves it at once, so after the first call the table holds at least one
     * device.
     */
    public static DBKitchenDisplayDevice currentDisplayDevice() {
        DBKitchenDisplayDevice mCurrentDevice = new Select()
                .from(DBKitchenDisplayDevice.class)
                .executeSingle();

        if (mCurrentDevice == null) {
            mCurrentDevice = new DBKitchenDisplayDevice(NetworkHelper.getIPAddress(true));
            mCurrentDevice.saveWithoutRelations();
        }

        return mCurrentDevice;
    }

    /**
     * completionThreshold is stored in minutes; for example 5 gives 300 seconds.
     */
    public int getCompletionThresholdInSeconds() {
        return completionThreshold * 60;
    }

    /**
     * Gives null when no row has this address. Deleted and disabled rows are not filtered out.
     */
    public static DBKitchenDisplayDevice getDeviceWithAddress(String address) {
        return new Select()
                .from(DBKitchenDisplayDevice.class)
                .where(DEVICE_IDENTIFIER_KEY + " = ?", address)
                .executeSingle();
    }

    /**
     * Counts enabled, non-deleted devices that have an address, whether or not they are
     * suppressed.
     */
    public static boolean hasSavedDevices() {
        return new Select()
                .from(DBKitchenDisplayDevice.class)
                .where("isDeleted = 0 AND enabled = 1 AND " + DEVICE_IDENTIFIER_KEY + " IS NOT null")
                .exists();
    }

    /**
     * Also excludes suppressed devices. The list is never null; an empty list is returned when the
     * query gives null.
     */
    public static List<DBKitchenDisplayDevice> getEnabledDevices() {
        List<DBKitchenDisplayDevice> devices = new Select()
                .from(DBKitchenDisplayDevice.class)
                .where("isDeleted = 0 AND enabled = 1 AND isSuppressed = 0 AND " + DEVICE_IDENTIFIER_KEY + " IS NOT null")
                .execute();

        return devices == null ? new ArrayList<>() : devices;
    }

    /**
     * A custom name is returned as is. Otherwise the name is built from the role's display name
     * and a suffix taken from the address.
     */
    public String getName() {
        if (!TextUtils.isEmpty(this.name)) {
            return this.name;
        }

        String deviceName;
        if (this.isOrderReadyDisplay()) {
            deviceName = DisplayRole.OrderReady.getDisplayName();
        } else if (DBCompany.getCurrentBusinessType().isFoodBusiness() && !isKitchenExpeditor()) {
            deviceName = DisplayRole.Kitchen.getDisplayName();
        } else {
            deviceName = DisplayRole.Expeditor.getDisplayName();
        }

        try {
            deviceName += " " + this.ipAddress.substring(this.ipAddress.lastIndexOf(".") + 1);
        } catch (Exception ex) {
            deviceName += " " + (new Select().from(DBKitchenDisplayDevice.class).count() + 1);
        }

        return deviceName;
    }

    /**
     * In food businesses only, renames a device whose name starts with another role's display name
     * so that it uses the new role's prefix. The first matching role wins. When name is empty,
     * getName builds a default that is then stored into name. Custom names without a role prefix
     * are left unchanged.
     */
    public void changeDefaultName(DisplayRole role) {
        if (!DBCompany.getCurrentBusinessType().isFoodBusiness()) {
            return;
        }
        String deviceName = this.getName();

        for (DisplayRole kdsRole : DisplayRole.values()) {
            if (role != kdsRole && deviceName.startsWith(kdsRole.getDisplayName())) {
                // String.replace changes every occurrence of the old role text, not only the
                // prefix.
                this.name = deviceName.replace(kdsRole.getDisplayName(), role.getDisplayName());
                break;
            }
        }
    }

    /**
     * Formats as "name @ address"; an empty address is shown as the localized unknown text in
     * lower case.
     */
    public String getExtendedName() {
        String address = TextUtils.isEmpty(this.ipAddress)
                ? LocalizationManager.getString(R.string.app_general_unknown).toLowerCase()
                : this.ipAddress;
        return String.format("%s @ %s", getName(), address);
    }

    /**
     * For example a stored 0 gives 3 columns, and a stored 4 gives 4.
     */
    public int getNumberOfColumns() {
        return this.numberOfColumns <= 0 ? DEFAULT_NUMBER_OF_COLUMNS : this.numberOfColumns;
    }

    /**
     * For example a stored 0 or a negative value gives 1 row.
     */
    public int getNumberOfRows() {
        return this.numberOfRows <= 0 ? DEFAULT_NUMBER_OF_ROWS : this.numberOfRows;
    }

    /**
     * Restored from JSON on first access. If the stored list is empty or unresolvable the result
     * is null, so the restore runs again on later calls.
     */
    public List<DBOrder.OrderSource.DisplayOrderSource> getDisplayOrderSources() {
        if (mOrderSources == null) {
            mOrderSources = restoreSavedOrderSources();
        }

        return mOrderSources;
    }

    /**
     * Updates the cache and the JSON column together. The change is written to the database only
     * when the entity is saved.
     */
    public void setOrderSources(List<DBOrder.OrderSource.DisplayOrderSource> orderSources) {
        mOrderSources = orderSources;

        storeAssignedDisplayOrderSources(orderSources);
    }

    /**
     * Lazily restored like the order sources; only ids that match an available order type survive
     * the restore.
     */
    public List<DBOrderType> getOrderTypes() {
        if (mOrderTypes == null) {
            mOrderTypes = restoreSavedOrderTypes();
        }

        return mOrderTypes;
    }

    public void setOrderTypes(List<DBOrderType> orderTypes) {
        mOrderTypes = orderTypes;

        storeAssignedOrderTypes(orderTypes);
    }

    /**
     * Lazily restored from the stored server ids, each looked up by a separate query.
     */
    public List<DBCategory> getCategories() {
        if (mCategories == null) {
            mCategories = restoreSavedCategories();
        }

        return mCategories;
    }

    /**
     * Keeps the cache and assignedCategoriesJSON in step. A null or empty list clears the column.
     */
    public void setCategories(List<DBCategory> categories) {
        mCategories = categories;

        storeAssignedCategories(categories);
    }

    /**
     * One-time migration that extends the assigned categories with every active subcategory whose
     * top-level category is assigned. The flag is set and the row saved only when the migration
     * ends without an exception. If an exception is thrown, the flag stays false and the migration
     * runs again on the next call.
     */
    public void configureSubcategoriesIfNeeded() {
        try {
            LogManager.logWithPrefix("KDS Categories Migration", "Subcategories migration is needed for %s? %s", this.getName(), !isSubcategorySupported);
            if (isSubcategorySupported) {
                return;
            }
            // Reads straight from the JSON rather than through getCategories, so a stale cache
            // does not affect the migration.
            List<DBCategory> currentCategories = restoreSavedCategories();
            LogManager.logWithPrefix("KDS Categories Migration", "Current categories: " + currentCategories);

            // With nothing assigned there is nothing to extend, so the device is only marked as
            // migrated.
            if (currentCategories == null || currentCategories.isEmpty()) {
                LogManager.logWithPrefix("KDS Categories Migration", "Migration completed. Current categories: is null? %s, is empty? %s", currentCategories == null, currentCategories != null ? true : "null");
                isSubcategorySupported = true;
                this.saveWithoutRelations();
                return;
            }

            List<DBCategory> allActiveCategories = DBCategory.getAllActiveCategories();
            LogManager.logWithPrefix("KDS Categories Migration", "getAllActiveCategories: %s", allActiveCategories);

            // Keyed by serverId so the top-level lookup below matches on id rather than on object
            // identity.
            Map<Integer, DBCategory> parentCategoryMap = new HashMap<>();
            List<DBCategory> currentCategoriesWithSubcategories = new ArrayList<>(currentCategories);

            for (DBCategory category : currentCategories) {
                parentCategoryMap.put(category.serverId, category);
            }
            LogManager.logWithPrefix("KDS Categories Migration", "parentCategoryMap: %s", parentCategoryMap);

            for (DBCategory category : allActiveCategories) {
                LogManager.logWithPrefix("KDS Categories Migration", "checking category: %s", category);
                // Skips categories that are already assigned, and subcategories added earlier in
                // this loop.
                if (currentCategoriesWithSubcategories.contains(category)) {
                    continue;
                }

                // A null or zero parentCategoryId marks a top-level category, and those are never
                // added here.
                if (category.parentCategoryId != null && category.parentCategoryId != 0) {
                    DBCategory topLevelCategory = category.getTopLevelCategory();
                    if (topLevelCategory != null && parentCategoryMap.containsKey(topLevelCategory.serverId)) {
                        currentCategoriesWithSubcategories.add(category);
                        LogManager.logWithPrefix("KDS Categories Migration", "added child category: %s for parent category: %s", category, topLevelCategory);
                    }
                }
            }

            LogManager.logWithPrefix("KDS Categories Migration", "currentCategoriesWithSubcategories.size() : %s, currentCategories.size(): %s", currentCategoriesWithSubcategories.size(), currentCategories.size());
            // Stores the list only when something was added, which keeps the existing JSON and
            // cache otherwise. Example: if categories 10 and 20 are assigned and active category
            // 31 has 10 as its top level, the list grows from 2 to 3 entries and the change is
            // stored.
            if (currentCategoriesWithSubcategories.size() > currentCategories.size()) {
                mCategories = currentCategoriesWithSubcategories;
                storeAssignedCategories(currentCategoriesWithSubcategories);
            }

            LogManager.logWithPrefix("KDS Categories Migration", "Migration completed.");
            isSubcategorySupported = true;
            this.saveWithoutRelations();
        } catch (Exception ex) {
            LogManager.logWithPrefix("KDS Categories Migration", "Error during migration: %s", ex.getMessage());
        }
    }

    /**
     * Writes the server id of each item as a JSON array, for example [10,20,31]. A null or empty
     * list gives null, which clears the column.
     */
    private <T> String storeListAsJSON(List<T> modelsList, Function<T, Integer> serverIdMapper) {
        if (modelsList != null && !modelsList.isEmpty()) {
            JSONArray modelsParameter = new JSONArray();
            for (T item : modelsList) {
                modelsParameter.put(serverIdMapper.apply(item));
            }
            return modelsParameter.toString();
        }

        return null;
    }

    /**
     * Returns null for a null string, for invalid JSON, or when no entry resolves to an item.
     * Non-integer entries read as -1 and are skipped, as are ids the mapper cannot resolve. For
     * example [10,"x",99] with only 10 known gives a one-element list.
     */
    private <T> List<T> restoreListFromJSON(String json, Function<Integer, T> serverIdMapper) {
        if (json == null) {
            return null;
        }

        JSONArray jsonArray;

        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException ex) {
            return null;
        }

        List<T> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            int serverId = jsonArray.optInt(i, -1);

            if (serverId != -1) {
                T item = serverIdMapper.apply(serverId);
                if (item != null) {
                    list.add(item);
                }
            }
        }

        return list.isEmpty() ? null : list;
    }

    private List<DBCategory> restoreSavedCategories() {
        // Matches the stored server id against DBCategory's "id" column, and gives null for
        // categories that no longer exist.
        return restoreListFromJSON(assignedCategoriesJSON,
                serverId -> new Select()
                        .from(DBCategory.class)
                        .where("id = ?", serverId)
                        .executeSingle());
    }

    private List<DBOrder.OrderSource.DisplayOrderSource> restoreSavedOrderSources() {
        return restoreListFromJSON(assignedDisplayOrderSourcesJSON, DBOrder.OrderSource.DisplayOrderSource :: fromId);
    }

    private List<DBOrderType> restoreSavedOrderTypes() {
        // Builds a map from serverId to order type over the available types only. Assigned types
        // that are not in that set resolve to null and are dropped.
        Map<Integer, DBOrderType> orderTypeMap = CollectionsKt.associateBy(DBOrderType.getAvailableOrderTypes(), orderType -> orderType.serverId);

        return restoreListFromJSON(assignedOrderTypesJSON, orderTypeMap::get);
    }

    private void storeAssignedCategories(List<DBCategory> categories) {
        assignedCategoriesJSON = storeListAsJSON(categories, dbCategory -> dbCategory.serverId);
    }

    private void storeAssignedDisplayOrderSources(List<DBOrder.OrderSource.DisplayOrderSource> orderSources) {
        assignedDisplayOrderSourcesJSON = storeListAsJSON(orderSources, DBOrder.OrderSource.DisplayOrderSource :: getId);
    }

    private void storeAssignedOrderTypes(List<DBOrderType> orderTypes) {
        assignedOrderTypesJSON = storeListAsJSON(orderTypes, orderType -> orderType.serverId);
    }

    /**
     * Null or empty addresses are ignored, so the previous address stays in place.
     */
    public void setIpAddress(String ipAddress){
        if(!TextUtils.isEmpty(ipAddress)){
            if(!ipAddress.equals(this.ipAddress)){
                this.ipAddress = ipAddress;
            }
        }
    }

    /**
     * Two devices are equal when the superclass check says so or when their ip addresses match.
     * Two devices with null addresses also compare equal through Objects.equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DBKitchenDisplayDevice) {
            return super.equals(obj) || Objects.equals(ipAddress, ((DBKitchenDisplayDevice)obj).ipAddress);
        }
        return super.equals(obj);
    }

    /**
     * Formats as superclass text, ":", the name, an optional " - location", then the address in
     * parentheses.
     */
    @Override
    public String toString() {
        return String.format("%s:%s%s(%s)", super.toString(), getName(), TextUtils.isEmpty(location) ? "" : " - " + location, ipAddress);
    }
}
