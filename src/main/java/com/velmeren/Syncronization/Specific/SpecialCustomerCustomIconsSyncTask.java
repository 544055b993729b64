/*
 * Syncs customer custom icons for the given ids through customer/icons/sync, then clears the
 * custom icon cache once the entities have been processed.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.DB.Models.DBCustomerCustomIcon;

import java.util.List;

public class SpecialCustomerCustomIconsSyncTask extends BaseSpecialCustomerSyncTask {
    public SpecialCustomerCustomIconsSyncTask(List<Integer> entityIds) {
        super(entityIds, "customer/icons/sync", DBCustomerCustomIcon.class);
    }

    @Override
    protected void onEntitiesProcessed() {
        DBCustomIcon.clearCache();
    }
}
