/*
 * Fetches one customer's memberships from the "pos/memberships" resource and hands them to a
 * result listener. The superclass runs the request and the import, then passes the imported
 * entities back here, where they are cast to membership records and reported as a success.
 */
package com.velmeren.Syncronization.Specific.Membership;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.SpecialCustomerGetTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.List;

public class GetMembershipsTask extends SpecialCustomerGetTask<List<DBMembershipInfo>> {
    private static final String mResourceUrl = "pos/memberships";

    public GetMembershipsTask(int customerId, TaskWithResultCompletionListener<List<DBMembershipInfo>> listener) {
        super(customerId, null, listener, mResourceUrl, DBMembershipInfo.class);
    }

    @Override
    protected void onImportedObtainedEntities(List<? extends SyncableEntity> entities) {
        // Reports success with no error message, after converting the entities to DBMembershipInfo
        // through ListHelper.convert.
        notifyCompletionListeners(
                true,
                null,
                ListHelper.convert(DBMembershipInfo.class, entities));
    }
}
