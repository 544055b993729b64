package com.velmeren.DB.Models;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.List;

/**
 * Something the kitchen prepares (for instance "burger patty"); products and menu modifiers use
 * it through DBProductionItemProductMap and DBProductionItemModifierMap.
 */
@Table(name = "DBProductionItem", id = "_id")
public class DBProductionItem extends SyncableEntity {
    @Column
    public String productionItemName;

    @Column
    public String kitchenName;

    @Column
    public Integer displayOrder;

    // The quantity per unit of the product or modifier it was loaded for; not stored.
    public Double totalQuantity;

    public static boolean exists() {
        return new Select()
                .from(DBProductionItem.class)
                .where("isDeleted = 0")
                .exists();
    }

    /**
     * The live production items linked by the live rows of a map table (mapTable.column = value),
     * each with the row's quantity.
     */
    static List<DBProductionItem> getForMap(String mapTable, String column, Integer value) {
        String sql = String.format("SELECT PI.*, M.quantity AS mapQuantity FROM DBProductionItem PI " +
                "INNER JOIN %s M ON M.productionItemId = PI.id " +
                "WHERE M.%s = ? AND M.isDeleted = 0 AND PI.isDeleted = 0", mapTable, column);
        return ListHelper.processCursor(ActiveAndroid.rawQuery(sql, new String[] { String.valueOf(value) }), cursor -> {
            DBProductionItem item = new DBProductionItem();
            item.loadFromCursor(cursor);
            item.totalQuantity = cursor.getDouble(cursor.getColumnIndexOrThrow("mapQuantity"));
            return item;
        }, true);
    }
}
