/*
 * Holds category rows that form a tree: parentCategoryId points at a parent's serverId, and 0 or
 * null means top level. Helpers walk up the tree for a root path, the top-level ancestor and a
 * breadcrumb string, and the hierarchy builder flattens active categories depth-first. Three
 * static caches are kept: root paths by category id, uncategorized ads, and ads per category code.
 * clearCache empties all three, while saveWithoutRelations clears only the path cache and rewrites
 * the categoryPath of products under this category. Ad caches keep empty lists too, so they stay
 * stale until clearCache is called.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Table(name = "DBCategory", id = "_id")
public class DBCategory extends SyncableEntity {
    public static final String BREADCRUMB_DELIMITER = " >> ";

    @Column
    public String name;

    @Column
    public String categoryCode;

    @Column
    public String imageUrl;

    @Column
    public boolean isImageChanged;

    @Column(index = true)
    public Integer parentCategoryId;

    @Column
    public Date createdDate;

    @Column
    public String by;

    @Column
    public boolean isActive;

    @Column
    public boolean availableOnline;

    @Column
    public Integer buttonColor;

    @Column
    public Integer displayOrder;

    @Column
    public String breadCrumb;

    @Column
    public Integer companyId;

    @Column
    public Integer checksum;

    /**
     * A null sUncategorizedAdsCache means the ads have not been loaded yet; the path cache is a
     * ConcurrentHashMap, while the ad caches are plain fields.
     */
    private static List<DBAdvertisements> sUncategorizedAdsCache;
    private static Map<String, List<DBAdvertisements>> sAdsByCategoryCodeCache = new HashMap<>();
    private static final Map<Integer, String> sPathToRootCache = new ConcurrentHashMap<>();

    public static void clearCache() {
        sUncategorizedAdsCache = null;
        sAdsByCategoryCodeCache = new HashMap<>();
        sPathToRootCache.clear();
    }

    /**
     * categoryId must be non-null, since ConcurrentHashMap rejects null keys; a missing category
     * is not cached, so each call for it queries again.
     */
    public static String cachedPathToRoot(Integer categoryId) {
        String pathToRoot = sPathToRootCache.get(categoryId);
        if(pathToRoot != null) {
            return pathToRoot;
        }

        DBCategory category = DBCategory.findById(DBCategory.class, categoryId);
        if(category == null) {
            return null;
        }

        pathToRoot = category.getPathToRootCategory();
        sPathToRootCache.put(categoryId, pathToRoot);
        return pathToRoot;
    }

    /**
     * Wraps each id in its own slashes, from this category up to the root: 7 under 3 under 1 gives
     * "/7//3//1/". saveWithoutRelations matches this form with LIKE '%/id/%'. A cycle ends the
     * walk and is logged.
     */
    public String getPathToRootCategory() {
        StringBuilder path = new StringBuilder(String.format("/%s/", serverId));
        Set<Integer> stopCategories = new HashSet<>();
        stopCategories.add(serverId);
        DBCategory currentCategory = getParentCategory();
        while(currentCategory != null) {
            if(stopCategories.contains(currentCategory.serverId)) {
                LogManager.logWithPrefix("DBCategory circular reference", "%s (%s): %s",
                        currentCategory.name, currentCategory.serverId, stopCategories.toString());
                break;
            }
            stopCategories.add(currentCategory.serverId);
            path.append(String.format("/%s/", currentCategory.serverId));
            currentCategory = currentCategory.getParentCategory();
        }
        return path.toString();
    }

    private DBCategory getParentCategory() {
        if(this.parentCategoryId == null) {
            return null;
        }

        return new Select().from(DBCategory.class).where("id == ?", parentCategoryId).executeSingle();
    }

    /**
     * A category without a serverId has no children, so it returns 0 without a query; only
     * non-deleted, active children count.
     */
    public int getChildCategoriesCount() {
        if(this.serverId == null) {
            return 0;
        }

        return new Select().from(DBCategory.class).where("parentCategoryId == ?", serverId).and("isDeleted = 0 AND isActive = 1").count();
    }

    public List<DBCategory> getChildCategories() {
        if(this.serverId == null) {
            return new ArrayList<>();
        }

        return new Select().from(DBCategory.class).where("parentCategoryId == ?", serverId).and("isDeleted = 0 AND isActive = 1").execute();
    }

    /**
     * Climbs until the parent id is null or 0; if a parent row is missing along the way, the
     * result is null rather than the last category found.
     */
    public DBCategory getTopLevelCategory() {
        Integer parentId = this.parentCategoryId;
        DBCategory category = this;
        while(parentId != null && parentId != 0) {
            category = category.getParentCategory();
            if(category != null) {
                parentId = category.parentCategoryId;
            } else {
                parentId = null;
            }
        }
        return category;
    }

    public static List<DBCategory> getActiveCategoriesHierarchically() {
        List<DBCategory> items = getAllActiveCategories();
        List<DBCategory> topLevel = new ArrayList<>();
        Map<Integer, List<DBCategory>> childCategoriesMap = new HashMap<>();
        // Groups non-top-level categories by parent id; a child whose parent is not itself reached
        // from a top-level category never appears in the result.
        for(DBCategory category : items) {
            if(category.isTopLevel()) {
                topLevel.add(category);
            } else {
                List<DBCategory> categories = childCategoriesMap.get(category.parentCategoryId);
                if(categories == null) {
                    if(category.parentCategoryId == null) {
                        continue;
                    }
                    categories = new ArrayList<>();
                    childCategoriesMap.put(category.parentCategoryId, categories);
                }
                categories.add(category);
            }
        }

        // Categories with a displayOrder sort first, by that order, followed by the rest, sorted
        // by name; a pair with no order and a null name compares as equal.
        Comparator<DBCategory> byDisplayOrder = (category1, category2) -> {
            if(category1.displayOrder != null && category2.displayOrder != null) {
                return category1.displayOrder.compareTo(category2.displayOrder);
            } else if(category1.displayOrder != null) {
                return -1;
            } else if(category2.displayOrder != null) {
                return 1;
            } else if(category1.name != null && category2.name != null) {
                return category1.name.compareTo(category2.name);
            } else {
                return 0;
            }
        };

        topLevel.sort(byDisplayOrder);

        for(List<DBCategory> categories : childCategoriesMap.values()) {
            categories.sort(byDisplayOrder);
        }

        // Emits a depth-first pre-order: for top-level A with child B and grandchild C, then
        // top-level D, the result is A, B, C, D.
        List<DBCategory> result = new ArrayList<>();
        for(DBCategory category : topLevel) {
            result.add(category);
            addChildrenRecursively(result, category.serverId, childCategoriesMap);
        }

        return result;
    }

    public static List<DBCategory> getAllActiveCategories() {
        return new Select().from(DBCategory.class).where("isDeleted = 0 AND isActive = 1").execute();
    }

    public boolean isTopLevel() {
        return (this.parentCategoryId == null || this.parentCategoryId == 0);
    }

    private static void addChildrenRecursively(List<DBCategory> result, Integer categoryId, Map<Integer, List<DBCategory>> childCategoriesMap) {
        List<DBCategory> children = childCategoriesMap.get(categoryId);
        if(children == null) return;

        for(DBCategory category : children) {
            result.add(category);
            addChildrenRecursively(result, category.serverId, childCategoriesMap);
        }
    }

    public static List<DBAdvertisements> getUncategorizedAds() {
        if(sUncategorizedAdsCache != null) {
            return sUncategorizedAdsCache;
        }

        // The left join keeps ads that have no mapping row, or whose mapping has an empty category
        // code; each call after the first returns the same cached list instance.
        sUncategorizedAdsCache = new Select()
                .from(DBAdvertisements.class)
                .leftJoin(DBAdvertisementCategoryMap.class).on("DBAdvertisements.id == DBAdvertisementCategoryMap.advertisementId")
                .where("DBAdvertisements.isDeleted = 0 AND DBAdvertisements.isActive = 1 AND DBAdvertisements.advertisementType = 1")
                .and("(DBAdvertisementCategoryMap.isDeleted IS NULL OR DBAdvertisementCategoryMap.isDeleted = 0)")
                .and("(DBAdvertisementCategoryMap.categoryCode IS NULL OR length(DBAdvertisementCategoryMap.categoryCode) = 0)")
                .orderBy("DBAdvertisements.createdDate DESC")
                .execute();

        if(sUncategorizedAdsCache == null) {
            sUncategorizedAdsCache = new ArrayList<>();
        }

        return sUncategorizedAdsCache;
    }

    public List<DBAdvertisements> getAds() {
        // A category without a code returns null, not an empty list.
        if(TextUtils.isEmpty(this.categoryCode)) {
            return null;
        }

        List<DBAdvertisements> categoryAdsCache = sAdsByCategoryCodeCache.get(categoryCode);

        if(categoryAdsCache == null) {
            categoryAdsCache = new Select()
                    .from(DBAdvertisements.class)
                    .innerJoin(DBAdvertisementCategoryMap.class).on("DBAdvertisements.id == DBAdvertisementCategoryMap.advertisementId")
                    .where("DBAdvertisementCategoryMap.categoryCode = ?", this.categoryCode)
                    .and("DBAdvertisementCategoryMap.isDeleted = 0")
                    .and("DBAdvertisements.isDeleted = 0 AND DBAdvertisements.isActive = 1 AND DBAdvertisements.advertisementType = 1")
                    .orderBy("DBAdvertisementCategoryMap.categoryCode DESC, DBAdvertisements.createdDate DESC")
                    .execute();

            if(categoryAdsCache == null) {
                categoryAdsCache = new ArrayList<>();
            }
            sAdsByCategoryCodeCache.put(categoryCode, categoryAdsCache);
        }

        return categoryAdsCache;
    }

    @Override
    public boolean saveWithoutRelations() {
        // The path cache is cleared first because a changed parent invalidates cached paths for
        // this category and its descendants.
        sPathToRootCache.clear();
        // Rows with no local id yet skip the product update. Products directly in this category
        // get the new full path, and products in descendant categories keep the prefix before
        // "/id/" with the new path appended. For category 7 moved under 2, the path "/9//7//1/"
        // keeps "/9/" and becomes "/9//7//2/".
        if(getId() != null) {
            new Update(DBProductService.class)
                    .set("categoryPath = CASE WHEN categoryId = ? THEN ? "
                                    + "ELSE substr(categoryPath, 1, instr(categoryPath, ?) - 1) || ? END",
                            serverId, getPathToRootCategory(), String.format("/%s/", serverId), getPathToRootCategory())
                    .where(String.format("categoryId = %s OR categoryPath LIKE '%%/%s/%%'",
                            String.valueOf(serverId), String.valueOf(serverId)))
                    .execute();
        }
        return super.saveWithoutRelations();
    }

    /**
     * Builds "Root >> Parent >> Name" by inserting ancestor names at the front; a cycle silently
     * stops the walk, and a null name becomes "".
     */
    @Override
    public String toString() {
        String categoryName = name != null ? name : "";
        Set<Integer> stopCategories = new HashSet<>();
        stopCategories.add(serverId);

        DBCategory currentCategory = getParentCategory();
        StringBuilder path = new StringBuilder();
        while(currentCategory != null && !stopCategories.contains(currentCategory.serverId)) {
            stopCategories.add(currentCategory.serverId);
            if(path.length() > 0) {
                path.insert(0, BREADCRUMB_DELIMITER);
            }
            path.insert(0, currentCategory.name);
            currentCategory = currentCategory.getParentCategory();
        }
        if(path.length() > 0) {
            return path + BREADCRUMB_DELIMITER + categoryName;
        }
        return categoryName;
    }
}
