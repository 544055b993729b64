package com.velmeren.Helpers.Update.Migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.ValidateDeviceTask;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.ICJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.Serializable;

/**
 * Signs out devices whose last good validate sync is 12 hours old.
 * <p>
 * Before it signs out, the watcher runs a validate sync as a probe; only
 * a failure that is not on the server side signs out. A missing or future
 * sync time reseeds the clock instead.
 */
public final class StaleSyncWatcher {

    /**
     * All watcher state lives in this single instance.
     */
    private static final StaleSyncWatcher sInstance = new StaleSyncWatcher();

    /**
     * How often the watcher looks at the last good sync.
     */
    private static final long CHECK_INTERVAL_MS = 10 * 60 * 1000L;

    /**
     * How long a probe may go without a result before it starts over.
     */
    private static final long PROBE_TIMEOUT_MS = 15 * 60 * 1000L;

    private static final String LAST_GOOD_SYNC_AT_KEY = "MIGRATION_LAST_GOOD_SYNC_AT";

    /**
     * The periodic check and the probe callback are posted to the main looper, so they run one at
     * a time on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsStarted;
    private boolean mIsForeground;
    private boolean mIsProbing;
    /**
     * Whether a sync started since the active probe began. Only results
     * after that start end the probe.
     */
    private boolean mIsProbeRunStarted;
    private long mProbeStartedAt;
    /**
     * When a session was last opened; it counts as a good sync.
     */
    private long mSessionOpenedAt;

    private final Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            check();
            mHandler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    private final BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Serializable task = intent.getSerializableExtra("SYNC_TASK_KEY");
            // This is computed before SYNC_DID_START is handled, so the start event of the probe
            // run is not itself taken as its result.
            boolean isProbeValidate = mIsProbing && mIsProbeRunStarted;
            if ("SYNC_DID_START".equals(action)) {
                if (mIsProbing) {
                    mIsProbeRunStarted = true;
                }
            } else if ("SYNC_TASK_DID_FINISH".equals(action)) {
                // Any finished validate, probe or not, refreshes the good sync time.
                if (task instanceof ValidateDeviceTask) {
                    keepGoodSyncTime();
                    if (isProbeValidate) {
                        mIsProbing = false;
                    }
                }
            } else if ("SYNC_TASK_DID_FAIL".equals(action)) {
                // A forced-update answer still came from the server, so it counts as a good sync.
                if (isForcedUpdate(task)) {
                    keepGoodSyncTime();
                    if (isProbeValidate) {
                        mIsProbing = false;
                    }
                } else if (isProbeValidate) {
                    // Other failures count only inside a started probe run. Outside one they
                    // change nothing.
                    onProbeFailed(task, intent.getSerializableExtra("SYNC_ERROR_KEY"));
                }
            } else if ("SYNC_DID_STOP".equals(action) && isProbeValidate) {
                // The probe run stopped without a result, the next check tries again.
                mIsProbing = false;
            }
        }
    };

    private final BroadcastReceiver mSessionOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mSessionOpenedAt = System.currentTimeMillis();
        }
    };

    private StaleSyncWatcher() {
    }

    public static StaleSyncWatcher getInstance() {
        return sInstance;
    }

    /**
     * Starts watching. The first check is due after one interval, the
     * foreground trigger runs one immediately.
     */
    public void start() {
        // A second start would register the receivers twice and post a second check loop.
        if (mIsStarted) return;
        mIsStarted = true;
        BroadcastManager.observeBroadcasts(true, mSyncReceiver,
                "SYNC_DID_START",
                "SYNC_TASK_DID_FINISH",
                "SYNC_TASK_DID_FAIL",
                "SYNC_DID_STOP");
        BroadcastManager.observeBroadcasts(true, mSessionOpenReceiver,
                "SESSION_OPEN_EVENT");
        mHandler.postDelayed(mCheckRunnable, CHECK_INTERVAL_MS);
    }

    /**
     * Every switch into the foreground triggers a check.
     */
    public void onForegroundChanged(boolean inForeground) {
        mIsForeground = inForeground;
        if (inForeground) {
            check();
        }
    }

    private void check() {
        // No check without an eligible device, an open session, a non-reseller login and a
        // company.
        if (!MigrationCoordinator.isEligibleDevice() || !UserSession.getInstance().isOpened()
                || UserSession.getInstance().isResellerLogin()
                || UserSession.getInstance().getCurrentCompanyId() == 0) {
            return;
        }
        if (!mIsForeground) {
            // Checks run only in the foreground.
            return;
        }
        if (MigrationCoordinator.getInstance().isPreparing()) {
            return;
        }
        long now = System.currentTimeMillis();
        long lastGoodSync = Settings.getLong(LAST_GOOD_SYNC_AT_KEY, 0);
        // A later session open moves the stored time forward, never back.
        if (mSessionOpenedAt > lastGoodSync) {
            lastGoodSync = mSessionOpenedAt;
            Settings.putLong(LAST_GOOD_SYNC_AT_KEY, lastGoodSync);
        }
        switch (MigrationRules.syncAge(lastGoodSync, now)) {
            case SEED:
                // A seed stores now and ends, so the next stale verdict comes 12 hours later.
                Settings.putLong(LAST_GOOD_SYNC_AT_KEY, now);
                return;
            case STALE:
                startProbe(now);
                break;
            case FRESH:
                // Nothing to do.
                break;
        }
    }

    private void startProbe(long now) {
        if (mIsProbing) {
            // A probe younger than 15 minutes is left alone. An older one is started over.
            if (now - mProbeStartedAt < PROBE_TIMEOUT_MS) return;
            LogManager.log("Migration > stale sync probe had no result, starting over");
        }
        SyncManager manager = SyncManager.getInstance();
        // A running sync is left alone, a later check tries again.
        if (manager.getState() == SyncManager.State.IN_PROGRESS) return;
        // The 12 matches MigrationRules.STALE_SYNC_MS, so change both together.
        LogManager.log("Migration > no good validate for %d h, validating before signing out", 12L);
        mIsProbing = true;
        // Reset so that only a sync started after this point can end the probe.
        mIsProbeRunStarted = false;
        mProbeStartedAt = now;
        manager.stopSyncAndRunAction(() -> mHandler.post(() -> {
            // The probe may have ended while the sync was stopping, and then no scenario is added.
            if (!mIsProbing) return;
            SyncManager.getInstance().addSyncScenario(ICSyncScenario.deviceInfoSyncScenario());
        }));
    }

    private void onProbeFailed(Object task, Object error) {
        // The probe ends first, so every path below leaves no probe running.
        mIsProbing = false;
        String message = error instanceof Exception ? ((Exception)error).getMessage() : "no error";
        NetworkResponse response = getHttpResponse(error);
        int statusCode = response == null ? 0 : response.statusCode;
        boolean unknownResponse = task instanceof ICJsonTask
                && ((ICJsonTask)task).getResponseStatus() == ICJsonTask.ResponseStatus.Unknown;
        if (MigrationRules.isServerOutage(NetworkCommunicationSetup.isInOfflineMode(), statusCode, unknownResponse)) {
            LogManager.log("Migration > stale sync probe failed on the server side, staying signed in: %s", message);
            return;
        }
        LogManager.log("Migration > stale sync probe failed: %s", message);
        // When the sign-out is refused, the watcher stays signed in with no probe running, so the
        // next stale check probes again.
        if (!MigrationCoordinator.getInstance().signOutForStaleSync()) {
            LogManager.log("Migration > stale sync sign-out postponed, the register is busy");
        }
    }

    private static NetworkResponse getHttpResponse(Object error) {
        if (error instanceof WebTask.NetworkError) {
            return ((WebTask.NetworkError)error).getResponse();
        }
        return error instanceof VolleyError ? ((VolleyError)error).networkResponse : null;
    }

    private void keepGoodSyncTime() {
        Settings.putLong(LAST_GOOD_SYNC_AT_KEY, System.currentTimeMillis());
    }

    private static boolean isForcedUpdate(Object task) {
        // Only a validate task with a ForcedUpdate status counts. Any other task is false.
        return task instanceof ValidateDeviceTask
                && ((ValidateDeviceTask)task).getResponseStatus() == ICJsonTask.ResponseStatus.ForcedUpdate;
    }
}
