package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBProductVendorMap;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates the special logic of processing product-vendor association tracked by {@link com.velmeren.DB.Models.DBProductVendorMap}
 * instances involved in product editing.
 */
public class ProductVendorMapsPutTask extends EntitiesPutTask {
    private final Integer mProductId;
    private final OnFinishListener mOnFinishListener;

    /**
     * Constructor
     */
    public ProductVendorMapsPutTask(Integer productId, OnFinishListener onFinishListener) {
        super("catalog/product/vendors", DBProductVendorMap.class);
        mProductId = productId;
        mOnFinishListener = onFinishListener;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        return queryEntitiesByState(true);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToUpdate() {
        return queryEntitiesByState(false);
    }

    private List<SyncableEntity> queryEntitiesByState(boolean isInserted) {
        // Without a product id there is nothing to send, so both lists are empty.
        if (mProductId == null) {
            return new ArrayList<>();
        }

        // Unlike deleted rows of other states, maps pending insert are taken even when deleted.
        // Both lists are limited to this product.
        return new Select().from(DBProductVendorMap.class)
                .where(isInserted ? "isInserted = 1" : "isUpdated = 1")
                .and("productId = ?", mProductId)
                .execute();
    }

    @Override
    protected void notifyListenerOfFinish() {
        // The base notification runs first, then the caller's listener.
        super.notifyListenerOfFinish();
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish(true, null);
        }

    }

    @Override
    protected void notifyListenerOfError(Exception exception) {
        super.notifyListenerOfError(exception);
        if (mOnFinishListener != null) {
            // The exception must not be null, as its message is read directly.
            mOnFinishListener.onFinish(false, exception.getMessage());
        }
    }

    /**
     * An interface for receiving the information if this task has been finished
     */
    public interface OnFinishListener {

        /**
         * Called when the task has been finished
         *
         * @param success      True if task has been completed successfully
         * @param errorMessage Error message if task has failed
         */
        void onFinish(boolean success, String errorMessage);
    }
}
