/*
 * Links a product to a production item, with the quantity of that item needed for one unit of the
 * product. Lookups join this table to DBProductionItem through the shared getForMap query.
 */
package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * The quantity of a production item that one unit of a product needs.
 */
@Table(name = "DBProductionItemProductMap", id = "_id")
public class DBProductionItemProductMap extends SyncableEntity {
    @Column(index = true)
    public Integer productId;

    @Column
    public Integer productionItemId;

    @Column
    public double quantity;

    /**
     * Returns only live items reached through live map rows, and each item's totalQuantity holds
     * that row's quantity.
     */
    public static List<DBProductionItem> getProductionItemsForProduct(Integer productId) {
        return DBProductionItem.getForMap("DBProductionItemProductMap", "productId", productId);
    }
}
