/*
 * Holds the smart shelves display settings: grid item size, view mode, sort order and whether
 * categories are shown. Each enum has an int id that is saved in Settings and mapped back by a
 * lookup that falls back to a default for unknown ids. The category flag lives on the current
 * company record instead of in Settings. Item size is read once on tablets and kept in a static
 * cache that setItemSize updates along with Settings.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartShelves {

    /**
     * Each size has a label string resource, an id that is saved, and a dimension resource for the
     * cell size.
     */
    public enum GridItemSize {
        Small (R.string.setting_items_size_small, 0, R.dimen.inventory_item_size_small),
        Medium(R.string.setting_items_size_medium, 1, R.dimen.inventory_item_size_default),
        Large(R.string.setting_items_size_large, 2, R.dimen.inventory_item_size_large),
        ExtraLarge(R.string.setting_items_size_xlarge, 3, R.dimen.inventory_item_size_xlarge);

        private int mPrompt;
        private int mId;
        private int mSize;

        GridItemSize(int prompt, int id, int size) {
            mPrompt = prompt;
            mId = id;
            mSize = size;
        }

        /**
         * Returns a new list, so callers may change it without affecting the enum values.
         */
        public static List<GridItemSize> getAllAvailable() {
            List<GridItemSize> availablePairs = new ArrayList<>(Arrays.asList(GridItemSize.values()));

            // remove options that are not available for this company's business type
            if (DBCompany.getCurrentBusinessType().isRestaurant()) {
                availablePairs.remove(Large);
                availablePairs.remove(ExtraLarge);
            }

            return availablePairs;
        }

        /**
         * Unknown or out-of-range ids fall back to Medium, so a bad saved value still gives a
         * usable size.
         */
        public static GridItemSize fromId(int id) {
            for (GridItemSize size : values()) {
                if (size.getId() == id) {
                    return size;
                }
            }
            return Medium;
        }

        public int getId() {
            return mId;
        }

        public int getSize() {
            return mSize;
        }

        @Override
        public String toString() {
            // Returns the localized label, so a list or spinner that shows the enum shows that
            // label.
            return LocalizationManager.getString(mPrompt);
        }
    }

    public enum ViewMode {
        Grid(0),
        List(1);

        private final int id;

        ViewMode(int id) {
            this.id = id;
        }

        /**
         * Any id other than 0 or 1 falls back to Grid.
         */
        private static ViewMode withId(int id) {
            for (ViewMode viewMode : values()) {
                if (viewMode.id == id) {
                    return viewMode;
                }
            }
            return Grid;
        }
    }

    public enum SortOption {
        /**
         * orderBy is an SQL ORDER BY fragment; for example CreatedOn sorts by id descending,
         * assuming newer rows have higher ids.
         */
        Alphabetically_ASC    (0, R.string.empty, com.velmeren.isskit.R.string.icon_sort_alpha_asc, "name COLLATE NOCASE ASC"),
        Alphabetically_DESC   (1, R.string.empty, com.velmeren.isskit.R.string.icon_sort_alpha_desc, "name COLLATE NOCASE DESC"),
        Price_ASC             (2, R.string.inventory_sort_price, com.velmeren.isskit.R.string.icon_sort_amount_asc, "price ASC"),
        Price_DESC            (3, R.string.inventory_sort_price, com.velmeren.isskit.R.string.icon_sort_amount_desc, "price DESC"),
        CreatedOn             (4, R.string.inventory_sort_created_on, R.string.empty, "id DESC"),
        DisplayOrder_ASC      (5, R.string.inventory_sort_display_order, R.string.empty, "displayOrder ASC");

        private final int id;
        private final int description;
        private final int icon;
        public final String orderBy;

        SortOption(int id, int description, int icon, String orderBy) {
            this.id = id;
            this.description = description;
            this.icon = icon;
            this.orderBy = orderBy;
        }

        private static SortOption withId(int id) {
            for (SortOption sortOption : values()) {
                if (sortOption.id == id) {
                    return sortOption;
                }
            }
            // Unknown ids fall back to ascending alphabetical order.
            return Alphabetically_ASC;
        }

        @Override
        public String toString() {
            // Joins the localized description and icon text with a space; trim removes the leading
            // or trailing space when either part is blank, as it is for options with only an icon
            // or only a description.
            return String.format("%s %s", LocalizationManager.getString(description), LocalizationManager.getString(icon)).trim();
        }
    }

    private static final String SMART_SHELVES_SORT_OPTION = "SMART_SHELVES_SORT_OPTION";
    private static final String SMART_SHELVES_VIEW_MODE   = "SMART_SHELVES_VIEW_MODE";

    private static GridItemSize sGridItemSizeCache;

    public static boolean isEnabled() {
        DBCompany company = DBCompany.currentCompany();
        // Reports false when there is no current company.
        return company != null && company.showCategoryInSmartShelves;
    }

    public static void setEnabled(boolean enabled) {
        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }
        company.showCategoryInSmartShelves = enabled;
        // Stored on the company record, not in Settings, so it is saved without the company's
        // related records.
        company.saveWithoutRelations();
    }

    public static ViewMode getViewMode() {
        int viewModeId = Settings.getInt(SMART_SHELVES_VIEW_MODE);
        // Whatever Settings returns for an unset key is mapped through withId, so any value
        // outside the known ids gives Grid.
        return ViewMode.withId(viewModeId);
    }

    public static void setViewMode(ViewMode mode) {
        Settings.putInt(SMART_SHELVES_VIEW_MODE, mode.id);
    }

    public static SortOption getSortOption() {
        int sortId = Settings.getInt(SMART_SHELVES_SORT_OPTION);
        return SortOption.withId(sortId);
    }

    public static void setSortOption(SortOption sortOption) {
        Settings.putInt(SMART_SHELVES_SORT_OPTION, sortOption.id);
    }

    /**
     * Retrieves the size of the items in the grid within category/product grid on smart shelves.
     * @return The item size, returns only Medium if run on phone.
     */
    public static GridItemSize getItemSize() {

        // Phones never read the setting or fill the cache.
        if (!ICDevice.isTablet()) {
            return GridItemSize.Medium;
        }

        // After the first read the cached size is returned, so only setItemSize changes what later
        // calls see.
        if (sGridItemSizeCache == null) {
            // Medium's id is the default when nothing has been saved.
            int id = Settings.getInt("APP_INVENTORY_ITEM_SIZE", GridItemSize.Medium.getId());
            sGridItemSizeCache = GridItemSize.fromId(id);
        }

        return sGridItemSizeCache;
    }

    public static void setItemSize(GridItemSize size) {
        // Updates the cache and the saved setting together so the two stay the same.
        sGridItemSizeCache = size;
        Settings.putInt("APP_INVENTORY_ITEM_SIZE", size.getId());
    }
}
