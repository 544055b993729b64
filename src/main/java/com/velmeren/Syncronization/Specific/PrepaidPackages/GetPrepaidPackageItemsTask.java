/*
 * Fetches the prepaid package items for one customer, and optionally one location, from the
 * "pos/packages" resource through SpecialCustomerGetTask, which hands the imported entities to
 * onImportedObtainedEntities. That hook converts them to DBOrderPackageItem objects, passes the
 * list to the completion listener as a success, and then broadcasts a data change for that model.
 */
package com.velmeren.Syncronization.Specific.PrepaidPackages;

import com.velmeren.DB.Models.DBOrderPackageItem;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Syncronization.Listeners.TaskWithResultCompletionListener;
import com.velmeren.Syncronization.Specific.SpecialCustomerGetTask;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.util.List;

public class GetPrepaidPackageItemsTask extends SpecialCustomerGetTask<List<DBOrderPackageItem>> {
    private static final String mResourceUrl = "pos/packages";

    public GetPrepaidPackageItemsTask(int customerId, Integer locationId,
                                      TaskWithResultCompletionListener<List<DBOrderPackageItem>> listener) {
        super(customerId, locationId, listener, mResourceUrl, DBOrderPackageItem.class);
    }

    @Override
    protected void onImportedObtainedEntities(List<? extends SyncableEntity> obtainedEntities) {
        List<DBOrderPackageItem> purchasedItems = ListHelper.convert(DBOrderPackageItem.class, obtainedEntities);

        // The listener gets the converted list before the change broadcast goes out.
        notifyCompletionListeners(true, null, purchasedItems);

        IntentBuilder.dataDidChange(DBOrderPackageItem.class).broadcast();
    }
}
