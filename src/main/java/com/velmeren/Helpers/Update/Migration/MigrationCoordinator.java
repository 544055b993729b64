package com.velmeren.Helpers.Update.Migration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Updater;
import com.velmeren.isskit.Helpers.apk.DownloadApkHelper;
import com.velmeren.isskit.Helpers.apk.InstallApkHelper;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;

import org.json.JSONObject;

/**
 * Orchestrates the migration to the new build: prepare (hold the open cart, upload data),
 * then download the new build, then install it. Driven by the night run, sign-in, a forced
 * update that marks the location, and a login of a moved store.
 *
 * Plugged into the app through {@link Host}.
 */
public final class MigrationCoordinator {

    /**
     * Single instance; its state lasts for the life of the process, across activities.
     */
    private static final MigrationCoordinator sInstance = new MigrationCoordinator();

    /** Asks the register to hold its open cart. */
    public static final String HOLD_CART_REQUESTED = "MIGRATION_HOLD_CART_REQUESTED";

    /** How long the install step waits before offering to install again. */
    private static final long INSTALL_AGAIN_DELAY_MS = 20_000L;

    /** After this the night run counts as failed. */
    private static final long NIGHT_RUN_TIMEOUT_MS = 30L * 60_000;

    private static final String NIGHT_ATTEMPT_DATE_KEY = "MIGRATION_NIGHT_ATTEMPT_DATE";

    /** Delay between stopping the running sync and starting the upload. */
    private static final long UPLOAD_START_DELAY_MS = 200L;

    // Progress steps, matching the progress screen.
    public static final int STEP_PREPARING = 1;
    public static final int STEP_DOWNLOADING = 2;
    public static final int STEP_INSTALLING = 3;

    /** The activity this run is attached to right now; every popup needs it. */
    public interface Host {
        boolean isEmployeeActive();
        boolean isPaymentInProgress();
        boolean isLocationSwitchInProgress();

        /** Whether the register screen that owns the open cart is running. */
        boolean isRegisterAlive();

        void showMigrationProgress(int step, int percent, boolean showInstallAgain);
        void hideMigrationProgress();
        void showMigrationUpdatePopup(String message);
        void showMigrationNotice(String message);
        void showMigrationMovedStorePopup(String message);
        /** Shows the instructions for installing the update by hand. */
        void showMigrationManualInstructions();
        /** Hands over to the activity's existing update screen. */
        void showUpdateScreen();

        /** Signs the register out after the stale-sync upload. */
        void signOutStaleRegister();
    }

    private final BroadcastReceiver mSyncEventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored unless an upload is running. Only SYNC_TASK_DID_FAIL and SYNC_DID_STOP are
            // registered, so any action other than a failure counts as a finished upload.
            if (!mIsUploadStarted) return;

            if ("SYNC_TASK_DID_FAIL".equals(intent.getAction())) {
                Serializable task = intent.getSerializableExtra("SYNC_TASK_KEY");
                Serializable error = intent.getSerializableExtra("SYNC_ERROR_KEY");
                mUploadError = String.format("Upload failed: %s: %s",
                        task == null ? "unknown task" : task.getClass().getSimpleName(),
                        error instanceof Exception ? ((Exception) error).getMessage() : "no error");
                LogManager.log("Migration > %s", mUploadError);
                // One failed task fails the upload; the rest of the sync run is stopped.
                onUploadFinished(true);
                SyncManager.getInstance().stop();
            } else {
                onUploadFinished(false);
            }
        }
    };

    private Host mHost;

    private MigrationInfo mInfo;
    /** The location's current date, taken from the last validation response. */
    private String mToday;

    private boolean mIsPreparing;
    private boolean mIsUploadStarted;
    private String mUploadError;

    /** The night path: unattended install, with a fallback if something went wrong. */
    private boolean mIsNightRun;
    private Runnable mNightFallback;
    private int mNightRunId;
    private Updater mNightUpdater;

    /** The download already started in this foreground flow. */
    private Updater mProgressUpdater;
    private List<Uri> mProgressUris;

    /** The update was offered on the login of a moved store, not through validation. */
    private boolean mIsMovedStoreFlow;

    /** The merchant chose to update manually. */
    private boolean mIsManualUpdate;

    /** The stale-sync path holds the cart and uploads before signing out. */
    private boolean mIsStaleSignOut;
    /** Elapsed-realtime time the current preparation started, whatever entered it. */
    private long mPreparationStartedAt;

    /** Percent and elapsed-realtime time of the last raised percent, for the stall detector. */
    private int mProgressPercent;
    private long mProgressAdvancedAt;

    /** A sign-in came before the location date was known; the popup waits for the next evaluation. */
    private boolean mIsPopupPending;

    /** The download may be waiting on the storage permission prompt. */
    private boolean mIsAwaitingStoragePermission;

    private MigrationCoordinator() {}

    public static MigrationCoordinator getInstance() {
        return sInstance;
    }

    // ---- lifecycle ----

    public void setHost(Host host) {
        mHost = host;
    }

    /** Only releases if {@code host} is still the one on file. */
    public void releaseHost(Host host) {
        // Compared by identity, so an old activity released after a new one registered does not
        // clear the new host.
        if (mHost == host) {
            mHost = null;
        }
    }

    // ---- validation response ----

    /** Called on every successful validation: stores the migration info and clears a stored target. */
    public void onDeviceValidated(JSONObject response) {
        // A plain validation drops the moved-store flow and rebuilds the info without updateInfo.
        mIsMovedStoreFlow = false;
        store(response, null);
        clearTarget();
    }

    /**
     * Called when the validation response carried updateInfo. Returns true when the coordinator
     * takes over the update.
     */
    public boolean onForcedUpdate(JSONObject response) {
        mIsMovedStoreFlow = false;
        store(response, response.optJSONObject("updateInfo"));

        // Returning false leaves the update to the caller's usual handling.
        if (!isEligibleDevice() || !MigrationRules.isDue(mInfo)) {
            return false;
        }
        LogManager.log("Migration > location marked as migrated, target %s", mInfo.targetUrl);
        MigrationPrefetch.refreshLatest(this::onLatestChanged);

        // evaluate must run on the main thread.
        ThreadsHelper.runOnUiThread(this::evaluate);
        return true;
    }

    private void store(JSONObject response, JSONObject updateInfo) {
        DBCompany company = DBCompany.currentCompany();
        String cutoff = company == null ? null : company.newVersionMigrationDate;
        mInfo = MigrationInfo.from(cutoff, updateInfo);
        mToday = MigrationRules.locationDate(response.optString("companyTime", null));

        // A build from the latest-build endpoint, when one is known, replaces the target from the
        // response.
        if (mInfo != null && mInfo.isReady()) {
            boolean fromLatest = MigrationPrefetch.applyLatest(mInfo);
            LogManager.log("Migration > target %s (build %d) from %s",
                    mInfo.targetFileName, mInfo.targetVersionCode,
                    fromLatest ? "the latest-build endpoint" : "tillpoint-web");
        }
    }

    /** The latest-build endpoint answered; retarget unless a run is already underway. */
    private void onLatestChanged() {
        // The target does not change while a preparation or night download is underway, so the
        // build already being fetched stays the one that gets installed.
        if (mInfo == null || !mInfo.isReady() || mIsPreparing || mNightUpdater != null) return;
        if (!MigrationPrefetch.applyLatest(mInfo)) return;

        LogManager.log("Migration > target now %s (build %d)",
                mInfo.targetFileName, mInfo.targetVersionCode);
    }

    /**
     * A login of a store that was moved. Returns true when the coordinator handles it.
     */
    public boolean onStoreMoved() {
        if (mHost == null || !isEligibleDevice()) return false;
        // Preparing or downloading already owns the screen.
        if (mIsPreparing || mProgressUpdater != null || mNightUpdater != null) return true;

        LogManager.log("Migration > login of a moved store, offering the update");
        // Offer what is cached at once, then again once the endpoint answers.
        MigrationInfo cached = MigrationPrefetch.latestInfo();
        // Both branches ask the endpoint. Only a cached build is shown at once; the popup comes
        // again once the endpoint answers.
        if (cached != null) {
            offerMovedStore();
            MigrationPrefetch.askLatestNow(this::offerMovedStore);
        } else {
            MigrationPrefetch.askLatestNow(this::offerMovedStore);
        }
        return true;
    }

    /** Shows the moved-store popup with the latest known build, or says there is none. */
    private void offerMovedStore() {
        MigrationInfo info = MigrationPrefetch.latestInfo();
        if (mHost == null || mIsPreparing || mProgressUpdater != null || mNightUpdater != null) {
            return;
        }
        if (info == null) {
            LogManager.log("Migration > no Tillpoint 10 build to offer for the moved store");
            mHost.showMigrationMovedStorePopup(
                    LocalizationManager.getString(R.string.migration_moved_no_build));
            return;
        }
        // From here the moved-store target replaces the validation info, so a later download or
        // install uses the latest build.
        mInfo = info;
        mIsMovedStoreFlow = true;
        mHost.showMigrationMovedStorePopup(LocalizationManager.getString(R.string.migration_moved_message));
    }

    // ---- always-on entry point ----

    /** Display apps, self-ordering devices and POS terminals are left out of the migration. */
    static boolean isEligibleDevice() {
        return !Settings.isDisplayAppConfig()
                && !Settings.getBool("SELF_ORDERING_ACTIVE")
                && !ICDevice.isPosTerminal();
    }

    /** The single funnel that re-checks the migration state. Main thread. */
    public void evaluate() {
        if (mHost == null || !isEligibleDevice()) return;

        // While the stale-sync run is underway, evaluate shows nothing and only abandons that run
        // once it has gone stale.
        if (mIsStaleSignOut) {
            if (MigrationRules.isPreparationStale(mPreparationStartedAt, SystemClock.elapsedRealtime())) {
                abandonPreparation();
            }
            return;
        }

        // Prefetch is told the coordinator is busy while preparing or while a night download runs.
        MigrationPrefetch.startIfAllowed(mInfo, mToday, mHost.isPaymentInProgress(),
                        mIsPreparing || mNightUpdater != null);

        if (!MigrationRules.isDue(mInfo)) {
            mIsPopupPending = false;
            // On the notice day, a NoticeShown status is kept instead of being replaced by
            // BridgeInstalled.
            boolean notice = MigrationRules.isNoticeDay(mInfo, mToday)
                    && MigrationStatus.Status.NoticeShown.name().equals(MigrationReport.getStatus());
            // Keep the notice status on the notice day; otherwise report the bridge build.
            if (!notice) {
                report(MigrationStatus.Status.BridgeInstalled, null);
            }
            return;
        }

        if (mIsPreparing) {
            if (!MigrationRules.isPreparationStale(mPreparationStartedAt, SystemClock.elapsedRealtime())) {
                // Still underway; bring the screen back where it was.
                resumeProgress();
                return;
            }
            // Read before abandonPreparation, which clears mIsNightRun through endNightRun.
            boolean fromNightRun = mIsNightRun;
            abandonPreparation();
            if (!fromNightRun) {
                showUpdatePopup(MigrationStatus.Blocker.Offline);
            }
            return;
        }

        if (mProgressUpdater != null) {
            if (!endStalledDownload()) {
                resumeProgress();
                return;
            }
            showUpdatePopup(MigrationStatus.Blocker.InstallFailed);
            return;
        }

        // The popup shows when a sign-in left it pending or an employee is active; the pending
        // flag is cleared either way.
        if (mIsPopupPending || mHost.isEmployeeActive()) {
            mIsPopupPending = false;
            showUpdatePopup(null);
        }
    }

    boolean isPreparing() {
        return mIsPreparing;
    }

    // ---- stale-sync path ----

    /**
     * Called when the register has gone without a good sync too long. Holds the cart, uploads,
     * and signs the register out. Returns true when that run started.
     */
    public boolean signOutForStaleSync() {
        if (mHost == null || !isEligibleDevice() || mNightUpdater != null || mProgressUpdater != null) {
            return false;
        }
        if (mHost.isPaymentInProgress() || mHost.isLocationSwitchInProgress()) return false;

        if (mIsPreparing) {
            // Only retry a stale-sync preparation that got stuck; any other one is left alone.
            if (!mIsStaleSignOut
                    || !MigrationRules.isPreparationStale(mPreparationStartedAt, SystemClock.elapsedRealtime())) {
                return false;
            }
            abandonPreparation();
        }

        LogManager.log("Migration > no good sync for %d h, holding the cart and uploading before signing out",
                12L);
        // The stale path does not go through prepare(), so it reports no Preparing status and
        // shows no progress screen.
        mIsStaleSignOut = true;
        mIsPreparing = true;
        mPreparationStartedAt = SystemClock.elapsedRealtime();
        mUploadError = null;
        holdCart();
        return true;
    }

    // ---- preparation ----

    private void prepare() {
        mIsPreparing = true;
        mPreparationStartedAt = SystemClock.elapsedRealtime();
        mUploadError = null;
        report(MigrationStatus.Status.Preparing, null);
        holdCart();
    }

    /** The one way out of a preparation that is not going anywhere, for every caller. */
    private void abandonPreparation() {
        LogManager.log("Migration > preparation timed out, starting over");
        mIsPreparing = false;
        mIsUploadStarted = false;
        BroadcastManager.observeBroadcasts(false, mSyncEventsReceiver);
        // The stale path has no progress screen to hide and no night run to end.
        if (mIsStaleSignOut) {
            mIsStaleSignOut = false;
            return;
        }
        if (mIsNightRun) {
            endNightRun();
        } else if (mHost != null) {
            mHost.hideMigrationProgress();
        }
    }

    /**
     * A running register holds its open cart itself and reports back through onCartHeld();
     * otherwise a saved unfinished order is put on hold here.
     */
    private void holdCart() {
        // 0 is the default and means no unfinished order is saved.
        long orderMid = Settings.getLong("UNFINISHED_ORDER_MID_KEY", 0L);
        boolean registerAlive = mHost != null && mHost.isRegisterAlive();

        switch (MigrationRules.cartAction(registerAlive, orderMid)) {
            case HOLD_SAVED:
                holdSavedOrder(orderMid);
                // The saved order is held synchronously, so the upload starts right away.
                onCartHeld();
                break;
            case ASK_REGISTER:
                // The register answers through onCartHeld. If it never does, the preparation stays
                // open until it goes stale.
                BroadcastManager.sendBroadcast(new Intent(HOLD_CART_REQUESTED));
                break;
            case NONE:
                onCartHeld();
                break;
        }
    }

    private static void holdSavedOrder(long orderMid) {
        DBOrder order = SyncableEntity.findByMobileId(DBOrder.class, orderMid);
        if (order != null && !order.isFinalized()) {
            order.saveAsOnHoldAndNotify();
        }
        // The key is removed even when the order is missing or already finalized, so the same
        // order is never held twice.
        Settings.removeKey("UNFINISHED_ORDER_MID_KEY");
    }

    /** Called once the cart is held; starts the upload. */
    public void onCartHeld() {
        // Runs at most once per preparation. A late answer from the register after the preparation
        // was abandoned finds mIsPreparing false and is dropped.
        if (!mIsPreparing || mIsUploadStarted) return;
        mIsUploadStarted = true;

        ThreadsHelper.runOnBackground(() -> {
            DBOrder.finalizeCompletedOrdersIfNeeded();

            ICSyncScenario scenario = ICSyncScenario.fullUploadSyncScenario();
            boolean nothingToUpload = scenario.getObjectsToSend().isEmpty();

            ThreadsHelper.runOnUiThread(() -> {
                // With nothing to send, the upload counts as succeeded without touching the
                // running sync.
                if (nothingToUpload) {
                    onUploadFinished(false);
                    return;
                }

                // The previous sync is stopped before the receiver is registered, so the stop
                // broadcast of that sync cannot be taken as the end of this upload. The 200 ms
                // delay separates that stop from the upload that follows.
                SyncManager.getInstance().stopSyncAndRunAction(() ->
                        ThreadsHelper.runOnUiThread(() -> {
                            // The preparation may have been abandoned in the meantime.
                            if (!mIsUploadStarted) return;
                            BroadcastManager.observeBroadcasts(true, mSyncEventsReceiver,
                                    "SYNC_TASK_DID_FAIL", "SYNC_DID_STOP");
                            SyncManager.getInstance().addSyncScenario(scenario);
                        }, UPLOAD_START_DELAY_MS));
            });
        });
    }

    // ---- upload result ----

    private void onUploadFinished(boolean uploadFailed) {
        if (!mIsUploadStarted) return;
        mIsUploadStarted = false;
        BroadcastManager.observeBroadcasts(false, mSyncEventsReceiver);

        ThreadsHelper.runOnBackground(() -> {
            boolean salesDataSyncRequired = DBCashRegister.isSalesDataSyncRequired();

            ThreadsHelper.runOnUiThread(() -> {
                // The preparation ends before any branch, so every outcome below starts from a
                // non-preparing state.
                mIsPreparing = false;
                if (mIsStaleSignOut) {
                    mIsStaleSignOut = false;
                    LogManager.log("Migration > signing out the register with no good sync,"
                            + " upload failed [%s], unsent data [%s]", uploadFailed, salesDataSyncRequired);
                    if (mHost != null) {
                        mHost.signOutStaleRegister();
                    }
                    return;
                }
                // Without a host the run stops here. The night fallback is dropped without being
                // run.
                if (mHost == null) {
                    mIsNightRun = false;
                    mNightFallback = null;
                    return;
                }

                MigrationStatus.Blocker blocker = MigrationRules.blockerAfterSync(uploadFailed,
                        NetworkCommunicationSetup.isInOfflineMode(), salesDataSyncRequired,
                        mHost.isPaymentInProgress());

                switch (MigrationRules.nextStepAfterUpload(blocker, mIsNightRun)) {
                    case BLOCK:
                        // The upload error text is saved only with the Offline blocker.
                        report(MigrationStatus.Status.Blocked, blocker, blocker == MigrationStatus.Blocker.Offline
                                ? mUploadError : null, null);
                        if (mIsNightRun) {
                            endNightRun();
                        } else {
                            mHost.hideMigrationProgress();
                            showUpdatePopup(blocker);
                        }
                        break;
                    case OPEN_UPDATE_SCREEN:
                        // The target is stored first so the existing update notification and
                        // screen know which build is being installed.
                        storeTarget();
                        List<Uri> readyFiles = MigrationPrefetch.readyUris(mInfo);
                        // A build fetched ahead is installed right away; otherwise download it.
                        if (readyFiles != null) {
                            installPrefetched(readyFiles);
                        } else {
                            downloadWithProgress();
                        }
                        break;
                    case INSTALL_UNATTENDED:
                        downloadAndInstallUnattended();
                        break;
                }
            });
        });
    }

    // ---- night run ----

    /**
     * Starts the night run: at most one attempt per location day. Returns whether the run
     * started; {@code fallback} runs when a started run ends without installing.
     */
    public boolean startNightUpdate(boolean dark, Runnable fallback) {
        // Only one night run or preparation at a time.
        if (mHost == null || !isEligibleDevice() || mIsPreparing || mNightUpdater != null) {
            if (mInfo != null) {
                LogManager.log("Migration > night run skipped: host [%s], eligible device [%s],"
                                + " preparing [%s], updater running [%s]", mHost != null,
                        isEligibleDevice(), mIsPreparing, mNightUpdater != null);
            }
            return false;
        }

        String attemptDate = Settings.getString(NIGHT_ATTEMPT_DATE_KEY, null);
        boolean signedIn = UserSession.getInstance().isOpened();
        boolean payment = mHost.isPaymentInProgress();
        boolean canInstall = DownloadApkHelper.hasStoragePermissions(ActivityManagerBase.getApplicationContext());
        if (!MigrationRules.isNightUpdateAllowed(mInfo, mToday, attemptDate, signedIn, dark, payment, canInstall)) {
            if (mInfo != null) {
                LogManager.log("Migration > night run skipped: scheduled for [%s], today [%s],"
                                + " last attempt [%s], session opened [%s], screen locked [%s],"
                                + " payment in progress [%s], storage permissions [%s]",
                        mInfo.scheduledFor, mToday, attemptDate, signedIn, dark, payment, canInstall);
            }
            return false;
        }

        LogManager.log("Migration > night run started");
        // Recorded at the start, so the same day gets no second attempt.
        Settings.putString(NIGHT_ATTEMPT_DATE_KEY, mToday);
        mIsNightRun = true;
        mNightFallback = fallback;
        // Each run gets a new id, so a timeout left over from an earlier run cannot fail a later
        // one. For example, if run 3 is underway when run 2's timeout fires, 3 != 2 and nothing
        // happens.
        int runId = ++mNightRunId;
        ThreadsHelper.runOnUiThread(() -> {
            if (mIsNightRun && mNightRunId == runId) {
                failNightRun("The night update did not finish in time");
            }
        }, NIGHT_RUN_TIMEOUT_MS);

        prepare();
        return true;
    }

    /** Installs a build fetched ahead unattended, or downloads it first. */
    private void downloadAndInstallUnattended() {
        MigrationInfo info = mInfo;
        if (info == null) {
            failNightRun("The migration was withdrawn before the download");
            return;
        }

        Updater updater = new Updater(ActivityManagerBase.getApplicationContext(),
                info.targetUrl, info.targetFileName, info.targetVersionName);
        mNightUpdater = updater;

        List<Uri> fetched = MigrationPrefetch.readyUris(info);
        if (fetched != null) {
            installUnattended(updater, fetched, true);
            return;
        }

        updater.setNotificationTitle(Settings.appBuildFlavor().getName());
        updater.setListener(new NightUpdateListener());
        updater.downloadUpdate();
    }

    /** A failed install of a build fetched ahead discards that build. */
    private void installUnattended(Updater updater, List<Uri> uris, boolean prefetched) {
        UpdateHelper.deleteOldInstallFiles(null);
        report(MigrationStatus.Status.WaitingForInstall, null, null, "Unattended");
        updater.installUpdateUnattended(uris, new Callback<InstallApkHelper.UnattendedMethod>() {
            @Override
            public void onSuccess(InstallApkHelper.UnattendedMethod method) {
                LogManager.log("Migration > unattended install started: %s", method);
                if (method != null) {
                    report(MigrationStatus.Status.WaitingForInstall, null, null, method.name());
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors from an updater that is no longer the current night updater are ignored.
                if (mNightUpdater != updater) return;
                if (prefetched) {
                    MigrationPrefetch.discard();
                }
                failNightRun(e == null ? "The unattended install failed" : e.getMessage());
            }
        });
    }

    private void failNightRun(String reason) {
        LogManager.log("Migration > night run failed: %s", reason);
        report(MigrationStatus.Status.Blocked, MigrationStatus.Blocker.InstallFailed, reason, null);
        // While preparing, abandonPreparation ends the night run itself through endNightRun.
        // Either branch runs the fallback once.
        if (mIsPreparing) {
            abandonPreparation();
        } else {
            endNightRun();
        }
    }

    private void endNightRun() {
        // The fallback is read and all night state is cleared before it runs, so a fallback that
        // starts another night run finds the coordinator idle.
        Runnable fallback = mNightFallback;
        mIsNightRun = false;
        mNightUpdater = null;
        mNightFallback = null;
        if (fallback != null) {
            fallback.run();
        }
    }

    // ---- update popup ----

    /** Shows the update popup, with the blocker's message if there is one. */
    private void showUpdatePopup(MigrationStatus.Blocker blocker) {
        if (mHost == null || mInfo == null || !isEligibleDevice() || mIsPreparing || mNightUpdater != null) {
            return;
        }
        // A blocked manual update falls back to the manual instructions.
        if (mIsManualUpdate && blocker != null && mProgressUpdater == null) {
            mIsManualUpdate = false;
            LogManager.log("Migration > Update manually failed, showing the app.tillpoint.example/apps instructions");
            mHost.showMigrationManualInstructions();
            return;
        }

        // A foreground download is underway.
        if (mProgressUpdater != null) return;
        if (mIsMovedStoreFlow) {
            mHost.showMigrationMovedStorePopup(LocalizationManager.getString(blockerMessage(blocker)));
            return;
        }

        // Minutes since midnight: 14:05 gives 14 × 60 + 5 = 845.
        LocalTime now = LocalTime.now();
        int minuteOfDay = now.getHour() * 60 + now.getMinute();
        // Service time in minutes; 0 when not set.
        int serviceTimeMinutes = (int) Settings.getLong("DB_SERVICE_TIME", 0L);
        if (!MigrationRules.isUpdatePopupDue(mInfo, mToday, minuteOfDay, serviceTimeMinutes)) {
            return;
        }

        mHost.showMigrationUpdatePopup(LocalizationManager.getString(blockerMessage(blocker)));
    }

    /**
     * No blocker, or any blocker not listed, gets the general update message.
     */
    private static int blockerMessage(MigrationStatus.Blocker blocker) {
        if (blocker == null) {
            return R.string.migration_update_message;
        }
        switch (blocker) {
            case Offline:
                return R.string.migration_blocked_offline;
            case UnsentData:
                return R.string.migration_blocked_unsent_data;
            case PaymentInProgress:
                return R.string.migration_blocked_payment;
            case InstallFailed:
                return R.string.migration_blocked_download;
        }
        return R.string.migration_update_message;
    }

    // ---- update now ----

    public void onUpdateNowTapped() {
        if (mHost == null || mNightUpdater != null) return;
        // A stalled download is ended first, so the tap starts over instead of resuming it.
        endStalledDownload();
        if (mIsPreparing || mProgressUpdater != null) {
            resumeProgress();
            return;
        }

        MigrationStatus.Blocker blocker = MigrationRules.blockerBeforeSync(mHost.isPaymentInProgress());
        if (blocker != null) {
            report(MigrationStatus.Status.Blocked, blocker);
            showUpdatePopup(blocker);
            return;
        }

        mIsManualUpdate = false;
        prepare();
        // The five-minute watchdog is keyed to this start time.
        mHost.showMigrationProgress(STEP_PREPARING, 0, false);
        endPreparationScreenLater(mPreparationStartedAt);
    }

    /** Skips the cart hold and the upload and installs the target directly. */
    public void onUpdateManuallyTapped() {
        if (mHost == null || mInfo == null || mNightUpdater != null) return;

        endStalledDownload();
        // Any preparation in progress is dropped, including a stale-sync one, which then does not
        // sign out. Its upload result is no longer observed.
        if (mIsPreparing) {
            abandonPreparation();
        }

        if (mProgressUpdater != null) {
            // A download or install is already underway; show it again.
            mIsManualUpdate = true;
            resumeProgress();
            return;
        }

        MigrationStatus.Blocker blocker = MigrationRules.blockerBeforeSync(mHost.isPaymentInProgress());
        if (blocker != null) {
            report(MigrationStatus.Status.Blocked, blocker);
            showUpdatePopup(blocker);
            return;
        }

        LogManager.log("Migration > Update manually: no hold and no upload, installing the target");
        mIsManualUpdate = true;
        storeTarget();

        List<Uri> fetched = MigrationPrefetch.readyUris(mInfo);
        if (fetched != null) {
            installPrefetched(fetched);
        } else {
            downloadWithProgress();
        }
    }

    public boolean isManualUpdate() {
        return mIsManualUpdate;
    }

    /** The manual install did not go through: end the flow and show the instructions. */
    public void onManualInstallFailed() {
        if (mHost == null) return;
        LogManager.log("Migration > the manual install did not go through, showing the"
                + " app.tillpoint.example/apps instructions");
        mIsManualUpdate = false;
        endProgress();
        report(MigrationStatus.Status.Blocked, MigrationStatus.Blocker.InstallFailed,
                "Update manually: the install did not go through", null);
        mHost.showMigrationManualInstructions();
    }

    /** The instructions were closed: offer the update again. */
    public void onManualInstructionsClosed() {
        if (mIsMovedStoreFlow) {
            if (mHost != null) {
                mHost.showMigrationMovedStorePopup(LocalizationManager.getString(R.string.migration_moved_message));
            }
            return;
        }
        showUpdatePopup(null);
    }

    /**
     * Five minutes after the start, ends a preparation that is still running, unless a newer one
     * has taken its place.
     */
    private void endPreparationScreenLater(long startedAt) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // A night run is skipped here because it has its own 30-minute timeout. Comparing the
            // start time keeps this check from ending a newer preparation started after this one
            // was posted.
            if (!mIsPreparing || mIsNightRun || mPreparationStartedAt != startedAt) return;
            abandonPreparation();
            report(MigrationStatus.Status.Blocked, MigrationStatus.Blocker.Offline,
                    "The upload did not finish in time", null);
            showUpdatePopup(MigrationStatus.Blocker.Offline);
        }, MigrationRules.PREPARATION_SCREEN_TIMEOUT_MS);
    }

    /** End the download if it stopped moving. True if it did and the screen was torn down. */
    private boolean endStalledDownload() {
        // Once mProgressUris is set, the download is finished and the build is waiting on the
        // installer, so it is never treated as stalled.
        if (mProgressUpdater == null || mProgressUris != null) return false;
        if (!MigrationRules.isDownloadStalled(mProgressAdvancedAt, SystemClock.elapsedRealtime())) {
            return false;
        }
        LogManager.log("Migration > the download stopped at %d%%, ending it", mProgressPercent);
        endProgress();
        report(MigrationStatus.Status.Blocked, MigrationStatus.Blocker.InstallFailed,
                "The download stopped at " + mProgressPercent + "%", null);
        return true;
    }

    /** Reconstruct the progress screen from recorded state. Main thread. */
    private void resumeProgress() {
        if (mHost == null || mIsNightRun) return;

        if (mIsPreparing) {
            mHost.showMigrationProgress(STEP_PREPARING, 0, false);
        } else if (mProgressUris != null) {
            // On resume at the install step, the install-again button is shown at once instead of
            // after the 20-second delay.
            mHost.showMigrationProgress(STEP_INSTALLING, 100, true);
        } else {
            mHost.showMigrationProgress(STEP_DOWNLOADING, mProgressPercent, false);
        }
    }

    /** Installs a build that was fetched ahead. */
    private void installPrefetched(List<Uri> uris) {
        LogManager.log("Migration > installing the build fetched ahead");
        Updater updater = new Updater(ActivityManagerBase.getApplicationContext(),
                mInfo.targetUrl, mInfo.targetFileName, mInfo.targetVersionName);
        mProgressUpdater = updater;
        mProgressUris = uris;
        mHost.showMigrationProgress(STEP_INSTALLING, 100, false);

        updater.setListener(new Updater.EventListener() {
            @Override
            public void onUpdateError(Updater u, Exception e) {
                ThreadsHelper.runOnUiThread(() -> {
                    LogManager.log("Migration > the build fetched ahead did not install: %s",
                            e == null ? "" : e.getMessage());
                    // The fetched file is not used again.
                    MigrationPrefetch.discard();
                    endProgress();
                    if (mIsManualUpdate) {
                        // The file is gone, so download it.
                        downloadWithProgress();
                        return;
                    }
                    if (mHost != null) {
                        mHost.showUpdateScreen();
                    }
                });
            }

            @Override public void onStartCheckingForUpdate(Updater u) { }
            @Override public void onRemoteVersionReceived(Updater u, int code, String name) { }
            @Override public void onUpdateFileDownloadStarted(Updater u) { }
            @Override public void onUpdateFileDownloadProgress(Updater u, int percent) { }
            @Override public void onUpdateFileDownloaded(Updater u, List<Uri> uris) { }
        });
        UpdateHelper.installUpdate(updater, mProgressUris);
        offerInstallAgainLater(updater);
        report(MigrationStatus.Status.WaitingForInstall, null, null, "Prefetched");
    }

    private void downloadWithProgress() {
        if (mHost == null || mInfo == null) return;
        LogManager.log("Migration > downloading with the progress screen");

        Updater updater = new Updater(ActivityManagerBase.getApplicationContext(),
                mInfo.targetUrl, mInfo.targetFileName, mInfo.targetVersionName);
        updater.setNotificationTitle(Settings.appBuildFlavor().getName());
        mProgressUpdater = updater;
        // Reset for the new download so the stall detector starts counting from now.
        mProgressUris = null;
        mProgressPercent = 0;
        mProgressAdvancedAt = SystemClock.elapsedRealtime();
        // Cleared once the download starts or fails.
        mIsAwaitingStoragePermission = true;
        mHost.showMigrationProgress(STEP_DOWNLOADING, 0, false);

        updater.setListener(new Updater.EventListener() {
            @Override
            public void onStartCheckingForUpdate(Updater u) { }

            @Override
            public void onRemoteVersionReceived(Updater u, int code, String name) { }

            @Override
            public void onUpdateFileDownloadStarted(Updater u) {
                ThreadsHelper.runOnUiThread(() -> {
                    // Callbacks from an updater that has been replaced are ignored here and below.
                    if (mProgressUpdater == u) mIsAwaitingStoragePermission = false;
                });
            }

            @Override
            public void onUpdateFileDownloadProgress(Updater u, int percent) {
                ThreadsHelper.runOnUiThread(() -> {
                    if (mProgressUpdater != u) return;
                    // Only a percent higher than the last one resets the stall clock. A repeated
                    // 40% after 40% leaves the time of the first 40% in place.
                    if (percent > mProgressPercent) {
                        mProgressAdvancedAt = SystemClock.elapsedRealtime();
                    }
                    mProgressPercent = percent;
                    if (mHost != null) mHost.showMigrationProgress(STEP_DOWNLOADING, percent, false);
                });
            }

            @Override
            public void onUpdateFileDownloaded(Updater u, List<Uri> uris) {
                ThreadsHelper.runOnUiThread(() -> {
                    if (mProgressUpdater != u || mHost == null) return;
                    mProgressUris = uris;
                    mHost.showMigrationProgress(STEP_INSTALLING, 100, false);
                    UpdateHelper.installUpdate(u, uris);
                    offerInstallAgainLater(u);
                });
            }

            @Override
            public void onUpdateError(Updater u, Exception e) {
                ThreadsHelper.runOnUiThread(() -> {
                    if (mProgressUpdater != u) return;
                    mIsAwaitingStoragePermission = false;
                    LogManager.log("Migration > the download failed: %s",
                            e == null ? "" : e.getMessage());
                    endProgress();
                    report(MigrationStatus.Status.Blocked, MigrationStatus.Blocker.InstallFailed,
                            e == null ? "The download failed" : e.getMessage(), null);
                    showUpdatePopup(MigrationStatus.Blocker.InstallFailed);
                });
            }
        });
        updater.downloadUpdate();
    }

    /**
     * Called with the result of the storage permission request. Restarts the download that was
     * waiting on it; true if there was one.
     */
    public boolean onStoragePermissionResult(boolean granted) {
        Updater updater = mProgressUpdater;
        // Acts only while the download started by downloadWithProgress has not yet started or
        // failed. Later results return false.
        if (!mIsAwaitingStoragePermission || updater == null) {
            return false;
        }
        mIsAwaitingStoragePermission = false;
        // The time spent on the permission prompt is not counted toward the stall detector.
        mProgressAdvancedAt = SystemClock.elapsedRealtime();
        LogManager.log("Migration > storage permission %s, %s the download",
                granted ? "granted" : "refused", granted ? "restarting" : "ending");
        if (granted) {
            updater.downloadUpdate();
        } else {
            endProgress();
        }
        return true;
    }

    private void offerInstallAgainLater(Updater updater) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Offered only if this updater is still the current one and a host is attached.
            if (mProgressUpdater == updater && mHost != null) {
                mHost.showMigrationProgress(STEP_INSTALLING, 100, true);
            }
        }, INSTALL_AGAIN_DELAY_MS);
    }

    /** Pushes the downloaded build to the installer again. */
    public void onInstallAgainTapped() {
        Updater updater = mProgressUpdater;
        List<Uri> uris = mProgressUris;
        if (updater == null || uris == null || mHost == null) return;

        // The button is hidden while the build is pushed again and returns after another 20
        // seconds.
        mHost.showMigrationProgress(STEP_INSTALLING, 100, false);
        UpdateHelper.installUpdate(updater, uris);
        offerInstallAgainLater(updater);
    }

    private void endProgress() {
        // Clearing the updater also makes any install-again still pending do nothing.
        mProgressUpdater = null;
        mProgressUris = null;
        mIsAwaitingStoragePermission = false;
        if (mHost != null) mHost.hideMigrationProgress();
    }

    // ---- plumbing into the existing update notification ----

    private void storeTarget() {
        MigrationInfo info = mInfo;
        if (info == null) return;
        UpdateHelper.notifyAboutNewVersionStatus(info.targetVersionCode, info.targetVersionName,
                info.targetFileName, info.targetUrl);
    }

    private void clearTarget() {
        // Only writes when a target is stored.
        if (!isTargetStored()) return;
        UpdateHelper.notifyAboutNewVersionStatus(Settings.REMOTE_VERSION_INVALID, null, null, null);
    }

    /** Whether the stored remote version is a migration target build. */
    public boolean isTargetStored() {
        // Any stored remote version code at or above 100000000 counts as a migration target.
        return Settings.getRemoteAppVersion() >= MigrationRules.FRANPOS10_MIN_VERSION_CODE;
    }

    /** The install was started from the update screen. */
    public void onInstallStarted() {
        if (!isTargetStored()) return;

        report(MigrationStatus.Status.WaitingForInstall, null, null, "UpdateScreen");
    }

    // ---- login ----

    public void onEmployeeSignedIn() {
        if (mHost == null || !isEligibleDevice()) return;

        if (MigrationRules.isDue(mInfo)) {
            showUpdatePopup(null);
            return;
        }
        // The location date is not known yet; the next evaluation shows the popup.
        if (mToday == null) {
            mIsPopupPending = true;
            return;
        }
        if (MigrationRules.isNoticeDay(mInfo, mToday)) {
            mHost.showMigrationNotice(getNoticeMessage());
            report(MigrationStatus.Status.NoticeShown, null);
        }
    }

    private String getNoticeMessage() {
        // scheduledFor must be an ISO yyyy-MM-dd date; any other form makes LocalDate.parse throw.
        String date = LocalDate.parse(mInfo.scheduledFor)
                .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG));
        return LocalizationManager.getString(R.string.migration_notice_message, date) + "\n\n"
                + LocalizationManager.getString(R.string.migration_notice_reminder);
    }

    // ---- reporting ----

    private void report(MigrationStatus.Status status, MigrationStatus.Blocker blocker) {
        report(status, blocker, null, null);
    }

    private void report(MigrationStatus.Status status, MigrationStatus.Blocker blocker,
                        String errorMsg, String method) {
        String scheduledFor = mInfo == null ? null : mInfo.scheduledFor;
        // Logged only when the status changes; saved every time.
        if (!status.name().equals(MigrationReport.getStatus())) {
            LogManager.log("Migration status > %s %s", status, blocker == null ? "" : blocker);
        }
        MigrationReport.save(status, blocker, scheduledFor, errorMsg, method);
    }

    /** Follows the night download and installs the build unattended once it is downloaded. */
    private class NightUpdateListener implements Updater.EventListener {

        @Override
        public void onStartCheckingForUpdate(Updater u) { }

        @Override
        public void onRemoteVersionReceived(Updater u, int code, String name) { }

        @Override
        public void onUpdateFileDownloadStarted(Updater u) {
            LogManager.log("Migration > night download started");
        }

        @Override
        public void onUpdateFileDownloadProgress(Updater u, int percent) { }

        @Override
        public void onUpdateFileDownloaded(Updater u, List<Uri> uris) {
            ThreadsHelper.runOnUiThread(() -> {
                if (mNightUpdater == u) installUnattended(u, uris, false);
            });
        }

        @Override
        public void onUpdateError(Updater u, Exception e) {
            ThreadsHelper.runOnUiThread(() -> {
                if (mNightUpdater == u) {
                    failNightRun(e == null ? "The download failed" : e.getMessage());
                }
            });
        }
    }
}
