/*
 * Syncs memberships for the given ids through memberships/sync, relying entirely on the shared
 * special-customer sync logic.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBMembershipInfo;

import java.util.List;

public class SpecialMembershipsSyncTask extends BaseSpecialCustomerSyncTask {

    public SpecialMembershipsSyncTask(List<Integer> entityIdsList) {
        super(entityIdsList, "memberships/sync", DBMembershipInfo.class);
    }
}
