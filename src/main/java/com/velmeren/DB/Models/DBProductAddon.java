/*
 * Reads the add-on products linked to a product, keeping only entries that are not deleted and are
 * marked to show on the POS.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
@Table(name = "DBProductAddon", id = "_id")
public class DBProductAddon extends DBRelatedProduct {

    public static List<DBProductAddon> getForProduct(Integer productId) {
        // A null product id gives an empty list without querying.
        if (productId == null) {
            return new ArrayList<>();
        }

        return new Select()
                .from(DBProductAddon.class)
                .where("productId1 = ?", productId)
                .and("isDeleted = 0")
                .and("showOnPOS = 1")
                .execute();
    }
}
