/*
 * Uploads inserted records that belong to both an order and an order item. It narrows the parent
 * task's query: missing parent ids are first filled in from the local order and order item tables,
 * and a row is sent only when both links are set.
 */
package com.velmeren.Syncronization.Specific.Orders;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderAndOrderItemChildObject;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class OrderAndOrderItemChildPutTask extends OrderChildPutTask {
    public OrderAndOrderItemChildPutTask(String resourceUrl, Class<? extends OrderAndOrderItemChildObject> entityClass) {
        super(resourceUrl, entityClass);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        // Link entities without parent ids to their order and order item, matched by mobile ids
        try {
            // If either id is missing, both ids are recomputed from the mobile ids, so an id that
            // was already set is overwritten by its lookup result. The order lookup only matches
            // orders finalized on this device; the order item lookup has no such limit.
            ActiveAndroid.execSQL(String.format(
                "UPDATE %s " +
                "SET orderId = (SELECT O.id FROM DBOrder AS O WHERE orderMobileId = O.mobileId AND O.finalizedDeviceId = '%s'), " +
                "orderItemId = (SELECT OI.id FROM DBOrderItem AS OI WHERE orderItemMobileId = OI.mobileId) " +
                "WHERE orderId IS NULL OR orderItemId is NULL",
                getEntityClass().getSimpleName(), ICDevice.getDeviceId()));
        } catch (Exception e) {
            // A failed update is only logged, and the select still runs, returning only rows that
            // were already fully linked.
            LogManager.log(e, "Failed to fix parent-child relationships.");
        }
        // Rows still missing either parent stay local until a later run can link them.
        return new Select().from(getEntityClass())
            .where("isInserted = 1")
            .and("orderId is not null")
            .and("orderItemId is not null")
            .execute();
    }
}
