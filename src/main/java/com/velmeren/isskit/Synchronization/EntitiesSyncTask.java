/*
 * Base for sync tasks that must load their entities before the request is built. execute goes
 * through onPreExecute, which starts prepareEntities in a background operation when the prepared
 * flag is false; on success the flag is set and execute runs again, this time getting past the
 * check. The hooks are empty here for subclasses to fill. After background processing,
 * onEntitiesProcessedInBackground moves to the main thread to run onEntitiesProcessed and
 * broadcast entity changes.
 */
package com.velmeren.isskit.Synchronization;

import android.os.Handler;
import android.os.Looper;

import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Map;

/**
 * Sync task that prepares its entities in the background before executing
 */

public class EntitiesSyncTask extends SyncTask {
    /**
     * Shared by all instances and bound to the main looper, so runnables posted from any worker
     * run on the main thread.
     */
    private static Handler sMainQueueHandler = new Handler(Looper.getMainLooper());

    private boolean mIsDataPrepared = false;

    EntitiesSyncTask(int method, String endpoint, Map<String, Object> params,
                     Class<? extends SyncableEntity> entityClass) {
        super(method, endpoint, params, entityClass);
    }

    EntitiesSyncTask(String endpoint, Map<String, Object> params, Class<? extends SyncableEntity> entityClass) {
        super(endpoint, params, entityClass);
    }

    protected boolean isDataPrepared() {
        return mIsDataPrepared;
    }

    protected void setDataPrepared(boolean isDataPrepared) {
        this.mIsDataPrepared = isDataPrepared;
    }

    protected void prepareEntities() {

    }

    protected void onEntitiesPrepared() {

    }

    protected void onEntitiesProcessed() {

    }

    protected void prepareEntitiesInBackground() {
        startBackgroundTask(new BackgroundOperation(this, "PrepareEntitiesOperation", new TaskRunnable() {
            @Override
            public void run() throws Exception {
                prepareEntities();
            }
        }, new Callback() {
            @Override
            public void onSuccess(Object data) {
                setDataPrepared(true);
                onEntitiesPrepared();
                // The flag is now set, so this second pass gets past the preparation check.
                EntitiesSyncTask.this.execute();
            }

            @Override
            public void onError(Exception e) {
                LogManager.log("Failed to prepare %s entities, reason: %s", getEntityClass().getSimpleName(), e);
                setDataPrepared(false);
                notifyListenerOfError(e);
            }
        }));
    }

    /**
     * Returns true only when the request can go ahead; an active background task is resumed
     * instead of started again.
     */
    protected boolean onPreExecute() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Debug builds fail fast when called off the main thread; release builds only log.
            if (sIsDebugBuild) {
                throw new AssertionError("EntitiesSyncTask.execute() is called from background!");
            } else {
                LogManager.log("WARNING! EntitiesSyncTask.execute() is called from background!");
            }
        }

        if (getActiveBackgroundTask() != null) {
            resume();
            return false;
        }

        if (isInterrupted()) {
            // Runs before the prepared check, so a subclass whose reset clears the flag queries
            // its data again.
            reset();
        }

        if (!isDataPrepared()) {
            prepareEntitiesInBackground();
            return false;
        }

        return true;
    }

    @Override
    public void execute() {
        if (!onPreExecute()) return;

        super.execute();
    }

    protected void onEntitiesProcessedInBackground() {
        // Runs on the main thread
        sMainQueueHandler.post(new Runnable() {
            @Override
            public void run() {
                onEntitiesProcessed();
                BroadcastManager.broadcastEntityChangesCoalesced(getEntityClass());
            }
        });
    }
}
