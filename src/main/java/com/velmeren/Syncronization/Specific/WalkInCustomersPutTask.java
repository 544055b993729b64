/*
 * Runs the standard upload for walk-in check-ins, but narrows both the insert and update queries
 * to rows whose mobileId matches one of the given walk-ins. runInBackground wraps the task in its
 * own sync scenario and hands that scenario to a new ICSyncManager.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardPutTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads the changes of given walk-in check-ins at once (service started, checked out, deleted),
 * outside the regular sync, so that other registers and the walk-in kiosk see them.
 */
public class WalkInCustomersPutTask extends StandardPutTask {
    private final List<DBWalkInCustomer> mWalkInCustomers;

    public WalkInCustomersPutTask(List<DBWalkInCustomer> walkInCustomers) {
        super("location/walkin/customers", DBWalkInCustomer.class);
        mWalkInCustomers = walkInCustomers;
    }

    public static void runInBackground(DBWalkInCustomer walkInCustomer) {
        runInBackground(Collections.singletonList(walkInCustomer));
    }

    public static void runInBackground(List<DBWalkInCustomer> walkInCustomers) {
        ICSyncScenario scenario = new ICSyncScenario();
        // Copying the list keeps the task's set of walk-ins fixed even if the caller edits its own
        // list afterwards.
        scenario.addTask(new WalkInCustomersPutTask(new ArrayList<>(walkInCustomers)));
        new ICSyncManager().addSyncScenario(scenario);
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToInsert() {
        return filterGiven(super.queryEntitiesToInsert());
    }

    @Override
    protected List<SyncableEntity> queryEntitiesToUpdate() {
        return filterGiven(super.queryEntitiesToUpdate());
    }

    /**
     * Matches by mobileId only, keeping the rows returned by the query rather than the given
     * objects. A row with a null mobileId never matches, and a given walk-in missing from the
     * query results is dropped without notice. The nested loop costs the number of rows times the
     * number of given walk-ins.
     */
    private List<SyncableEntity> filterGiven(List<SyncableEntity> entities) {
        List<SyncableEntity> result = new ArrayList<>();
        for (SyncableEntity entity : entities) {
            for (DBWalkInCustomer walkInCustomer : mWalkInCustomers) {
                if (entity.mobileId != null && entity.mobileId.equals(walkInCustomer.mobileId)) {
                    result.add(entity);
                    break;
                }
            }
        }
        return result;
    }
}
