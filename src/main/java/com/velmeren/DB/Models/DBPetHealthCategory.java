/*
 * Stores a scored health category and turns its raw integer columns into enum values, a score
 * ceiling, a threshold check and a list of recommended products. getForPetType loads every live
 * category in sortOrder and keeps those whose pet type list contains the given id or is blank.
 * getRecommendedProducts resolves the comma-separated SKUs through DBProductService and drops any
 * that have no match with a server id.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pet health category that is scored and may recommend related products
 * or advice.
 */
@Table(name = "DBPetHealthCategory", id = "_id")
public class DBPetHealthCategory extends SyncableEntity {

    public enum ScoringMethod {
        FiveStar(0, 5),
        TenStar(1, 10);

        private final int id;
        private final int maxScore;

        ScoringMethod(int id, int maxScore) {
            this.id = id;
            this.maxScore = maxScore;
        }

        public int getMaxScore() {
            return maxScore;
        }

        /**
         * Null or unknown ids fall back to FiveStar, so getMaxScore always yields a ceiling:
         * scoringMethod 1 gives 10, while null or 7 gives 5.
         */
        public static ScoringMethod fromId(Integer id) {
            if (id == null) return FiveStar;
            for (ScoringMethod value : values()) {
                if (value.id == id) return value;
            }
            return FiveStar;
        }
    }

    public enum RecommendationType {
        None(0),
        Advise(1),
        Notes(2),
        Product(3);

        private final int id;

        RecommendationType(int id) {
            this.id = id;
        }

        /**
         * Null or unknown ids map to None rather than failing.
         */
        public static RecommendationType fromId(Integer id) {
            if (id == null) return None;
            for (RecommendationType value : values()) {
                if (value.id == id) return value;
            }
            return None;
        }
    }

    @Column
    public String name;

    @Column
    public Integer scoringMethod;

    /**
     * Scores lower than this value count as below threshold.
     */
    @Column
    public Integer threshold;

    @Column
    public Integer recommendationType;

    /**
     * Comma-separated SKUs of the products to recommend.
     */
    @Column
    public String recommendedProductSkus;

    @Column
    public String defaultAdviceText;

    /**
     * Comma-separated list of pet type IDs this category applies to.
     * Null or empty means the category applies to all pet types.
     */
    @Column
    public String petTypeIds;

    @Column
    public Integer sortOrder;

    @Column
    public Integer companyId;

    public int getMaxScore() {
        return ScoringMethod.fromId(scoringMethod).getMaxScore();
    }

    public RecommendationType getRecommendationType() {
        return RecommendationType.fromId(recommendationType);
    }

    public boolean isBelowThreshold(int score) {
        // With no threshold, no score is below it. With threshold 3, a score of 2 is below and 3
        // is not.
        return threshold != null && score < threshold;
    }

    public List<RelatedProductInfo> getRecommendedProducts() {
        List<RelatedProductInfo> products = new ArrayList<>();

        if (TextUtils.isEmpty(recommendedProductSkus)) {
            return products;
        }

        // Entries are trimmed and blanks skipped, so ' A, ,B' looks up A then B. The result keeps
        // the listed order and omits SKUs with no matching product or no serverId.
        for (String sku : recommendedProductSkus.split(",")) {
            sku = sku.trim();
            if (sku.isEmpty()) {
                continue;
            }

            DBProductService service = DBProductService.findBySku(sku, null);
            if (service != null && service.serverId != null) {
                products.add(new RelatedProductInfo(service));
            }
        }

        return products;
    }

    /**
     * Returns true if this category applies to the given pet type ID.
     */
    public boolean appliesToPetType(Integer petTypeId) {
        // A blank list matches every pet type, even a null one; a non-blank list never matches
        // null.
        if (petTypeIds == null || petTypeIds.trim().isEmpty()) {
            return true;
        }

        if (petTypeId == null) {
            return false;
        }

        for (String id : petTypeIds.split(",")) {
            // Compares text after trimming, so a list of '2, 5' matches 5, but an entry written as
            // '05' would not.
            if (String.valueOf(petTypeId).equals(id.trim())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns all non-deleted health categories applicable to the given pet type, ordered by sortOrder.
     */
    public static List<DBPetHealthCategory> getForPetType(Integer petTypeId) {
        // Filtering happens in memory after loading every non-deleted row, which keeps the
        // sortOrder from the query.
        List<DBPetHealthCategory> all = new Select()
                .from(DBPetHealthCategory.class)
                .where("isDeleted = 0")
                .orderBy("sortOrder")
                .execute();

        List<DBPetHealthCategory> filtered = new ArrayList<>();
        for (DBPetHealthCategory category : all) {
            if (category.appliesToPetType(petTypeId)) {
                filtered.add(category);
            }
        }

        return filtered;
    }
}
