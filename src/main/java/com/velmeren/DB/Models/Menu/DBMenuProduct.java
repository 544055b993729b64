/*
 * Stores menu-to-product links in a local ActiveAndroid table and builds raw SQL that reads them
 * joined with product data. Calls to getMenuProductItems and its overloads pass filters down to
 * getMenuProductItemsQuery, which wraps baseMenuProductItemsQuery in a subquery and narrows it by
 * menu and product; ListHelper.processCursor then maps each cursor row to a MenuProductItem.
 * Related products and free-form searches follow the same query, cursor and mapper path with their
 * own SQL. Filtering reads settings and the clock at call time, so the same call can return
 * different rows as those change.
 */
package com.velmeren.DB.Models.Menu;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Persisted as DBMenuProduct with its primary key column named _id; the queries below read MP.[id]
 * and expose it under both the _id and id aliases.
 */
@Table(name = "DBMenuProduct", id = "_id")
public class DBMenuProduct extends SyncableEntity {
    /**
     * Indexed because item queries join products on it and filter by it.
     */
    @Column(index = true)
    public Integer productId;

    /**
     * Rows whose menuId is null are the ones getMenuProductItems returns when both ids passed are
     * null.
     */
    @Column(index = true)
    public Integer menuId;

    /**
     * Per-menu price; the item queries take price from this table, not from DBProductService.
     */
    @Column
    public Double price;

    /**
     * Primary sort key of the item query, with product name breaking ties.
     */
    @Column
    public Integer displayOrder;

    /**
     * Upper bound on how many tags getAllUniqueTags returns.
     */
    private static final int MAX_TAGS_AMOUNT_ALLOWED = 250;

    /**
     * No isDeleted condition is applied here, so soft-deleted rows are included.
     */
    public static List<DBMenuProduct> getAll() {
        return new Select().from(DBMenuProduct.class).execute();
    }

    /**
     * Returns the first row in displayOrder, then name order, or null when no link passes the
     * default availability filter with no search and no tags.
     */
    public static MenuProductItem getMenuProductItem(int menuId, int productId) {
        List<MenuProductItem> items = getMenuProductItems(menuId, productId);
        if (items.size() > 0) {
            return items.get(0);
        }
        return null;
    }

    public static List<MenuProductItem> getMenuProductItems(Integer menuId, Integer productId) {
        // An empty search adds no name or SKU condition.
        return getMenuProductItems(menuId, productId, "");
    }

    public static List<MenuProductItem> getMenuProductItems(Integer menuId, Integer productId, String search) {
        // Availability comes from settings through getDefaultFilterType, with no tag list.
        return getMenuProductItems(menuId, productId, search, AvailabilityFilter.getDefaultFilterType(), null);
    }

    public static List<MenuProductItem> getMenuProductItems(Integer menuId, Integer productId, AvailabilityFilter availabilityFilter, List<String> tags) {
        // A null search is treated the same as an empty one, so only availability and tags narrow
        // the result.
        return getMenuProductItems(menuId, productId, null, availabilityFilter, tags);
    }

    public static List<MenuProductItem> getMenuProductItems(Integer menuId, Integer productId, String search, AvailabilityFilter availabilityFilter,
                                                            List<String> tags) {

        // Tags are joined with ", " here and split on commas and trimmed in
        // baseMenuProductItemsQuery, so a tag that itself contains a comma becomes two conditions.
        // A null or empty list gives "", which adds no tag condition.
        String tagsFilter = tags != null && !tags.isEmpty() ? ListHelper.join(tags, ", ") : "";
        Cursor cursor = getMenuProductItemsCursor(menuId, productId, search, availabilityFilter, tagsFilter);
        return ListHelper.processCursor(MenuProductItem.class, cursor, MenuProductItem::mapFromCursor);
    }

    public static Cursor getMenuProductItemsCursor(Integer menuId, Integer productId, String search, AvailabilityFilter availabilityFilter,
                                                   String tagsFilter) {
        String query = getMenuProductItemsQuery(menuId, productId, search, availabilityFilter, tagsFilter);
        // No bind arguments are passed because every value is already written into the SQL text.
        return ActiveAndroid.rawQuery(query, null);
    }

    public static List<String> getAllUniqueTags() {
        // GROUP_CONCAT yields a single comma-joined row over the distinct trimmed tag columns; one
        // column can hold several comma-separated tags, so the same tag can still repeat and is
        // deduplicated below.
        String queryString = "SELECT GROUP_CONCAT(DISTINCT TRIM(tags)) FROM DBProductService WHERE tags IS NOT NULL AND tags <> ''";
        Cursor cursor = ActiveAndroid.rawQuery(queryString, null);
        // TreeSet removes duplicates and returns tags in natural String order, which is
        // case-sensitive.
        Set<String> uniqueTagsSet = new TreeSet<>();

        if (cursor != null && cursor.moveToFirst()) {
            String tagsString = cursor.getString(0);
            if (tagsString != null && !tagsString.isEmpty()) {
                for (String tag : tagsString.split(",")) {
                    // Checked before each add, so at most 250 tags are returned; which ones are
                    // kept depends on concatenation order, not sort order, so a 251st distinct tag
                    // such as "Apple" is dropped even though it would sort first.
                    if (uniqueTagsSet.size() == MAX_TAGS_AMOUNT_ALLOWED) break;
                    uniqueTagsSet.add(tag.trim());
                }
            }
            cursor.close();
        }

        // Empty list when no product has tags.
        return new ArrayList<>(uniqueTagsSet);
    }

    /**
     * Filter choices for item lists, each tied to a localized title resource.
     */
    public enum AvailabilityFilter {
        AllAvailableItems(R.string.all_available_items),
        AllItems(R.string.register_inventory_categories_all_items),
        NotAvailableItems(R.string.not_available_items),
        TagsFiler(R.string.filter_items);

        private final int titleId;

        AvailabilityFilter(int titleId) {
            this.titleId = titleId;
        }

        public static List<AvailabilityFilter> getAvailabilityFilters() {
            // The first entry follows settings, so the list holds either AllItems or
            // AllAvailableItems, never both.
            return Arrays.asList(getDefaultFilterType(), NotAvailableItems, TagsFiler);
        }

        public static AvailabilityFilter getDefaultFilterType() {
            // When disabled items are always displayed, the default includes products marked not
            // for sale.
            return Settings.isAlwaysDisplayDisabledItems() ? AllItems : AllAvailableItems;
        }

        public String getTitle(){
            return LocalizationManager.getString(titleId);
        }
    }

    /**
     * Builds the ten-column item SELECT shared by the item queries. NotAvailableItems keeps
     * isNotForSale = 1, AllItems adds no availability condition, and AllAvailableItems and
     * TagsFiler keep isNotForSale = 0.
     */
    public static String baseMenuProductItemsQuery(AvailabilityFilter availabilityFilter, String tagsFilter) {
        // Current epoch milliseconds; a product passes when availableStartDate is null or at most
        // now and availableEndDate is null or after now, so the start is inclusive and the end
        // exclusive.
        String filterByTimeRange = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // Non-meal products always pass. With self-ordering active a meal needs mealType = 1;
        // otherwise a meal passes only if a non-deleted DBMealMenu row on a non-deleted menu lists
        // it.
        String onlineOrderingFilter =
                Settings.getBool("SELF_ORDERING_ACTIVE") ? " AND (PS.isMeal = 0 OR mealType = 1)"
                    : " AND (PS.isMeal = 0 OR EXISTS(SELECT 1 FROM DBMealMenu MM INNER JOIN DBMenu M ON M.id = MM.menuId AND M.isDeleted = 0 WHERE MM.productId = PS.id AND MM.isDeleted = 0))";
        String isAvailableItems = availabilityFilter == AvailabilityFilter.NotAvailableItems ? "1 " : "0 ";
        String availabilityFilterQueryParam =
                availabilityFilter == AvailabilityFilter.AllItems ? "" : " AND PS.[isNotForSale] = " + isAvailableItems;
        String tagsFilterQueryParam = "";
        if (availabilityFilter == AvailabilityFilter.TagsFiler && !TextUtils.isEmpty(tagsFilter)) {
            // Once tags are chosen, the availability condition is dropped when the default filter
            // is AllItems and stays isNotForSale = 0 otherwise.
            availabilityFilterQueryParam = AvailabilityFilter.getDefaultFilterType() == AvailabilityFilter.AllItems ? "" : availabilityFilterQueryParam;
            String[] tags = tagsFilter.split(",");
            StringBuilder tagConditions = new StringBuilder();
            for (String tag : tags) {
                String trimmedTag = tag.trim();
                if (!trimmedTag.isEmpty()) {
                    if (tagConditions.length() > 0) {
                        tagConditions.append(" OR ");
                    }
                    // Escape quotes so the tag stays inside the SQL literal
                    tagConditions.append("PS.[tags] LIKE '%").append(trimmedTag.replace("'", "''")).append("%'");
                }
            }
            // The tag filter excludes matches: a product stays if it has no tags or contains none
            // of the chosen tags as a substring. For "spicy, nuts" this appends AND (PS.[tags] IS
            // NULL OR PS.[tags] = '' OR NOT (PS.[tags] LIKE '%spicy%' OR PS.[tags] LIKE
            // '%nuts%')), which also hides a product tagged "peanuts". If every piece is blank, no
            // condition is added.
            tagsFilterQueryParam = tagConditions.length() > 0 ? (" AND (PS.[tags] IS NULL OR PS.[tags] = '' OR NOT (" + tagConditions + "))") : "";
        }

        // Availability, self-ordering and time conditions sit in the INNER JOIN ON clause, which
        // drops non-matching links just as WHERE would. The ten selected columns are what
        // mapFromCursor expects when it skips the search-only fields.
        String query = "SELECT MP.[id] _id, MP.[id] id, MP.[productId] productId, MP.[menuId] menuId, PS.[name] name, PS.[onlineOrderName] onlineOrderName, PS.[imageUrl] imageUrl, PS.[ecommerceImageUrl] ecommerceImageUrl, MP.[price] price, MP.[displayOrder] displayOrder " +
                "FROM [DBMenuProduct] MP " +
                "INNER JOIN [DBProductService] PS ON PS.[id] = MP.[productId] AND PS.[isDeleted] = 0" + availabilityFilterQueryParam + DBProductService.getSelfOrderingFilter() +
                " AND (PS.[availableStartDate] IS NULL OR PS.[availableStartDate] <= " + filterByTimeRange + ") " +
                "AND (PS.[availableEndDate] IS NULL OR PS.[availableEndDate] > " + filterByTimeRange + ")" +
                "WHERE MP.[isDeleted] = 0" + onlineOrderingFilter + tagsFilterQueryParam;

        return query;
    }

    /**
     * Wraps the base query as MPI so the menu and product conditions and the ordering can refer to
     * its aliases.
     */
    private static String getMenuProductItemsQuery(Integer menuId, Integer productId, String search, AvailabilityFilter availabilityFilter,
                                                   String tagsFilter) {
        // Escape quotes so the search text stays inside the SQL literal
        String searchTerm = TextUtils.isEmpty(search) ? "" : String.format(Locale.US, "AND (PS.[name] LIKE '%1$s%%' OR PS.[sku] LIKE '%1$s%%')", search.replace("'", "''"));

        // The search text is appended inside the subquery after the base conditions and matches as
        // a prefix on name or SKU: "Caf" gives (PS.[name] LIKE 'Caf%' OR PS.[sku] LIKE 'Caf%').
        String query = "SELECT MPI.* FROM (" + baseMenuProductItemsQuery(availabilityFilter, tagsFilter) + searchTerm + ") MPI ";

        // With neither id given, only links without a menu are returned, not every link.
        if (menuId == null && productId == null) {
            query = query + "WHERE MPI.[menuId] IS NULL ";
        } else {
            query = query + "WHERE ";
            if (menuId != null) {
                query = query + String.format(Locale.US, "MPI.[menuId] = %d ", menuId);
            }
            if (productId != null) {
                // Joins the two conditions: menuId 5 with productId 9 gives WHERE MPI.[menuId] = 5
                // AND MPI.[productId] = 9.
                if (menuId != null) query = query + "AND ";
                query = query + String.format(Locale.US, "MPI.[productId] = %d ", productId);
            }
        }

        // Rows with equal displayOrder fall back to alphabetical order by product name.
        query = query + "ORDER BY MPI.[displayOrder], MPI.[name]";

        return query;
    }

    /**
     * Products linked from the given product through DBMenuRelatedProduct, mapped to
     * RelatedProductItem.
     */
    public static List<RelatedProductItem> getRelatedProducts(int productId) {
        Cursor cursor = getRelatedProductItemsCursor(productId);
        return ListHelper.processCursor(RelatedProductItem.class, cursor, RelatedProductItem::mapFromCursor);
    }

    public static Cursor getRelatedProductItemsCursor(Integer productId) {
        String query = getRelatedProductItemsQuery(productId);
        return ActiveAndroid.rawQuery(query, null);
    }

    private static String getRelatedProductItemsQuery(Integer productId) {
        // productId2 is exposed as productId, so each row describes the linked product. Only
        // non-deleted, for-sale products are kept, and the LEFT JOIN with COALESCE gives
        // categoryName "" when a product has no category.
        String query = "SELECT MPI.* FROM (SELECT MRP.[id] _id, MRP.[id] id, MRP.[productId2] productId, PS.[name] name, PS.[onlineOrderName] onlineOrderName, COALESCE(C.[name], '') categoryName, MRP.[price] price " +
                "FROM [DBMenuRelatedProduct] MRP " +
                "INNER JOIN [DBProductService] PS ON PS.[id] = MRP.[productId2] AND PS.[isDeleted] = 0 AND PS.[isNotForSale] = 0 " + DBProductService.getSelfOrderingFilter() +
                "LEFT JOIN [DBCategory] C ON C.[id] = PS.[categoryId] " +
                "WHERE MRP.[isDeleted] = 0 " +
                "AND MRP.[productId1] = " + productId + ") MPI ";

        return query;
    }

    /**
     * customWhereClause refers to the MPI column aliases, and selectionArgs fill its ?
     * placeholders in order.
     */
    public static List<MenuProductItem> searchMenuProductItems(String customWhereClause, String[] selectionArgs) {
        Cursor cursor = getSearchItemsCursor(customWhereClause, selectionArgs);

        return ListHelper.processCursor(MenuProductItem.class, cursor, MenuProductItem::mapFromCursor);
    }

    public static Cursor getSearchItemsCursor(String customWhereClause, String[] selectionArgs) {
        String query = getSearchItemsQuery(customWhereClause);

        return ActiveAndroid.rawQuery(query, selectionArgs);
    }

    private static String getSearchItemsQuery(String customWhereClause) {
        // Selects thirteen columns, adding sku, productCode and menuName, and the inner join on
        // DBMenu limits results to links on a non-deleted menu.
        String query = "SELECT MPI.* FROM (SELECT MP.[id] _id, MP.[id] id, MP.[productId] productId, MP.[menuId] menuId, PS.[name] name, PS.[onlineOrderName] onlineOrderName, PS.[imageUrl] imageUrl, PS.[ecommerceImageUrl] ecommerceImageUrl, MP.[price] price, MP.[displayOrder] displayOrder, " +
                "PS.[sku] sku, PS.[productCode] productCode, M.[menuName] menuName " +
                "FROM [DBMenuProduct] MP " +
                "INNER JOIN [DBProductService] PS ON PS.[id] = MP.[productId] " +
                "INNER JOIN [DBMenu] M ON M.[id] = MP.[menuId] " +
                "WHERE M.[isDeleted] = 0 AND MP.[isDeleted] = 0 AND PS.[isDeleted] = 0 AND PS.[isNotForSale] = 0 " +
                DBProductService.getSelfOrderingFilter() + ") MPI ";

        // With an empty clause every row of the subquery is returned.
        if (!TextUtils.isEmpty(customWhereClause)) {
            query = query + String.format("WHERE %s ", customWhereClause);
        }

        return query;
    }

    /**
     * One row of an item query, usable anywhere a SearchResultItem is expected.
     */
    public static class MenuProductItem extends SearchResultItem {
        public Integer _id;
        public Integer id;
        public Integer productId;
        public Integer menuId;
        public String name;
        public String onlineOrderName;
        public Double price;
        public String imageUrl;
        public String ecommerceImageUrl;
        public Integer displayOrder;

        // Fields specific to search query
        public String sku;
        public String productCode;
        public String menuName;

        /**
         * Filled lazily by getProductService.
         */
        private DBProductService mProductService = null;

        /**
         * Reads columns by name and returns this, so an instance can act as the row mapper for
         * ListHelper.processCursor.
         */
        public MenuProductItem mapFromCursor(Cursor cursor) {
            this._id = cursor.getInt(cursor.getColumnIndex("_id"));
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.productId = cursor.getInt(cursor.getColumnIndex("productId"));
            this.menuId = cursor.getInt(cursor.getColumnIndex("menuId"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.onlineOrderName = cursor.getString(cursor.getColumnIndex("onlineOrderName"));
            this.imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
            this.ecommerceImageUrl = cursor.getString(cursor.getColumnIndex("ecommerceImageUrl"));
            this.price = cursor.getDouble(cursor.getColumnIndex("price"));
            this.displayOrder = cursor.getInt(cursor.getColumnIndex("displayOrder"));

            // Base queries yield ten columns and the search query thirteen, so sku, productCode
            // and menuName are filled only for search results and stay null otherwise.
            if (cursor.getColumnCount() > 10) {
                this.sku = cursor.getString(cursor.getColumnIndex("sku"));
                this.productCode = cursor.getString(cursor.getColumnIndex("productCode"));
                this.menuName = cursor.getString(cursor.getColumnIndex("menuName"));
            }

            return this;
        }

        @Override
        public Integer getId() {
            return id;
        }

        @Override
        public Integer getProductId() {
            return productId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getSku() {
            return sku;
        }

        @Override
        public String getProductCode() {
            return productCode;
        }

        @Override
        public String getCategoryName() {
            return null;
        }

        @Override
        public String getCombinationName() {
            return null;
        }

        @Override
        public Double getPrice() {
            return price;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public DBMenu getMenu() {
            // Looked up on every call; unlike getProductService, the menu is not cached.
            return DBMenu.findById(DBMenu.class, menuId);
        }

        public DBProductService getProductService() {
            // The result is cached only when the lookup finds a product; a null result is looked
            // up again on the next call.
            if (mProductService != null) return mProductService;
            return mProductService = DBProductService.findById(DBProductService.class, productId);
        }
    }

    /**
     * One row of the related-products query, with a quantity added for the caller.
     */
    public static class RelatedProductItem {
        public Integer _id;
        public Integer id;
        public Integer productId;
        public String name;
        public String onlineOrderName;
        public String categoryName;
        public Double price;
        public Integer quantity;

        public RelatedProductItem mapFromCursor(Cursor cursor) {
            this._id = cursor.getInt(cursor.getColumnIndex("_id"));
            this.id = cursor.getInt(cursor.getColumnIndex("id"));
            this.productId = cursor.getInt(cursor.getColumnIndex("productId"));
            this.name = cursor.getString(cursor.getColumnIndex("name"));
            this.onlineOrderName = cursor.getString(cursor.getColumnIndex("onlineOrderName"));
            this.categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));

            this.price = cursor.getDouble(cursor.getColumnIndex("price"));
            // Each mapped row starts with a quantity of 1.
            this.quantity = 1;

            return this;
        }

        @Override
        public int hashCode() {
            // Hash is the row's _id.
            return this._id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            // Equality compares hash codes, so two items with the same _id are equal.
            return (this.hashCode() == obj.hashCode());
        }
    }
}
