package com.velmeren.isskit.Synchronization;

import com.velmeren.isskit.DB.SyncableEntity;

/**
 * Uploads the locally inserted and updated rows of one entity class to a back-office resource.
 */
public class StandardPutTask extends EntitiesPutTask {
    public StandardPutTask(String resource, Class<? extends SyncableEntity> entityClass) {
        super(resource, entityClass);
    }
}
