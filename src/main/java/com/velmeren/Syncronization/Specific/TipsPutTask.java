package com.velmeren.Syncronization.Specific;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBTip;
import com.velmeren.Syncronization.Specific.Orders.OrderChildPutTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

/**
 * Uploads new tips. Like every order child a tip waits for its order's server id; a tip given on a
 * payment also waits for that payment's server id, so it never reaches the back office without it.
 */
public class TipsPutTask extends OrderChildPutTask {
    public TipsPutTask(String resourceUrl, Class<DBTip> entityClass) {
        super(resourceUrl, entityClass);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        try {
            ActiveAndroid.execSQL(String.format(
                "UPDATE %s SET paymentId = (SELECT P.id FROM DBPayment AS P WHERE paymentMobileId = P.mobileId) " +
                "WHERE paymentId IS NULL AND paymentMobileId IS NOT NULL", getEntityClass().getSimpleName()));
        } catch (Exception e) {
            LogManager.log(e, "Failed to link tips to their payments.");
        }

        // The order link and the query of the base class reload the rows, payment ids included
        return ListHelper.filter(super.queryEntitiesToInsert(), entity -> {
            DBTip tip = (DBTip) entity;
            return tip.paymentMobileId == null || tip.paymentId != null;
        });
    }
}
