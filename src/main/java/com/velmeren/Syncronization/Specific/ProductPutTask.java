/*
 * Sends the single product held by the task to "v1/catalog/products": it becomes an insert entry
 * when its isInserted flag is set and an update entry when isUpdated is set, and both can apply.
 * Before the product is queued, an unchanged image's HTTP URL is cleared on the product object
 * itself. Property invalidation is turned off, and the same product instance is handed to the
 * listener on finish and on error.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBProductService;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saves changes made to a single {@link DBProductService} entity
 */
public class ProductPutTask extends EntitiesPutTask {
    public interface OnFinishListener {
        void onProductSyncFinish(boolean success, String errorMessage, DBProductService currentProduct);
    }

    private final OnFinishListener mOnFinishListener;

    private final DBProductService mProduct;

    public ProductPutTask(DBProductService product, OnFinishListener onFinishListener) {
        super("v1/catalog/products", DBProductService.class);
        mOnFinishListener = onFinishListener;
        mProduct = product;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        List<SyncableEntity> entities = new ArrayList<>();
        // With a null product, or the flag unset, an empty list is returned and nothing is
        // inserted.
        if(mProduct!=null && mProduct.isInserted){
            removeImageUrlIfNeeded();
            entities.add(mProduct);
        }
        return entities;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToUpdate() {
        List<SyncableEntity> entities = new ArrayList<>();
        if(mProduct!=null && mProduct.isUpdated){
            removeImageUrlIfNeeded();
            entities.add(mProduct);
        }
        return entities;
    }

    /**
     * Clears an HTTP image URL of the product when its image has not been changed
     */
    private void removeImageUrlIfNeeded() {
        // An imageUrl containing "http" is set to null only when isImageChanged is false. A URL
        // without "http", or a changed image, is kept. This mutates the product that the caller
        // and the listener also see.
        if (mProduct.imageUrl != null && !mProduct.isImageChanged && mProduct.imageUrl.contains("http")) {
            mProduct.imageUrl = null;
        }
    }

    @Override
    protected void performHttpRequest() {
        super.performHttpRequest();
    }

    @Override
    protected List<SyncableEntity> invalidatePropertyValuesOfObjects(List<SyncableEntity> objects) {
        // Returns the list as given, leaving property values of the sent objects unchanged.
        return objects; // do not invalidate
    }

    /**
     * Strips imageUrl from the serialized inserted and updated product entries
     * whose image is not being changed.
     */
    private static void stripUnchangedImageUrls(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        stripImageUrlFromEntries((List<Object>) data.get("inserted"));
        stripImageUrlFromEntries((List<Object>) data.get("updated"));
    }

    private static void stripImageUrlFromEntries(List<Object> entries) {
        if (entries == null) {
            return;
        }
        for (Object entry : entries) {
            if (!(entry instanceof Map)) {
                continue;
            }
            Map<String, Object> product = (Map<String, Object>) entry;
            // Entries where isImageChanged is missing or false lose their imageUrl key. Entries
            // that are not maps are skipped.
            if (product.get("isImageChanged") != Boolean.TRUE) {
                product.remove("imageUrl");
            }
        }
    }

    @Override
    protected void notifyListenerOfFinish() {
        super.notifyListenerOfFinish();
        if (mOnFinishListener != null) {
            // The listener receives the same product instance, including any imageUrl cleared
            // above.
            mOnFinishListener.onProductSyncFinish(true, null, mProduct);
        }
    }

    @Override
    protected void notifyListenerOfError(Exception exception) {
        super.notifyListenerOfError(exception);
        if (mOnFinishListener != null) {
            mOnFinishListener.onProductSyncFinish(false, exception.getMessage(), mProduct);
        }
    }
}
