/*
 * Starts a remote orders search for a customer and remembers which customer was last requested, so
 * that the same customer is not fetched twice. shouldRequestSync gates the request,
 * requestOrdersSync records the customer and queues the work, and resetSyncState clears the
 * memory.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;

import java.util.HashMap;
import java.util.Map;

public class CustomerOrdersSyncHelper {
    public static final String ORDER_SEARCH_FINISHED = "ORDER_SEARCH_FINISHED";

    static final int MAX_RESULTS = 25;

    /**
     * Mobile id of the customer passed to the last requestOrdersSync. It stays set until
     * resetSyncState clears it.
     */
    private static Long sLastSyncedCustomerMobileId;

    public static boolean shouldRequestSync(DBCustomer customer, String errorMessage) {
        // All three must hold: a valid synced customer, a different mobileId than the last
        // request, and no pending error message.
        return DBCustomer.isValidSyncedCustomer(customer) &&
                !customer.mobileId.equals(sLastSyncedCustomerMobileId) &&
                TextUtils.isEmpty(errorMessage);
    }

    public static void requestOrdersSync(DBCustomer customer, SyncManager syncManager, String eventName) {
        // Recorded before queueing, so repeated calls for this customer are refused even before
        // the sync completes.
        sLastSyncedCustomerMobileId = customer.mobileId;

        SyncScenario syncScenario = new ICSyncScenario();

        // One orders search is queued per synced family member id, each capped at MAX_RESULTS, all
        // posting eventName. They are added to the manager as a single combined scenario.
        for (Integer customerId : customer.getSyncedFamilyMembersIds(false)) {
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("customerId", customerId);
            parameters.put("maxResults", MAX_RESULTS);

            syncScenario.appendScenario(ICSyncScenario.ordersSearchSyncScenario(parameters, eventName));
        }

        syncManager.addSyncScenario(syncScenario);
    }

    public static void resetSyncState() {
        sLastSyncedCustomerMobileId = null;
    }
}
