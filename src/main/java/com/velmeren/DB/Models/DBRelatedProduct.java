/*
 * Reads related-product links from productId1 to productId2, with their image, price, visibility
 * flags and display order. Reads go through a static SparseArray cache keyed by productId1, and
 * clearCache replaces it with an empty one.
 */
package com.velmeren.DB.Models;

import android.util.SparseArray;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.ArrayList;
import java.util.List;

@Table(name = "DBRelatedProduct", id = "_id")
public class DBRelatedProduct extends SyncableEntity {

    @Column
    public Integer productId1;

    @Column
    public Integer productId2;

    @Column
    public String imageUrl;

    @Column
    public Double price;

    @Column
    public boolean showOnline;

    @Column
    public boolean showOnPOS;

    @Column
    public Integer displayOrder;

    /**
     * Maps a product id to the list already returned for it; lists are never removed one by one.
     */
    private static SparseArray<List<DBRelatedProduct>> sProductsCache = new SparseArray<>();

    /**
     * A cache hit returns the same list instance that was stored, so changes to it affect later
     * callers.
     */
    public static List<DBRelatedProduct> findByIdFromCache(int productId) {
        List<DBRelatedProduct> cachedItem = sProductsCache.get(productId);
        if (cachedItem != null) {
            return cachedItem;
        }

        // An empty result is cached as well, so such products are not queried again
        List<DBRelatedProduct> relatedProducts = new Select().from(DBRelatedProduct.class)
                .where("isDeleted = 0")
                .and("productId1 = ?", productId)
                .execute();

        // A null query result is replaced by an empty list, so the stored value is never null.
        // Only a missing key triggers a new query.
        if (relatedProducts == null) {
            relatedProducts = new ArrayList<>();
        }

        sProductsCache.put(productId, relatedProducts);

        return relatedProducts;
    }

    /**
     * The next lookup for each product queries the database again.
     */
    public static void clearCache() {
        sProductsCache = new SparseArray<>();
    }
}
