package com.velmeren.Syncronization.Specific;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBExternalMapping;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.List;

/**
 * Uploads the new links between local entities of one type (DBExternalMapping.ENTITY_TYPE_*) and
 * their ids in an external system. A link made for an entity before it had a server id gets that
 * id through the entity's mobile id, so this task runs after the entity's own upload.
 */
public class ExternalMappingsPutTask extends StandardPutTask {
    private final int mEntityType;

    public ExternalMappingsPutTask(int entityType) {
        super("common/externalMappings", DBExternalMapping.class);
        mEntityType = entityType;
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        String entityTable = mEntityType == DBExternalMapping.ENTITY_TYPE_ORDERS ? "DBOrder" : "DBCustomer";
        try {
            ActiveAndroid.getDatabase().execSQL(String.format(
                "UPDATE DBExternalMapping SET entityId = (SELECT E.id FROM %s AS E WHERE entityMobileId = E.mobileId) " +
                "WHERE entityId IS NULL AND entityType = ?", entityTable), new Object[]{mEntityType});
        } catch (Exception e) {
            LogManager.log(e, "Failed to link external mappings to their entities.");
        }

        return new Select().from(DBExternalMapping.class)
                .where("isInserted = 1")
                .and("entityType = ?", mEntityType)
                .and("entityId IS NOT NULL")
                .execute();
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToUpdate() {
        return getEntitiesToUpdateQuery().and("entityType = ?", mEntityType).execute();
    }
}
