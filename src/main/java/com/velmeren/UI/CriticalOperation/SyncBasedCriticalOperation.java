/*
 * Runs a sync scenario as a critical operation. The execute method sets the dialog status, asks
 * the SyncManager to stop any running sync, and then, 200 ms after that stop completes, starts
 * listening for sync broadcasts and adds the scenario. Progress broadcasts drive the dialog's
 * progress bar, and failures go to the subclass's handleSyncError. The stop broadcast closes the
 * dialog and runs the completion runnable unless closing is disabled. The field mPendingStart is
 * shared between execute and stop, so a stop arriving before the delayed start cancels that start
 * and closes the dialog directly.
 */
package com.velmeren.UI.CriticalOperation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.WebTask;

public abstract class SyncBasedCriticalOperation extends CriticalOperationDialog.CriticalOperation {

    private final Runnable mCompletionRunnable;
    private final ICSyncScenario mSyncScenario;

    /**
     * Tracks the current registration state so that each receiver is registered or unregistered
     * only once per change.
     */
    protected boolean mIsObservingEvents = false;

    /**
     * Uses the main looper, so the delayed start runs on the main thread whichever thread
     * stopSyncAndRunAction calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null from execute until the start runs; while it is set, the scenario has not been added
     * yet.
     */
    private Runnable mPendingStart;

    public SyncBasedCriticalOperation(Runnable completionRunnable, ICSyncScenario syncScenario) {
        mCompletionRunnable = completionRunnable;
        mSyncScenario = syncScenario;
    }

    public void setIsObservingEvents(boolean isObservingEvents) {
        // A repeated call with the same value returns early, which keeps the three registrations
        // paired with their removals.
        if (mIsObservingEvents == isObservingEvents) {
            return;
        }

        LogManager.log("setIsObservingEvents: %s %s", isObservingEvents, SyncBasedCriticalOperation.this);

        mIsObservingEvents = isObservingEvents;

        BroadcastManager.observeBroadcast(isObservingEvents, "SYNC_DID_PROGRESS", mSyncDidProgressReceiver);
        BroadcastManager.observeBroadcast(isObservingEvents, "SYNC_TASK_DID_FAIL", mSyncDidFailReceiver);
        BroadcastManager.observeBroadcast(isObservingEvents, "SYNC_DID_STOP", mSyncDidEndReceiver);
    }

    @Override
    public void stop() {
        LogManager.log("stop: %s", SyncBasedCriticalOperation.this);
        // A start that has not run yet is cancelled here, since no stop broadcast will be observed.
        if (mPendingStart != null) {
            mHandler.removeCallbacks(mPendingStart);
            mPendingStart = null;
            // During a restart this flag is set, so a cancelled start leaves the dialog open and
            // skips the completion runnable.
            if (!isDisableCloseDialog()) {
                closeDialog();
                if (mCompletionRunnable != null) {
                    mCompletionRunnable.run();
                }
            }
        }
        // The SyncManager is asked to stop every time, whether or not a pending start was
        // cancelled.
        SyncManager.getInstance().stop();
    }

    @Override
    public boolean execute(CriticalOperationDialog dialog) {
        if (dialog != null) {
            dialog.setStatusText(LocalizationManager.getString(R.string.root_syncing));
        }

        LogManager.log("execute: %s", SyncBasedCriticalOperation.this);

        final Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing the marker first tells stop() that the start has run, so from then on
                // closing relies on the sync stop broadcast.
                mPendingStart = null;
                setIsObservingEvents(true);
                if (mSyncScenario != null) {
                    SyncManager.getInstance().addSyncScenario(mSyncScenario);
                }
            }
        };
        mPendingStart = startRunnable;

        SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
            @Override
            public void run() {
                // Start observing sync events and add the scenario after a short delay, unless
                // stop() has already cancelled it
                if (mPendingStart == startRunnable) {
                    mHandler.postDelayed(startRunnable, 200);
                }
            }
        });

        return true;
    }

    protected abstract void handleSyncError(Exception error, WebTask failedTask);

    private final BroadcastReceiver mSyncDidProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For example, an extra of 0.456 becomes 45.6 and is rounded to 46, against the
            // dialog's default maximum of 100. A missing extra gives 0.
            float percentFloat = intent.getFloatExtra("SYNC_PROGRESS_KEY", 0) * 100;
            final CriticalOperationDialog dialog = getCriticalOperationDialog();
            if (dialog != null) {
                dialog.setProgressValue(Math.round(percentFloat));
            }
        }
    };

    private final BroadcastReceiver mSyncDidEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // While closing is disabled, as restartOperation sets it, observing stays on, so the
            // re-executed sync's broadcasts still arrive here.
            if (SyncBasedCriticalOperation.this.isDisableCloseDialog()) {
                return;
            }

            LogManager.log("mSyncDidEndReceiver: %s", SyncBasedCriticalOperation.this);

            // Observing is turned off before closing, so later sync broadcasts no longer reach
            // this operation.
            setIsObservingEvents(false);

            closeDialog();
            if (mCompletionRunnable != null && !isDisableCloseDialog()) {
                mCompletionRunnable.run();
            }
        }
    };

    private final BroadcastReceiver mSyncDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.log("mSyncDidFailReceiver: %s", SyncBasedCriticalOperation.this);

            // If either extra is absent, null is passed on to handleSyncError.
            Exception error = (Exception) intent.getSerializableExtra("SYNC_ERROR_KEY");
            WebTask failedTask = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");

            handleSyncError(error, failedTask);
        }
    };
}
