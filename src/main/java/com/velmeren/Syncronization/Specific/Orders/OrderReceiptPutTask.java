package com.velmeren.Syncronization.Specific.Orders;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.Derivatives.OrderChildObject;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

/**
 * Uploads the e-mail and text receipt requests; the back office sends them. A receipt may be asked
 * for any stored order, also one finalized on another device, so it is linked to its order by
 * mobile id alone, and waits until that order has a server id.
 */
public class OrderReceiptPutTask extends OrderChildPutTask {
    public OrderReceiptPutTask(String resourceUrl, Class<? extends OrderChildObject> entityClass) {
        super(resourceUrl, entityClass);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        try {
            ActiveAndroid.execSQL(String.format(
                "UPDATE %s SET orderId = (SELECT O.id FROM DBOrder AS O WHERE orderMobileId = O.mobileId) WHERE orderId IS NULL",
                getEntityClass().getSimpleName()));
        } catch (Exception e) {
            LogManager.log(e, "Failed to link receipts to their orders.");
        }
        return new Select().from(getEntityClass()).where("isInserted = 1").and("orderId is not null").execute();
    }
}
