/*
 * Uploads locally stored audit log rows for a single entity type to the common audit log endpoint
 * through the standard put-task pipeline.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.From;
import com.velmeren.DB.Models.DBAuditLog;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Synchronization.StandardPutTask;

public class AuditLogPutTask extends StandardPutTask {

    private final FranposEntityType mEntityType;

    @Override
    protected From getEntitiesToInsertQuery() {
        return super.getEntitiesToInsertQuery()
                .and("entityType == ?", mEntityType.id)
                .and("entityId is not null");
    }

    public AuditLogPutTask(FranposEntityType entityType) {
        super("common/auditlogs", DBAuditLog.class);
        mEntityType = entityType;
    }
}
