/*
 * Pushes a single customer to v3/customers instead of every pending record. The customer goes into
 * the insert list when flagged as inserted and into the update list when flagged as updated.
 * Finish and error notifications run the inherited handling first, then reach an optional listener
 * that receives the customer and, on failure, the error text.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

import java.util.ArrayList;
import java.util.List;

public class SingleCustomerPutTask extends EntitiesPutTask {
    public interface OnFinishListener {
        void onCustomerSyncFinish(boolean isSuccessful, String errorMessage, DBCustomer customer);
    }

    private final OnFinishListener mOnFinishListener;
    private final DBCustomer mCustomer;

    public SingleCustomerPutTask(DBCustomer customer, OnFinishListener listener) {
        super("v3/customers", DBCustomer.class);
        mOnFinishListener = listener;
        mCustomer = customer;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        List<SyncableEntity> entities = new ArrayList<>();

        // A null customer, or one without this flag, yields an empty list; the update query below
        // follows the same rule.
        if(mCustomer != null && mCustomer.isInserted) {
            entities.add(mCustomer);
        }

        return entities;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToUpdate() {
        List<SyncableEntity> entities = new ArrayList<>();

        if(mCustomer != null && mCustomer.isUpdated) {
            entities.add(mCustomer);
        }

        return entities;
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();

        if(mOnFinishListener != null) {
            mOnFinishListener.onCustomerSyncFinish(true, null, mCustomer);
        }
    }

    @Override
    protected void notifyListenerOfError(Exception exception) {
        super.notifyListenerOfError(exception);

        if(mOnFinishListener != null) {
            mOnFinishListener.onCustomerSyncFinish(false, exception.getMessage(), mCustomer);
        }
    }
}
