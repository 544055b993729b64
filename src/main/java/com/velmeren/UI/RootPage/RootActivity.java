package com.velmeren.UI.RootPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBNotification;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.FlavorSpecificDependencyManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.OrderReloadingHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.UI.Login.LoginDialogFragment;
import com.velmeren.UI.Login.LoginFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Close.OfflineDrawerCloseFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.RootPage.Info.Service.FranposNotificationPopup;
import com.velmeren.UI.RootPage.Sync.SyncDialog;
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Process.AppRestartInfoDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.ICPresentationFragment;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Root screen of the app. It hosts the header, drawer and module container, and handles the
 * app-wide broadcasts for session, sync, company, device and print events.
 */
public class RootActivity extends AppCompatActivity implements
        ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener,
        PincodeDialog.EventListener,
        PresentationHelper.Listener,
        MigrationCoordinator.Host {
    public static final int CLOCK_UPDATE_INTERVAL = 60 * 1000;
    private static final String MIGRATION_DOWNLOAD_PAGE_URL = "https://apps.pos-vendor.example/apps";
    public static final String BACK_BUTTON_DID_PRESS = "BACK_BUTTON_DID_PRESS";
    public static final String DB_SERVICE_DIALOG_TAG = "DB_SERVICE_DIALOG_TAG";
    public static final String SHOULD_RECREATE_ACTIVITY = "SHOULD_RECREATE_ACTIVITY";
    public static final String LOW_STORAGE_WARNING_ALERT = "LOW_STORAGE_WARNING_ALERT";
    public static final String TIME_ZONE_WARNING_ALERT = "TIME_ZONE_WARNING_ALERT";
    public static final String IS_SCREEN_LOCKED = "IS_SCREEN_LOCKED";
    public static final String IS_LOCATION_SWITCH_IN_PROGRESS = "IS_LOCATION_SWITCH_IN_PROGRESS";
    public static final int FULL_TO_AUTOSYNC_PERCENTAGE = 25;
    public static final int MAINTENANCE_COUNT_DOWN = 30;
    public static final int MODULE_DETAIL_CONTAINER_ID = R.id.module_detail_container;
    private static final long ORDERS_COUNT_REFRESH_DEBOUNCE_MS = 500L;
    /**
     * A configuration change counts as theme-relevant if it touches any of density, UI mode or
     * locale. Test it by AND-ing this mask with the changed bits.
     */
    private static final int CONFIG_THEME_RELEVANT_MASK = ActivityInfo.CONFIG_DENSITY
            | ActivityInfo.CONFIG_UI_MODE
            | ActivityInfo.CONFIG_LOCALE;
    /**
     * Static, so this field outlives any one activity instance and is shared across recreations.
     */
    private static Module sCurrentModule = null;
    private static boolean sIsInitialized = false;
    public static boolean isInForeground = false;
    private ViewGroup mHeaderView;
    private View mHeaderShadowView;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private TextView mCurrentUserNameTextView;
    private TextView mCurrentUserEmailTextView;
    private TextView mCompanyIdTextView;
    private UserInterceptFrameLayout mRootView;
    private TextView mModuleTitleTextView;
    private View mInfoContainer;
    private Button mInfoButton;
    private Button mLocationSwitchButton;
    private View mFranposNotificationContainer;
    private TextView mFranposNotificationTextView;
    private View mGoalContainer;
    private ProgressBar mGoalProgressBar;
    private TextView mGoalTextView;
    private FrameLayout mConnectedDevicesContainer;
    private Button mConnectedDevicesButton;
    private TextView mConnectedDevicesBadge;
    private FrameLayout mPrinterManagerContainer;
    private Button mPrinterManagerButton;
    private TextView mPrinterManagerTasksBadge;
    private TextView mCurrentTimeTexView;
    private TextView mSmsStoreNumberTextView;
    private View mSmsStoreNumberContainer;
    private TextView mRemainingSmsQuantityTextView;
    private TextView mOnlineOrderingDisabledIcon;
    private TextView mThirdPartyOrderingDisabledIcon;
    private ModuleListFragment mModuleListFragment;
    private SyncIndicator mSyncIndicator;
    private ProgressBar mHorizontalSyncProgress;
    private ICPresentationFragment mPresentationFragment;
    private FrameLayout mDisabledBackground;
    private ScannerSearchView mSearchView;
    private Configuration mLastConfig;
    private ViewGroup mModuleActionsLayout;
    private Dialog mMigrationProgressScreen;
    private Dialog mMigrationUpdateScreen;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsObservingBroadcasts = false;
    private boolean mIsAutosyncActive = false;
    private boolean mColdStartFullSyncRequested = false;
    private boolean mIsSyncAllowed = true;
    private int mAutosyncCount = 1;
    private Button mBackButton;
    private Button mNavigationDrawerButton;
    private String mModuleTitle;
    // Filter items
    private DateFilterFragment.DateFilter mOrdersDateFilter;
    private DateFilterFragment.DateFilter mOrdersOnHoldDateFilter;
    private OptionFormItem mProductFilterView;
    /**
     * Volatile so a write from one thread is seen by the others. Null means the counts are unknown
     * and must be recomputed.
     */
    private volatile BaseOrdersListFragment.OrdersCountByStatus mOrdersCountByStatus;
    /**
     * One fixed instance, because Handler.removeCallbacks only matches the same Runnable object.
     */
    private final Runnable mRefreshOrdersCountRunnable = this::refreshOrdersCountByStatus;
    private boolean mIsClockVisible = false;
    private boolean mIsCurrentCompanyProductSyncFinished = false;
    private HashMap<Integer, Boolean> mPropagateEventMap = new HashMap<>();
    private boolean mIsDbServiceAlertShown;
    private boolean mLogoutWasForcedByLockedAccount = false;
    private boolean mLogoutWasForcedByStaleSync = false;
    private Map<Module.Type, List<View>> mModuleActionsMap = new LinkedHashMap<>();
    private Map<Module.Type, View.OnClickListener> mModuleBackActionsMap = new LinkedHashMap<>();
    private WeakHashMap<String, AlertDialog> mVisibleAlertsMap = new WeakHashMap<>();

    OfflineDrawerCloseFragment.OfflineCloseDrawerTask mCloseDrawerTask;

    // Signs out on idle unless a payment is in progress, self-ordering is active or the first sync has not finished
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isPaymentDialogShown = getPaymentDialog() != null;
            boolean isSelfOrderingActive = Settings.getBool("SELF_ORDERING_ACTIVE");
            boolean isFirstSyncFinished = Settings.getBool("FIRST_SYNC_DID_FINISH");

            // All three conditions must hold before signing out. If any fails, the timer is
            // restarted below, so the check runs again after the next idle period.
            if (!isPaymentDialogShown && !isSelfOrderingActive && isFirstSyncFinished) {
                onSignOut();
                return;
            }

            LogManager.log(String.format("Ignoring idle sign out, reason: payment dialog is still on screen [%s], Self-Ordering mode is enabled [%s], First sync is not finished [%s]",
                    isPaymentDialogShown, isSelfOrderingActive, !isFirstSyncFinished));
            resetInactivityTimer();
        }
    };

    private View.OnClickListener mInfoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showInfoPopUp(view);
        }
    };

    private final View.OnClickListener mFranposNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new FranposNotificationPopup().show(getSupportFragmentManager(), "FranposNotificationPopup");
        }
    };

    private View.OnClickListener mLocationSwitchButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sync is stopped first. After a further 200 ms on the main looper, all data is
            // uploaded, and only then does the company list open. This way the location switch
            // never starts while a sync is still running or local data is not yet uploaded.
            SyncManager.getInstance().stopSyncAndRunAction(() ->
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                            uploadAllData(() -> {
                                LoginDialogFragment fragment = new LoginDialogFragment();
                                fragment.setLoginFragmentInitialState(LoginFragment.State.COMPANY_LIST);
                                fragment.setListener(new LoginDialogFragment.EventListener() {
                                    @Override
                                    public void onCompanySelected(LoginDialogFragment fragment) {
                                        // The switch is marked in progress as soon as a company is
                                        // picked. Cancelling the list clears the mark again.
                                        setIsLocationSwitchInProgress(true);
                                    }

                                    @Override
                                    public void onLoginSuccess(LoginDialogFragment fragment) {
                                        onLogin();
                                    }

                                    @Override
                                    public void onCompanyListCancel(LoginDialogFragment fragment) {
                                        setIsLocationSwitchInProgress(false);
                                        fragment.dismiss();
                                    }
                                });
                                showLoginDialog(fragment);
                            }), 200L));
        }
    };

    private final BroadcastReceiver mCompanyDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cached company is dropped before the display servers, title and indicators are
            // refreshed below, so they are not handed the previous company's cached data.
            DBCompany.clearCurrentCompanyCache();

            KitchenDisplayServer.getInstance().start();
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();

            // Old counts are discarded at once instead of staying on screen until the debounced
            // refresh runs.
            mOrdersCountByStatus = null;
            scheduleOrdersCountRefresh();

            invalidateModuleTitle();
            invalidateOrderingChannelIndicators();

            changeDefaultCountryISOCodeIfNeeded();
        }
    };

    private final BroadcastReceiver mDBMemorableSettingsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBMemorableSettings.clearEnabledMemorableSettingCache();
        }
    };

    private final BroadcastReceiver mDBSpecialOrdersDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBSpecialOrder.reloadCache();
        }
    };

    private final BroadcastReceiver mKitchenDisplayServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private final BroadcastReceiver mCustomerDisplayServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private final BroadcastReceiver mLocalSyncServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private BroadcastReceiver mAccessPermissionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBEmployee.clearPermissionsCache();
            DBCompany.clearPermissionsCache();
            DBBooking.clearAllowToSeeAppointmentDetailsCache();
            invalidateView();
        }
    };

    private BroadcastReceiver mPartnerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBPartner.clearCurrentPartnerCache();
            ICAppearanceManager.invalidateLastPartnerBranding(false);
        }
    };

    private BroadcastReceiver mSessionOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Display-app configurations run a full sync when a session opens. When a session
            // closes they skip the rest of the close handling below.
            if (Settings.isDisplayAppConfig()) {
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
            }
        }
    };

    private BroadcastReceiver mSessionCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.log("+++++++++++ APP SESSION CLOSED +++++++++++");
            if (Settings.isDisplayAppConfig()) {
                return;
            }

            FlavorSpecificDependencyManager.onSessionClose();
            DBNotification.clearCache();
            showLoginDialog();

            // A stale-sync notice takes precedence over the locked-account alert. Only one of the
            // two is shown.
            if (mLogoutWasForcedByStaleSync) {
                showStaleSyncSignOutNotice();
            } else if (mLogoutWasForcedByLockedAccount) {
                // Delayed one second so the alert comes after the login dialog shown above.
                new Handler().postDelayed(() ->
                        ICAlertDialog.error(LocalizationManager.getString(R.string.account_locked)), 1000L);
            }
            // Cleared here so a later ordinary sign-out does not repeat the locked-account alert.
            mLogoutWasForcedByLockedAccount = false;
        }
    };

    private final BroadcastReceiver mSessionRestoredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Module currentModule = getCurrentModule();
            if (currentModule != null) {
                // Reset so the module is activated again instead of being treated as already active
                sCurrentModule = null;
                activateModule(currentModule, null);
            }
        }
    };

    private BroadcastReceiver mSyncDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Posted to the main looper, so the indicator is only touched on the UI thread.
            mHandler.post(() -> mSyncIndicator.setState(SyncIndicator.State.SYNCING));
        }
    };

    private BroadcastReceiver mSyncDidEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OrderReloadingHelper.clear();

            SyncDialog syncDialog = getSyncDialog();
            if (syncDialog != null) {
                // Allows state loss, so dismissing does not throw if the activity's state has
                // already been saved.
                syncDialog.dismissAllowingStateLoss();
            }

            onSyncDidFinish();
            changeDefaultCountryISOCodeIfNeeded();
            SyncErrorManager.save();
        }
    };

    private final BroadcastReceiver mAppProcessTerminationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast is cleared first so it is not delivered again on the next
            // registration. The restart info dialog is shown only in non-debug builds.
            BroadcastManager.clearStickyBroadcast("ACTION_APP_PROCESS_TERMINATED");
            if (!Settings.isDebug()) {
                AppRestartInfoDialog.show(RootActivity.this.getSupportFragmentManager());
            }
        }
    };

    private final BroadcastReceiver mPaymentTerminalAssignmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BroadcastManager.clearStickyBroadcast("ADYEN_ACTION_DEVICE_REASSIGNMENT");
            // Ignored on any device that is not an Adyen POS terminal. On such a terminal, closing
            // the alert exits the app.
            if (!ICDevice.isAdyenPosTerminal()) {
                return;
            }
            ICAlertDialog.alert(
                    LocalizationManager.getString(R.string.register_payment_device),
                    LocalizationManager.getString(R.string.prompt_to_complete_device_boarding),
                    null,
                    R.string.app_general_close,
                    null,
                    null,
                    (dialogInterface, i) -> exit(),
                    null
            );
        }
    };

    private final BroadcastReceiver mPrintQueueUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidatePrintManagerView();
        }
    };

    private final BroadcastReceiver mMerchantTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager.initializeDevices();
        }
    };

    private final BroadcastReceiver mPrinterChangeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager.selectNewDefaultPrinter();
            invalidatePrintManagerView();
        }
    };

    private final BroadcastReceiver mOrderPrintRequestedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "mobileId" extra yields 0L and goes through the same validity check. An
            // invalid id or an unknown order drops the request without any message.
            final Long mobileId = intent.getLongExtra("mobileId", 0L);
            if (!SyncableEntity.isValidEntityId(mobileId)) {
                return;
            }
            final DBOrder order = DBOrder.findByMobileId(DBOrder.class, mobileId);
            if (order == null) {
                return;
            }

            // The extra keys are the enum class simple names, "RenderMode" and "ReceiptType".
            // Senders must use exactly these keys.
            final String renderModeKey = ReceiptSettings.RenderMode.class.getSimpleName();
            final String receiptTypeKey = ReceiptSettings.ReceiptType.class.getSimpleName();

            // When the extra is absent, this falls back to a printed receipt. An extra of a
            // different type makes the cast throw ClassCastException.
            final ReceiptSettings.RenderMode renderMode = (ReceiptSettings.RenderMode) (intent.hasExtra(renderModeKey)
                    ? intent.getSerializableExtra(renderModeKey)
                    : ReceiptSettings.RenderMode.RECEIPT_PRINT);

            // When the extra is absent, this falls back to the customer copy.
            final ReceiptSettings.ReceiptType receiptType = (ReceiptSettings.ReceiptType) (intent.hasExtra(receiptTypeKey)
                    ? intent.getSerializableExtra(receiptTypeKey)
                    : ReceiptSettings.ReceiptType.CUSTOMER_COPY);

            OrderDetailsDialog
                    .printReceiptForOrder(order, new ReceiptSettings(renderMode, receiptType), getSupportFragmentManager());
        }
    };

}
