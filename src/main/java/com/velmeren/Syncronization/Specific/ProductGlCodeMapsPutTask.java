package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBGLCodeProductMap;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates the special logic of processing product-GL code association tracked by {@link com.velmeren.DB.Models.DBGLCodeProductMap}
 * instances involved in product editing.
 */
public class ProductGlCodeMapsPutTask extends EntitiesPutTask {
    private final Integer mProductId;
    private final OnFinishListener mOnFinishListener;

    /**
     * Constructor
     */
    public ProductGlCodeMapsPutTask(Integer productId, OnFinishListener onFinishListener) {
        super("catalog/glcode/maps", DBGLCodeProductMap.class);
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

        // Maps to insert exclude deleted rows, while maps to update include any row flagged
        // isUpdated. Both are limited to this product and ENTITY_TYPE_PRODUCT.
        return new Select().from(DBGLCodeProductMap.class)
                .where(isInserted ? "isInserted = 1 AND isDeleted = 0" : "isUpdated = 1")
                .and("entityId = ?", mProductId)
                .and("entityTypeId = ?", DBGLCodeProductMap.ENTITY_TYPE_PRODUCT)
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
