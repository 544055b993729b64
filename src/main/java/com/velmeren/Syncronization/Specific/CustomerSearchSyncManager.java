/*
 * Assembles customer search scenarios and wraps each one in a manager that passes task starts and
 * failures on to a Callback. The exact search adds CustomersPutTask and then
 * CustomerSearchExactTask. The broad search adds CustomersPutTask, CustomerSearchTask and four
 * special sync tasks, whose customer ids are filled in only when the search finishes. Every task
 * added through addSyncScenario gets a 15 second timeout. The same callback is also given to the
 * search tasks themselves, so callers should expect repeated onProgress or onError calls for one
 * search.
 */
package com.velmeren.Syncronization.Specific;

import android.content.Intent;

import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ICSyncManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.Map;

public class CustomerSearchSyncManager extends ICSyncManager{
    /**
     * Used only by onTaskStarted and onTaskFailed, alongside the callbacks wired directly into the
     * search tasks.
     */
    private Callback mCallback;

    public CustomerSearchSyncManager(Callback callback) {
        super();
        mCallback = callback;
    }

    @Override
    public void addSyncScenario(SyncScenario scenario) {
        for (WebTask task: scenario.getTasks()) {
            // 15 * 1000 = 15000 ms; it is set before the scenario is passed to super, so every
            // task carries it once added.
            task.setTimeOut(15 * 1000);
        }
        super.addSyncScenario(scenario);
    }

    private static ICSyncScenario customerSearchExactScenario(Map<String, Object> params, final Callback callback) {
        ICSyncScenario scenario = new ICSyncScenario();
        // The put task is added ahead of the search, so pending local customers come before the
        // lookup in the scenario's task list.
        scenario.addTask(new CustomersPutTask());
        scenario.addTask(new CustomerSearchExactTask(params, callback));
        return scenario;
    }

    private static ICSyncScenario customerSearchScenario(final Map<String, Object> params, final Callback callback) {
        // Created with null and configured later; they must exist before the anonymous search task
        // is built so that it can capture them and hand them the ids.
        final SpecialMembershipsSyncTask specialMembershipsSyncTask = new SpecialMembershipsSyncTask(null);
        final SpecialCustomerCustomIconsSyncTask specialCustomerCustomIconsSyncTask = new SpecialCustomerCustomIconsSyncTask(null);
        final SpecialCustomerAddressesSyncTask specialCustomerAddressesSyncTask = new SpecialCustomerAddressesSyncTask(null);
        final SpecialCustomerNotesSyncTask specialCustomerNotesSyncTask = new SpecialCustomerNotesSyncTask(null);
        final ICSyncScenario scenario = new ICSyncScenario();
        scenario.addTask(new CustomersPutTask());

        scenario.addTask(new CustomerSearchTask(params){
            @Override
            protected void notifyListenerOfStart() {
                super.notifyListenerOfStart();
                if (callback != null) callback.onProgress(null);
            }

            @Override
            protected void notifyListenerOfFinish() {
                super.notifyListenerOfFinish();

                // Ids are the server ids gathered by
                // EntitiesSearchTask.onImportedObtainedEntities, and all four tasks receive the
                // same list instance.
                ArrayList<Integer> obtainedCustomerIds = getObtainedEntitiesIds();
                specialMembershipsSyncTask.setCustomerIds(obtainedCustomerIds);
                specialCustomerCustomIconsSyncTask.setCustomerIds(obtainedCustomerIds);
                specialCustomerAddressesSyncTask.setCustomerIds(obtainedCustomerIds);
                specialCustomerNotesSyncTask.setCustomerIds(obtainedCustomerIds);

                // Here onSuccess gets the received count (an int), while the exact search passes a
                // list of DBCustomer, so a callback shared by both must handle either type.
                if (callback != null) callback.onSuccess(getObjectsReceivedCount());
            }

            @Override
            protected void notifyListenerOfError(Exception error) {
                super.notifyListenerOfError(error);

                if (callback != null) callback.onError(error);
            }
        });

        scenario.addTask(specialMembershipsSyncTask);
        scenario.addTask(specialCustomerCustomIconsSyncTask);
        scenario.addTask(specialCustomerAddressesSyncTask);
        scenario.addTask(specialCustomerNotesSyncTask);
        return scenario;
    }

    public static CustomerSearchSyncManager performExactCustomerSearch(Map<String, Object> params, Callback callback) {
        // An empty map, as returned by CustomerSearchExactTask.prepareParams when every field is
        // blank, reports onSuccess(null) at once and returns null, so callers must null-check the
        // manager.
        if (params.isEmpty()) {
            if (callback != null) callback.onSuccess(null);
            return null;
        } else {
            CustomerSearchSyncManager syncManager = new CustomerSearchSyncManager(callback);
            syncManager.addSyncScenario(customerSearchExactScenario(params, callback));
            return syncManager;
        }
    }

    public static CustomerSearchSyncManager performCustomerSearch(Map<String, Object> params, Callback callback) {
        CustomerSearchSyncManager syncManager = new CustomerSearchSyncManager(callback);
        syncManager.addSyncScenario(customerSearchScenario(params, callback));
        return syncManager;
    }

    @Override
    protected void postIntent(Intent intent) {

    }

    @Override
    public void onTaskStarted(WebTask webTask) {
        super.onTaskStarted(webTask);

        if (mCallback != null) {
            mCallback.onProgress(null);
        }
    }

    @Override
    public void onTaskFailed(WebTask failedTask, Exception e) {
        super.onTaskFailed(failedTask, e);

        // Passes on the failing task's exception as given, after the parent's handling.
        if (mCallback != null) mCallback.onError(e);
    }
}
