package com.velmeren.UI.RootPage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.util.ArrayList;
import java.util.List;

public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener, InfoPopUpWindow.EventListener, PincodeDialog.EventListener, PresentationHelper.Listener, MigrationCoordinator.Host {
    
    private boolean mIsDbServiceAlertShown;
    private SyncIndicator mSyncIndicator;
    
    /**
     * Starting at 1 rather than 0 keeps the first autosync short on register config instead of
     * full.
     */
    private int mAutosyncCount = 1;

    private boolean mLogoutWasForcedByLockedAccount = false;

    //region Online Orders + Local Sync

    protected BroadcastReceiver mOrderRequestDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Integer> idList = intent.getIntegerArrayListExtra("ENTITIES_IDS");
            // A missing or empty id list ends here, before any sound, query or badge update.
            if (idList == null || idList.isEmpty()) {
                return;
            }
            // This check comes before the sound, so nothing plays when the company cannot receive
            // online orders.
            if (!DBCompany.canReceiveOnlineOrders()) {
                return;
            }

            if (Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND")) {
                AudioManager.notificationRingtone();
            }

            List<DBOrderRequest> orderRequests = DBOrder.queryForAllWithFieldIn(DBOrderRequest.class, "id", idList.toArray()).execute();
            if (orderRequests == null) {
                return;
            }

            List<DBOrder> downloadedOrders = ListHelper.map(orderRequests, DBOrderRequest::getSampleOrder);
            processDownloadedOnlineOrders(downloadedOrders, null);

            // The badge count is the number of requests found in the database, which can be lower
            // than the number of ids received.
            IntentBuilder.moduleBadgeCountDidChange(com.velmeren.Configuration.Module.Type.DELIVERY_PICKUP_ORDERS, orderRequests.size()).broadcast();
        }
    };

    public boolean isScreenLocked() {
        return Settings.getBool("IS_SCREEN_LOCKED");
    }

    public void setScreenLocked(boolean isScreenLocked) {
        // Returning on an unchanged value skips the write and the integration manager update.
        if (isScreenLocked() == isScreenLocked) {
            return;
        }

        Settings.putBool("IS_SCREEN_LOCKED", isScreenLocked);

        updateEZLinksInegrationManagerState();
    }

    private BroadcastReceiver mLocalSyncStateDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver mLocalSyncStateDidStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver mPushNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private BroadcastReceiver mLocalSyncClientErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = LocalizationManager.getString(R.string.walkin_failed_to_connect_to_server);
            Exception error = (Exception)intent.getSerializableExtra("error");
            if (error != null) {
                String errorMsg = error.getMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    // The error text is appended only when it is non-empty, so the message never
                    // ends in a bare colon.
                    msg += ": " + errorMsg;
                }
            }

            LogManager.log("LocalSyncClient error: %s", msg);

            ICAlertDialog.toastError(msg);

            // This runs after the toast for every client error, whether or not an error object was
            // sent.
            restoreLocalSyncNetworkIfNeeded();
        }
    };

    private BroadcastReceiver mForceLogoutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as true.
            mLogoutWasForcedByLockedAccount = intent.getBooleanExtra("EXTRA_FORCE_LOGOUT_NOTIFY_USER", true);
            performForcedLogOut();
        }
    };

    private BroadcastReceiver mAppUpdateRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("MESSAGE_KEY");

            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.please_update_app),
                    message,
                    R.string.remind_me_later,
                    R.string.download_now,
                    (dialog, which) -> {
                        // This callback stops the sync manager before it closes the dialog.
                        SyncManager.getInstance().stop();
                        dialog.cancel();
                    },
                    (dialog, which) -> showAppUpdateUI());
        }
    };

    //endregion

    //region Autosync + Clock

    Handler mAutosyncHandler = new Handler();
    Runnable mAutosyncTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Register config does a short sync, except every fourth run which is a full sync
            ICSyncScenario.ScenarioType scenarioType = Settings.isRegisterAppConfig() && mAutosyncCount % 4 != 0 ?
                    ICSyncScenario.ScenarioType.ShortSync :
                    ICSyncScenario.ScenarioType.FullSync;

            // The counter starts at 1, so on register config runs 1 to 3 are short syncs and run 4
            // is full; counts 4, 8, 12 give full syncs. Other configs always run a full sync.
            if (SyncManager.getInstance().getState() != SyncManager.State.IN_PROGRESS) {
                LogManager.log("Autosync (%s)...", scenarioType);
                startSyncInBackground(scenarioType);
            } else {
                LogManager.log("Autosync (%s) is skipped (already in progress)", scenarioType);
            }

            // The next run is scheduled even when this one was skipped, so the timer never stops
            // by itself. The interval is read again on every run.
            mAutosyncHandler.postDelayed(this, getSyncInterval());

            // The counter is raised after the run, so the value tested above is the run's own
            // 1-based number.
            mAutosyncCount++;
        }
    };

    private final View.OnClickListener mOnSyncIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // These are separate ifs, and each one reads the indicator state again.
            if (mSyncIndicator.getState() == SyncIndicator.State.ERROR) {
                mSyncIndicator.showLastSyncError();
            }
            if (mSyncIndicator.getState() == SyncIndicator.State.DEFAULT) {
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
            }
            if (mSyncIndicator.getState() == SyncIndicator.State.SYNCING) {
                onSyncIndicatorClickDuringSync();
            }
        }
    };

    Handler mClockHandler = new Handler();
    Runnable mClockTimerRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateClockTimeView();
            // The clock view is refreshed once every 60 seconds (60 * 1000 ms).
            mClockHandler.postDelayed(this, 60 * 1000);
        }
    };

    //endregion

    //region Location switching

    @Override
    public boolean isLocationSwitchInProgress() {
        return Settings.getBool("IS_LOCATION_SWITCH_IN_PROGRESS");
    }

    void setIsLocationSwitchInProgress(boolean isInProgress) {
        // An unchanged value is not written again.
        if (isLocationSwitchInProgress() == isInProgress) {
            return;
        }
        Settings.putBool("IS_LOCATION_SWITCH_IN_PROGRESS", isInProgress);
    }

    //endregion

    public boolean isDbServiceAlertShown() {
        return mIsDbServiceAlertShown;
    }

    public void setDbServiceAlertShown(boolean isDbServiceAlertShown) {
        this.mIsDbServiceAlertShown = isDbServiceAlertShown;
    }
}
