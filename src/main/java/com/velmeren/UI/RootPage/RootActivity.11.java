package com.velmeren.UI.RootPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Helpers.Anydesk.AnydeskManager;
import com.velmeren.Helpers.AppProcessManager;
import com.velmeren.Helpers.DefaultExceptionHandler;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Permission.BluetoothPermissionHelper;
import com.velmeren.Helpers.RegisterTasksManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.Syncronization.Specific.SupportInfoTask;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.CriticalOperation.SyncBasedCriticalOperation;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.MaintenanceSettings;
import com.velmeren.UI.Modules.Update.AppUpdateDialogFragment;
import com.velmeren.UI.RootPage.Info.AboutDialog;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.RootPage.Info.Service.ServiceDialog;
import com.velmeren.UI.RootPage.Info.Service.VerifySupportCallPopupFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import com.velmeren.isskit.Webservice.WebTask;
import java.util.HashMap;

public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener,
        PincodeDialog.EventListener,
        PresentationHelper.Listener,
        MigrationCoordinator.Host {

    private boolean mIsClockVisible = false;
    private SyncIndicator mSyncIndicator;
    private TextView mCurrentTimeTexView;
    private TextView mModuleTitleTextView;
    /**
     * Keyed by permission request code. An entry is removed when its result is broadcast, so each
     * flag is delivered at most once.
     */
    private HashMap<Integer, Boolean> mPropagateEventMap = new HashMap<>();

    public void setClockVisible(boolean visible) {
        // An early return on an unchanged value keeps the runnable from being posted twice, which
        // would double the tick rate.
        if (mIsClockVisible == visible) {
            return;
        }
        mCurrentTimeTexView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIsClockVisible = visible;
        if (mIsClockVisible) {
            mClockHandler.postDelayed(mClockTimerRunnable, 60000L);
        } else {
            mCurrentTimeTexView.setVisibility(View.GONE);
            mClockHandler.removeCallbacks(mClockTimerRunnable);
        }
        // The text is refreshed right away, so a newly shown clock doesn't wait up to 60 s for its
        // first value.
        invalidateClockTimeView();
    }

    private void invalidateClockTimeView() {
        mCurrentTimeTexView.setText(LocalizationManager.formatDate(DateUtil.now(), 1));
    }

    /**
     * This Handler binds to the looper of the thread that constructs the activity, so clock ticks
     * run on the UI thread.
     */
    Handler mClockHandler = new Handler();
    /**
     * Reposts itself every 60 s until removeCallbacks. Ticks are counted from when the clock was
     * shown, not aligned to minute boundaries.
     */
    Runnable mClockTimerRunnable = new Runnable() {
        public void run() {
            invalidateClockTimeView();
            mClockHandler.postDelayed(this, 60000L);
        }
    };

    private void makeModuleTitleClickable(boolean clickable, String updatedTitle) {
        String title = clickable
                ? LocalizationManager.getString(R.string.app_update_available) + ": " + UpdateManager.getNewAppVersion() + " ›"
                : updatedTitle;
        setModuleTitle(title);
        // setOnClickListener makes the view clickable, so setClickable must come after it for
        // clickable == false to take effect.
        mModuleTitleTextView.setOnClickListener(view -> showAppUpdateUI());
        mModuleTitleTextView.setClickable(clickable);
    }

    private void showAppUpdateUI() {
        MigrationCoordinator coordinator = MigrationCoordinator.getInstance();
        // If a migration target is already stored, the coordinator takes over. Otherwise the
        // regular update dialog is shown.
        if (coordinator.isTargetStored()) {
            coordinator.onUpdateNowTapped();
        } else {
            AppUpdateDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void showUpdateScreen() {
        AppUpdateDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Sync and the display servers start before the login screen is hidden. The employee sign-in
     * is reported to the migration coordinator last, after autosync and unlocking.
     */
    public void onLogin() {
        DeviceManager.recordLoginEvent("Login Screen");

        startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
        startDisplayServers();
        hideLoginScreen();
        activateInitialModule();
        initializeSubSystems();
        setIsAutosyncActive(true);
        setScreenLocked(false);
        setIsLocationSwitchInProgress(false);
        MigrationCoordinator.getInstance().onEmployeeSignedIn();
    }

    private class FirstSyncOperation extends SyncBasedCriticalOperation {

        private final BroadcastReceiver mTaskDidStartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra or a missing dialog skips the update. The status reads "<method>
                // <resource>".
                WebTask startedTask = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");
                final CriticalOperationDialog currentDialog = FirstSyncOperation.this.getCriticalOperationDialog();

                if (startedTask != null && currentDialog != null) {
                    String statusText = String.format("%s %s", startedTask.getMethodName(), startedTask.getResource());
                    currentDialog.setStatusText(statusText);
                }
            }
        };

        public FirstSyncOperation(Runnable onComplete, ICSyncScenario syncScenario) {
            super(onComplete, syncScenario);
        }

        @Override
        public void setIsObservingEvents(boolean isObservingEvents) {
            super.setIsObservingEvents(isObservingEvents);
            // Sync-task start broadcasts are observed for exactly as long as the base operation
            // observes its events.
            BroadcastManager.observeBroadcast(isObservingEvents, "SYNC_TASK_DID_START", mTaskDidStartReceiver);
        }

        @Override
        protected void handleSyncError(Exception error, WebTask task) {
            ICAlertDialog.showSyncErrorDialog(error, task, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    SyncManager.getInstance().skipToNextTask();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    FirstSyncOperation.this.restartOperation();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FirstSyncOperation.this.setDisableCloseDialog(true);
                    FirstSyncOperation.this.closeDialog();
                }
            });
        }

        @Override
        public boolean execute(final CriticalOperationDialog executingDialog) {
            if (executingDialog != null) {
                executingDialog.setStatusText(LocalizationManager.getString(R.string.root_syncing));
            }
            LogManager.log("execute: %s", this);

            // Scenario creation is asynchronous, and execute reports started right away. If the
            // scenario comes back null, no events are observed and the dialog keeps its initial
            // status.
            ICSyncScenario.createScenarioAsync(ICSyncScenario.ScenarioType.FullSync, new Callback<SyncScenario>() {
                @Override
                public void onSuccess(SyncScenario scenario) {
                    if (scenario != null) {
                        FirstSyncOperation.this.setIsObservingEvents(true);
                        SyncManager.getInstance().addSyncScenario(scenario);
                    }
                }

                @Override
                public void onError(Exception error) {
                    if (executingDialog != null) {
                        executingDialog.setStatusText("Sync failed: " + error.getMessage());
                    }
                }
            });
            return true;
        }
    }

    private void showFirstSyncDialog() {
        // Only one critical operation dialog may exist, so nothing happens while one is open.
        CriticalOperationDialog currentDialog = getCriticalOperationDialog();
        if (currentDialog != null) {
            return;
        }

        Runnable onSyncCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                restartApp();
            }
        };

        CriticalOperationDialog dialog = new CriticalOperationDialog();
        dialog.setShowProgressNeeded(true);
        dialog.setShowStatusNeeded(false);
        // A null scenario is passed because this operation builds its own full-sync scenario in
        // execute. On completion the app restarts.
        FirstSyncOperation operation = new FirstSyncOperation(onSyncCompleteRunnable, null);
        dialog.showAndExecute(getSupportFragmentManager(), operation);
    }

    private static class DatabaseServiceOperation extends CriticalOperationDialog.CriticalOperation {

        private AsyncTask<Void, Void, Exception> mDbServiceTask;
        private final boolean mIsOnDemand;

        private static class DatabaseServiceTask extends AsyncTask<Void, Void, Exception> {
            private final Callback<Void> mCallback;

            private DatabaseServiceTask(Callback<Void> callback) {
                mCallback = callback;
            }

            @Override
            protected Exception doInBackground(Void... args) {
                // The returned Exception is always null. Success and failure reach the caller only
                // through finishTask, so onPostExecute never carries a result.
                try {
                    performDatabaseCleanup();
                } catch (Exception e) {
                    finishTask(e);
                }
                return null;
            }

            private void performDatabaseCleanup() {
                if (isCancelled()) {
                    LogManager.log("Database service task is cancelled, exiting from the DatabaseServiceTask");
                    return;
                }
                DBManager.cleanUpOldData(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        DatabaseServiceTask.this.finishTask(null);
                    }

                    @Override
                    public void onProgress(final Object progressData) {
                        if (DatabaseServiceTask.this.isCancelled()) {
                            return;
                        }

                        // Progress is handed to the main looper because the callback updates the
                        // dialog's progress bar.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onProgress(progressData);
                            }
                        });

                        // Outside production, each progress step blocks the cleanup thread for one
                        // second. An interrupt ends only that pause and restores the thread's
                        // interrupted flag.
                        if (!Settings.isProduction()) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }

                    @Override
                    public void onError(final Exception e) {
                        final ICException exception = new ICException("Database service failed", e);
                        LogManager.log(exception.getMessage());
                        DatabaseServiceTask.this.finishTask(exception);
                    }
                });
            }

            private void finishTask(final Exception error) {
                // Once the task is cancelled, no callback is posted, so finishService never runs
                // and neither a restart nor a reboot broadcast is sent.
                if (isCancelled()) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            mCallback.onSuccess(null);
                        } else {
                            mCallback.onError(error);
                        }
                    }
                });
            }
        }

        private DatabaseServiceOperation(boolean isOnDemand) {
            mIsOnDemand = isOnDemand;
        }

        @Override
        public void stop() {
            super.stop();
            if (mDbServiceTask != null) {
                //noinspection deprecation
                mDbServiceTask.cancel(false);
            }
        }

        @Override
        public boolean execute(CriticalOperationDialog executingDialog) {
            // mDbServiceTask is never cleared, so an operation instance runs its cleanup at most
            // once. Any later execute call returns false.
            if (mDbServiceTask != null) {
                LogManager.log("Database service is already in progress, exiting from the DatabaseServiceOperation");
                return false;
            }
            if (executingDialog != null) {
                executingDialog.setStatusText(LocalizationManager.getString(R.string.database_service_in_progress));
            }
            mDbServiceTask = new DatabaseServiceTask(new Callback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    finishService();
                }

                @Override
                public void onProgress(Object context) {
                    // Progress data must be an Integer. Any other type throws ClassCastException,
                    // and null is ignored.
                    Integer progress = (Integer) context;
                    CriticalOperationDialog dialog = DatabaseServiceOperation.this.getCriticalOperationDialog();
                    if (dialog != null && progress != null) {
                        dialog.setProgressValue(Math.round(progress));
                    }
                }

                @Override
                public void onError(Exception error) {
                    finishService();
                }

                void finishService() {
                    // Success and error take the same path. After 3000 ms the dialog closes and
                    // the app is asked to restart or reboot.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseServiceOperation.this.closeDialog();

                            // A reboot is requested for an on-demand run, or for a night-time run
                            // when the device reports a reboot is needed. Every other case only
                            // restarts the app.
                            if (mIsOnDemand || (DBManager.isServiceAtNight() && ICDevice.isRebootNeeded())) {
                                BroadcastManager.sendBroadcast(new Intent("APP_REBOOT_REQUEST"));
                            } else {
                                BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                            }
                        }
                    }, 3000L);
                }
            });
            mDbServiceTask.execute();
            return true;
        }
    }

    private class LogOutCriticalOperation extends SyncBasedCriticalOperation {
        public LogOutCriticalOperation(Runnable onComplete, ICSyncScenario syncScenario) {
            super(onComplete, syncScenario);
        }

        @Override
        protected void handleSyncError(Exception error, WebTask task) {
            // The error closes the dialog and is left on the sync indicator for the user to view.
            setIsObservingEvents(false);
            closeDialog();
            mSyncIndicator.setLastErrorForTask(error, task);
            mSyncIndicator.showLastSyncError();
        }
    }

    @Override
    public void onVerifySupportCallButtonPressed() {
        ICProgressDialog.show(R.string.processing);
        new SupportInfoTask(
                (task, success, errorMessage, response) -> {
                    ICProgressDialog.dismiss();
                    if (!success) {
                        ICAlertDialog.toastError(errorMessage);
                        return;
                    }
                    VerifySupportCallPopupFragment.show(response, getSupportFragmentManager());
                })
                .execute();
    }

    @Override
    public void onSupportButtonPressed() {
        InfoWebViewDialog.Type webViewType = InfoWebViewDialog.Type.Support;
        InfoWebViewDialog dialog = new InfoWebViewDialog().setType(webViewType);
        dialog.show(getSupportFragmentManager(), webViewType.name());
    }

    @Override
    public void onUpdateButtonPressed() {
        UpdateManager.onUpdate();
    }

    @Override
    public void onAnydeskButtonPressed() {
        AnydeskManager.launch(this);
    }

    @Override
    public void onReleaseNotesButtonPressed() {
        UpdateManager.onReleaseNotes(getSupportFragmentManager());
    }

    @Override
    public void onExitButtonPressed() {
        AppProcessManager.onStop();
        DeviceManager.disconnectPrinters();
        DeviceManager.closePeripherals();
        finishAffinity();
        // Processes get 1000 ms after finishAffinity before the process is killed.
        new Handler().postDelayed(this::exit, 1000L);
    }

    private void exit() {
        System.exit(0);
    }

    @Override
    public void onRestartButtonPressed() {
        restartApp();
    }

    @Override
    public void onAboutButtonPressed() {
        AboutDialog dialog = new AboutDialog();
        dialog.show(getSupportFragmentManager(), "aboutDialog");
    }

    @Override
    public void onSelfOrderingSelected() {
        Callback<DBEmployee> enterSelfOrdering = new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee employee) {
                Settings.putBool("SELF_ORDERING_ACTIVE", true);
                // The activity is recreated on entry only when self-ordering uses a portrait
                // layout.
                Settings.putBool("SHOULD_RECREATE_ACTIVITY", ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering());
                // Replaces the process-wide uncaught exception handler before the module switch.
                Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
                onModuleSelected(Module.getModuleByType(Module.Type.SELF_ORDERING));
            }
        };
        // 386: permission required to enter self-ordering mode
        PincodeDialog.runActionWithPermission(null, 386,
                R.string.enter_managers_pincode_to_enter_selfordering_mode,
                Integer.valueOf(R.string.user_has_no_permissions_to_enter_selfordering_mode),
                enterSelfOrdering,
                getSupportFragmentManager());
    }

    @Override
    public void onServiceButtonPressed() {
        ServiceDialog dialog = new ServiceDialog();
        dialog.show(getSupportFragmentManager(), "serviceDialog");
    }

    @Override
    public void onReferButtonPressed() {
        InfoWebViewDialog.Type webViewType = InfoWebViewDialog.Type.ReferAndEarn;
        InfoWebViewDialog dialog = new InfoWebViewDialog().setType(webViewType);
        dialog.show(getSupportFragmentManager(), webViewType.name());
    }

    private void startDisplayServers() {
        CustomerDisplayServer.getInstance().start();
        KitchenDisplayServer.getInstance().start();
        RegisterTasksManager.start();
        SumUpManager.start(getApplicationContext());
    }

    private void stopDisplayServers() {
        CustomerDisplayServer.getInstance().stop();
        KitchenDisplayServer.getInstance().stop();
        RegisterTasksManager.stop();
        SumUpManager.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onUserInteraction() {
        // Fires on every touch or key event, so receivers should do little work.
        BroadcastManager.sendBroadcast(new Intent("USER_DID_INTERACT"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. An empty array, as from a cancelled request, counts as
        // denied.
        boolean isPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        // The first helper that claims the request code consumes the result, so the order matters
        // if codes overlap.
        if (AnydeskManager.handlePermissionAccess(requestCode, isPermissionGranted)
                || UpdateManager.handlePermissionAccess(requestCode, isPermissionGranted)
                || LocationHelper.handlePermissionAccess(requestCode, isPermissionGranted)
                || BluetoothPermissionHelper.INSTANCE.handlePermissionAccess(requestCode, isPermissionGranted)) {
            return;
        }

        // A denied 103 is not consumed here and goes out through the broadcast below.
        if (requestCode == 103 && isPermissionGranted) {
            ICDevice.onPermissionsGranted(requestCode);
            return;
        }

        Intent intent = new Intent("RUNTIME_PERMISSION_GRANTED");
        intent.putExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", requestCode);
        intent.putExtra("EXTRA_RUNTIME_PERMISSIONS_LIST", permissions);
        intent.putExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS", grantResults);
        if (mPropagateEventMap.containsKey(requestCode)) {
            intent.putExtra("PROPAGATE_EVENT", mPropagateEventMap.get(requestCode));
            mPropagateEventMap.remove(requestCode);
        }
        // The broadcast is sticky, so a receiver registered after the result arrives still gets
        // the last one.
        BroadcastManager.sendStickyBroadcast(intent);
    }

    private void showDbServiceAlertIfNeeded() {
        if (!Settings.isRegisterAppConfig()) {
            return;
        }
        // Shown at most once. The flag is stored as soon as the dialog is shown, not when it is
        // dismissed.
        if (Settings.getBool("DB_SERVICE_TIME_INITIAL_ALERT_SHOWN", false)) {
            return;
        }

        // The day count comes from the Orders maintenance setting, for example 30 days becomes
        // "30" in the message.
        final int DEFAULT_PERIOD = MaintenanceSettings.getDays(MaintenanceSettings.Type.Orders);
        String message = LocalizationManager.getString(
                R.string.db_service_time_initial_message,
                String.valueOf(DEFAULT_PERIOD)
        );

        new CustomDialogBuilder(this)
                .setTitle(Integer.valueOf(R.string.db_service_time_initial_title))
                .setMessage(message)
                .setNeutralButton(Integer.valueOf(R.string.app_general_ok), null)
                .show();

        Settings.putBool("DB_SERVICE_TIME_INITIAL_ALERT_SHOWN", true);
    }

    private void restartApp() {
        ICProgressDialog.show(R.string.restarting_ellipsis);
        ICDevice.scheduleAppLaunchAfterDelay(this, 3);
    }

    private void rebootDevice() {
        ICProgressDialog.show(R.string.rebooting_ellipsis);
        // The reboot starts after 3000 ms. If it fails, the progress dialog is dismissed and the
        // app restarts instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ICDevice.reboot(new Callback<Void>() {
                    @Override
                    public void onError(Exception error) {
                        ICProgressDialog.dismiss();
                        ICAlertDialog.toastError(R.string.reboot_failed);
                        restartApp();
                    }
                });
            }
        }, 3000L);
    }
}
