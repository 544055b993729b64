package com.velmeren.UI.RootPage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBConversation;
import com.velmeren.DB.Models.DBCustomPaymentMethod;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.NotificationManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.WebTask;
import java.util.HashMap;

/**
 * Root screen that hosts the modules. It reacts to app-wide broadcasts for sync, company and user
 * switches, cache invalidation and database maintenance.
 */
public class RootActivity extends AppCompatActivity
        implements ModuleListFragment.EventListener,
                   InfoPopUpWindow.EventListener,
                   PincodeDialog.EventListener,
                   PresentationHelper.Listener,
                   MigrationCoordinator.Host {

    /**
     * Bound to the main looper so receivers can post UI updates whatever thread they run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private SyncIndicator mSyncIndicator;

    /**
     * Restores observation of device operation changes after diagnostics, matching whether the
     * activity is currently observing broadcasts.
     */
    private boolean mIsObservingBroadcasts = false;

    /**
     * Cleared on every company switch.
     */
    private boolean mIsCurrentCompanyProductSyncFinished = false;

    private final BroadcastReceiver mDbServiceRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removes the sticky copy so the request is not delivered again on a later
            // registration. The snooze path sends a new sticky broadcast to ask again.
            BroadcastManager.clearStickyBroadcast("DB_SERVICE_REQUIRED");

            boolean onDemand = intent.getBooleanExtra("DB_SERVICE_REQUIRED_ON_DEMAND_KEY", false);

            // Outside the register app config, maintenance runs without asking the user.
            if (!Settings.isRegisterAppConfig()) {
                LogManager.log("Db service is performing silently...");
                new DatabaseServiceOperation(onDemand).execute(null);
                return;
            }

            // A started night update asks the user itself when it is done
            if (!onDemand && MigrationCoordinator.getInstance().startNightUpdate(isScreenLocked(), () -> processDbServiceInteractingWithUser(false))) {
                return;
            }

            processDbServiceInteractingWithUser(onDemand);
        }

        // Shows the maintenance prompt. Does nothing without an open user session or while the
        // alert is already shown. An on-demand request skips the prompt and starts maintenance at
        // once.
        private void processDbServiceInteractingWithUser(boolean onDemand) {
            LogManager.log("Db service interaction with user...");
            if (!UserSession.getInstance().isOpened() || isDbServiceAlertShown()) {
                LogManager.log("Db service alert is not needed, ignored.");
                return;
            }

            if (onDemand) {
                performDatabaseMaintenance(true);
                return;
            }

            // The no-argument Handler binds to the calling thread's looper.
            final Handler handler = new Handler();
            String message = LocalizationManager.getString(R.string.db_service_is_needed);

            AlertDialog alertDialog;

            // The message is formatted with the int 30 here and with a String in onTick. Only a %s
            // placeholder in the resource accepts both.
            alertDialog = new CustomDialogBuilder(RootActivity.this)
                    .setMessage(String.format(message, 30))
                    .setCancelable(false)
                    .setPositiveButton(Integer.valueOf(R.string.app_general_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performDatabaseMaintenance(false);
                        }
                    })
                    .setNegativeButton(Integer.valueOf(R.string.snooze_ten_minutes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LogManager.log("Snoozing Db service for 10 min...");
                            // Re-raises the request after 600000 ms (10 minutes). The delay is on
                            // this handler, so it fires only while that thread's looper runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BroadcastManager.sendStickyBroadcast(new Intent("DB_SERVICE_REQUIRED"));
                                }
                            }, 600000);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal, including from either button, clears the flag so a
                            // later request can show the alert again.
                            setDbServiceAlertShown(false);
                        }
                    })
                    .create();

            // Thirty-second countdown ticking once per second. Division truncates, so 9999 ms left
            // shows as "09" after padding, not "10".
            CountDownTimer timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String seconds = String.valueOf(millisUntilFinished / 1000);
                    if (seconds.length() == 1) {
                        seconds = "0" + seconds;
                    }
                    alertDialog.setMessage(String.format(message, seconds));
                }

                @Override
                public void onFinish() {
                    // Auto-accepts only if the activity is alive, the dialog is still up and no
                    // dismiss has cleared the flag. Clicking the button runs the same path as a
                    // manual OK, so maintenance starts with onDemand false.
                    if (!isFinishing() && !isDestroyed() && alertDialog.isShowing() && isDbServiceAlertShown()) {
                        LogManager.log("Db service alert auto-closing...");
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    } else {
                        LogManager.log("Db service alert auto-closing is cancelled...");
                    }
                }
            };

            // The flag is set after show() and before the timer starts, so onFinish sees it set
            // unless the dialog was already dismissed.
            alertDialog.show();
            setDbServiceAlertShown(true);
            timer.start();
        }
    };

    private BroadcastReceiver mSyncDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Work is posted to the main looper because it touches the sync indicator and the
            // login dialog.
            mHandler.post(() -> {
                // Sync errors are ignored while the login dialog is shown
                if (getLoginDialog() != null) {
                    return;
                }

                // Extras are read inside the posted runnable, after the login dialog check, so
                // ignored errors are never recorded.
                Exception exception = (Exception) intent.getSerializableExtra("SYNC_ERROR_KEY");
                WebTask task = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");

                // Errors are tracked per task and removed when the same task later reports it has
                // finished.
                SyncErrorManager.addError(task);

                ICException error = new ICException(exception);
                // A timeout stops the whole sync instead of showing an error on the indicator. The
                // task is still recorded in SyncErrorManager above.
                if (error.isTimeoutError()) {
                    SyncManager.getInstance().stop();
                } else {
                    mSyncIndicator.setLastErrorForTask(exception, task);
                }
            });
        }
    };

    private BroadcastReceiver mSyncTaskDidFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebTask task = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");
            SyncErrorManager.removeError(task);
        }
    };

    private BroadcastReceiver mSyncTaskDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(() -> mSyncIndicator.setState(SyncIndicator.State.SYNCING));
        }
    };

    private BroadcastReceiver mSyncDidProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(() -> {
                float progress = intent.getFloatExtra("SYNC_PROGRESS_KEY", 0);
                mSyncIndicator.setProgress(progress);
                // Progress is a fraction scaled to a percentage; 0.427 becomes 42 because the int
                // cast truncates.
                setHorizontalSyncProgress((int)(progress * 100));
            });
        }
    };

    private BroadcastReceiver mDeviceOperationsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No pending operations means sync is left running.
            int count = DBDeviceOperation.getPendingOperations(DBDeviceOperation.OperationType.Any).size();
            if (count == 0) {
                return;
            }

            try {
                LogManager.log("Device operations received: %s, stopping sync to execute...", count);
                final String eventName = SyncableEntity.getDataDidChangeEventName(DBDeviceOperation.class);
                // Kept in a local because inside the Runnable and Callback below, "this" refers to
                // those objects, not this receiver.
                final BroadcastReceiver receiver = this;

                // Stops listening for device operation changes while diagnostics run, so new
                // operations arriving meanwhile do not start another stop-and-diagnose cycle.
                // Listening resumes only from onSuccess, and with mIsObservingBroadcasts rather
                // than true, so a receiver the activity stopped observing in the meantime stays
                // off.
                BroadcastManager.observeBroadcast(false, eventName, this);

                SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
                    @Override
                    public void run() {
                        Diagnostics.performDiagnosticsOnDemand(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                BroadcastManager.observeBroadcast(mIsObservingBroadcasts, eventName, receiver);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                LogManager.log(e);
            }
        }
    };

    private BroadcastReceiver mTaskDataPageDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WebTask task = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");
            int pageNumber = intent.getIntExtra("SYNC_PROGRESS_KEY", 0);
            int totalPages = intent.getIntExtra("SYNC_DATAPAGES_COUNT_KEY", 0);

            mHandler.post(() -> mSyncIndicator.setDataPageInfo(task, pageNumber, totalPages));
        }
    };

    private BroadcastReceiver mCurrentUserDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateCurrentUserData();
        }
    };

    /**
     * Tears down everything bound to the current company before the switch. This covers
     * peripherals and display, sync and autosync, the local sync server, notifications and the
     * active module. Module.resetAll() comes last, after the current module has been cleared.
     */
    private BroadcastReceiver mCompanyWillSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager.setExternalDisplayEnabled(false);
            DeviceManager.disconnectPrinters();
            DeviceManager.closePeripherals();

            setIsAutosyncActive(false);
            SyncManager.getInstance().stop();
            stopDisplayServers();

            LocalSyncServer.getInstance().stop();
            // In the walkin config the local sync client keeps running across the switch.
            if (!Settings.isAppConfig("walkin")) {
                LocalSyncClient.getInstance().stop();
            }

            NotificationManager.stop(null);

            setCurrentModule(null);
            Module.resetAll();
        }
    };

    private BroadcastReceiver mCompanyDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Endpoint and caches are refreshed for the new company before any data from it is
            // used.
            setupEndPoint();
            invalidateWebViewsCache();
            ICAppearanceManager.invalidateLastPartnerBranding(false);

            DBCustomPaymentMethod.invalidateCurrentList();
            DBTax.clearCache();
            DBTaxCategory.clearCache();
            DBConversation.clearUnreadMessageCountsCache();
            DBBooking.clearCheckOutCache();

            // The new company's product sync has not happened yet.
            mIsCurrentCompanyProductSyncFinished = false;

            updateEZLinksInegrationManagerState();

            // Null arguments clear any new version status shown for the previous company.
            invalidateNewVersionStatus(null, null, null);

            changeDefaultCountryISOCodeIfNeeded();
        }
    };

    private BroadcastReceiver mModuleListDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activateInitialModule();
        }
    };

    private BroadcastReceiver mNewAppVerStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String newAppVerOnAppStore = intent.getStringExtra("NEW_APP_VER_INFO");
            String appName = intent.getStringExtra("NEW_APP_NAME_INFO_KEY");
            String appUrl = intent.getStringExtra("NEW_APP_URL_INFO_KEY");
            invalidateNewVersionStatus(newAppVerOnAppStore, appName, appUrl);
        }
    };

    private BroadcastReceiver mSyncIntervalDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning autosync off and on again restarts it with the new interval.
            setIsAutosyncActive(false);
            setIsAutosyncActive(true);
        }
    };

    private BroadcastReceiver mShowClockSettingsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be present; a missing value throws a NullPointerException when the
            // Boolean is unboxed.
            boolean visible = (Boolean) intent.getSerializableExtra("showClock");
            setClockVisible(visible);
        }
    };

    private BroadcastReceiver mInetStatusDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same rule: the extra must be present, or unboxing throws.
            boolean available = (Boolean) intent.getSerializableExtra("INET_CONNECTION_AVAILABLE_KEY");
            mHandler.post(() -> mSyncIndicator.setOnline(available));
        }
    };

    private BroadcastReceiver mLogOutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLogOut();
        }
    };

    private BroadcastReceiver mSignOutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSignOut();
        }
    };

    private BroadcastReceiver mEmployeeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateWebViewsCache();
            invalidateCurrentUserData();
        }
    };

    private BroadcastReceiver mReceiptDesignerSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBReceiptDesignerSettings.resetCache();
        }
    };

    private BroadcastReceiver mDiscountAppliedToCategoriesDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBDiscount.clearCachedCategories();
        }
    };

    private BroadcastReceiver mDiscountAppliedToProductServiceDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBDiscount.clearCachedProducts();
        }
    };

    private BroadcastReceiver mTaxDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBTax.clearCache();
        }
    };

    private BroadcastReceiver mRelatedProductDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBRelatedProduct.clearCache();
        }
    };

    private BroadcastReceiver mCategoryDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBCategory.clearCache();
        }
    };

    private BroadcastReceiver mFormFieldSettingsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBFormFieldSettings.clearCache();
        }
    };

    private BroadcastReceiver mLoyaltyProgramDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBLoyaltyProgram.clearCache();
        }
    };

    private BroadcastReceiver mTipSettingsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBTipSettings.clearCache();
        }
    };

    private BroadcastReceiver mPaymentSettingsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBPaymentSettings.clearCachedSettings();
        }
    };

    private BroadcastReceiver mBookingRestrictionDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBBookingRestriction.clearEmployeeLimitsCache();
        }
    };

    private BroadcastReceiver mProductAttributesDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBProductService.clearRequiredAttributes();
        }
    };

    private BroadcastReceiver mMenuModifierSetDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBProductService.clearRequiredModifiers();
        }
    };

    private BroadcastReceiver mDBMigrationFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The failed database path comes from the broadcast and is passed to the upload
            // unchanged.
            final String backupFilePath = intent.getStringExtra("FAILED_DB_PATH_KEY");
            DialogInterface.OnClickListener uploadListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    uploadBackupDBFile(backupFilePath);
                }
            };

            new CustomDialogBuilder(RootActivity.this)
                    .setTitle(Integer.valueOf(R.string.app_general_error))
                    .setMessage(Integer.valueOf(R.string.migration_failed_message))
                    .setPositiveButton(Integer.valueOf(R.string.app_general_upload), uploadListener)
                    .setNegativeButton(Integer.valueOf(R.string.app_general_cancel), null)
                    .show();
        }
    };

    private BroadcastReceiver mDisplayLastSyncErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the last error only while the indicator is in the ERROR state.
            if (mSyncIndicator != null && mSyncIndicator.getState() == SyncIndicator.State.ERROR) {
                mHandler.post(() -> mSyncIndicator.showLastSyncError());
            }
        }
    };

    private BroadcastReceiver mActivateModuleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Module.Type typeToActivate = (Module.Type) intent.getSerializableExtra("ACTIVATE_MODULE_KEY_FOR_TYPE");
            // Unchecked cast: the sender must put a HashMap<String, Object> under this key.
            HashMap<String, Object> userInfo = (HashMap<String, Object>) intent.getSerializableExtra("ACTIVATE_MODULE_USER_INFO");
            activateModuleType(typeToActivate, userInfo);
        }
    };
}
