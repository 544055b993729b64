/*
 * Uploads newly inserted orders. Completed orders are finalized before the base class prepares
 * entities. The insert query then picks finalized orders that are not on hold. When the current
 * company has tip adjust enabled, orders whose tip is still open are held back.
 */
package com.velmeren.Syncronization.Specific.Orders;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.List;

public class OrderPutTask extends StandardPutTask {
    public OrderPutTask(String resourceUrl) {
        super(resourceUrl, DBOrder.class);
    }

    @Override
    protected void prepareEntitiesInBackground() {
        // Done before the base preparation so that newly completed orders can carry a finalized
        // date when they are selected.
        DBOrder.finalizeCompletedOrdersIfNeeded();
        super.prepareEntitiesInBackground();
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        // Ordered by local _id, so orders go out in local row order.
        List<SyncableEntity> objects = new Select().from(DBOrder.class)
                .where("isInserted = 1")
                .and("isOnHold = 0")
                .and("finalizedDate is not null")
                .orderBy("_id")
                .execute();
        DBCompany company = DBCompany.currentCompany();
        // With no current company, or with tip adjust disabled, every order from the query is
        // sent.
        if (company != null && company.isTipAdjustEnabled()) {
            objects = ListHelper.filter(objects, new ListHelper.ItemDelegate<SyncableEntity, Boolean>() {
                @Override
                public Boolean getItem(SyncableEntity entity) {
                    if (entity instanceof DBOrder) {
                        DBOrder order = (DBOrder) entity;
                        // Example: a tip-adjustable order is kept only once isTipAdjusted is true,
                        // and an order that is not tip-adjustable is always kept. Entities that
                        // are not DBOrder are dropped.
                        return !order.isTipAdjustable() || order.isTipAdjusted;
                    }
                    return false;
                }
            });
        }
        return objects;
    }
}
