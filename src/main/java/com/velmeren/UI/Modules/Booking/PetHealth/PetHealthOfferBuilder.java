package com.velmeren.UI.Modules.Booking.PetHealth;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the Product Offer contents from a pet's below-threshold health scores.
 */
public class PetHealthOfferBuilder {

    /** Maximum number of products in a single offer. */
    private static final int MAX_OFFER_PRODUCTS = 4;

    /** A category paired with its score. */
    public static class ScoredCategory {
        public final DBPetHealthCategory category;
        public final int score;

        public ScoredCategory(DBPetHealthCategory category, int score) {
            this.category = category;
            this.score = score;
        }
    }

    /**
     * Returns the products to offer: the union of the recommended products of the
     * below-threshold, product-backed categories, ordered by the lowest score first,
     * de-duplicated and capped at {@link #MAX_OFFER_PRODUCTS}.
     *
     * @param belowThresholdCategories categories with their scores
     */
    public static List<RelatedProductInfo> build(List<ScoredCategory> belowThresholdCategories) {
        List<ScoredCategory> productBackedCategories = new ArrayList<>();
        for (ScoredCategory scoredCategory : belowThresholdCategories) {
            boolean producesProducts = scoredCategory.category.getRecommendationType() == DBPetHealthCategory.RecommendationType.Product
                    && !TextUtils.isEmpty(scoredCategory.category.recommendedProductSkus);
            // Rechecks the threshold and drops non-positive scores, so callers need not
            // pre-filter. Only Product-type categories with a non-empty SKU string take part.
            if (scoredCategory.score > 0 && scoredCategory.category.isBelowThreshold(scoredCategory.score) && producesProducts) {
                productBackedCategories.add(scoredCategory);
            }
        }

        // Lowest score first, so the weakest categories' products survive the cap. The sort is
        // stable, so equal scores keep their input order.
        Collections.sort(productBackedCategories, (lhs, rhs) -> Integer.compare(lhs.score, rhs.score));

        // Insertion-ordered set: a product shared by several categories is kept once, at the
        // position of the lowest-scored one.
        Set<RelatedProductInfo> products = new LinkedHashSet<>();
        for (ScoredCategory scoredCategory : productBackedCategories) {
            products.addAll(scoredCategory.category.getRecommendedProducts());
        }

        List<RelatedProductInfo> result = new ArrayList<>(products);
        if (result.size() > MAX_OFFER_PRODUCTS) {
            // Copies the sublist so the result does not view the larger list. Example: categories
            // giving 3, 2 and 2 distinct products (7 in all) yield the first 4.
            return new ArrayList<>(result.subList(0, MAX_OFFER_PRODUCTS));
        }
        return result;
    }
}
