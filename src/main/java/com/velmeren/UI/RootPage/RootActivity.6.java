package com.velmeren.UI.RootPage;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.FlavorSpecificDependencyManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.ResourcePageWarmer;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.Migration.StaleSyncWatcher;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.UI.Modules.Messages.MessagesFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Manager.PrintQueueManagerDialog;
import com.velmeren.UI.RootPage.ConnectedDevices.ConnectedDevicesDialog;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.RootPage.Info.Service.FranposNotificationPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RootActivity extends AppCompatActivity
        implements ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener,
        PincodeDialog.EventListener,
        PresentationHelper.Listener,
        MigrationCoordinator.Host
{
    /**
     * Static, so the current module outlives activity recreation. A recreated instance finds the
     * previous value here until code calls setCurrentModule again.
     */
    private static Module sCurrentModule = null;

    public Module getCurrentModule() {
        return sCurrentModule;
    }

    public void setCurrentModule(Module module) {
        LogManager.log("Current module is set to %s", module);

        // re-activate the module only when returning from a fullscreen dialog module
        boolean shouldActivate = (sCurrentModule instanceof FullscreenDialogModule) &&
                !(module instanceof FullscreenDialogModule);

        // shouldActivate must be computed before this assignment, because it depends on the module
        // being left.
        sCurrentModule = module;

        // A null module is recorded and checked in the list but never activated.
        if (module != null && shouldActivate) {
            module.onActivated();
        }

        mModuleListFragment.checkItemForModule(module);

        invalidateView();

        // Passing false means recreation happens only when the SHOULD_RECREATE_ACTIVITY setting
        // was raised elsewhere.
        recreateActivityIfNeeded(false);
    }

    /**
     * Static, so it stays true across recreations within the same process. This is how onCreate
     * tells a recreation from a first start.
     */
    private static boolean sIsInitialized = false;

    private ModuleListFragment mModuleListFragment;
    private ViewGroup mHeaderView;
    private View mHeaderShadowView;
    private FrameLayout mConnectedDevicesContainer;
    private Button mConnectedDevicesButton;
    private TextView mConnectedDevicesBadge;
    private SyncIndicator mSyncIndicator;
    private ProgressBar mHorizontalSyncProgress;
    private View mInfoContainer;
    private Button mInfoButton;
    private TextView mCompanyIdTextView;
    private TextView mModuleTitleTextView;
    private TextView mCurrentTimeTexView;
    private Button mLocationSwitchButton;
    private FrameLayout mPrinterManagerContainer;
    private Button mPrinterManagerButton;
    private TextView mPrinterManagerTasksBadge;
    private TextView mGoalTextView;
    private TextView mSmsStoreNumberTextView;
    private TextView mRemainingSmsQuantityTextView;
    private View mGoalContainer;
    private View mSmsStoreNumberContainer;
    private ProgressBar mGoalProgressBar;
    private TextView mCurrentUserNameTextView;
    private TextView mCurrentUserEmailTextView;
    private ScannerSearchView mSearchView;
    private ViewGroup mModuleActionsLayout;
    private OptionFormItem mProductFilterView;
    private Button mNavigationDrawerButton;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private Button mBackButton;
    private FrameLayout mDisabledBackground;
    private View mFranposNotificationContainer;
    private TextView mFranposNotificationTextView;
    private TextView mOnlineOrderingDisabledIcon;
    private TextView mThirdPartyOrderingDisabledIcon;

    private UserInterceptFrameLayout mRootView;

    private boolean mColdStartFullSyncRequested = false;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Insertion-ordered and keyed by module type. A later registration for the same type replaces
     * the earlier list.
     */
    private Map<Module.Type, List<View>> mModuleActionsMap = new LinkedHashMap<>();
    private Map<Module.Type, View.OnClickListener> mModuleBackActionsMap = new LinkedHashMap<>();

    private View.OnClickListener mInfoButtonListener = new View.OnClickListener() {
        @Override public void onClick(final View button) {
            showInfoPopUp(button);
        }
    };

    private final View.OnClickListener mFranposNotificationListener = new View.OnClickListener() {
        @Override public void onClick(final View button) {
            new FranposNotificationPopup().show(getSupportFragmentManager(), "FranposNotificationPopup");
        }
    };

    private void recreateActivityIfNeeded(boolean force) {
        boolean shouldRecreateActivity = force || Settings.getBool("SHOULD_RECREATE_ACTIVITY", false);

        if (!shouldRecreateActivity) return;

        // The flag is cleared before recreate() so the new instance's own setCurrentModule call
        // does not recreate again in a loop.
        Settings.putBool("SHOULD_RECREATE_ACTIVITY", false);

        recreate();
    }

    public void setModuleActionsViews(Module.Type moduleType, List<View> actionViews) {
        mModuleActionsMap.put(moduleType, actionViews);

        showModuleActionViews(actionViews);
    }

    private void showModuleActionViews(List<View> views) {
        // Views from the previous module are removed first so the bar never shows two modules'
        // actions at once. An empty list leaves the bar visible but blank.
        mModuleActionsLayout.removeAllViews();

        if (views == null) {
            mModuleActionsLayout.setVisibility(View.GONE);
            return;
        }

        mModuleActionsLayout.setVisibility(View.VISIBLE);

        for (final View actionView : views) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            mModuleActionsLayout.addView(actionView);
            // Params are set after addView, so the layout's default params are overwritten with
            // wrap-width and full-height.
            actionView.setLayoutParams(layoutParams);
        }
    }

    public void setUpBackButton(Module.Type moduleType, View.OnClickListener action) {
        mModuleBackActionsMap.put(moduleType, action);

        showBackAction(action);
    }

    private void showBackAction(View.OnClickListener action) {
        // A layout without a back button ignores back actions entirely, and the drawer and action
        // bar keep their state.
        if (mBackButton == null) { return; }
        boolean hasAction = action != null;
        mBackButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        mBackButton.setOnClickListener(action);
        // The back button and the module action bar are mutually exclusive. A non-null action
        // hides the actions and the drawer button, and a null action restores them.
        mModuleActionsLayout.setVisibility(hasAction ? View.GONE : View.VISIBLE);

        if (mNavigationDrawerButton != null) {
            mNavigationDrawerButton.setVisibility(hasAction ? View.GONE : View.VISIBLE);
        }
    }

    private void setupInflationPerfLogging() {
        // Timing is collected only outside production builds.
        if (Settings.isProduction()) return;

        // Weak keys mean a fragment that is destroyed before its view is created does not stay
        // reachable through this map.
        final java.util.Map<Fragment, Long> inflateStartNanos = new WeakHashMap<>();
        final java.util.Map<String, Integer> inflationCounts = new HashMap<>();
        final FragmentManager fm = getSupportFragmentManager();

        // The final true registers recursively, so child fragments are timed as well as top-level
        // ones.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof ModuleDetailFragment || f instanceof ICDialogFragment) {
                    inflateStartNanos.put(f, System.nanoTime());
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                // Removing the entry means each creation is timed once. Fragments of other types
                // were never stored and return here.
                Long startNanos = inflateStartNanos.remove(f);
                if (startNanos == null) return;

                // Integer division truncates. For example, 12,345,678 ns gives 12 ms.
                long elapsedMs = (System.nanoTime() - startNanos) / 1_000_000L;
                String fragmentType = (f instanceof ICDialogFragment) ? "Popup" : "Module";
                String fragmentName = f.getClass().getSimpleName();
                // Counts are keyed by simple class name, so any second inflation of the same class
                // is tagged as a re-inflation.
                int count = inflationCounts.merge(fragmentName, 1, Integer::sum);
                String reinflationTag = count > 1 ? " [RE-INFLATION]" : "";

                LogManager.performanceLog("PERF [%s] %s inflated in %s ms (inflation count: %s)%s",
                        fragmentType, fragmentName, elapsedMs, count, reinflationTag);
            }
        }, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The migration coordinator gets this activity as its host before any service setup or UI
        // work.
        MigrationCoordinator.getInstance().setHost(this);
        StaleSyncWatcher.getInstance().start();

        setupInflationPerfLogging();

        //landscape orientation for tablets and customer displays unless self-ordering uses the portrait layout, portrait otherwise
        boolean shouldUsePortraitOrientation = Settings.getBool("SELF_ORDERING_ACTIVE", false) &&
                ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering();
        // Despite its name, a true value here selects landscape. Landscape is used only on a
        // tablet or customer-display config when portrait self-ordering is not active; every other
        // case is portrait.
        boolean shouldUsePortraitForIB = ICDevice.isTablet() || Settings.isCustomerDisplayAppConfig();

        setRequestedOrientation(!shouldUsePortraitOrientation && shouldUsePortraitForIB ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // The screen stays on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //setup main services
        Webservice.setup();
        PincodeDialog.setup(this);

        DeviceManager.setup(this);
        FranposPrinter.setup();
        UpdateManager.setup();
        SyncManager.setup();
        SyncErrorManager.setup();
        LocalSyncManager.setup();

        FlavorSpecificDependencyManager.setup(this);
        FlavorSpecificDependencyManager.onActivityCreate();

        // This runs only when a previous instance in the same process already finished onCreate.
        // In that case module state is reset before the UI is rebuilt.
        if (sIsInitialized) { //activity recreated after the app was already initialized
            LogManager.log("%s recreated, initialized: %s, saved activity state: %s.", this, sIsInitialized,
                    savedInstanceState != null ? savedInstanceState.toString() : null);

            DeviceManager.recordAnalyticsEvent("root_activity_recreated",
                    String.format("Initialized: %s", sIsInitialized));

            Module.resetAll();

            if (!Settings.isProduction()) {
                ICAlertDialog.toastMessage("RootActivity recreated!");
            }
        }

        LogManager.lineSeparator();
        LogManager.log("%s is created of app %s (%s) on device %s (%s, %s)",
                this, Settings.appConfigName(), LocalizationManager.getAppVersion(),
                ICDevice.getDebugName(), ICDevice.getMacAddress(), ICDevice.getIpAddress());
        LogManager.lineSeparator();

        // The content view must be set before any findViewById below, or every lookup would return
        // null.
        setContentView(R.layout.activity_module_list);

        ResourcePageWarmer.schedule(this);

        FragmentManager fm = getSupportFragmentManager();
        mModuleListFragment = (ModuleListFragment) fm.findFragmentById(R.id.module_list);

        mHeaderView = (ViewGroup) findViewById(R.id.header);
        mHeaderShadowView = findViewById(R.id.headerShadow);

        mConnectedDevicesContainer = (FrameLayout) findViewById(R.id.connectedDevicesContainer);
        mConnectedDevicesButton = (Button) findViewById(R.id.connectedDevicesButton);
        mConnectedDevicesBadge = (TextView) findViewById(R.id.connectedDevicesBadge);

        mSyncIndicator = (SyncIndicator) findViewById(R.id.syncIndicator);
        mHorizontalSyncProgress = (ProgressBar) findViewById(R.id.horizontal_sync_progress);

        mInfoContainer = findViewById(R.id.info_button_container);
        mInfoButton = (Button) findViewById(R.id.info_button);
        mCompanyIdTextView = (TextView) findViewById(R.id.company_id_text_view);

        mModuleTitleTextView = (TextView) findViewById(R.id.textModuleTitleTextView);
        mCurrentTimeTexView = (TextView) findViewById(R.id.currentTimeTexView);

        mLocationSwitchButton = (Button) findViewById(R.id.locationSwitchButton);

        mPrinterManagerContainer = (FrameLayout) findViewById(R.id.printerManagerContainer);
        mPrinterManagerButton = (Button) findViewById(R.id.printerManagerButton);
        mPrinterManagerTasksBadge = (TextView) findViewById(R.id.printerManagerTasksBadge);

        mCurrentUserNameTextView = (TextView) findViewById(R.id.currentUserNameTextView);
        mCurrentUserEmailTextView = (TextView) findViewById(R.id.currentUserEmailTextView);

        mGoalContainer = findViewById(R.id.goalContainer);
        mSmsStoreNumberContainer = findViewById(R.id.smsStoreNumberContainer);
        mGoalTextView = (TextView) findViewById(R.id.goalProgressTextView);
        mSmsStoreNumberTextView = (TextView) findViewById(R.id.smsStoreNumberTextView);
        mRemainingSmsQuantityTextView = (TextView) findViewById(R.id.remainingSmsQuantityTextView);
        mGoalProgressBar = (ProgressBar) findViewById(R.id.goalProgressBar);

        mSearchView = (ScannerSearchView) findViewById(R.id.searchView);

        mModuleActionsLayout = (ViewGroup) findViewById(R.id.moduleRootActionsLayout);
        mRootView = (UserInterceptFrameLayout) findViewById(R.id.main_container);

        mNavigationDrawerButton = (Button) findViewById(R.id.navigation_drawer_button);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerView = findViewById(R.id.drawer_view);

        mBackButton = findViewById(R.id.back_button);
        mDisabledBackground = findViewById(R.id.disabled_background);

        mProductFilterView = (OptionFormItem) findViewById(R.id.productFilterOptionItem);

        mFranposNotificationContainer = findViewById(R.id.franposNotificationContainer);
        mFranposNotificationTextView = (TextView) findViewById(R.id.franposNotificationTextView);

        mOnlineOrderingDisabledIcon = (TextView) findViewById(R.id.onlineOrderingDisabledIcon);
        mThirdPartyOrderingDisabledIcon = (TextView) findViewById(R.id.thirdPartyOrderingDisabledIcon);

        // Any user touch on the main container restarts the inactivity timer.
        mRootView.setUserActionListener(new UserInterceptFrameLayout.UserActionListener() {
            @Override
            public void onUserAction() {
                resetInactivityTimer();
            }
        });

        mSyncIndicator.setProgress(0);
        mSyncIndicator.setOnClickListener(mOnSyncIndicatorClickListener);
        setHorizontalSyncProgress(0);

        // findViewById returns null when the inflated layout lacks an id, so optional controls are
        // wired only when present.
        if (mInfoButton != null) {
            mInfoButton.setOnClickListener(mInfoButtonListener);
        }

        if (mFranposNotificationTextView != null) {
            mFranposNotificationTextView.setOnClickListener(mFranposNotificationListener);
        }

        if (mLocationSwitchButton != null) {
            mLocationSwitchButton.setOnClickListener(mLocationSwitchButtonListener);
        }

        if (mPrinterManagerButton != null) {
            mPrinterManagerButton.setOnClickListener(view ->
                    PrintQueueManagerDialog.show(getSupportFragmentManager())
            );
        }

        if (mConnectedDevicesButton != null) {
            mConnectedDevicesButton.setOnClickListener(view ->
                    ConnectedDevicesDialog.show(getSupportFragmentManager())
            );
        }

        if (mNavigationDrawerButton != null) {
            mNavigationDrawerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button toggles the drawer open or closed.
                    if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
                        mDrawerLayout.closeDrawer(mDrawerView);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerView);
                    }
                }
            });
        }

        if (mDisabledBackground != null) {
            // The disabled overlay only broadcasts the press and leaves the handling to listeners.
            mDisabledBackground.setOnClickListener(view ->
                    BroadcastManager.sendBroadcast(new Intent("DISABLED_BACKGROUND_PRESSED"))
            );
        }

        // The listener is attached before any module is activated below, so list callbacks reach
        // this activity.
        mModuleListFragment.setListener(this);
        setObservingBroadcasts(true);

        // Display-app and location-switch paths return early and leave sIsInitialized unchanged.
        if (Settings.isDisplayAppConfig()) {
            DBManager.connectToCompanyDB(0);
            sCurrentModule = null;
            activateInitialModule();
            return;
        } else if (UserSession.getInstance().restore()) {
            // A session restored mid location switch is logged out instead of being resumed.
            if (isLocationSwitchInProgress()) {
                performForcedLogOut();
                return;
            }

            DBOrder.finalizeCompletedOrdersIfNeeded();

            // First creation in the process only. Recreations skip module activation, subsystem
            // init and the full sync.
            if (!sIsInitialized) {
                activateInitialModule();
                initializeSubSystems();
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                // Records that this instance started the cold-start full sync.
                mColdStartFullSyncRequested = true;

                // The post runs the badge refresh on a later main-thread pass, after onCreate
                // returns.
                mHandler.post(MessagesFragment::invalidateModuleBadge);
            }

            // The lock check runs on every creation, including recreations, so a locked session
            // always shows the PIN screen.
            if (isScreenLocked()) {
                showPinCodeScreen();
            }
        } else {
            DBManager.connectToCompanyDB(0);
            showLoginDialog();
        }

        // Reached only on the restored-session and login paths.
        sIsInitialized = true;
    }

    public OptionFormItem getProductFilterItem() {
        return mProductFilterView;
    }

    private void setHorizontalSyncProgress(int progress) {
        // Layouts without the horizontal bar silently ignore progress updates.
        if (mHorizontalSyncProgress == null) return;

        mHorizontalSyncProgress.setProgress(progress);
    }

}
