/*
 * Wraps customer upload and download in a sync manager that reports the outcome through one
 * optional callback. Each static entry point builds a new manager with its own callback and queues
 * one scenario on it; the finished and failed hooks run the base handling first, then forward to
 * onSuccess(null) or onError.
 */
package com.velmeren.Syncronization.Managers;

import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.CustomersPutTask;
import com.velmeren.isskit.Helpers.Callback;

import java.util.List;

public class CustomerSyncManager extends ICSyncManager {
    /**
     * May be null, in which case both hooks only do the base handling.
     */
    private Callback<Void> mCallback;

    public void setCallback(Callback<Void> callback) {
        mCallback = callback;
    }

    @Override
    protected void onSyncFinished() {
        super.onSyncFinished();

        if (mCallback != null) {
            mCallback.onSuccess(null);
        }
    }

    @Override
    protected void onSyncFailed(Exception e) {
        super.onSyncFailed(e);

        if (mCallback != null) {
            mCallback.onError(e);
        }
    }

    private static CustomerSyncManager getSyncManager(Callback<Void> callback) {
        CustomerSyncManager customerSyncManager = new CustomerSyncManager();
        customerSyncManager.setCallback(callback);

        return customerSyncManager;
    }

    private static ICSyncScenario downloadCustomersSyncScenario(List<Integer> ids) {
        ICSyncScenario syncScenario = new ICSyncScenario();

        // Reuses the shared missing-customers scenario for the given ids, with no completion
        // action.
        syncScenario.appendScenario(ICSyncScenario.missingCustomersSyncScenario(null, ids));

        return syncScenario;
    }

    public static void downloadCustomers(List<Integer> ids, Callback<Void> callback) {
        CustomerSyncManager syncManager = getSyncManager(callback);
        syncManager.addSyncScenario(downloadCustomersSyncScenario(ids));
    }

    public static void uploadCustomers(Callback<Void> callback) {
        CustomerSyncManager customerSyncManager = getSyncManager(callback);
        customerSyncManager.addSyncScenario(uploadCustomersSyncScenario());
    }

    private static ICSyncScenario uploadCustomersSyncScenario() {
        ICSyncScenario syncScenario = new ICSyncScenario();

        // The upload is a single CustomersPutTask built with no arguments.
        syncScenario.addTask(new CustomersPutTask());

        return syncScenario;
    }
}
