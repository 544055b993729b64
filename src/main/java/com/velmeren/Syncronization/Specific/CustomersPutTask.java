/*
 * Uploads pending customers to v3/customers, first repairing parent links and holding back any
 * child whose parent id is still unset. After each run it resets and executes again.
 */
package com.velmeren.Syncronization.Specific;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.List;

public class CustomersPutTask extends StandardPutTask {
    public CustomersPutTask() {
        super("v3/customers", DBCustomer.class);
    }


    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        try {
            // update parentCustomerId if is not set yet
            ActiveAndroid.execSQL("UPDATE DBCustomer SET parentCustomerId = (" +
                    "SELECT P.id FROM DBCustomer AS P WHERE DBCustomer.parentCustomerMobileId = P.mobileId) " +
                    "WHERE parentCustomerMobileId IS NOT NULL AND parentCustomerId IS NULL");
        } catch (Exception ex) {
            // A failed repair is only logged; the query below still runs, and children without
            // parentCustomerId simply stay excluded.
            LogManager.log(ex, "Failed to fix parent-child relationships.");
        }

        // skip child objects that don't have the parent id
        return getEntitiesToInsertQuery()
                .and("not (parentCustomerMobileId is not null and parentCustomerId is null)")
                .execute();
    }

    @Override
    protected void finalizeTask() {
        // Restarts the task through reset and execute, so rows skipped by the filter in
        // queryEntitiesToInsert are queried again on the next pass.
        reset();
        execute();
    }
}
