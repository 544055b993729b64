/*
 * Uploads inserted records that belong to an order, after repairing missing order ids. Before the
 * rows to send are selected, each row without an order id takes the id of the order that has the
 * same mobile id and was finalized on this device.
 */
package com.velmeren.Syncronization.Specific.Orders;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

import java.util.List;

public class OrderChildPutTask extends EntitiesPutTask {
    public OrderChildPutTask(String resourceUrl, Class<? extends OrderChildObject> entityClass) {
        super(resourceUrl, entityClass);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        // Link entities without an order id to their order, matched by mobile id
        try {
            // A row with no matching order keeps a null order id, because the subquery then yields
            // null.
            ActiveAndroid.execSQL(String.format(
                "UPDATE %s SET orderId = (SELECT O.id FROM DBOrder AS O WHERE orderMobileId = O.mobileId AND O.finalizedDeviceId = '%s') WHERE orderId IS NULL",
                getEntityClass().getSimpleName(), ICDevice.getDeviceId()));
        } catch (Exception e) {
            LogManager.log(e, "Failed to fix parent-child relationships.");
        }
        // Only inserted rows with a resolved order id are sent, so a child waits until its order
        // is known.
        return new Select().from(getEntityClass()).where("isInserted = 1").and("orderId is not null").execute();
    }
}
