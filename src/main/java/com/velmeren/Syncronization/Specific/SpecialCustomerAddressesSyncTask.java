/*
 * Syncs customer addresses for the given ids through customer/addresses/sync, relying entirely on
 * the shared special-customer sync logic.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomerAddress;

import java.util.List;

public class SpecialCustomerAddressesSyncTask extends BaseSpecialCustomerSyncTask {
    public SpecialCustomerAddressesSyncTask(List<Integer> entityIds) {
        super(entityIds, "customer/addresses/sync", DBCustomerAddress.class);
    }
}
