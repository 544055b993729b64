/*
 * Persisted row for one production item that a kitchen order line needs, holding its summed
 * quantity and a completion flag.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.velmeren.isskit.DB.SyncableEntity;

@Table(id = "_id", name = "DBKitchenProductionItem")
public class DBKitchenProductionItem extends SyncableEntity {
    @Column
    public Integer productionItemId;

    @Column
    public String name;

    @Column
    public Integer displayOrder;

    @Column
    public Long orderMobileId;

    @Column
    public Long orderItemMobileId;

    @Column
    public Double totalQuantity = 0d;

    @Column
    public boolean isCompleted;

    @Column
    public String orderItemSku;

    public DBKitchenProductionItem() { }

    /**
     * Copies the id and display order, and uses kitchenName when non-empty, otherwise
     * productionItemName. totalQuantity stays 0 and the order ids stay null until the caller sets
     * them.
     */
    public DBKitchenProductionItem(DBProductionItem productionItem) {
        this.productionItemId = productionItem.serverId;
        this.name = TextUtils.isEmpty(productionItem.kitchenName) ? productionItem.productionItemName : productionItem.kitchenName;
        this.displayOrder = productionItem.displayOrder;
    }

    @Override
    public String toString() {
        return String.format("%s:%s(%s):qty:%s:order:%s:item:%s:c:%s", super.toString(), name, productionItemId, totalQuantity, orderMobileId, orderItemMobileId, isCompleted);
    }
}
