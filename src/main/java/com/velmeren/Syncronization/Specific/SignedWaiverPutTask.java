/*
 * Uploads locally stored signed waivers to customer/signWaivers. The inherited insert query is
 * narrowed to waivers that name the entity they were signed for and whose entity type matches the
 * one given to the constructor.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.query.From;
import com.velmeren.DB.Models.DBSignedWaiver;
import com.velmeren.isskit.Helpers.FranposEntityType;
import com.velmeren.isskit.Synchronization.EntitiesPutTask;

public class SignedWaiverPutTask extends EntitiesPutTask {
    private final FranposEntityType mEntityType;

    public SignedWaiverPutTask(FranposEntityType entityType) {
        super("customer/signWaivers", DBSignedWaiver.class);
        mEntityType = entityType;
    }

    @Override
    protected From getEntitiesToInsertQuery() {
        return super.getEntitiesToInsertQuery()
                .and("signedForEntityId IS NOT NULL")
                .and("signedForEntityType == ?", mEntityType.id);
    }
}
