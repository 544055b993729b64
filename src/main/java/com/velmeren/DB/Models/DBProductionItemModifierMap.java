package com.velmeren.DB.Models;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

/**
 * The quantity of a production item that one unit of a menu modifier needs.
 */
@Table(name = "DBProductionItemModifierMap", id = "_id")
public class DBProductionItemModifierMap extends SyncableEntity {
    @Column(index = true)
    public Integer modifierId;

    @Column
    public Integer productionItemId;

    @Column
    public double quantity;

    public static List<DBProductionItem> getProductionItemsForModifierId(Integer modifierId) {
        return DBProductionItem.getForMap("DBProductionItemModifierMap", "modifierId", modifierId);
    }
}
