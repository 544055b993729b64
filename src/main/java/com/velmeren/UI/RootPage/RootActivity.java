/*
 * Runs the app's main screen: a header bar, a navigation drawer, the module list and one detail
 * container that shows the active module, and ties app-wide services to this activity's lifecycle.
 * onCreate finds the views and sets up the device, sync, update and printer helpers. It then takes
 * one of three paths: a display configuration opens company database 0, a restored session
 * activates modules and starts a full sync, and any other case shows the login dialog. onResume
 * and onPause switch several dozen broadcast receivers on and off together through
 * setObservingBroadcasts, and they also start and stop the autosync timer and the idle sign-out
 * timer. Most receivers do one of three things: clear a static model cache, post a header refresh
 * to the main-looper handler, or drive the sync, logout, database maintenance and migration flows.
 * The static fields sCurrentModule and sIsInitialized keep the current module and the first-start
 * state across recreated instances.
 */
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
import android.content.DialogInterface;
import android.os.CountDownTimer;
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
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.NotificationManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Webservice.WebTask;
import android.text.TextUtils;
import android.text.format.DateUtils;
import androidx.core.app.ActivityCompat;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.TimeZoneInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.DB.Models.DBAdvertisementCategoryMap;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Syncronization.Specific.Sumup.SumUpKioskManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.DB.DBManager;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.ResourcePageWarmer;
import com.velmeren.Helpers.Update.Migration.StaleSyncWatcher;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.UI.Modules.Messages.MessagesFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.Modules.Settings.Detail.Options.Printer.Manager.PrintQueueManagerDialog;
import com.velmeren.UI.RootPage.ConnectedDevices.ConnectedDevicesDialog;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.UI.Components.ICDialogFragment;
import android.view.Display;
import android.widget.EditText;
import androidx.annotation.NonNull;
import com.velmeren.Configuration.Module.Type;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.Devices.LandiPrinter.LandiManager;
import com.velmeren.Helpers.AppProcessManager;
import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.Modules.CustomerDisplay.CustomerDisplayPresentation;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import android.util.Pair;
import android.webkit.CookieManager;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NotificationReceipt;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.Orders.Request.OrderRequestUpdateTask;
import com.velmeren.UI.Modules.Register.Payments.PaymentsFragmentDialog;
import com.velmeren.UI.Modules.Settings.Detail.OnlineOrderFragment;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.Synchronization.SyncScenario;
import android.content.ActivityNotFoundException;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.UI.Modules.Register.BaseRegisterFragment;
import com.velmeren.UI.RootPage.Info.Service.Operations.DbUploadingCriticalOperation;
import android.util.TypedValue;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.CriticalOperation.SyncBasedCriticalOperation;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import com.velmeren.Helpers.Anydesk.AnydeskManager;
import com.velmeren.Helpers.DefaultExceptionHandler;
import com.velmeren.Helpers.Permission.BluetoothPermissionHelper;
import com.velmeren.Helpers.RegisterTasksManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.Syncronization.Specific.SupportInfoTask;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.MaintenanceSettings;
import com.velmeren.UI.Modules.Update.AppUpdateDialogFragment;
import com.velmeren.UI.RootPage.Info.AboutDialog;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.RootPage.Info.Service.ServiceDialog;
import com.velmeren.UI.RootPage.Info.Service.VerifySupportCallPopupFragment;

/**
 * Root screen of the app. It hosts the header, drawer and module container, and handles the
 * app-wide broadcasts for session, sync, company, device and print events.
 *
 * Root screen that hosts the modules. It reacts to app-wide broadcasts for sync, company and user
 * switches, cache invalidation and database maintenance.
 *
 * Root screen of the app. Besides hosting the module list, it reacts to app-wide broadcasts:
 * device validation, protocol and time zone mismatches, order changes, SMS info, permission
 * requests and pausing sync during payment.
 *
 * Root screen of the app. Every receiver it uses is held in a field, so the same instance is
 * passed when registering and when removing. A receiver created inline would stay registered after
 * removal.
 *
 * Root screen of the app. It hosts the module list, the customer display presentation, the
 * inactivity timeout and the migration dialogs, and it ties sync, devices and display servers to
 * its own lifecycle.
 *
 * Root screen hosting the module list, info pop-up, PIN dialog and presentation callbacks. Most
 * invalidate methods post their work to mHandler, so views are touched on the main looper.
 */
public class RootActivity extends AppCompatActivity implements
        ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener,
        PincodeDialog.EventListener,
        PresentationHelper.Listener,
        MigrationCoordinator.Host {
    /**
     * Period of the header clock refresh. setClockVisible delays the first timer tick by this
     * amount too, so a clock that has just been shown gets its first text from the direct
     * invalidateClockTimeView call, not from the timer.
     */
    public static final int CLOCK_UPDATE_INTERVAL = 60 * 1000;
    private static final String MIGRATION_DOWNLOAD_PAGE_URL = "https://apps.pos-vendor.example/apps";
    public static final String BACK_BUTTON_DID_PRESS = "BACK_BUTTON_DID_PRESS";
    public static final String DB_SERVICE_DIALOG_TAG = "DB_SERVICE_DIALOG_TAG";
    /**
     * Settings key for a pending activity recreation, read by recreateActivityIfNeeded. The code
     * below writes and reads the same literal string instead of this constant, so the two must
     * stay equal.
     */
    public static final String SHOULD_RECREATE_ACTIVITY = "SHOULD_RECREATE_ACTIVITY";
    public static final String LOW_STORAGE_WARNING_ALERT = "LOW_STORAGE_WARNING_ALERT";
    public static final String TIME_ZONE_WARNING_ALERT = "TIME_ZONE_WARNING_ALERT";
    public static final String IS_SCREEN_LOCKED = "IS_SCREEN_LOCKED";
    public static final String IS_LOCATION_SWITCH_IN_PROGRESS = "IS_LOCATION_SWITCH_IN_PROGRESS";
    public static final int FULL_TO_AUTOSYNC_PERCENTAGE = 25;
    /**
     * Seconds shown in the first database service prompt. The CountDownTimer in
     * processDbServiceInteractingWithUser runs for 30000 ms, so the first value shown and the
     * countdown agree only while this stays 30.
     */
    public static final int MAINTENANCE_COUNT_DOWN = 30;
    /**
     * Container that holds the active module's fragment. isRegisterAlive looks up the fragment in
     * this container to learn whether the register page is on screen and resumed.
     */
    public static final int MODULE_DETAIL_CONTAINER_ID = R.id.module_detail_container;
    /**
     * Debounce window for the order count query. Several order events inside 500 ms cancel each
     * other's pending post, so only one background count runs, 500 ms after the last event.
     */
    private static final long ORDERS_COUNT_REFRESH_DEBOUNCE_MS = 500L;
    /**
     * Configuration bits that make cached theme values out of date. Example: switching the system
     * dark mode sets CONFIG_UI_MODE in the diff, so onConfigurationChanged clears the theme cache.
     * A rotation only sets orientation and size bits, so the cache is kept.
     */
    private static final int CONFIG_THEME_RELEVANT_MASK = ActivityInfo.CONFIG_DENSITY
            | ActivityInfo.CONFIG_UI_MODE
            | ActivityInfo.CONFIG_LOCALE;
    /**
     * Static, so this field outlives any one activity instance and is shared across recreations.
     *
     * Static, so the current module outlives activity recreation. A recreated instance finds the
     * previous value here until code calls setCurrentModule again.
     */
    private static Module sCurrentModule = null;
    /**
     * Set to true at the end of onCreate, but only on the restored-session and login paths. The
     * display-configuration path and the forced-logout path return before that line. A later
     * onCreate that finds it true is treated as a recreation, which logs the event, resets the
     * modules and skips the first-start module activation and the full sync.
     */
    private static boolean sIsInitialized = false;
    /**
     * True between onResume and onPause of the current instance. It is static, so any code can
     * read it without holding a reference to the activity.
     */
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
    /**
     * The presentation helper gets this activity both as its context and as its listener. It calls
     * showPreso and clearPreso when a secondary display appears or goes away, and it needs
     * onResume and onPause forwarded to it.
     */
    private final PresentationHelper mPresentationHelper = new PresentationHelper(this, this);
    private FrameLayout mDisabledBackground;
    private ScannerSearchView mSearchView;
    /**
     * Baseline configuration for the diff in onConfigurationChanged. It is created lazily from the
     * current resources and replaced by a copy of each new configuration after that diff.
     */
    private Configuration mLastConfig;
    private ViewGroup mModuleActionsLayout;
    /**
     * The progress dialog's own dismiss listener sets this back to null, so showMigrationProgress
     * builds a new dialog only when none is open.
     */
    private Dialog mMigrationProgressScreen;
    /**
     * Holds whichever of the two fullscreen migration prompts is open. Its dismiss listener clears
     * the field, and both show methods reuse an open dialog by replacing its message instead of
     * stacking a second one.
     */
    private Dialog mMigrationUpdateScreen;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     *
     * Bound to the main looper so receivers can post UI updates whatever thread they run on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Restores observation of device operation changes after diagnostics, matching whether the
     * activity is currently observing broadcasts.
     *
     * True while the receivers below are registered. setObservingBroadcasts compares against it so
     * that registration and removal each happen once.
     */
    private boolean mIsObservingBroadcasts = false;
    /**
     * Mirrors whether mAutosyncTimerRunnable is posted. setIsAutosyncActive compares against it,
     * so repeated calls neither post the runnable twice nor remove it twice.
     */
    private boolean mIsAutosyncActive = false;
    /**
     * Set when onCreate has just started a full sync on first creation. onStart reads it and
     * clears it, so the clock-drift check there does not start a second full sync straight away.
     */
    private boolean mColdStartFullSyncRequested = false;
    /**
     * False while the payments dialog reports itself open. startSyncInBackground returns early
     * while this is false, and that covers manual, login and timer syncs alike.
     */
    private boolean mIsSyncAllowed = true;
    /**
     * Run counter for the autosync timer. It starts at 1, so on a register configuration runs 1 to
     * 3 are short syncs and run 4 is a full sync (4 % 4 == 0), then 5 to 7 short and 8 full. The
     * counter goes up even when a run is skipped.
     */
    private int mAutosyncCount = 1;
    private Button mBackButton;
    private Button mNavigationDrawerButton;
    /**
     * The plain module title as last set. invalidateModuleTitle adds the order count and the
     * demo-mode suffix only to the displayed text and never writes them back here, so the suffixes
     * do not pile up.
     */
    private String mModuleTitle;
    // Filter items
    private DateFilterFragment.DateFilter mOrdersDateFilter;
    /**
     * Both date filters stay null until an ORDERS_RELOADED broadcast arrives while the orders
     * module is current. refreshOrdersCountByStatus then passes them unchanged to the background
     * count.
     */
    private DateFilterFragment.DateFilter mOrdersOnHoldDateFilter;
    /**
     * Exposed through getProductFilterItem. Its visibility is also one of the overlay checks that
     * decide whether the notification badge may be shown.
     */
    private OptionFormItem mProductFilterView;
    /**
     * Volatile so a write from one thread is seen by the others. Null means the counts are unknown
     * and must be recomputed.
     *
     * Written on a background thread and read on the main thread.
     */
    private volatile BaseOrdersListFragment.OrdersCountByStatus mOrdersCountByStatus;
    /**
     * One fixed instance, because Handler.removeCallbacks only matches the same Runnable object.
     *
     * Kept as a single instance so removeCallbacks can find and cancel an earlier pending post.
     */
    private final Runnable mRefreshOrdersCountRunnable = this::refreshOrdersCountByStatus;
    /**
     * Last visibility passed to setClockVisible. It starts false, so a first call with false
     * changes nothing, and a call with true starts the clock timer.
     */
    private boolean mIsClockVisible = false;
    /**
     * Cleared on every company switch and set by PRODUCT_SYNC_SCENARIO_DID_FINISH. It is one of
     * four conditions the golf integration readiness check requires, so that integration stays off
     * until the new company's products have synced.
     */
    private boolean mIsCurrentCompanyProductSyncFinished = false;
    /**
     * Request id to propagate-event flag, filled from permission request broadcasts.
     *
     * Keyed by permission request code. An entry is removed when its result is broadcast, so each
     * flag is delivered at most once.
     */
    private HashMap<Integer, Boolean> mPropagateEventMap = new HashMap<>();
    /**
     * True from the moment the maintenance prompt is shown until it is dismissed. It blocks a
     * second prompt and lets the countdown auto-confirm only while the prompt is still the one on
     * screen.
     */
    private boolean mIsDbServiceAlertShown;
    /**
     * Set from the FORCE_LOGOUT_REQUESTED extra, which defaults to true. The session-close
     * receiver reads it to show the locked-account error and then clears it, whichever notice it
     * showed.
     */
    private boolean mLogoutWasForcedByLockedAccount = false;
    /**
     * Set by signOutStaleRegister and cleared by showStaleSyncSignOutNotice. It is checked both on
     * session close and in onResume, so the notice appears once, whichever of the two runs first
     * after the forced logout.
     */
    private boolean mLogoutWasForcedByStaleSync = false;
    /**
     * Insertion-ordered and keyed by module type. A later registration for the same type replaces
     * the earlier list.
     *
     * LinkedHashMap keeps module entries in insertion order.
     */
    private Map<Module.Type, List<View>> mModuleActionsMap = new LinkedHashMap<>();
    /**
     * Back actions per module type. activateModule looks up the new module's entry, and a missing
     * entry or a null value hides the back button and shows the drawer button again.
     */
    private Map<Module.Type, View.OnClickListener> mModuleBackActionsMap = new LinkedHashMap<>();
    /**
     * Alert key to open dialog. Entries are removed when the dialog is dismissed.
     *
     * Keys stop the same alert from being shown twice. Each entry is removed by that alert's
     * dismiss listener.
     */
    private WeakHashMap<String, AlertDialog> mVisibleAlertsMap = new WeakHashMap<>();

    /**
     * Non-null while an offline close-drawer task runs. During that time closeDrawerIfNeeded
     * returns without calling its callback, so a sync requested meanwhile is not added. The task's
     * own callbacks set this back to null.
     */
    OfflineDrawerCloseFragment.OfflineCloseDrawerTask mCloseDrawerTask;

    // Signs out on idle unless a payment is in progress, self-ordering is active or the first sync has not finished
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The payments dialog is found by its fragment tag, so any payment screen shown under
            // PAYMENTS_DIALOG_TAG keeps the device signed in.
            boolean isPaymentDialogShown = getPaymentDialog() != null;
            boolean isSelfOrderingActive = Settings.getBool("SELF_ORDERING_ACTIVE");
            boolean isFirstSyncFinished = Settings.getBool("FIRST_SYNC_DID_FINISH");

            if (!isPaymentDialogShown && !isSelfOrderingActive && isFirstSyncFinished) {
                // onSignOut either locks the screen behind the PIN dialog or asks to log out,
                // depending on whether the current company allows sign-out.
                onSignOut();
                return;
            }

            LogManager.log(String.format("Ignoring idle sign out, reason: payment dialog is still on screen [%s], Self-Ordering mode is enabled [%s], First sync is not finished [%s]",
                    isPaymentDialogShown, isSelfOrderingActive, !isFirstSyncFinished));
            // Rescheduling instead of giving up means the conditions are checked again after
            // another full idle period, for example once the payment dialog has closed.
            resetInactivityTimer();
        }
    };

    private View.OnClickListener mInfoButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pop-up is anchored under the tapped view, and this activity receives its button
            // callbacks through InfoPopUpWindow.EventListener.
            showInfoPopUp(view);
        }
    };

    private final View.OnClickListener mFranposNotificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the pop-up that lists the unread notifications counted by the badge next to
            // this view.
            new FranposNotificationPopup().show(getSupportFragmentManager(), "FranposNotificationPopup");
        }
    };

    private View.OnClickListener mLocationSwitchButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switching location first stops sync, then waits 200 ms on the main looper. It then
            // uploads pending data, which uploadAllData skips when there is nothing to send or a
            // switch is already marked in progress. Finally it shows the login dialog opened at
            // the company list.
            SyncManager.getInstance().stopSyncAndRunAction(() ->
                    new Handler(Looper.getMainLooper()).postDelayed(() ->
                            uploadAllData(() -> {
                                LoginDialogFragment fragment = new LoginDialogFragment();
                                fragment.setLoginFragmentInitialState(LoginFragment.State.COMPANY_LIST);
                                fragment.setListener(new LoginDialogFragment.EventListener() {
                                    @Override
                                    public void onCompanySelected(LoginDialogFragment fragment) {
                                        // The in-progress flag is kept in Settings. If the app
                                        // restarts before login finishes, onCreate finds the flag
                                        // with a restored session and forces a logout instead of
                                        // reopening the old company.
                                        setIsLocationSwitchInProgress(true);
                                    }

                                    @Override
                                    public void onLoginSuccess(LoginDialogFragment fragment) {
                                        onLogin();
                                    }

                                    @Override
                                    public void onCompanyListCancel(LoginDialogFragment fragment) {
                                        // Cancelling the company list clears the flag, so a later
                                        // normal logout still uploads pending data.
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
            // The cached current company is cleared first, because every step below reads
            // DBCompany.currentCompany() and would otherwise see the old settings.
            DBCompany.clearCurrentCompanyCache();

            // start is called on the kitchen display server after each company data change, and
            // customer display clients are told to reload their settings.
            KitchenDisplayServer.getInstance().start();
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();

            // Setting the counts to null marks them unknown, so a title refresh before the
            // debounced query finishes shows the plain title rather than old numbers.
            mOrdersCountByStatus = null;
            scheduleOrdersCountRefresh();

            invalidateModuleTitle();
            invalidateOrderingChannelIndicators();

            // The country code is refreshed on company data change, on sync end and on company
            // switch, so formatting follows the current company's country.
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
            // The kitchen display, customer display and local sync receivers all refresh the same
            // connected-devices badge. Each is a separate object because each is registered for
            // its own set of server and client actions.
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
            // Permission and appointment-visibility caches are cleared before invalidateView, so
            // the header and module list are rebuilt from the new permissions.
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
            // The cached partner and its branding are dropped together, so the next appearance
            // lookup reads the changed partner record.
            ICAppearanceManager.invalidateLastPartnerBranding(false);
        }
    };

    private BroadcastReceiver mSessionOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only display configurations start a sync when a session opens. Other configurations
            // start their first full sync from onLogin or onCreate.
            if (Settings.isDisplayAppConfig()) {
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
            }
        }
    };

    private BroadcastReceiver mSessionCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogManager.log("+++++++++++ APP SESSION CLOSED +++++++++++");
            // Display configurations have no login, so session close is ignored for them.
            if (Settings.isDisplayAppConfig()) {
                return;
            }

            FlavorSpecificDependencyManager.onSessionClose();
            DBNotification.clearCache();
            // The login dialog is shown first, and any notice is posted one second later, so the
            // notice appears over the login screen.
            showLoginDialog();

            // The stale-sync notice takes precedence over the locked-account error. The locked
            // flag is cleared on every path here, and the stale flag is cleared inside
            // showStaleSyncSignOutNotice.
            if (mLogoutWasForcedByStaleSync) {
                showStaleSyncSignOutNotice();
            } else if (mLogoutWasForcedByLockedAccount) {
                new Handler().postDelayed(() ->
                        ICAlertDialog.error(LocalizationManager.getString(R.string.account_locked)), 1000L);
            }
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
            // Sync broadcasts can arrive on any thread, so the indicator change is posted to the
            // main looper.
            mHandler.post(() -> mSyncIndicator.setState(SyncIndicator.State.SYNCING));
        }
    };

    private BroadcastReceiver mSyncDidEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When a sync stops, the order reload helper is cleared and any sync dialog is closed.
            // The dialog is closed allowing state loss, because this can arrive after the activity
            // has saved its state.
            OrderReloadingHelper.clear();

            SyncDialog syncDialog = getSyncDialog();
            if (syncDialog != null) {
                syncDialog.dismissAllowingStateLoss();
            }

            // onSyncDidFinish resets the indicator after one second and may restart the app after
            // the first full sync. The sync errors are then saved.
            onSyncDidFinish();
            changeDefaultCountryISOCodeIfNeeded();
            SyncErrorManager.save();
        }
    };

    private final BroadcastReceiver mAppProcessTerminationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky event is cleared before the dialog is shown, so it is not delivered again
            // the next time the receivers are registered in onResume.
            BroadcastManager.clearStickyBroadcast("ACTION_APP_PROCESS_TERMINATED");
            if (!Settings.isDebug()) {
                AppRestartInfoDialog.show(RootActivity.this.getSupportFragmentManager());
            }
        }
    };

    private final BroadcastReceiver mPaymentTerminalAssignmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky reassignment event is cleared first. The alert is only shown when the
            // device is itself the payment terminal. The listener passed in calls exit(), which
            // ends the process with System.exit.
            BroadcastManager.clearStickyBroadcast("ADYEN_ACTION_DEVICE_REASSIGNMENT");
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
            // A merchant type change re-initializes all devices.
            DeviceManager.initializeDevices();
        }
    };

    private final BroadcastReceiver mPrinterChangeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When a printer connects or disconnects, a new default printer is chosen before the
            // print queue badge is recomputed.
            DeviceManager.selectNewDefaultPrinter();
            invalidatePrintManagerView();
        }
    };

    private final BroadcastReceiver mOrderPrintRequestedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing mobileId extra gives 0L. isValidEntityId rejects the ids it does not
            // accept, and an id with no matching order ends the handler without printing.
            final Long mobileId = intent.getLongExtra("mobileId", 0L);
            if (!SyncableEntity.isValidEntityId(mobileId)) {
                return;
            }
            final DBOrder order = DBOrder.findByMobileId(DBOrder.class, mobileId);
            if (order == null) {
                return;
            }

            // The optional extras are keyed by the enum's simple class name, for example
            // "RenderMode". Without them the receipt is printed as RECEIPT_PRINT, CUSTOMER_COPY.
            final String renderModeKey = ReceiptSettings.RenderMode.class.getSimpleName();
            final String receiptTypeKey = ReceiptSettings.ReceiptType.class.getSimpleName();

            final ReceiptSettings.RenderMode renderMode = (ReceiptSettings.RenderMode) (intent.hasExtra(renderModeKey)
                    ? intent.getSerializableExtra(renderModeKey)
                    : ReceiptSettings.RenderMode.RECEIPT_PRINT);

            final ReceiptSettings.ReceiptType receiptType = (ReceiptSettings.ReceiptType) (intent.hasExtra(receiptTypeKey)
                    ? intent.getSerializableExtra(receiptTypeKey)
                    : ReceiptSettings.ReceiptType.CUSTOMER_COPY);

            OrderDetailsDialog
                    .printReceiptForOrder(order, new ReceiptSettings(renderMode, receiptType), getSupportFragmentManager());
        }
    };

    private final BroadcastReceiver mDbServiceRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky request is cleared at once. A snoozed prompt sends it again later, and
            // that new send is what brings the prompt back.
            BroadcastManager.clearStickyBroadcast("DB_SERVICE_REQUIRED");

            boolean onDemand = intent.getBooleanExtra("DB_SERVICE_REQUIRED_ON_DEMAND_KEY", false);

            // Configurations other than register run the cleanup directly with no prompt. A null
            // dialog is passed to execute, so no progress is shown.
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

        // Requires an open session and no prompt already on screen. An on-demand request runs
        // maintenance at once. Any other request shows a countdown prompt whose OK, or the end of
        // the countdown, starts the same maintenance.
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

            // Created on the calling thread's looper, and used only to repost the request after a
            // snooze.
            final Handler handler = new Handler();
            String message = LocalizationManager.getString(R.string.db_service_is_needed);

            AlertDialog alertDialog;

            // The message is formatted with the int MAINTENANCE_COUNT_DOWN here and with a String in
            // onTick. Only a %s placeholder in the resource accepts both.
            alertDialog = new CustomDialogBuilder(RootActivity.this)
                    .setMessage(String.format(message, MAINTENANCE_COUNT_DOWN))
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
                            // A snooze sends the sticky request again after 600000 ms, which is 10
                            // minutes. This receiver then handles it as a scheduled request and
                            // shows the prompt again.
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
                            // The flag is cleared on every dismissal, whichever button closed the
                            // prompt, so a later request can show a new one.
                            setDbServiceAlertShown(false);
                        }
                    })
                    .create();

            // Ticks every 1000 ms for 30000 ms. The seconds left are padded to two digits, for
            // example 9500 ms left gives 9 and then "09".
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
                    // When the countdown ends, it presses OK for the user only if the activity is
                    // alive, the prompt is still showing and the flag is still set. If the user
                    // already chose, or the prompt was dismissed, nothing happens.
                    if (!isFinishing() && !isDestroyed() && alertDialog.isShowing() && isDbServiceAlertShown()) {
                        LogManager.log("Db service alert auto-closing...");
                        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    } else {
                        LogManager.log("Db service alert auto-closing is cancelled...");
                    }
                }
            };

            // The prompt is shown before the flag is set and the timer started. A request arriving
            // in between is still blocked, because the receiver runs on one thread.
            alertDialog.show();
            setDbServiceAlertShown(true);
            timer.start();
        }
    };

    private BroadcastReceiver mSyncDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The failure is handled on the main looper. While the login dialog is present, sync
            // errors are not recorded or shown.
            mHandler.post(() -> {
                // Sync errors are ignored while the login dialog is shown
                if (getLoginDialog() != null) {
                    return;
                }

                Exception exception = (Exception) intent.getSerializableExtra("SYNC_ERROR_KEY");
                WebTask task = (WebTask) intent.getSerializableExtra("SYNC_TASK_KEY");

                // The failed task is recorded in the error manager, and a later
                // SYNC_TASK_DID_FINISH for that task removes it again.
                SyncErrorManager.addError(task);

                ICException error = new ICException(exception);
                // A timeout stops the whole sync. Any other error only sets the indicator's last
                // error, which the indicator shows when tapped in its error state.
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
            WebTask task = (WebTask)intent.getSerializableExtra("SYNC_TASK_KEY");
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
                // The progress is read as a fraction and shown on two views. For example 0.425
                // shows as 0.425 on the indicator and as 42 on the horizontal bar, because the int
                // cast truncates.
                float progress = intent.getFloatExtra("SYNC_PROGRESS_KEY", 0);
                mSyncIndicator.setProgress(progress);
                setHorizontalSyncProgress((int)(progress * 100));
            });
        }
    };

    private BroadcastReceiver mDeviceOperationsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts only when at least one pending device operation exists, so data
            // changes that leave nothing pending are ignored.
            int count = DBDeviceOperation.getPendingOperations(DBDeviceOperation.OperationType.Any).size();
            if (count == 0) {
                return;
            }

            try {
                LogManager.log("Device operations received: %s, stopping sync to execute...", count);
                final String eventName = SyncableEntity.getDataDidChangeEventName(DBDeviceOperation.class);
                final BroadcastReceiver receiver = this;

                // The receiver unregisters itself before stopping sync, so further
                // device-operation changes during diagnostics do not start another run.
                BroadcastManager.observeBroadcast(false, eventName, this);

                SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
                    @Override
                    public void run() {
                        Diagnostics.performDiagnosticsOnDemand(new Callback<Object>() {
                            @Override
                            public void onSuccess(Object result) {
                                // After diagnostics succeed, the receiver is registered again only
                                // if the activity is still observing. A pause during diagnostics
                                // therefore leaves it removed, and the next resume re-registers it
                                // through setObservingBroadcasts.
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

            // Task, page and page count are read on the receiving thread, and only the indicator
            // update is posted to the main looper.
            mHandler.post(() -> mSyncIndicator.setDataPageInfo(task, pageNumber, totalPages));
        }
    };

    private BroadcastReceiver mCurrentUserDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateCurrentUserData();
        }
    };

    private BroadcastReceiver mCompanyWillSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The order of this teardown matters: the external display, printers and peripherals
            // go first, then autosync, sync and the display servers, then local sync. The local
            // sync client is kept for the walkin configuration. Last, the current module is
            // cleared and modules are reset, all before the next company's data is loaded.
            DeviceManager.setExternalDisplayEnabled(false);
            DeviceManager.disconnectPrinters();
            DeviceManager.closePeripherals();

            setIsAutosyncActive(false);
            SyncManager.getInstance().stop();
            stopDisplayServers();

            LocalSyncServer.getInstance().stop();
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
            // The endpoint is set up again for the new company, and web view cookies are dropped
            // so pages do not carry the previous company's session.
            setupEndPoint();
            invalidateWebViewsCache();
            ICAppearanceManager.invalidateLastPartnerBranding(false);

            DBCustomPaymentMethod.invalidateCurrentList();
            DBTax.clearCache();
            DBTaxCategory.clearCache();
            DBConversation.clearUnreadMessageCountsCache();
            DBBooking.clearCheckOutCache();

            // Product sync is marked unfinished, so the golf integration stays off until the new
            // company's products have synced.
            mIsCurrentCompanyProductSyncFinished = false;

            updateEZLinksInegrationManagerState();

            // Passing nulls clears any stored new-version info from the previous company, and then
            // the header is refreshed.
            invalidateNewVersionStatus(null, null, null);

            changeDefaultCountryISOCodeIfNeeded();
        }
    };

    private BroadcastReceiver mModuleListDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A changed module list goes through the full initial-module choice, so a module that
            // is no longer available is replaced.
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
            // Turning autosync off and then on removes the pending run and posts a new one,
            // delayed by the new interval. Both calls are needed because setIsAutosyncActive
            // ignores a call that does not change the state.
            setIsAutosyncActive(false);
            setIsAutosyncActive(true);
        }
    };

    private BroadcastReceiver mShowClockSettingsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read as a Serializable and unboxed to a boolean before the clock
            // visibility is applied.
            boolean visible = (Boolean) intent.getSerializableExtra("showClock");
            setClockVisible(visible);
        }
    };

    private BroadcastReceiver mInetStatusDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = (Boolean) intent.getSerializableExtra("INET_CONNECTION_AVAILABLE_KEY");
            // The online flag is read on the receiving thread, and only the indicator change is
            // posted.
            mHandler.post(() -> mSyncIndicator.setOnline(available));
        }
    };

    private BroadcastReceiver mLogOutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A logout request goes through onLogOut, which refuses in offline mode and otherwise
            // asks for confirmation.
            onLogOut();
        }
    };

    private BroadcastReceiver mSignOutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sign-out request locks the screen or logs out, depending on the company's sign-out
            // setting.
            onSignOut();
        }
    };

    private BroadcastReceiver mEmployeeDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Employee or employee goal changes clear web view cookies and redraw the user name,
            // email and sales goal.
            invalidateWebViewsCache();
            invalidateCurrentUserData();
        }
    };

    private BroadcastReceiver mReceiptDesignerSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receipt designer settings are reread after any change to them.
            DBReceiptDesignerSettings.resetCache();
        }
    };

    private BroadcastReceiver mDiscountAppliedToCategoriesDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two discount scope receivers clear only the categories cache or the products
            // cache, matching the entity that changed.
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
            // Registered for both tax and tax category changes, since either can alter the cached
            // taxes.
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
            // Registered for category, advertisement and advertisement-category map changes. All
            // three clear the same category cache.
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
            // Cached payment settings are dropped, so the next payment reads the changed record.
            DBPaymentSettings.clearCachedSettings();
        }
    };

    private BroadcastReceiver mBookingRestrictionDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears only the employee limits cache kept by the booking restriction model.
            DBBookingRestriction.clearEmployeeLimitsCache();
        }
    };

    private BroadcastReceiver mProductAttributesDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Attribute and modifier set changes each clear their own required-items list on the
            // product model.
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
            // The failed database path comes from the extra. The dialog offers to upload that
            // file, and cancel leaves it in place.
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
            // The last error is shown only while the indicator is in its error state. Otherwise
            // the request is ignored.
            if (mSyncIndicator != null && mSyncIndicator.getState() == SyncIndicator.State.ERROR) {
                mHandler.post(() -> mSyncIndicator.showLastSyncError());
            }
        }
    };

    private BroadcastReceiver mActivateModuleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The module type and the optional page info come from extras. A null or unknown type
            // is ignored in activateModuleType.
            Module.Type typeToActivate = (Module.Type) intent.getSerializableExtra("ACTIVATE_MODULE_KEY_FOR_TYPE");
            HashMap<String, Object> userInfo = (HashMap<String, Object>) intent.getSerializableExtra("ACTIVATE_MODULE_USER_INFO");
            activateModuleType(typeToActivate, userInfo);
        }
    };

    private BroadcastReceiver mCustomerDisplayDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered for advertisement, customer display, loyalty program and discount
            // changes. start is called on the customer display server, the external display is
            // enabled and clients are told to reload their settings.
            CustomerDisplayServer.getInstance().start();

            DeviceManager.setExternalDisplayEnabled(true);
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }
    };

    protected BroadcastReceiver mProductSyncDidSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The product sync finishing is one of the conditions for golf integration readiness,
            // so the readiness is recomputed at once.
            mIsCurrentCompanyProductSyncFinished = true;
            updateEZLinksInegrationManagerState();
        }
    };

    protected BroadcastReceiver mDeviceValidatedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After the device is validated, notifications start. The company time zone and server
            // time from the extras are checked, storage is checked, and then the migration
            // coordinator evaluates whether a migration is due.
            NotificationManager.start(null);

            String companyTimeZone = intent.getStringExtra("companyTimeZone");
            String companyTime = intent.getStringExtra("companyTime");

            checkCompanyTimeZone(companyTimeZone, companyTime);
            checkDeviceStorage();

            MigrationCoordinator.getInstance().evaluate();
        }
    };

    protected BroadcastReceiver mLocationAccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only one location alert can be open, keyed by the action name. Its dismiss listener
            // removes the key, so the next request can show it again.
            if (mVisibleAlertsMap.containsKey("LOCATION_ACCESS_REQUEST_ACTION")) return;

            AlertDialog alertDialog = ICAlertDialog.warning(LocalizationManager.getString(R.string.location_permission_required_to_charge),
                    (dialog, which) -> {
                        LocationHelper.openGpsSettings();
                    });

            alertDialog.setOnDismissListener(dialog -> mVisibleAlertsMap.remove("LOCATION_ACCESS_REQUEST_ACTION"));

            mVisibleAlertsMap.put("LOCATION_ACCESS_REQUEST_ACTION", alertDialog);
        }
    };

    protected BroadcastReceiver mProtocolVersionErrorListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction == null) return;

            int incompatibleProtocolVersion = intent.getIntExtra("PROTOCOL_INCOMPATIBLE_VERSION_KEY", 0);
            int currentProtocolVersion = intent.getIntExtra("PROTOCOL_CURRENT_VERSION_KEY", 0);
            String senderName = intent.getStringExtra("PROTOCOL_SENDER_NAME_KEY");
            String senderTimeZoneName = intent.getStringExtra("PROTOCOL_SENDER_TIME_ZONE_KEY");

            // A message with no version number but with a sender time zone is treated as a time
            // zone mismatch, not a version mismatch.
            boolean isTimeZoneIncompatible = (incompatibleProtocolVersion == 0 && !TextUtils.isEmpty(senderTimeZoneName));

            // Devices other than the register adopt the sender's time zone instead of showing an alert
            if (!Settings.isRegisterAppConfig()) {
                if (isTimeZoneIncompatible) {
                    // Devices other than the register take on the sender's zone without an alert,
                    // and a failure to set it is ignored.
                    LocalizationManager.setDeviceTimeZoneWithPermission(TimeZone.getTimeZone(senderTimeZoneName), new Callback<TimeZone>() {
                        @Override
                        public void onError(Exception e) { }
                    });
                }
                return;
            }

            if (TextUtils.isEmpty(senderName)) senderName = "Network device";

            // Each sender gets its own alert key. For example, the action
            // KDS_PROTOCOL_VERSION_ERROR_EVENT from "Front Kitchen" with a zone mismatch gives
            // KDS_PROTOCOL_VERSION_ERROR_EVENT_frontkitchen_TZ.
            final String alertKey = String.format("%s_%s%s", intentAction, senderName.toLowerCase().replace(" ", ""), isTimeZoneIncompatible ? "_TZ" : "");

            if (mVisibleAlertsMap.get(alertKey) != null) return;

            // Throttle window: 15 hours for local sync version errors and 5 hours for kitchen and
            // customer display errors.
            int hours = "LS_PROTOCOL_VERSION_ERROR_EVENT".equals(intentAction) ? 15 : 5;

            String alertMessage;

            if (isTimeZoneIncompatible) {
                alertMessage = LocalizationManager.getString(R.string.time_zone_warning_message_local_network,
                        senderName,
                        TimeZoneInfo.getFormattedTimeZoneName(TimeZone.getTimeZone(senderTimeZoneName)),
                        LocalizationManager.getCurrentTimeZoneInfo());
            } else if (incompatibleProtocolVersion > currentProtocolVersion) {
                // When the sender's version number is higher than this device's, the client-update
                // text is used, which names the sender twice. Otherwise the server-update text is
                // used.
                alertMessage = LocalizationManager.getString(R.string.version_error_update_client_format, senderName, senderName);
            } else {
                alertMessage = LocalizationManager.getString(R.string.version_error_update_server_format, senderName);
            }

            String lastEventDateKey = String.format("%s%s", alertKey, "_LAST_ALERT_TIME_KEY");

            // The time of the last alert is stored under the alert key plus _LAST_ALERT_TIME_KEY.
            // Here it is turned into a difference in hours against now.
            long hoursFromLastDialog = DateUtil.dateDifference(new Date(Settings.getLong(lastEventDateKey)), TimeUnit.HOURS);

            // Time zone alerts bypass the throttle. Version alerts show only after more than the
            // window's hours, and showing one stores the current time for the next check.
            if (isTimeZoneIncompatible || hoursFromLastDialog > hours) {
                AlertDialog alertDialog = ICAlertDialog.warning(alertMessage);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mVisibleAlertsMap.remove(alertKey);
                    }
                });

                mVisibleAlertsMap.put(alertKey, alertDialog);

                Settings.putLong(lastEventDateKey, DateUtil.now().getTime());
            }
        }
    };

    private BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky update is cleared and cached localization values are dropped, so dates
            // are formatted in the new zone.
            BroadcastManager.clearStickyBroadcast("TIME_ZONE_UPDATE");
            LocalizationManager.resetCache();

            if (Settings.isCheckoutCapableAppConfig()) {
                CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
                KitchenDisplayServer.getInstance().notifyClientsSettingsDidChange();
                LocalSyncServer.getInstance().notifyClientsSettingsDidChange();
                // On checkout-capable configurations, connected clients of all three servers are
                // told to reload settings. A company data change is also broadcast, which this
                // activity's own company receiver handles too.
                IntentBuilder.dataDidChange(DBCompany.class).broadcast();
            }
        }
    };

    private BroadcastReceiver mLoyaltyProgramDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When no program is current, the program change is ignored. Otherwise the program's
            // time frame settings are reset.
            DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
            if (loyaltyProgram == null) return;

            loyaltyProgram.resetLoyaltyTimeFrameSettings();
        }
    };

    private final BroadcastReceiver mOrderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            // The order travels in the extra, and broadcasts without one are ignored.
            DBOrder order = (DBOrder) intent.getSerializableExtra("ORDER_KEY");

            if (order == null) return;

            Module selectedModule = getCurrentModule();

            // When the orders module is not shown, the counts are only marked unknown and are
            // queried once its title is next drawn. When it is shown, a debounced refresh runs.
            if (selectedModule == null || selectedModule.type != Module.Type.ORDERS) {
                mOrdersCountByStatus = null;
            } else {
                scheduleOrdersCountRefresh();
            }

            // A finalized order accepts its linked online order request, if it has one, and
            // redraws the user's sales goal.
            if (order.isFinalized()) {
                finalizeOrderRequestIfNeeded(order);
                invalidateCurrentUserData();
            }

            // Kiosk-sourced orders create kitchen timing tasks only on the local sync server, so
            // kiosk orders do not get tasks on both server and clients.
            if (Objects.equals(order.orderSourceId, DBOrder.OrderSource.SumupKiosk.getId()) && !LocalSyncManager.isServer()) {
                return;
            }

            createSendToKitchenInTimeTaskIfNeeded(order, intentAction);
        }
    };

    private final BroadcastReceiver mOrdersReloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Filters are stored only while the orders module is current, since they come from
            // that module's list.
            Module selectedModule = getCurrentModule();

            if (selectedModule == null || selectedModule.type != Module.Type.ORDERS) {
                return;
            }

            mOrdersDateFilter = (DateFilterFragment.DateFilter) intent.getSerializableExtra("ORDERS_DATE_FILTER_EXTRAS");

            mOrdersOnHoldDateFilter = (DateFilterFragment.DateFilter) intent.getSerializableExtra("ORDERS_ON_HOLD_DATE_FILTER_EXTRAS");

            scheduleOrdersCountRefresh();
        }
    };

    private BroadcastReceiver mOrderShippingInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The orders badge gets the full count of unprocessed online orders as an absolute
            // value, marked by IS_INCREMENTAL=false.
            long orderCount =  DBOrder.getNotProcessedOnlineOrdersCount();

            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, orderCount).putExtra("IS_INCREMENTAL", false).broadcast();
        }
    };

    private final BroadcastReceiver mSmsStoreNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The views are null-checked, since the layout may lack them. An empty or missing
            // number clears the text, and otherwise it shows as "SMS " plus the formatted number.
            if (mSmsStoreNumberContainer == null || mSmsStoreNumberTextView == null) return;

            mHandler.post(() -> {
                String sms_store_number = intent.getStringExtra("SMS_STORE_NUMBER_KEY");
                mSmsStoreNumberTextView.setText(TextUtils.isEmpty(sms_store_number) ? "" : String.format("SMS %s", LocalizationManager.formatPhoneNumber(sms_store_number)));
            });
        }
    };

    private final BroadcastReceiver mRemainingSmsQuantityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSmsStoreNumberContainer == null || mRemainingSmsQuantityTextView == null) return;

            mHandler.post(() -> {
                // A missing extra gives -1, and both -1 and 0 hide the label. For example, 150
                // shows the remaining text formatted with 150.
                int remainingSmsQuantity = intent.getIntExtra("REMAINING_SMS_QUANTITY", -1);
                boolean shouldShowSmsRemainingQuantity = remainingSmsQuantity > 0;

                mRemainingSmsQuantityTextView.setVisibility(shouldShowSmsRemainingQuantity ? View.VISIBLE : View.GONE);

                if (!shouldShowSmsRemainingQuantity) return;

                mRemainingSmsQuantityTextView.setText(LocalizationManager.getString(R.string.remaining, remainingSmsQuantity));
            });
        }
    };

    private final BroadcastReceiver mCustomerDisplayRegisteredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBCompany.customerDisplayRegisteredHandler();
        }
    };

    private final BroadcastReceiver mCustomerEditStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDisabledBackground == null) return;

            // MODAL_BACKGROUND_STATE_CHANGE_REQUESTED shows or hides the dimming layer behind the
            // customer edit screen. Taps on that layer are sent out as
            // DISABLED_BACKGROUND_PRESSED.
            boolean isCustomerEditDialogActive = (Boolean) intent.getSerializableExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE");

            mHandler.post(() -> mDisabledBackground.setVisibility(isCustomerEditDialogActive ? View.VISIBLE : View.GONE));
        }
    };

    private final BroadcastReceiver mFranposNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateFranposNotificationView();
        }
    };

    protected BroadcastReceiver mAppRestartRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartApp();
        }
    };

    protected BroadcastReceiver mAppRebootRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rebootDevice();
        }
    };

    protected BroadcastReceiver mRuntimePermissionRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing request id gives 0. The optional propagate flag is stored per id, so
            // onRequestPermissionsResult can copy it into its result broadcast.
            int requestId = intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0);

            String[] permissions = intent.getStringArrayExtra("EXTRA_RUNTIME_PERMISSIONS_LIST");

            if (intent.hasExtra("PROPAGATE_EVENT")) {
                boolean propagateEvent = intent.getBooleanExtra("PROPAGATE_EVENT", false);
                mPropagateEventMap.put(requestId, propagateEvent);
            }

            // Only a non-empty permission list is requested, so a request without permissions
            // records its flag and asks for nothing.
            if (permissions != null && permissions.length > 0) {
                ActivityCompat.requestPermissions(RootActivity.this, permissions, requestId);
            }
        }
    };

    protected BroadcastReceiver mFailedDbInsertEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed database insert is only recorded as an exception and an analytics event.
            // Nothing is shown to the user.
            DeviceManager.recordException("Entity failed to save");
            DeviceManager.recordAnalyticsEvent("db_insertion_failed");
        }
    };

    private BroadcastReceiver mIdleTimeoutDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Enabling the idle timeout posts a fresh timer. Disabling it removes the pending
            // sign-out without posting a new one.
            boolean isEnabled = (Boolean) intent.getSerializableExtra("IDLE_TIMEOUT");

            if (isEnabled) {
                resetInactivityTimer();
            } else {
                mHandler.removeCallbacks(mTimeOutRunnable);
            }
        }
    };

    protected BroadcastReceiver mPaymentDialogStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isDialogOpened = intent.getBooleanExtra("EXTRA_IS_OPENED", false);

            // While the payments dialog is open, sync is paused and new syncs are refused. Closing
            // the dialog resumes sync and allows starts again.
            mIsSyncAllowed = !isDialogOpened;
            if (mIsSyncAllowed) {
                SyncManager.getInstance().resume();
            } else  {
                SyncManager.getInstance().pause();
            }

            LogManager.log("Payment dialog is %s, sync is %sALLOWED", isDialogOpened ? "OPENED" : "CLOSED", mIsSyncAllowed ? "" : "NOT ");
        }
    };

    protected BroadcastReceiver mOnlineOrderDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Integer> orderIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");

            // With no ids, or a company that cannot receive online orders, only the ordering
            // indicators are refreshed. No sound, printing or badge change follows.
            if (orderIds == null || orderIds.isEmpty()) {
                invalidateOrderingChannelIndicators();
                return;
            }

            if (!DBCompany.canReceiveOnlineOrders()) {
                invalidateOrderingChannelIndicators();
                return;
            }

            if (Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND")) AudioManager.notificationRingtone();

            // The downloaded orders are loaded by id and processed, which covers printing and
            // kitchen timing tasks. The number of new ids is then broadcast as the orders badge
            // count, without the IS_INCREMENTAL=false extra the shipping receiver adds.
            List<DBOrder> orders = DBOrder.queryForAllWithFieldIn(DBOrder.class, "id", orderIds.toArray()).execute();
            processDownloadedOnlineOrders(orders, intent.getAction());

            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, orderIds.size()).broadcast();

            invalidateOrderingChannelIndicators();
        }
    };

    protected BroadcastReceiver mAccountReceivableOrderDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each account-receivable download broadcasts a badge count of 1, however many orders
            // it contained.
            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, 1L).broadcast();
        }
    };

    protected BroadcastReceiver mOrderRequestDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Integer> idList = intent.getIntegerArrayListExtra("ENTITIES_IDS");
            if (idList == null || idList.isEmpty()) {
                return;
            }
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

            // Each request is turned into its sample order for printing. The action passed is
            // null, so processDownloadedOnlineOrders creates no kitchen timing tasks for them.
            List<DBOrder> downloadedOrders = ListHelper.map(orderRequests, DBOrderRequest::getSampleOrder);
            processDownloadedOnlineOrders(downloadedOrders, null);

            // The badge count goes to the delivery and pickup module, counted by requests loaded,
            // not by ids received.
            IntentBuilder.moduleBadgeCountDidChange(com.velmeren.Configuration.Module.Type.DELIVERY_PICKUP_ORDERS, orderRequests.size()).broadcast();
        }
    };

    public boolean isScreenLocked() {
        // The lock state lives in Settings, so it survives restarts, and onCreate shows the PIN
        // dialog when it finds it set.
        return Settings.getBool("IS_SCREEN_LOCKED");
    }

    public void setScreenLocked(boolean isScreenLocked) {
        // An unchanged value does nothing. A real change is stored and the golf integration
        // readiness is recomputed, since it requires an unlocked screen.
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
            // The base text gets ": " plus the error's message when there is one, and this is
            // shown as an error toast. The local sync network is then restored if the saved
            // settings ask for it.
            String msg = LocalizationManager.getString(R.string.walkin_failed_to_connect_to_server);
            Exception error = (Exception)intent.getSerializableExtra("error");
            if (error != null) {
                String errorMsg = error.getMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    msg += ": " + errorMsg;
                }
            }

            LogManager.log("LocalSyncClient error: %s", msg);

            ICAlertDialog.toastError(msg);

            restoreLocalSyncNetworkIfNeeded();
        }
    };

    private BroadcastReceiver mForceLogoutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as true, so a forced logout shows the locked-account error
            // unless the sender asks otherwise.
            mLogoutWasForcedByLockedAccount = intent.getBooleanExtra("EXTRA_FORCE_LOGOUT_NOTIFY_USER", true);
            performForcedLogOut();
        }
    };

    private BroadcastReceiver mAppUpdateRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first listener stops sync and cancels the dialog. The second opens the update
            // flow, which goes through the migration coordinator when it has a stored target.
            String message = intent.getStringExtra("MESSAGE_KEY");

            ICAlertDialog.confirm(
                    LocalizationManager.getString(R.string.please_update_app),
                    message,
                    R.string.remind_me_later,
                    R.string.download_now,
                    (dialog, which) -> {
                        SyncManager.getInstance().stop();
                        dialog.cancel();
                    },
                    (dialog, which) -> showAppUpdateUI());
        }
    };

    /**
     * Created while the activity is constructed, so it uses the main looper, as does the clock
     * handler below.
     */
    Handler mAutosyncHandler = new Handler();

    Runnable mAutosyncTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Register config does a short sync, except every fourth run which is a full sync
            ICSyncScenario.ScenarioType scenarioType = Settings.isRegisterAppConfig() && mAutosyncCount % 4 != 0 ?
                    ICSyncScenario.ScenarioType.ShortSync :
                    ICSyncScenario.ScenarioType.FullSync;

            // A run that finds a sync in progress skips it but still counts and reschedules. If
            // run 4 is skipped, run 5 is a short sync and the next full sync comes at run 8.
            if (SyncManager.getInstance().getState() != SyncManager.State.IN_PROGRESS) {
                LogManager.log("Autosync (%s)...", scenarioType);
                startSyncInBackground(scenarioType);
            } else {
                LogManager.log("Autosync (%s) is skipped (already in progress)", scenarioType);
            }

            // The interval is read again on every run, so a changed company sync frequency applies
            // from the next posting.
            mAutosyncHandler.postDelayed(this, getSyncInterval());

            mAutosyncCount++;
        }
    };

    private final View.OnClickListener mOnSyncIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The three checks are separate ifs on the current state. An error shows its details,
            // an idle indicator starts a full sync, and a running sync opens the sync dialog or
            // the stop prompt.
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
            // The first refresh happens right away in setClockVisible, and this runnable then
            // reposts itself.
            invalidateClockTimeView();
            // The clock view is refreshed once every 60 seconds (CLOCK_UPDATE_INTERVAL ms).
            mClockHandler.postDelayed(this, CLOCK_UPDATE_INTERVAL);
        }
    };

    @Override
    public boolean isLocationSwitchInProgress() {
        // Kept in Settings, not in a field, so onCreate can detect a switch that a restart
        // interrupted.
        return Settings.getBool("IS_LOCATION_SWITCH_IN_PROGRESS");
    }

    void setIsLocationSwitchInProgress(boolean isInProgress) {
        if (isLocationSwitchInProgress() == isInProgress) {
            return;
        }
        Settings.putBool("IS_LOCATION_SWITCH_IN_PROGRESS", isInProgress);
    }

    public boolean isDbServiceAlertShown() {
        return mIsDbServiceAlertShown;
    }

    public void setDbServiceAlertShown(boolean isDbServiceAlertShown) {
        this.mIsDbServiceAlertShown = isDbServiceAlertShown;
    }

    /**
     * Registers or removes all receivers in one pass, and does nothing when the state is
     * unchanged. onCreate and onResume pass true, onPause and onDestroy pass false. The flag
     * changes before registration, so the device-operation receiver's re-registration reads the
     * new value. Several actions, such as DBLoyaltyProgram changes and
     * CUSTOMER_DISPLAY_REGISTERED, have more than one receiver here.
     */
    public void setObservingBroadcasts(boolean needsObserve) {
        if (needsObserve == mIsObservingBroadcasts) {
            return;
        }

        mIsObservingBroadcasts = needsObserve;

        // The permission change receiver is registered for every action in the user access
        // permission group.
        IntentActionsGroup group = new IntentActionsGroup();
        group.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);

        // Observe/Remove the user access permission change events
        BroadcastManager.observeBroadcasts(needsObserve, mAccessPermissionChangeReceiver, group.toArray());

        // Observe/Remove the COMPANY data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);

        // Observe/Remove the PARTNER data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBPartner.class), mPartnerDataDidChangeReceiver);

        // Observe/Remove the EMPLOYEE data change events
        BroadcastManager.observeBroadcasts(needsObserve, mEmployeeDataDidChangeReceiver,
            SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
            SyncableEntity.getDataDidChangeEventName(DBEmployeeGoal.class));

        // Observe/Remove the DBReceiptDesignerSettings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBReceiptDesignerSettings.class), mReceiptDesignerSettingsReceiver);

        // Observe/Remove the DBDiscountAppliedToCategories data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDiscountAppliedToCategories.class), mDiscountAppliedToCategoriesDataDidChangeReceiver);

        // Observe/Remove the DBDiscountAppliedToProductService data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDiscountAppliedToProductService.class), mDiscountAppliedToProductServiceDataDidChangeReceiver);

        // Observe/Remove the TAX data change events
        BroadcastManager.observeBroadcasts(needsObserve, mTaxDataDidChangeReceiver,
            SyncableEntity.getDataDidChangeEventName(DBTax.class),
            SyncableEntity.getDataDidChangeEventName(DBTaxCategory.class));

        // Observe/Remove the RELATED PRODUCT events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBRelatedProduct.class), mRelatedProductDataDidChangeReceiver);

        // Observe/Remove the CATEGORY change events
        BroadcastManager.observeBroadcasts(needsObserve, mCategoryDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCategory.class),
                SyncableEntity.getDataDidChangeEventName(DBAdvertisementCategoryMap.class),
                SyncableEntity.getDataDidChangeEventName(DBAdvertisements.class));

        // Observe/Remove the DBFormFieldSettings events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBFormFieldSettings.class), mFormFieldSettingsDataDidChangeReceiver);

        // Observe/Remove the LOYALITY PROGRAM change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class), mLoyaltyProgramDataDidChangeReceiver);

        // Observe/Remove the tip settings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBTipSettings.class), mTipSettingsDataDidChangeReceiver);

        // Observe/Remove the payment settings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBPaymentSettings.class), mPaymentSettingsDataDidChangeReceiver);

        // Observe/Remove the product attributes data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBProductAttributes.class), mProductAttributesDataDidChangeReceiver);

        // Observe/Remove the MenuModifierSet data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBMenuModifierSet.class), mMenuModifierSetDataDidChangeReceiver);

        // Observe/Remove the SESSION_OPEN_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_OPEN_EVENT", mSessionOpenReceiver);

        // Observe/Remove the session close
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_CLOSE_EVENT", mSessionCloseReceiver);

        // Observe/Remove the session restoration
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_RESTORED_EVENT", mSessionRestoredReceiver);

        // Observe/Remove the DB service requirements
        BroadcastManager.observeStickyBroadcast(needsObserve, "DB_SERVICE_REQUIRED", mDbServiceRequestReceiver);

        // Observe/Remove the USER_DID_SWITCH_ON_DEVICE_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "USER_DID_SWITCH_ON_DEVICE_EVENT", mCurrentUserDidSwitchReceiver);

        // Observe/Remove the COMPANY_WILL_SWITCH_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "COMPANY_WILL_SWITCH_EVENT", mCompanyWillSwitchReceiver);

        // Observe/Remove the COMPANY_DID_SWITCH_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "COMPANY_DID_SWITCH_EVENT", mCompanyDidSwitchReceiver);

        // Observe/Remove the events describing the Sync Stages
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_START", mSyncDidStartReceiver);
        // Sync stop, task failure, task start, task finish, progress and data-page events each go
        // to their own receiver, and all of them change the sync indicator or the stored errors.
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_STOP", mSyncDidEndReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_FAIL", mSyncDidFailReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_START", mSyncTaskDidStartReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_FINISH", mSyncTaskDidFinishedReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_PROGRESS", mSyncDidProgressReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DATAPAGE_DID_CHANGE", mTaskDataPageDidChangeReceiver);

        // Observe/Remove the migration failed event
        BroadcastManager.observeBroadcast(needsObserve, "MIGRATION_FAILED_ERROR", mDBMigrationFailedReceiver);

        // Observe/remove the ACTIVATE_MODULE_BROADCAST event
        BroadcastManager.observeBroadcast(needsObserve, "ACTIVATE_MODULE_BROADCAST", mActivateModuleReceiver);

        // Observe/remove the LAST_SYNC_ERROR event
        BroadcastManager.observeBroadcast(needsObserve, "DISPLAY_LAST_SYNC_ERROR", mDisplayLastSyncErrorReceiver);

        // Observe/remove the DeviceOperation data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDeviceOperation.class), mDeviceOperationsDataDidChangeReceiver);

        // Observe/remove the Customer Display events
        BroadcastManager.observeBroadcasts(needsObserve, mCustomerDisplayDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBAdvertisements.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerDisplay.class),
                SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class),
                SyncableEntity.getDataDidChangeEventName(DBDiscount.class));

        BroadcastManager.observeBroadcast(needsObserve, "MODULE_LIST_DID_CHANGE", mModuleListDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "NEW_APP_VER_STATUS_CHANGED", mNewAppVerStatusReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "INET_CONNECTION_STATUS_DID_CHANGE", mInetStatusDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "LOG_OUT_REQUEST", mLogOutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "SIGN_OUT_REQUEST", mSignOutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "SYNC_INTERVAL_DID_CHANGE", mSyncIntervalDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "showClockSettingsDidChange", mShowClockSettingsDidChangeReceiver);

        // Local Sync server
        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_SERVER_DID_START", mLocalSyncStateDidStartReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_SERVER_DID_STOP", mLocalSyncStateDidStopReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "PUSH_NOTIFICATION_DID_RECEIVE", mPushNotificationReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_CLIENT_ERROR", mLocalSyncClientErrorReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "FORCE_LOGOUT_REQUESTED", mForceLogoutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "APP_UPDATE_REQUESTED", mAppUpdateRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "PRODUCT_SYNC_SCENARIO_DID_FINISH", mProductSyncDidSyncListener);

        BroadcastManager.observeBroadcast(needsObserve, "DEVICE_VALIDATED", mDeviceValidatedListener);

        BroadcastManager.observeBroadcast(needsObserve, "LOCATION_ACCESS_REQUEST_ACTION", mLocationAccessReceiver);

        // Protocol version error listener
        BroadcastManager.observeBroadcasts(needsObserve, mProtocolVersionErrorListener,
            "LS_PROTOCOL_VERSION_ERROR_EVENT",
            "KDS_PROTOCOL_VERSION_ERROR_EVENT",
            "CD_PROTOCOL_VERSION_ERROR_EVENT");

        BroadcastManager.observeBroadcast(needsObserve, "APP_RESTART_REQUEST", mAppRestartRequestListener);

        BroadcastManager.observeBroadcast(needsObserve, "APP_REBOOT_REQUEST", mAppRebootRequestListener);

        // Sticky registrations get an event that was sent while unregistered. That is why their
        // receivers clear the sticky event before acting on it.
        BroadcastManager.observeStickyBroadcast(needsObserve, "ACTION_APP_PROCESS_TERMINATED", mAppProcessTerminationReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "RUNTIME_PERMISSION_REQUEST", mRuntimePermissionRequestListener);

        BroadcastManager.observeBroadcast(needsObserve, "FAILED_INSERT_EVENT", mFailedDbInsertEventListener);

        BroadcastManager.observeBroadcast(needsObserve, "IDLE_TIMEOUT_DID_CHANGE", mIdleTimeoutDidChangeReceiver);

        // The payment dialog state arrives under the same string as the payments dialog fragment
        // tag.
        BroadcastManager.observeBroadcast(needsObserve, "PAYMENTS_DIALOG_TAG", mPaymentDialogStateReceiver);

        // Observe/Remove the ONLINE_ORDER_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ONLINE_ORDER_DOWNLOAD_FINISHED", mOnlineOrderDownloadedReceiver);

        // Observe/Remove the ACCOUNT_RECEIVABLE_ORDER_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ACCOUNT_RECEIVABLE_ORDER_DOWNLOAD_FINISHED", mAccountReceivableOrderDownloadedReceiver);

        // Observe/Remove the ORDER_REQUEST_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ORDER_REQUEST_DOWNLOAD_FINISHED", mOrderRequestDownloadedReceiver);

        // Listener of the time zone update
        BroadcastManager.observeStickyBroadcast(needsObserve, "TIME_ZONE_UPDATE", mTimeZoneReceiver);

        // Listener of the loyalty program data change
        BroadcastManager.observeStickyBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class), mLoyaltyProgramDidChangeReceiver);

        // Observe/remove the order event
        BroadcastManager.observeBroadcasts(needsObserve, mOrderChangedReceiver,
            "ORDER_DID_SAVE",
            "ORDER_UPDATED",
            "ORDER_DELETED");

        // Order reloads only update the stored filters and the debounced count, and only while the
        // orders module is current.
        BroadcastManager.observeBroadcasts(needsObserve, mOrdersReloadedReceiver,
            "ORDERS_RELOADED");

        BroadcastManager.observeBroadcasts(needsObserve,
            mOrderShippingInfoChangedReceiver, "SHIPPING_INFO_CHANGED");

        // Observe/remove the SMS events
        BroadcastManager.observeBroadcasts(needsObserve, mSmsStoreNumberReceiver,
            "SMS_STORE_NUMBER_RECEIVED");

        BroadcastManager.observeBroadcasts(needsObserve, mRemainingSmsQuantityReceiver,
            "REMAINING_SMS_QUANTITY_RECEIVED");

        BroadcastManager.observeBroadcasts(needsObserve, mFranposNotificationReceiver,
            "FRANPOS_NOTIFICATION_UPDATED");

        BroadcastManager.observeBroadcasts(needsObserve, mCustomerDisplayRegisteredReceiver,
                "CUSTOMER_DISPLAY_REGISTERED");

        BroadcastManager.observeBroadcasts(needsObserve, mCustomerEditStateChangedReceiver,
                "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED");

        BroadcastManager.observeStickyBroadcast(needsObserve, "ADYEN_ACTION_DEVICE_REASSIGNMENT", mPaymentTerminalAssignmentReceiver);

        BroadcastManager.observeBroadcasts(needsObserve, mPrintQueueUpdatedReceiver, "PRINT_QUEUE_UPDATED");

        BroadcastManager.observeStickyBroadcast(needsObserve, "ACTION_MERCHANT_TYPE_CHANGED", mMerchantTypeChangedReceiver);

        BroadcastManager.observeBroadcasts(needsObserve, mPrinterChangeStateReceiver, "PRINTER_CONNECTION_STATUS_CHANGED");

        BroadcastManager.observeBroadcast(needsObserve, "ORDER_PRINT_REQUESTED", mOrderPrintRequestedReceiver);

        BroadcastManager.observeBroadcasts(needsObserve, mDBMemorableSettingsDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBMemorableSettings.class));
        BroadcastManager.observeBroadcasts(needsObserve, mDBSpecialOrdersDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBSpecialOrder.class));

        // Observe/Remove the server start/stop and client connection events
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mKitchenDisplayServerStateChangeReceiver,
            "KITCHEN_DISPLAY_SERVER_DID_START",
            "KITCHEN_DISPLAY_SERVER_DID_STOP",
            "KITCHEN_DISPLAY_CLIENT_CONNECTED",
            "KITCHEN_DISPLAY_CLIENT_DISCONNECTED"
        );
        // CUSTOMER_DISPLAY_REGISTERED is also registered with mCustomerDisplayRegisteredReceiver
        // above, so one registration refreshes the devices badge and also runs the company's
        // registration handler.
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mCustomerDisplayServerStateChangeReceiver,
            "CUSTOMER_DISPLAY_SERVER_DID_START",
            "CUSTOMER_DISPLAY_SERVER_DID_STOP",
            "CUSTOMER_DISPLAY_CLIENT_CONNECTED",
            "CUSTOMER_DISPLAY_CLIENT_DISCONNECTED",
                "CUSTOMER_DISPLAY_REGISTERED"
        );
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mLocalSyncServerStateChangeReceiver,
            "LOCAL_SYNC_SERVER_DID_START",
            "LOCAL_SYNC_SERVER_DID_STOP",
            "LOCAL_SYNC_CLIENT_CONNECTED",
            "LOCAL_SYNC_CLIENT_DISCONNECTED"
        );
        BroadcastManager.observeBroadcasts(needsObserve, mBookingRestrictionDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBBookingRestriction.class));

        // The kiosk manager's foreground flag follows broadcast observation, so it is true exactly
        // while this activity observes.
        SumUpKioskManager.isForeground = needsObserve;
    }

    public Module getCurrentModule() {
        return sCurrentModule;
    }

    public void setCurrentModule(Module module) {
        // Changing the module logs it, marks it in the list, refreshes the header and then applies
        // any pending recreation.
        LogManager.log("Current module is set to %s", module);

        // re-activate the module only when returning from a fullscreen dialog module
        boolean shouldActivate = (sCurrentModule instanceof FullscreenDialogModule) &&
                !(module instanceof FullscreenDialogModule);

        sCurrentModule = module;

        // Example: leaving a fullscreen dialog module for the register module calls the register
        // module's onActivated. Moving between two ordinary modules does not.
        if (module != null && shouldActivate) {
            module.onActivated();
        }

        // The list selection follows the current module, including clearing it when the module is
        // null.
        mModuleListFragment.checkItemForModule(module);

        invalidateView();

        recreateActivityIfNeeded(false);
    }

    /**
     * The flag is cleared before recreate(), so the new instance does not recreate itself again
     * when it first sets a module.
     */
    private void recreateActivityIfNeeded(boolean force) {
        boolean shouldRecreateActivity = force || Settings.getBool("SHOULD_RECREATE_ACTIVITY", false);

        if (!shouldRecreateActivity) return;

        Settings.putBool("SHOULD_RECREATE_ACTIVITY", false);

        recreate();
    }

    public void setModuleActionsViews(Module.Type moduleType, List<View> actionViews) {
        // The list is stored per type, so activateModule can show it again when that module
        // returns. A later call for the same type replaces it.
        mModuleActionsMap.put(moduleType, actionViews);

        showModuleActionViews(actionViews);
    }

    private void showModuleActionViews(List<View> views) {
        // Old views are removed first, so repeated calls do not add duplicates. A null list hides
        // the bar.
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
            // Params are set after addView, giving each action wrap-content width and the bar's
            // full height.
            actionView.setLayoutParams(layoutParams);
        }
    }

    public void setUpBackButton(Module.Type moduleType, View.OnClickListener action) {
        // The action is stored per type and shown at once. A null action hides the back button for
        // that module.
        mModuleBackActionsMap.put(moduleType, action);

        showBackAction(action);
    }

    private void showBackAction(View.OnClickListener action) {
        if (mBackButton == null) { return; }
        boolean hasAction = action != null;
        mBackButton.setVisibility(hasAction ? View.VISIBLE : View.GONE);
        mBackButton.setOnClickListener(action);
        // While a back action exists, it replaces both the module actions bar and the drawer
        // button. Without one, both come back.
        mModuleActionsLayout.setVisibility(hasAction ? View.GONE : View.VISIBLE);

        if (mNavigationDrawerButton != null) {
            mNavigationDrawerButton.setVisibility(hasAction ? View.GONE : View.VISIBLE);
        }
    }

    private void setupInflationPerfLogging() {
        // Runs only outside production. It times each module or dialog fragment from creation to
        // view creation.
        if (Settings.isProduction()) return;

        // A WeakHashMap holds the start times, so a fragment destroyed before its view exists does
        // not keep an entry alive.
        final java.util.Map<Fragment, Long> inflateStartNanos = new WeakHashMap<>();
        final java.util.Map<String, Integer> inflationCounts = new HashMap<>();
        final FragmentManager fm = getSupportFragmentManager();

        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                if (f instanceof ModuleDetailFragment || f instanceof ICDialogFragment) {
                    inflateStartNanos.put(f, System.nanoTime());
                }
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                Long startNanos = inflateStartNanos.remove(f);
                if (startNanos == null) return;

                // Nanoseconds become whole milliseconds. For example, 12,345,678 ns gives 12 ms.
                long elapsedMs = (System.nanoTime() - startNanos) / 1_000_000L;
                String fragmentType = (f instanceof ICDialogFragment) ? "Popup" : "Module";
                String fragmentName = f.getClass().getSimpleName();
                // The count is per class name for this activity's lifetime. A second inflation of
                // the same fragment class is tagged [RE-INFLATION].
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

        // The migration host is set and the stale-sync watcher started before anything else, so
        // coordinator callbacks during setup can reach this activity.
        MigrationCoordinator.getInstance().setHost(this);
        StaleSyncWatcher.getInstance().start();

        setupInflationPerfLogging();

        //landscape orientation for tablets and customer displays unless self-ordering uses the portrait layout, portrait otherwise
        boolean shouldUsePortraitOrientation = Settings.getBool("SELF_ORDERING_ACTIVE", false) &&
                ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering();
        // Landscape is used only on a tablet or customer-display config when portrait self-ordering
        // is not active; every other case is portrait.
        boolean shouldUseLandscapeOrientation = ICDevice.isTablet() || Settings.isCustomerDisplayAppConfig();

        // Example: a tablet with portrait self-ordering active gets sensor portrait. The same
        // tablet without it gets sensor landscape, and a phone that is not a customer display gets
        // portrait.
        setRequestedOrientation(!shouldUsePortraitOrientation && shouldUseLandscapeOrientation ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        // The screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //setup main services
        Webservice.setup();
        // The PIN dialog is set up with this activity right after the web service, before the
        // device, sync and update managers.
        PincodeDialog.setup(this);

        DeviceManager.setup(this);
        FranposPrinter.setup();
        UpdateManager.setup();
        SyncManager.setup();
        SyncErrorManager.setup();
        LocalSyncManager.setup();

        FlavorSpecificDependencyManager.setup(this);
        // Flavor-specific dependencies are set up with this activity and then told that it was
        // created.
        FlavorSpecificDependencyManager.onActivityCreate();

        if (sIsInitialized) { //activity recreated after the app was already initialized
            LogManager.log("%s recreated, initialized: %s, saved activity state: %s.", this, sIsInitialized,
                    savedInstanceState != null ? savedInstanceState.toString() : null);

            DeviceManager.recordAnalyticsEvent("root_activity_recreated",
                    String.format("Initialized: %s", sIsInitialized));

            // A recreated instance resets all modules before it activates any module of its own.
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

        // The content view must be set before the fragment and view lookups below.
        setContentView(R.layout.activity_module_list);

        ResourcePageWarmer.schedule(this);

        FragmentManager fm = getSupportFragmentManager();
        // The module list fragment is declared in the layout and found by id, not added in code.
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

        // Any touch the root layout sees restarts the idle sign-out timer.
        mRootView.setUserActionListener(new UserInterceptFrameLayout.UserActionListener() {
            @Override
            public void onUserAction() {
                resetInactivityTimer();
            }
        });

        mSyncIndicator.setProgress(0);
        mSyncIndicator.setOnClickListener(mOnSyncIndicatorClickListener);
        setHorizontalSyncProgress(0);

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
                    if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
                        mDrawerLayout.closeDrawer(mDrawerView);
                    } else {
                        mDrawerLayout.openDrawer(mDrawerView);
                    }
                }
            });
        }

        if (mDisabledBackground != null) {
            mDisabledBackground.setOnClickListener(view ->
                    BroadcastManager.sendBroadcast(new Intent("DISABLED_BACKGROUND_PRESSED"))
            );
        }

        // The list listener is set before broadcasts are observed, so module events that arrive at
        // once reach this activity.
        mModuleListFragment.setListener(this);
        setObservingBroadcasts(true);

        if (Settings.isDisplayAppConfig()) {
            // Display configurations have no user session. They open company database 0 and clear
            // the static module, so the initial module is activated afresh.
            DBManager.connectToCompanyDB(0);
            sCurrentModule = null;
            activateInitialModule();
            return;
        } else if (UserSession.getInstance().restore()) {
            // A restored session with a location switch still marked in progress is logged out, so
            // the user chooses a company again.
            if (isLocationSwitchInProgress()) {
                performForcedLogOut();
                return;
            }

            // Completed orders are finalized on every restored-session start, before any module
            // opens.
            DBOrder.finalizeCompletedOrdersIfNeeded();

            // First creation only: activate the initial module, set up subsystems, start a full
            // sync and tell onStart it is already running.
            if (!sIsInitialized) {
                activateInitialModule();
                initializeSubSystems();
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                mColdStartFullSyncRequested = true;

                // The messages badge refresh is posted, so it runs after onCreate returns.
                mHandler.post(MessagesFragment::invalidateModuleBadge);
            }

            // A persisted lock shows the PIN dialog on top of the restored session.
            if (isScreenLocked()) {
                showPinCodeScreen();
            }
        } else {
            DBManager.connectToCompanyDB(0);
            showLoginDialog();
        }

        sIsInitialized = true;
    }

    public OptionFormItem getProductFilterItem() {
        return mProductFilterView;
    }

    private void setHorizontalSyncProgress(int progress) {
        // The bar may be absent from the layout, so a null view makes this a no-op.
        if (mHorizontalSyncProgress == null) return;

        mHorizontalSyncProgress.setProgress(progress);
    }

    private void resetInactivityTimer() {
        // The idle timer applies only to register configurations whose company has the idle
        // timeout enabled.
        if (!Settings.isRegisterAppConfig()) {
            return;
        }

        if (!DBCompany.idleTimeout()) {
            return;
        }

        // Removing before posting keeps a single pending sign-out, timed from the latest
        // interaction.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, DBCompany.getIdleTimeoutInMilliseconds());
    }

    @Override
    public void showPreso(Display display) {

        // A destroyed activity or saved fragment state ends the call, since a dialog fragment
        // cannot be shown then.
        if (this.isDestroyed()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // An older presentation is dismissed before the new one is made for the given display.
        if (mPresentationFragment != null) {
            mPresentationFragment.dismiss();
        }

        mPresentationFragment = new CustomerDisplayPresentation();
        mPresentationFragment.setDisplay(this, display);

        // The customer display model gets the presentation's context, and clearPreso sets it back
        // to null.
        DBCustomerDisplay.setPresentationContext(mPresentationFragment.getContext());

        mPresentationFragment.show(getSupportFragmentManager(), "CUSTOMER DISPLAY");

        // Overlay permission is checked after the presentation is shown.
        DeviceManager.checkOverlaysPermission(true);
    }

    @Override
    public void clearPreso(boolean showAnyway) {
        // Allowing state loss lets the presentation be removed even after the activity saved its
        // state.
        if (mPresentationFragment != null) {
            mPresentationFragment.dismissAllowingStateLoss();
            mPresentationFragment = null;
        }

        DBCustomerDisplay.setPresentationContext(null);
    }

    private void initializeSubSystems() {

        // Migrations are applied before devices start, then location is set up. The one-time
        // maintenance notice and the local sync network restore come after.
        UpdateManager.applyMigrations();
        DeviceManager.initializeDevices();
        LocationHelper.setup();

        showDbServiceAlertIfNeeded();

        restoreLocalSyncNetworkIfNeeded();
    }

    private Module activateModuleType(Module.Type moduleType, Map<String, Object> params) {
        // Returns the activated module, or null when the type is null or has no module.
        // activateInitialModule checks this null.
        if (moduleType == null) {
            return null;
        }

        Module module = Module.getModuleByType(moduleType);
        if (module == null) {
            return null;
        }

        activateModule(module, params);

        return module;
    }

    private void showInfoPopUp(View anchorView) {
        InfoPopUpWindow infoPopUpWindow = new InfoPopUpWindow(this);
        infoPopUpWindow.setListener(this);
        infoPopUpWindow.showAsDropDown(anchorView);
    }

    private void activateInitialModule() {
        // The list is rebuilt first, so the availability checks and the fallback below see the
        // current modules.
        mModuleListFragment.invalidateModuleList();

        // Later checks override earlier ones: the company default, then the walkin, self-checkout,
        // customer display and kitchen display configurations. The self-ordering flag wins over
        // all of them.
        Type defaultModuleType = Type.REGISTER;

        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany != null) {
            defaultModuleType = currentCompany.getDefaultModuleType();
        }

        if (Settings.isAppConfig("walkin")) {
            defaultModuleType = Type.WALK_IN;
        }

        if (Settings.isAppConfig("selfCheckout")) {
            defaultModuleType = Type.SELF_CHECKOUT;
        }

        if (Settings.isCustomerDisplayAppConfig()) {
            defaultModuleType = Type.CUSTOMER_DISPLAY;
        }

        if (Settings.isAppConfig("kitchenDisplay")) {
            defaultModuleType = Type.KITCHEN_DISPLAY;
        }

        if (Settings.getBool("SELF_ORDERING_ACTIVE")) {
            defaultModuleType = Type.SELF_ORDERING;
        }

        // The chosen type is mapped for the company before it is activated.
        Module activeModule = activateModuleType(Module.getTypeForCompany(defaultModuleType), null);
        Module lastActivatedModule = getCurrentModule();
        // The fallback runs when activation failed, or when either the new or the current module
        // is unavailable. Tablets take the first list entry and other devices the second, so on
        // phones the list must hold at least two modules.
        if (activeModule == null || !activeModule.isAvailable() || lastActivatedModule == null || !lastActivatedModule.isAvailable()) {
            List<Module> modules = mModuleListFragment.getModulesInList();
            if (!modules.isEmpty()) {
                activateModule(modules.get(ICDevice.isTablet() ? 0 : 1), null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogManager.log("%s is resumed: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        LogManager.log("Most recent configuration: %s", getLastConfig().toString());

        invalidateCurrentUserData();

        // The indicator is reset to its default state before receivers resume, so a state left
        // from before the pause is cleared.
        mSyncIndicator.setState(SyncIndicator.State.DEFAULT);
        this.setObservingBroadcasts(true);
        isInForeground = true;
        mPresentationHelper.onResume();

        if (Settings.isDisplayAppConfig()) {
            return;
        }

        // Autosync needs an open session with valid company and user ids. Without them the login
        // dialog is shown, which also retries a login dialog skipped earlier because state had
        // been saved.
        boolean shouldActivateSyncService = UserSession.getInstance().isOpened() &&
            SyncableEntity.isValidEntityId(Integer.valueOf(UserSession.getInstance().getCurrentCompanyId())) &&
            SyncableEntity.isValidEntityId(Integer.valueOf(UserSession.getInstance().getCurrentUserId()));
        setIsAutosyncActive(shouldActivateSyncService);

        if (!shouldActivateSyncService) {
            showLoginDialog();
            // The stale-sync notice is shown here too, in case the session closed while the
            // activity was not observing.
            if (mLogoutWasForcedByStaleSync) {
                showStaleSyncSignOutNotice();
            }
        }

        StaleSyncWatcher.getInstance().onForegroundChanged(true);
        resetInactivityTimer();

        restoreLocalSyncNetworkIfNeeded();

        LocationHelper.start(this);
        LocationHelper.showLocationAccessAlertIfNeeded();

        AppProcessManager.onResume();
        // A successful resume clears the relaunch attempt counter.
        Settings.removeKey("APP_RELAUNCH_ATTEMPTS");

        invalidateConnectedDevicesView();
    }

    @Override
    protected void onPause() {
        Module currentModule = getCurrentModule();
        // The keyboard is hidden for the current module's page before pausing.
        if (currentModule != null && currentModule.getModulePageFragment() != null) {
            currentModule.getModulePageFragment().hideKeyboard();
        }
        // Autosync, broadcast observation, location updates and the idle timer all stop here, and
        // onResume restarts each of them.
        setIsAutosyncActive(false);
        LogManager.log("%s is paused: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        this.setObservingBroadcasts(false);
        isInForeground = false;
        mPresentationHelper.onPause();

        StaleSyncWatcher.getInstance().onForegroundChanged(false);

        LocationHelper.stop();

        mHandler.removeCallbacks(mTimeOutRunnable);

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogManager.log("%s is started: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        // The display servers start on every onStart, and the company-will-switch receiver stops
        // them.
        startDisplayServers();

        String lastActivityStopTime = Settings.getString("LAST_ACTIVITY_STOP_TIME_FORMATTED", "");

        boolean fullSyncRequested = mColdStartFullSyncRequested;
        mColdStartFullSyncRequested = false;

        // The stop time saved in onStop is compared with the device clock. If they differ, the
        // current sync is stopped and a full sync started, unless onCreate has just started one.
        if (!fullSyncRequested && !TextUtils.isEmpty(lastActivityStopTime) && LocalizationManager.isTimeDiffersFromDevice(lastActivityStopTime)) {
            SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
                @Override
                public void run() {
                    startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                }
            });
        }

        // The device manager gets onStart, and the customer display is taken out of its idle
        // state.
        DeviceManager.onStart(this);
        DeviceManager.setCustomerDisplayIdle(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogManager.log("%s is re-started: %s", this, Settings.appConfigName());
    }

    @Override
    protected void onStop() {
        LogManager.log("%s is stopped: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        // The stop time is saved in the send date format, so the next onStart can check for a
        // clock change.
        AppProcessManager.onStop();
        DeviceManager.onStop(this);

        Settings.putString("LAST_ACTIVITY_STOP_TIME_FORMATTED",
            SyncableEntity.getSendDateFormatter().format(DateUtil.now()));

        super.onStop();
    }

    @Override
    public void finishAffinity() {
        // Redirected to finishAndRemoveTask, which also removes the task from the recent apps
        // list.
        finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        final Runnable backPressRunnable = new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
                BroadcastManager.sendBroadcast(new Intent("BACK_BUTTON_DID_PRESS"));
            }
        };

        if (Settings.isProduction()) {
            // In production, back does nothing without window focus. With focus, the task moves to
            // the background and BACK_BUTTON_DID_PRESS is broadcast.
            if (hasWindowFocus()) {
                backPressRunnable.run();
            }
        } else {
            final String[] items;

            // Outside production, back shows a debug menu. Display configurations get only the
            // first three entries, so indices 3 to 5 apply only to other configurations.
            if (Settings.isDisplayAppConfig()) {
                items = new String[]{"Go back", "Re-create activity", "Re-create activity with 5s delay"};
            } else {
                items = new String[]{
                    "Go back",
                    "Re-create activity",
                    "Re-create activity with 5s delay",
                    (CustomerDisplayServer.getInstance().isRunning() ? "Stop" : "Start") + " CD server",
                    (KitchenDisplayServer.getInstance().isRunning() ? "Stop" : "Start") + " KDS server",
                    ((!LocalSyncServer.getInstance().isRunning() ? "Start" : "Stop")) + " LS server"
                };
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Debug options:");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        backPressRunnable.run();
                    } else if (which == 1) {
                        // Option 1 recreates at once and option 2 after 5000 ms. Both pass
                        // force=true, so the Settings flag is not needed.
                        recreateActivityIfNeeded(true);
                    } else if (which == 2) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recreateActivityIfNeeded(true);
                            }
                        }, 5000);
                    } else if (which == 3) {
                        if (CustomerDisplayServer.getInstance().isRunning()) {
                            CustomerDisplayServer.getInstance().stop();
                        } else {
                            CustomerDisplayServer.getInstance().start();
                        }

                    } else if (which == 4) {
                        if (KitchenDisplayServer.getInstance().isRunning()) {
                            KitchenDisplayServer.getInstance().stop();
                        } else {
                            KitchenDisplayServer.getInstance().start();
                        }
                    } else if (which == 5) {
                        if (LocalSyncServer.getInstance().isRunning()) {
                            LocalSyncServer.getInstance().stop();
                        } else {
                            LocalSyncServer.getInstance().start();
                        }
                    }

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onLowMemory() {
        // Low memory logs device info and is recorded as an exception and an analytics event
        // before the system handler runs.
        DBDeviceInfo.logDeviceInfo();
        DeviceManager.recordException("Low Memory");
        DeviceManager.recordAnalyticsEvent("root_activity_low_memory");

        super.onLowMemory();
    }

    private Configuration getLastConfig() {
        // The first call copies the current resources' configuration, so the first diff in
        // onConfigurationChanged has a baseline.
        if (mLastConfig == null) {
            mLastConfig = new Configuration(getResources().getConfiguration());
        }
        return mLastConfig;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Keyboard visibility is read before super handles the change, since the change can hide
        // the keyboard.
        boolean wasKeyboardVisible = isKeyboardVisible();

        super.onConfigurationChanged(newConfig);

        LogManager.log("%s configuration changed: %s", this, newConfig.toString());

        // The diff holds one bit per changed field. A rotation typically sets CONFIG_ORIENTATION
        // (128) and CONFIG_SCREEN_SIZE (1024), so delta is 1152.
        int delta = newConfig.diff(getLastConfig());

        // Density, UI mode (dark mode) and locale changes invalidate cached theme values
        boolean isThemeRelevantChange = (delta & CONFIG_THEME_RELEVANT_MASK) != 0;
        if (isThemeRelevantChange) {
            ICAppearanceManager.clearThemeCache();
        }

        List<String> changes = new ArrayList<>();
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_ORIENTATION, "ORIENTATION");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_NAVIGATION, "NAVIGATION");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_SCREEN_SIZE, "SCREEN_SIZE");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE, "SCREEN_SIZE");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_SCREEN_LAYOUT, "SCREEN_LAYOUT");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_LAYOUT_DIRECTION, "SCREEN_LAYOUT");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_MCC, "MCC/MNC");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_MNC, "MCC/MNC");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_TOUCHSCREEN, "TOUCHSCREEN");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_KEYBOARD, "KEYBOARD");
        appendConfigChangeDescription(changes, delta, ActivityInfo.CONFIG_LOCALE, "LOCALE");

        // Duplicate labels are merged, and the delta in the example gives "ORIENTATION|SCREEN_SIZE
        // (1152)". A delta with none of the listed bits is logged as "UNKNOWN".
        String joinedString = ListHelper.join(ListHelper.distinct(changes), "|");
        if (TextUtils.isEmpty(joinedString)) {
            joinedString = "UNKNOWN";
        }
        String configChangeDelta = String.format("%s (%s)", joinedString, delta);
        LogManager.log("Config change delta: %s", configChangeDelta);

        // The new configuration becomes the baseline only after the diff, so the next change is
        // compared with this one.
        mLastConfig = new Configuration(newConfig);
        final boolean isKeyboardInvolved = (delta & ActivityInfo.CONFIG_KEYBOARD) != 0;
        // Reporting runs off the main thread. A keyboard change logs the connected keyboards, and
        // any other change records an extra event. Both record the general configuration event.
        ThreadsHelper.runOnBackground(() -> {
            if (isKeyboardInvolved) {
                ICDevice.logConnectedKeyboards();
            } else {
                DeviceManager.recordException("Root Activity Configuration Changed (No Keyboard Involved)");
                DeviceManager.recordAnalyticsEvent("root_activity_config_changed_no_keyboard", configChangeDelta);
            }

            DeviceManager.recordException("Root Activity Configuration Changed");
            DeviceManager.recordAnalyticsEvent("root_activity_config_changed", configChangeDelta);
        });

        restoreKeyboardStateIfNeeded(delta, wasKeyboardVisible);
    }

    private void restoreKeyboardStateIfNeeded(int configDelta, boolean wasKeyboardVisible) {
        // The keyboard is shown again only if it was visible before the change and a keyboard or
        // keyboard-hidden bit changed.
        if (!wasKeyboardVisible) {
            return;
        }

        boolean isKeyboardRelatedChange = (configDelta &
                (ActivityInfo.CONFIG_KEYBOARD | ActivityInfo.CONFIG_KEYBOARD_HIDDEN)) != 0;
        if (!isKeyboardRelatedChange) {
            return;
        }

        View currentFocus = getCurrentFocus();
        if (!(currentFocus instanceof EditText)) {
            return;
        }

        EditText focusedEditText = (EditText) currentFocus;
        // Posted to the field so it runs after the relayout. It re-checks that the field still has
        // focus and is attached before showing the keyboard.
        focusedEditText.post(() -> {
            if (getCurrentFocus() == focusedEditText && focusedEditText.isAttachedToWindow()) {
                ViewsKt.showKeyboard(focusedEditText);
            }
        });
    }

    private boolean isKeyboardVisible() {
        View contentView = findViewById(android.R.id.content);
        // A missing content view counts as keyboard not visible.
        return contentView != null && ViewsKt.isKeyboardVisible(contentView);
    }

    private void appendConfigChangeDescription(List<String> changes, int delta, int flag, String newChange) {
        if ((delta & flag) != 0) {
            changes.add(newChange);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.log("%s result is received", this);

        // Activity results are forwarded to the device manager after being logged.
        DeviceManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        LogManager.log("%s is being destroyed", this);

        UpdateManager.onDestroy();
        // The host is released and the migration dialogs dismissed first, so coordinator callbacks
        // do not reach a destroyed activity.
        MigrationCoordinator.getInstance().releaseHost(this);
        if (mMigrationUpdateScreen != null) {
            mMigrationUpdateScreen.dismiss();
        }
        if (mMigrationProgressScreen != null) {
            mMigrationProgressScreen.dismiss();
        }

        // Receivers are removed, errors saved and modules reset. The recreation flag is cleared,
        // so the next instance does not recreate itself.
        this.setObservingBroadcasts(false);
        ICProgressDialog.onDestroy(this);
        DeviceManager.onDestroy(this);

        FranposPrinter.onDestroy();

        LandiManager.onDestroy();

        SyncErrorManager.save();

        Module.resetAll();

        Settings.putBool("SHOULD_RECREATE_ACTIVITY", false);

        super.onDestroy();
    }

    @Override
    public String toString() {
        return LogManager.getSimpleDescription(this);
    }

    private void changeDefaultCountryISOCodeIfNeeded() {
        String currentCountryISOCode = DBCountry.getCurrentCountryTwoLetterISOCode();
        // A null code keeps the previous country, so formatting does not fall back to an empty
        // value.
        if (currentCountryISOCode == null) {
            return;
        }

        LocalizationManager.currentCountryTwoLetterIsoCode = currentCountryISOCode;
    }

    private void performDatabaseMaintenance(boolean fullRun) {
        // A finishing, destroyed or background activity runs the cleanup with no dialog. Otherwise
        // a dialog with progress runs it.
        if (isFinishing() || isDestroyed()) {
            LogManager.log("Db service is performing silently as activity is finishing or destroyed...");
            new DatabaseServiceOperation(fullRun).execute(null);
            return;
        }

        if (!DeviceManager.isInForeground(this)){
            LogManager.log("Db service is performing silently in background...");
            new DatabaseServiceOperation(fullRun).execute(null);
            return;
        }

        CriticalOperationDialog dialog = (CriticalOperationDialog) getSupportFragmentManager()
                .findFragmentByTag("DB_SERVICE_DIALOG_TAG");

        // An older dialog under the same tag is dismissed first, so two maintenance dialogs are
        // not stacked.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

        LogManager.log("Performing a Db service...");

        new CriticalOperationDialog().showAndExecute(getSupportFragmentManager(),
            "DB_SERVICE_DIALOG_TAG", new DatabaseServiceOperation(fullRun));
    }

    private void onSyncDidFinish() {
        LogManager.logWithPrefix("Device Restart", "Sync has been finished.");
        // One second after sync ends, the indicator and bar are reset to idle and zero, the last
        // successful sync time is stamped, and the app restarts if the first sync has just
        // completed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSyncIndicator.setState(SyncIndicator.State.DEFAULT);
                mSyncIndicator.setProgress(0f);
                mSyncIndicator.setLastSuccessfulSyncTime(DateUtil.now());
                setHorizontalSyncProgress(0);

                restartAppIfNeeded();
            }
        }, 1000);
    }

    private void restartAppIfNeeded() {
        DBCompany currentCompany = DBCompany.currentCompany();
        // No restart without a company, or for a company whose server id is 0.
        if (currentCompany == null || currentCompany.serverId.intValue() == 0) {
            LogManager.logWithPrefix("Device Restart", "Current company: %s, no restart is needed", currentCompany);
            return;
        }

        // The flag is written at the start of every full sync. A missing key means no full sync
        // has started, and a true value means the first sync had already completed when the latest
        // one began.
        if (!Settings.hasKey("FIRST_SYNC_DID_FINISH")) {
            LogManager.log("The first full sync has not even started, no need to restart");
            return;
        }

        boolean firstSyncDidFinish = Settings.getBool("FIRST_SYNC_DID_FINISH");
        if (firstSyncDidFinish) {
            return;
        }

        if (!Settings.isRegisterAppConfig()) {
            return;
        }

        // Restart happens only on register configurations, once the first sync has produced a
        // GlobalVersion. The next full sync then writes true, so the restart happens once.
        if (DBTableVersion.getVersionForEntity("GlobalVersion") == null) {
            LogManager.logWithPrefix("Device Restart", "The first full sync has not completed yet, no restart is needed");
            return;
        }

        LogManager.logWithPrefix("Device Restart", "Restarting app...");
        restartApp();
    }

    private void setupEndPoint() {
        DBCompany currentCompany = DBCompany.currentCompany();
        if(currentCompany == null) {
            return;
        }
        // Stored endpoint settings win, and the default domain depends on the company's chain.
        String domain = Settings.getString("END_POINT_DOMAIN_KEY", currentCompany.getChain().isPetPlanet() ? "Retail Chain" : "pos.example");
        String backendDomain = Settings.getString("END_POINT_BACKOFFICE_KEY", null);
        Webservice.getInstance().setEndPointName(domain, backendDomain);
    }

    private void checkDeviceStorage() {
        // A low-storage warning shows at most once at a time. The dismiss listener removes its
        // key, so the next validation can warn again.
        boolean shouldCheck = !mVisibleAlertsMap.containsKey("LOW_STORAGE_WARNING_ALERT") && ICDevice.isLowStorage();
        if (!shouldCheck) {
            return;
        }

        AlertDialog alert = ICAlertDialog.showLowStorageWarning(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mVisibleAlertsMap.remove("LOW_STORAGE_WARNING_ALERT");
            }
        });

        if(alert != null){
            mVisibleAlertsMap.put("LOW_STORAGE_WARNING_ALERT", alert);
        }
    }

    private void checkCompanyTimeZone(String timeZoneName, String serverCurrentTime) {
        // An empty zone name is logged and skipped, leaving the entity time zone unchanged.
        if (TextUtils.isEmpty(timeZoneName)) {
            LogManager.log("Company time zone parsing error: %s", timeZoneName);
            return;
        }

        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        LogManager.log("Company time zone received: %s", timeZone);

        // The entity time zone is updated before the clock check, so date handling uses the
        // company zone.
        SyncableEntity.updateTimeZone(timeZone);

        // POS terminals skip the clock warning. Other devices warn when the server time differs
        // from the device clock.
        if (!ICDevice.isPosTerminal() && LocalizationManager.isTimeDiffersFromDevice(serverCurrentTime)) {
            showWrongTimeWarning(serverCurrentTime);
        }
    }

    private void showWrongTimeWarning(String serverCurrentTime) {
        if (mVisibleAlertsMap.containsKey("TIME_ZONE_WARNING_ALERT")) return;

        // The device time is formatted with the receive formatter and parsed back, so both times
        // go through the same parser. A null from either parse shows no alert.
        String deviceDateString = SyncableEntity.getReceiveDateFormatter().format(DateUtil.now());
        java.sql.Date serverTime = SyncableEntity.parseDate(serverCurrentTime);
        java.sql.Date deviceTime = SyncableEntity.parseDate(deviceDateString);

        if ((serverTime != null) && (deviceTime != null)) {
            AlertDialog alert = ICAlertDialog.showWrongTimeWarning(deviceTime, serverTime, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mVisibleAlertsMap.remove("TIME_ZONE_WARNING_ALERT");
                }
            });

            if (alert != null) {
                mVisibleAlertsMap.put("TIME_ZONE_WARNING_ALERT", alert);
            }
        }
    }

    private void finalizeOrderRequestIfNeeded(DBOrder onlineOrder) {
        DBOrderRequest orderRequest = onlineOrder.getOrderRequest();
        if (orderRequest == null) {
            return;
        }

        // Accepts the linked order request on the server, without a callback. Orders with no
        // request are skipped.
        new OrderRequestUpdateTask(DBOrderRequest.Status.Accepted, orderRequest.serverId, null).execute();
    }

    private void createSendToKitchenInTimeTaskIfNeeded(DBOrder order, String notificationAction) {
        // Only restaurants get kitchen timing tasks.
        if (order == null || !DBCompany.getCurrentBusinessType().isRestaurant()) {
            return;
        }

        // We remove any previously created SendToKitchen tasks for the updated order and recreate them if needed
        List<DBRegisterTask> tasks = DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen);
        // Existing tasks for the order are deleted first, so every save leaves at most one task.
        for (DBRegisterTask task : tasks) {
            task.deleteWithRelations();
        }

        Shipping.Type shippingType = order.getShippingOption();
        boolean sendToKitchenOnImmediateProcessing = Settings.getBool("ONLINE_ORDER_IMMEDIATE_PROCESSING") && order.isOnline();
        // A task requires a preparable shipping type and either a processing start date or
        // immediate processing of an online order.
        boolean sendToKitchenIsAllowed = shippingType.isPreparable() && (order.processingStartDate != null || sendToKitchenOnImmediateProcessing);
        if (!sendToKitchenIsAllowed) {
            return;
        }

        boolean isOrderDeleted = order.isDeleted || "ORDER_DELETED".equals(notificationAction);
        boolean isPreparingStatusUpdated = order.getShippingStatus().getNext(shippingType) == Shipping.Status.Preparing;
        // Immediate processing starts now. Otherwise the order's own processing start date is
        // used.
        java.sql.Date startProcessingDate = sendToKitchenOnImmediateProcessing ? DateUtil.sqlNow() : order.processingStartDate;

        // A task is created only if the order is not deleted, its next shipping status is
        // Preparing, and it has items for the kitchen.
        if (!isOrderDeleted && isPreparingStatusUpdated && order.hasItemsNeededToBeSentToKitchen()) {
            DBRegisterTask.createSendToKitchenTask(order.mobileId, startProcessingDate);
        }
    }

    private void processDownloadedOnlineOrders(List<DBOrder> onlineOrders, String notificationAction) {
        boolean needToPrintNotificationSlip = Settings.getBool("ONLINE_ORDER_NOTIFICATION_SLIP");

        // Each order is handled on its own: items are relinked and saved, slips are printed, and
        // then a kitchen task may be created.
        for (DBOrder onlineOrder : onlineOrders) {
            boolean hasQRCodeScannedItems = false;

            for (DBOrderItem orderItem : onlineOrder.getItems()) {
                if (orderItem.getQrCodeInfoOrNull() != null) {
                    hasQRCodeScannedItems = true;
                }

                // Each item is relinked to its order and saved without relations before any
                // receipt is printed.
                orderItem.setOrder(onlineOrder);
                orderItem.saveWithoutRelations();
            }

            if (needToPrintNotificationSlip) {
                int selectedSlipType = Settings.getInt("ONLINE_ORDER_NOTIFICATION_SLIP_TYPE", OnlineOrderFragment.NotificationSlipType.Short.id);
                // The Full slip prints a merchant-copy receipt. Any other type, including Short,
                // the default, prints the short notification receipt.
                switch (OnlineOrderFragment.NotificationSlipType.fromId(selectedSlipType)) {
                    default:
                        NotificationReceipt.printForOnlineOrder(onlineOrder);
                        break;
                    case Full:
                        OrderDetailsDialog.printReceiptForOrder(
                                onlineOrder,
                                new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.MERCHANT_COPY),
                                getSupportFragmentManager());
                        break;
                }
            }

            // QR items print an extra QR receipt, but only when at least one QR printer is
            // enabled.
            if (hasQRCodeScannedItems && !DeviceManager.getEnabledQRPrinters().isEmpty()) {
                OrderDetailsDialog.printReceiptForOrder(
                        onlineOrder,
                        ReceiptSettings.RenderMode.QR_PRINT,
                        getSupportFragmentManager());
            }

            // Kitchen tasks are made only when an action is given, so order requests processed
            // with a null action get none.
            if (!TextUtils.isEmpty(notificationAction)) {
                createSendToKitchenInTimeTaskIfNeeded(onlineOrder, notificationAction);
            }

        }
    }

    private void updateEZLinksInegrationManagerState() {
        DBCompany company = DBCompany.currentCompany();
        // The golf integration is ready only when a company exists, golf is enabled, the screen is
        // unlocked and product sync has finished.
        boolean isReady = (company != null &&
                company.isGolfEnabled() &&
                !isScreenLocked() &&
                mIsCurrentCompanyProductSyncFinished);
        EZLinksSyncManager.setReady(isReady);
    }

    private void invalidateWebViewsCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        // All web view cookies are removed, with no completion callback.
        cookieManager.removeAllCookies(null);
    }

    private void invalidateCurrentUserData() {

        // The cached user is cleared first, so the views below show the current record. A missing
        // user leaves the views unchanged.
        DBEmployee.clearCurrentUserCache();
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        LogManager.log("Current user: %s", currentUser.toString());

        if (mCurrentUserNameTextView != null && mCurrentUserEmailTextView != null) {
            mCurrentUserNameTextView.setText(currentUser.fullName);
            mCurrentUserEmailTextView.setText(currentUser.email);
        }

        if (mGoalContainer != null) {
            DBEmployeeGoal goal = currentUser.getSalesGoalForToday();
            if (goal != null) {
                // Progress is sales divided by the goal, truncated. For example, a goal of 200 +
                // 300 = 500 and sales of 125 give 25. A zero goal stays at 0.
                double goalAmount = goal.productAmount + goal.serviceAmount;
                double actualSalesAmount = currentUser.getGrossSalesTotalForToday();
                int ratio = 0;
                if (goalAmount > 0) {
                    ratio = (int) (actualSalesAmount / goalAmount * 100);
                }
                mGoalTextView.setText(String.format("%s/%s", Money.formatCurrency(actualSalesAmount), Money.formatCurrency(goalAmount)));
                mGoalProgressBar.setProgress(ratio);
            }

            // The goal row is hidden when today has no goal.
            mGoalContainer.setVisibility(goal != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchVisibility(boolean isVisible) {
        // Showing the search view also focuses its input. Its visibility also decides whether the
        // notification badge may show.
        mSearchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            mSearchView.focusOnSearch();
        }
    }

    private void restoreLocalSyncNetworkIfNeeded() {
        // Both operands are evaluated, since & is used. The restore runs only when the saved flag
        // and local sync are both on.
        if (!(Settings.getBool("NEED_TO_RESTORE_NETWORK_KEY_2") &
                LocalSyncManager.isLocalSyncEnabled())) {
            return;
        }
        Pair<Boolean, Integer> isLocalSyncAllowed = LocalSyncManager.isAllowed();
        boolean allowed = isLocalSyncAllowed.first;
        int messageId = isLocalSyncAllowed.second;
        // If local sync is not allowed, it is turned off and the reason from the pair's message id
        // is shown as a toast.
        if (!allowed) {
            LocalSyncManager.setLocalSyncEnabled(false);
            ICAlertDialog.toastError(messageId);
            return;
        }

        LocalSyncManager.getInstance().restoreNetwork();
    }

    int getSyncInterval() {
        // The interval comes from the company's sync frequency, and every autosync run reads it
        // again.
        return DBCompany.syncFrequencyMilliseconds();
    }

    public void setIsAutosyncActive(boolean isActive) {
        // Display configurations never run autosync. Turning it on with company id 0 is refused.
        if (Settings.isDisplayAppConfig()) {
            return;
        }

        if (isActive && UserSession.getInstance().getCurrentCompanyId() == 0) {
            return;
        }

        if (isActive == mIsAutosyncActive) {
            return;
        }

        mIsAutosyncActive = isActive;
        // The first autosync run comes one interval after activation, not at once.
        if (mIsAutosyncActive) {
            mAutosyncHandler.postDelayed(mAutosyncTimerRunnable, getSyncInterval());
        } else {
            mAutosyncHandler.removeCallbacks(mAutosyncTimerRunnable);
        }
    }

    private void startSyncInBackground(ICSyncScenario.ScenarioType type) {
        // Refused while the payments dialog is open.
        if (!mIsSyncAllowed) {
            LogManager.log("%s is skipped (not allowed)", type);
            return;
        }
        SyncManager syncManager = SyncManager.getInstance();
        // A paused sync is resumed instead of starting a new one. If resume fails, sync is stopped
        // and a full sync started, whatever type was asked for.
        if (syncManager.getState() == SyncManager.State.PAUSED) {
            if (!syncManager.resume()) {
                syncManager.stopSyncAndRunAction(new Runnable() {
                    @Override
                    public void run() {
                        startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                    }
                });
            }
            return;
        }

        if (type == ICSyncScenario.ScenarioType.FullSync) {
            // Each full sync records whether the first sync had completed when it started.
            // restartAppIfNeeded reads this later.
            boolean isFirstSyncComplete = DBTableVersion.getVersionForEntity("GlobalVersion") != null;
            LogManager.logWithPrefix("Device Restart", "Is first sync complete: %s", isFirstSyncComplete);
            Settings.putBool("FIRST_SYNC_DID_FINISH", isFirstSyncComplete);
        }

        // The scenario is built asynchronously and handed to startSync, which may still drop it.
        ICSyncScenario.createScenarioAsync(type, new Callback<SyncScenario>() {
            @Override
            public void onSuccess(SyncScenario syncScenario) {
                startSync(syncScenario);
            }
        });
    }

    private void closeDrawerIfNeeded(final Callback<Void> callback) {
        // While a close task runs, the callback is not called.
        if (mCloseDrawerTask != null) {
            return;
        }

        // The drawer is closed only in self-ordering mode, with an open register, after company
        // closing time. Otherwise the callback runs at once.
        if (!Settings.getBool("SELF_ORDERING_ACTIVE")) {
            callback.onSuccess(null);
            return;
        }

        DBCashRegister register = DBCashRegister.getActiveCashRegister();
        if (register == null || register.closeDateTime != null) {
            callback.onSuccess(null);
            return;
        }

        if (!DBCompanyHour.isAfterClose(DateUtil.now())) {
            callback.onSuccess(null);
            return;
        }

        DBOrder.finalizeCompletedOrdersIfNeeded();
        // Success and failure both clear the task and continue, so a failed close does not block
        // the sync that asked for it.
        mCloseDrawerTask = new OfflineDrawerCloseFragment.OfflineCloseDrawerTask(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                mCloseDrawerTask = null;
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                mCloseDrawerTask = null;
                callback.onSuccess(null);
            }
        }, false);
        mCloseDrawerTask.execute();
    }

    private void startSync(final SyncScenario syncScenario) {
        if(syncScenario == null) {
            LogManager.log("Invalid sync scenario!");
            return;
        }

        closeDrawerIfNeeded(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SyncManager syncManager = SyncManager.getInstance();
                // A new scenario with fewer tasks than the current one is dropped. For example, a
                // short sync is not added while a larger full sync runs.
                if (syncManager.getCurrentScenario().getTasks().size() > syncScenario.getTasks().size()) {
                    return;
                }

                syncManager.addSyncScenario(syncScenario);
            }
        });
    }

    private void onSyncIndicatorClickDuringSync() {
        // Register configurations open the sync dialog. Others ask at once whether to stop sync.
        if (Settings.isRegisterAppConfig()) {
            showSyncDialog();
        } else {
            onStopSync();
        }
    }

    private void onStopSync() {
        new CustomDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.sync_stop_confirmation)
                .setPositiveButton(R.string.sync_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncManager.getInstance().stop();
                    }
                })
                .setNegativeButton(R.string.app_general_cancel, null)
                .show();
    }

    private SyncDialog getSyncDialog() {
        // These lookups find dialogs by tag, so each tag must match the one used when the dialog
        // is shown.
        return (SyncDialog) getSupportFragmentManager().findFragmentByTag("SYNC_DIALOG_TAG");
    }

    private LoginDialogFragment getLoginDialog() {
        return (LoginDialogFragment) getSupportFragmentManager().findFragmentByTag("LOGIN_DIALOG_TAG");
    }

    private PincodeDialog getPinCodeDialog() {
        return (PincodeDialog)getSupportFragmentManager().findFragmentByTag("PIN_CODE_DIALOG_TAG");
    }

    private PaymentsFragmentDialog getPaymentDialog() {
        return (PaymentsFragmentDialog)getSupportFragmentManager().findFragmentByTag("PAYMENTS_DIALOG_TAG");
    }

    private CriticalOperationDialog getCriticalOperationDialog() {
        return (CriticalOperationDialog)getSupportFragmentManager().findFragmentByTag("CRITICAL_OP_DIALOG_TAG");
    }

    private void showSyncDialog() {
        SyncDialog syncDialog = new SyncDialog();
        // The dialog's stop callback closes the dialog, allowing state loss, and then asks for
        // stop confirmation.
        syncDialog.setOnStopCallback(new Callback() {
            @Override
            public void onSuccess(Object data) {
                SyncDialog syncDialog = getSyncDialog();
                if (syncDialog != null) {
                    syncDialog.dismissAllowingStateLoss();
                }
                onStopSync();
            }
        });
        syncDialog.show(getSupportFragmentManager(), "SYNC_DIALOG_TAG");
    }

    private void invalidateNewVersionStatus(String version, String appName, String appUrl) {
        // The update manager stores the version, app name and link, and invalidateView then
        // redraws the title.
        UpdateManager.setNewAppVersion(version, appName, appUrl);
        invalidateView();
    }

    private void showLoginDialog() {
        LoginDialogFragment loginDialog = new LoginDialogFragment();
        loginDialog.setLoginFragmentInitialState(LoginFragment.State.DEFAULT);
        // Only login success matters here. The company callbacks are used by the location switch.
        loginDialog.setListener(new LoginDialogFragment.EventListener() {
            @Override
            public void onCompanySelected(LoginDialogFragment sender) {
            }

            @Override
            public void onCompanyListCancel(LoginDialogFragment sender) {
            }

            @Override
            public void onLoginSuccess(LoginDialogFragment sender) {
                RootActivity.this.onLogin();
            }
        });
        showLoginDialog(loginDialog);
    }

    private void showLoginDialog(LoginDialogFragment loginDialog) {
        // The dialog is refused for a finishing activity, display configurations, one already
        // shown, or saved fragment state. onResume calls this again.
        if (this.isFinishing() || this.isDestroyed()) {
            LogManager.log("Request to show login dialog for the non-valid activity %s, ignored", this);
            return;
        }

        if (Settings.isDisplayAppConfig()) {
            LogManager.log("Request to show login dialog for %s, ignored", Settings.appConfigName());
            return;
        }

        if (getLoginDialog() != null) {
            LogManager.log("Request to show login dialog, but dialog is on screen already: %s", loginDialog);
            return;
        }

        if (getSupportFragmentManager().isStateSaved()) {
            LogManager.log("Request to show login dialog after instance state was saved, ignored; it will be retried on resume");
            return;
        }

        LogManager.log("Showing the login dialog %s for %s...", loginDialog, this);
        loginDialog.show(getSupportFragmentManager(), "LOGIN_DIALOG_TAG");
    }

    private void hideLoginScreen() {
        LoginDialogFragment loginDialog = this.getLoginDialog();

        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    private void showPinCodeScreen() {
        LogManager.log("Request to show pin code dialog, current dialog on screen: %s", getPinCodeDialog());
        // Only one PIN dialog at a time, and none after destroy.
        if (getPinCodeDialog() != null || isDestroyed()) {
            return;
        }
        final PincodeDialog pincodeDialog = new PincodeDialog();
        pincodeDialog.setTitle(LocalizationManager.getString(R.string.enter_pincode));
        pincodeDialog.setLogoutButtonVisible(true);
        pincodeDialog.setListener(this);
        pincodeDialog.setCancelable(false);
        // The callback passed to show does nothing without a current user. The unlock it offers
        // repeats the PIN-entry steps: unlock, activate the initial module, restart the idle
        // timer, queue a locations sync and notify the coordinator.
        Runnable callback = () -> {
            if (DBEmployee.getCurrentUser() == null) return;
            pincodeDialog.showUnlockDialog(() -> {
                pincodeDialog.dismissAllowingStateLoss();
                this.setScreenLocked(false);
                this.activateInitialModule();
                this.resetInactivityTimer();
                SyncManager.getInstance().addSyncScenario(ICSyncScenario.locationsGetScenario());
                MigrationCoordinator.getInstance().onEmployeeSignedIn();
            });
        };
        pincodeDialog.show(getSupportFragmentManager(), callback);
    }

    @Override
    public void onPincodeEntered(PincodeDialog dialog, String pincode, DBEmployee employee) {
        // The PIN is cleared first. A null employee leaves the dialog open for another try.
        dialog.resetPincode();

        if (employee == null) return;

        // The user switches on the device and on the server before the screen unlocks.
        UserSession.getInstance().setCurrentUserId(employee.serverId);
        UserSession.getInstance().switchUserOnServer(employee.serverId);

        this.setScreenLocked(false);
        this.activateInitialModule();
        this.resetInactivityTimer();
        dialog.dismissAllowingStateLoss();

        // After unlocking, a locations sync is queued and the coordinator learns an employee
        // signed in.
        SyncManager.getInstance().addSyncScenario(ICSyncScenario.locationsGetScenario());
        MigrationCoordinator.getInstance().onEmployeeSignedIn();
    }

    @Override
    public boolean isPaymentInProgress() {
        // The coordinator reads these three answers. Payment is in progress while the payments
        // dialog exists.
        return this.getPaymentDialog() != null;
    }

    @Override
    public boolean isRegisterAlive() {
        Fragment module = this.getSupportFragmentManager().findFragmentById(MODULE_DETAIL_CONTAINER_ID);
        // The register is alive only when its fragment is in the detail container, added and
        // resumed.
        return module instanceof BaseRegisterFragment && module.isAdded() && module.isResumed();
    }

    @Override
    public boolean isEmployeeActive() {
        // An employee is active when a session is open and the screen is not locked.
        return UserSession.getInstance().isOpened() && !this.isScreenLocked();
    }

    @Override
    public void showMigrationUpdatePopup(String message) {
        // An open prompt only gets the new message, so repeated calls do not stack dialogs.
        if (this.mMigrationUpdateScreen != null && this.mMigrationUpdateScreen.isShowing()) {
            ((TextView) this.mMigrationUpdateScreen.findViewById(R.id.migration_update_message)).setText(message);
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_migration_update);

        ((TextView) dialog.findViewById(R.id.migration_update_message)).setText(message);

        // Each button dismisses first and then posts the coordinator call, so the call runs after
        // the dismissal.
        dialog.findViewById(R.id.migration_update_button).setOnClickListener(view -> {
            dialog.dismiss();
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateNowTapped());
        });
        dialog.findViewById(R.id.migration_update_manually_button).setOnClickListener(view -> {
            dialog.dismiss();
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateManuallyTapped());
        });
        dialog.setOnDismissListener(d -> this.mMigrationUpdateScreen = null);
        dialog.show();
        // The field is set after show, and the dismiss listener clears it.
        this.mMigrationUpdateScreen = dialog;
    }

    @Override
    public void showMigrationMovedStorePopup(String message) {
        // Same dialog layout as showMigrationUpdatePopup, with "Update now" going to the manual update path
        if (this.mMigrationUpdateScreen != null && this.mMigrationUpdateScreen.isShowing()) {
            ((TextView) this.mMigrationUpdateScreen.findViewById(R.id.migration_update_message)).setText(message);
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_migration_update);

        ((TextView) dialog.findViewById(R.id.migration_update_message)).setText(message);

        Button primary = dialog.findViewById(R.id.migration_update_button);
        primary.setText(R.string.update_now);
        // In this prompt the primary button starts the manual update, and the secondary one only
        // closes.
        primary.setOnClickListener(view -> {
            dialog.dismiss();
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateManuallyTapped());
        });
        Button secondary = dialog.findViewById(R.id.migration_update_manually_button);
        secondary.setText(R.string.not_now);
        secondary.setOnClickListener(view -> dialog.dismiss());
        dialog.setOnDismissListener(d -> this.mMigrationUpdateScreen = null);
        dialog.show();
        this.mMigrationUpdateScreen = dialog;
    }

    @Override
    public void showMigrationNotice(String message) {
        // a non-blocking top banner; only one is shown at a time
        ViewGroup content = this.findViewById(android.R.id.content);
        // An existing banner is found by its text view, so only one banner shows at a time.
        if (content == null || content.findViewById(R.id.migration_banner_text) != null) return;

        // show only the first paragraph so the banner stays compact
        String shortMessage = message;
        int paragraphBreak = message.indexOf("\n\n");
        // Only text before the first blank line is kept. For example, "A\n\nB" becomes "A". A
        // message starting with a blank line is kept whole.
        if (paragraphBreak > 0) shortMessage = message.substring(0, paragraphBreak);

        final View banner = this.getLayoutInflater().inflate(R.layout.view_migration_banner, content, false);
        ((TextView) banner.findViewById(R.id.migration_banner_text)).setText(shortMessage);
        // The dismiss button removes the banner from the content view.
        banner.findViewById(R.id.migration_banner_dismiss).setOnClickListener(view -> content.removeView(banner));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(banner, params);
    }

    @Override
    public void showMigrationProgress(int step, int percent, boolean showInstallAgainButton) {
        // The dialog is built once. Later calls only update its steps, bar and buttons.
        if (this.mMigrationProgressScreen == null) {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_migration_progress);

            dialog.findViewById(R.id.migration_install_again_button).setOnClickListener(view ->
                    MigrationCoordinator.getInstance().onInstallAgainTapped());
            dialog.findViewById(R.id.migration_manual_help_button).setOnClickListener(view ->
                    MigrationCoordinator.getInstance().onManualInstallFailed());

            dialog.setOnDismissListener(d -> this.mMigrationProgressScreen = null);
            dialog.show();
            this.mMigrationProgressScreen = dialog;
        }

        Dialog dialog = this.mMigrationProgressScreen;
        boolean manualUpdate = MigrationCoordinator.getInstance().isManualUpdate();

        // on the manual update path step 1 is skipped, and its label says so
        TextView step1Text = (TextView) dialog.findViewById(R.id.migration_step1_text);
        // On the manual path, step 1's label changes to its skipped text.
        step1Text.setText(LocalizationManager.getString(
                manualUpdate ? R.string.migration_progress_step1_skipped : R.string.migration_progress_step1));

        int[] dotIds = {R.id.migration_step1_dot, R.id.migration_step2_dot, R.id.migration_step3_dot};
        int[] textIds = {R.id.migration_step1_text, R.id.migration_step2_text, R.id.migration_step3_text};
        // Example with step 2: step 1 is done with a check, step 2 is active and bold, and step 3
        // is off. On the manual path step 1 shows a dash instead.
        for (int s = 0; s < 3; s++) {
            int stepNum = s + 1;
            boolean skipped = (stepNum == 1 && manualUpdate);
            boolean done = stepNum < step && !skipped;
            boolean active = (stepNum == step);
            TextView dot = (TextView) dialog.findViewById(dotIds[s]);
            TextView text = (TextView) dialog.findViewById(textIds[s]);
            if (skipped) {
                dot.setText("–");
                dot.setBackgroundResource(R.drawable.migration_step_dot_off);
                dot.setTextColor(0xFF8A969C);
                text.setTextColor(0xFF8A969C);
                text.setTypeface(null, Typeface.NORMAL);
            } else {
                dot.setText(done ? "✓" : String.valueOf(stepNum));
                dot.setBackgroundResource(done || active ? R.drawable.migration_step_dot : R.drawable.migration_step_dot_off);
                dot.setTextColor(done || active ? 0xFFEC4565 : 0xFF8A969C);
                text.setTextColor(active || done ? 0xFF263238 : 0xFF8A969C);
                text.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            }
        }

        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.migration_progress_bar);
        TextView percentText = (TextView) dialog.findViewById(R.id.migration_progress_percent);
        // step 1 is indeterminate; the percent is shown only during step 2
        bar.setIndeterminate(step == 1);
        // Progress is set on every step, but the percent label shows only on step 2, for example
        // "45%".
        bar.setProgress(percent);
        percentText.setText(step == 2 ? percent + "%" : "");

        dialog.findViewById(R.id.migration_install_again_button).setVisibility(showInstallAgainButton ? View.VISIBLE : View.GONE);
        // The manual-help button shows only with the install-again button, and only on the manual
        // path.
        boolean showManualHelpOnFailure = showInstallAgainButton && manualUpdate;
        dialog.findViewById(R.id.migration_manual_help_button).setVisibility(showManualHelpOnFailure ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideMigrationProgress() {
        // Dismissing also clears the field through the dismiss listener.
        if (this.mMigrationProgressScreen != null) {
            this.mMigrationProgressScreen.dismiss();
        }
    }

    @Override
    public void showMigrationManualInstructions() {
        new CustomDialogBuilder(this)
                .setTitle(R.string.migration_manual_title)
                .setMessage(R.string.migration_manual_message)
                .setCancelable(false)
                .setPositiveButton(R.string.migration_manual_open, (dialog, which) -> {
                    // Both buttons tell the coordinator the instructions closed. The positive
                    // button opens the download page first.
                    this.openMigrationDownloadPage();
                    MigrationCoordinator.getInstance().onManualInstructionsClosed();
                })
                .setNegativeButton(R.string.app_general_cancel, (dialog, which) ->
                        MigrationCoordinator.getInstance().onManualInstructionsClosed())
                .show();
    }

    @Override
    public void signOutStaleRegister() {
        // Without an open session there is nothing to sign out.
        if (!UserSession.getInstance().isOpened()) return;
        LogManager.log("Migration > signing out, no good sync for 12 hours");
        // The stale flag is set and the locked flag cleared before the forced logout. The
        // session-close receiver then shows the stale-sync notice, not the locked error.
        this.mLogoutWasForcedByStaleSync = true;
        this.mLogoutWasForcedByLockedAccount = false;
        this.performForcedLogOut();
    }

    private void showStaleSyncSignOutNotice() {
        // The flag is cleared first, so onResume and the close receiver show the notice once. The
        // notice appears after one second.
        this.mLogoutWasForcedByStaleSync = false;
        new Handler().postDelayed(() -> ICAlertDialog.error(
                LocalizationManager.getString(R.string.migration_stale_sync_signed_out_title),
                LocalizationManager.getString(R.string.migration_stale_sync_signed_out_message)), 1000);
    }

    private void openMigrationDownloadPage() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.shopvendor.example/apps"));
            // With no app to open the link, the error is logged and a toast is shown.
            this.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // no browser installed on the device
            LogManager.log("Migration > no browser to open %s", "https://app.shopvendor.example/apps");
            ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.migration_manual_no_browser));
        }
    }

    private void uploadBackupDBFile(String filePath) {
        DbUploadingCriticalOperation operation = new DbUploadingCriticalOperation(filePath, Webservice.getInstance().getUploadFileUrl()) {
            @Override
            public void onTaskFinished(WebTask task) {
                super.onTaskFinished(task);
                // After upload, a new database is created on the next init for the current
                // company, and a notice is shown.
                DBManager.createNewDbOnNextDbInitForCompanyId(UserSession.getInstance().getCurrentCompanyId());
                new CustomDialogBuilder(RootActivity.this)
                        .setTitle(R.string.upload_finished)
                        .setMessage(R.string.db_uploaded_message)
                        .setNeutralButton(R.string.app_general_cancel, null)
                        .show();
            }
        };
        new CriticalOperationDialog().showAndExecute(getSupportFragmentManager(), operation);
    }

    @Override
    public void onModuleSelected(Module module) {
        // The drawer closes on any choice, even a null module.
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawer(this.mDrawerView);
        }
        if (module == null) {
            return;
        }
        // Browser modules open their link and leave the current module unchanged.
        if (module.getOpenMethod() == Module.OpenMethod.Browser) {
            IntentBuilder.openWebLink(this, module.getDefaultWebLink());
        }
        else {
            this.activateModule(module, null);
        }
    }

    public void activateModule(Module module, Map<String, Object> pageInfo) {
        // Selecting the current module again passes the page info to its page and calls
        // setCurrentModule again, which refreshes the header.
        if (module == this.getCurrentModule()) {
            if (pageInfo != null) {
                module.getModulePageFragment().processInfoForPage(pageInfo);
            }
            this.setCurrentModule(module);
            return;
        }

        // Activation stops without a detail container or while the activity is finishing or
        // destroyed.
        if (this.findViewById(R.id.module_detail_container) == null) {
            return;
        }
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        module.showModuleFragmentInRootActivity(this, pageInfo);

        // Non-dialog modules get their stored actions and back action back. Fullscreen dialog
        // modules leave the header as it is.
        if (!(module instanceof FullscreenDialogModule)) {
            this.showModuleActionViews(this.mModuleActionsMap.get(module.type));
            this.showBackAction(this.mModuleBackActionsMap.get(module.type));
        }

        // Opening delivery and pickup downloads order requests when the device receives online
        // orders.
        if (module.type == Module.Type.DELIVERY_PICKUP_ORDERS) {
            if (Settings.getBool("RECEIVE_ONLINE_ORDERS")) {
                OrdersSyncManager.downloadOrderRequests();
            }
        }

        this.setCurrentModule(module);
    }

    private class LogOutCriticalOperation extends SyncBasedCriticalOperation {
        public LogOutCriticalOperation(Runnable operation, ICSyncScenario syncScenario) {
            super(operation, syncScenario);
        }

        @Override
        protected void handleSyncError(Exception err, WebTask failedTask) {
            // On a sync error during logout, events are no longer observed, the dialog is closed,
            // and the error is set and shown on the indicator.
            setIsObservingEvents(false); // Ignore further events
            closeDialog();
            mSyncIndicator.setLastErrorForTask(err, failedTask);
            mSyncIndicator.showLastSyncError();
        }
    }

    @Override
    public void onLogOut() {
        // In offline mode the logout is refused with an error, since pending data cannot be
        // uploaded.
        if(NetworkCommunicationSetup.isInOfflineMode()){
            ICAlertDialog.error(LocalizationManager.getString(com.velmeren.isskit.R.string.sync_service_inaccessible),
                    LocalizationManager.getString(R.string.cannot_log_out));
            return;
        }

        // Cancel calls setCurrentModule with the current module, which refreshes the list
        // selection and header.
        new CustomDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.logout_confirmation)
                .setMessage(R.string.logout_confirmation_message)
                .setPositiveButton(R.string.log_out, (dialog, id) -> performUserLogOut())
                .setNegativeButton(R.string.app_general_cancel, (dialog, id) -> setCurrentModule(getCurrentModule()))
                .show();
    }

    @Override
    public void onSignOut() {
        DBCompany company = DBCompany.currentCompany();
        // A company without sign-out goes to the logout prompt. Otherwise the screen locks behind
        // the PIN dialog.
        if (company == null || !company.isSignOutEnabled()) {
            onLogOut();
        } else {
            setScreenLocked(true);
            showPinCodeScreen();
        }
    }

    @Override
    public void onUserProfile() {
        showInfoPopUp(mNavigationDrawerButton);
    }

    public void performForcedLogOut() {
        LogManager.log("+++++++++++ APP LOGOUT (FORCED) +++++++++++");
        // A forced logout closes the session without uploading.
        closeSession();
    }

    public void performUserLogOut() {
        LogManager.log("+++++++++++ APP LOGOUT +++++++++++");
        // A user logout uploads pending data first and closes the session afterwards.
        uploadAllData(RootActivity.this::closeSession);
    }

    public void uploadAllData(Runnable operation) {
        ICSyncScenario syncScenario = ICSyncScenario.fullUploadSyncScenario();

        // The operation runs at once when nothing needs sending or a location switch is in
        // progress. Otherwise it runs after the upload in a dialog.
        if (syncScenario.getObjectsToSend().size() == 0) {
            operation.run();
            return;
        }

        // Skip the upload while a location switch is in progress
        if (isLocationSwitchInProgress()) {
            operation.run();
            return;
        }

        CriticalOperationDialog dialog = new CriticalOperationDialog();
        dialog.showAndExecute(getSupportFragmentManager(), new LogOutCriticalOperation(operation, syncScenario));
    }

    private void closeSession() {
        // stop Sync service
        SyncManager.getInstance().stop();

        // close user session
        UserSession userSession = UserSession.getInstance();
        if(userSession.isOpened())
            userSession.close();
    }

    private void invalidateView() {
        Module module = getCurrentModule();
        // Nothing is refreshed without a current module.
        if (module == null) {
            return;
        }

        boolean isNewVersionAvailable = UpdateManager.isNewVersionAvailable();
        // The title is replaced by the update notice when an update exists.
        makeModuleTitleClickable(isNewVersionAvailable, module.getTitle());

        setClockVisible(Settings.getBool("showClock", false));

        mLocationSwitchButton.setVisibility(DBCompany.isLocationSwitchAllowed() ? View.VISIBLE : View.GONE);

        if (mSmsStoreNumberContainer != null) {
            // The SMS row shows only in the messages module.
            mSmsStoreNumberContainer.setVisibility(module.type == Module.Type.MESSAGES ? View.VISIBLE : View.GONE);
        }

        // Header and shadow are brought to the front, so module views do not cover them.
        mHeaderShadowView.bringToFront();
        mHeaderView.bringToFront();

        invalidatePrintManagerView();
        invalidateFranposNotificationView();
        invalidateOrderingChannelIndicators();

    }

    private void invalidateTopBar() {
        final int backgroundColor;

        // Demo mode uses its own color. Otherwise the theme's primary color is read and applied to
        // the header and its buttons.
        if (DBCompany.isDemoMode()) {
            backgroundColor = getResources().getColor(R.color.company_demo_mod);
        } else {
            final TypedValue value = new TypedValue();
            getTheme().resolveAttribute(com.velmeren.isskit.R.attr.ic_theme_primary_color, value, true);
            backgroundColor = value.data;
        }

        mHeaderView.setBackgroundColor(backgroundColor);
        mLocationSwitchButton.setBackgroundColor(backgroundColor);
        mPrinterManagerButton.setBackgroundColor(backgroundColor);
        mConnectedDevicesButton.setBackgroundColor(backgroundColor);

        if (mInfoContainer != null) {
            mInfoContainer.setBackgroundColor(backgroundColor);
        }

        if (mInfoButton != null) {
            mInfoButton.setBackgroundColor(backgroundColor);
        }

        if (mNavigationDrawerButton != null) {
            mNavigationDrawerButton.setBackgroundColor(backgroundColor);
        }

        if (mBackButton != null) {
            mBackButton.setBackgroundColor(backgroundColor);
        }

        // The company id text shows the session's company id.
        if (mCompanyIdTextView != null) {
            mCompanyIdTextView.setText(String.valueOf(UserSession.getInstance().getCurrentCompanyId()));
        }

        invalidateClockTimeView();
        invalidateConnectedDevicesView();
    }

    public void setModuleTitle(String title) {
        mModuleTitle = title;
        invalidateModuleTitle();
    }

    public void setModuleTitle(int titleId) {
        setModuleTitle(LocalizationManager.getString(titleId));
    }

    public void invalidateModuleTitle() {
        // Title building is posted, so it can be called from any thread.
        mHandler.post(() -> {
            final Module module = getCurrentModule();
            String displayModuleTitle = mModuleTitle;

            final boolean isNewVersionAvailable = UpdateManager.isNewVersionAvailable();
            // Counts show only in the orders module, and not while an update is available.
            final boolean isOrdersModuleActive = !isNewVersionAvailable &&
                    module != null && module.type == Module.Type.ORDERS;

            mModuleTitleTextView.setClickable(isNewVersionAvailable);

            final BaseOrdersListFragment.OrdersCountByStatus ordersCountByStatus = isOrdersModuleActive ? mOrdersCountByStatus : null;
            // Unknown counts start a refresh that calls back here, so the title updates once the
            // counts arrive.
            if (isOrdersModuleActive && ordersCountByStatus == null) {
                scheduleOrdersCountRefresh();
            }

            if (ordersCountByStatus != null) {
                // Example: title "Orders" with 12 orders shows "Orders (12)", underlined, and a
                // tap opens the status breakdown.
                displayModuleTitle = displayModuleTitle + " (" + ordersCountByStatus.total + ")";

                mModuleTitleTextView.setClickable(true);
                mModuleTitleTextView.setOnClickListener(this::showTicketsCounterInfo);
            }

            if (DBCompany.isDemoMode()) {
                displayModuleTitle += LocalizationManager.getString(R.string.company_type_is_demo_mode);
            }

            mModuleTitleTextView.setText(ordersCountByStatus != null
                    ? SpannableKt.createUnderlineSpanText(displayModuleTitle, displayModuleTitle)
                    : displayModuleTitle);

            invalidateTopBar();
        });
    }

    private void scheduleOrdersCountRefresh() {
        // Pending refreshes are replaced, so only the last one in 500 ms runs.
        mHandler.removeCallbacks(mRefreshOrdersCountRunnable);
        mHandler.postDelayed(mRefreshOrdersCountRunnable, ORDERS_COUNT_REFRESH_DEBOUNCE_MS);
    }

    private void refreshOrdersCountByStatus() {
        ThreadsHelper.runOnBackground(() -> {
            // Counting runs off the main thread. The volatile write is then seen when the title
            // redraw runs on the UI thread.
            mOrdersCountByStatus = BaseOrdersListFragment.getOrdersCountByStatus(mOrdersDateFilter, mOrdersOnHoldDateFilter);
            ThreadsHelper.runOnUiThread(this::invalidateModuleTitle);
        });
    }

    private void showTicketsCounterInfo(View view) {
        BaseOrdersListFragment.OrdersCountByStatus ordersCountByStatus = this.mOrdersCountByStatus;
        // Unknown counts show nothing.
        if (ordersCountByStatus == null) {
            return;
        }
        DBCompany company = DBCompany.currentCompany();
        // Missing statuses count as 0. Pay-later and order-processing companies get extra lines,
        // and newlines become <br/> for the tooltip.
        String message = LocalizationManager.getString(R.string.number_of_tickets_info,
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Unsynced, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Complete, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Refunded, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.OnHold, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Online, 0));

        if (company != null && company.payLaterEnabled) {
            message += LocalizationManager.getString(R.string.number_of_tickets_with_balance,
                    ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.WithBalance, 0));
        }

        if (company != null && company.isOrderProcessingEnabled()) {
            message += LocalizationManager.getString(R.string.number_of_tickets_unfulfilled,
                    ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Unfulfilled, 0));
        }

        ICAlertDialog.showTooltip(view, message.replace("\n", "<br/>"));
    }

    public void invalidateConnectedDevicesView() {
        mHandler.post(() -> {
            // Each view is null-checked, since the layout may lack them.
            if (mConnectedDevicesContainer == null || mConnectedDevicesBadge == null || mConnectedDevicesButton == null) {
                return;
            }
            KitchenDisplayServer kdServer = KitchenDisplayServer.getInstance();
            int connectedKitchenDevices = kdServer.getConnectedClientsCount();
            int enabledKitchenDevices = kdServer.getEnabledDevicesCount();
            CustomerDisplayServer cdServer = CustomerDisplayServer.getInstance();
            int connectedCustomerDevices = cdServer.getConnectedClientsCount();
            int enabledCustomerDevices = cdServer.getEnabledDevicesCount();
            LocalSyncServer iPadServer = LocalSyncServer.getInstance();
            int connectedIPadDevices = iPadServer.getConnectedClientsCount();
            int enabledIPadDevices = iPadServer.getEnabledDevicesCount();
            // Connected and enabled devices are summed over the kitchen display, customer display
            // and local sync servers.
            int connectedDevices = connectedKitchenDevices + connectedCustomerDevices + connectedIPadDevices;
            int enabledDevices = enabledKitchenDevices + enabledCustomerDevices + enabledIPadDevices;
            boolean hasEnabledDevices = enabledDevices > 0;

            mConnectedDevicesContainer.setVisibility(hasEnabledDevices ? View.VISIBLE : View.GONE);
            if (!hasEnabledDevices) {
                return;
            }

            String devicesText = String.valueOf(connectedDevices);
            // Counts above 9 show as "9+".
            if (connectedDevices > 9) {
                devicesText = "9+";
            }
            mConnectedDevicesBadge.setText(devicesText);
            mConnectedDevicesBadge.setVisibility(View.VISIBLE);

            // Example: 2 of 3 enabled devices connected shows "2" on the warning badge. 3 of 3
            // shows it on the info badge.
            boolean allDevicesConnected = connectedDevices >= enabledDevices;
            mConnectedDevicesBadge.setBackgroundResource(allDevicesConnected
                    ? R.drawable.badge_circle_info : R.drawable.badge_circle_warning);
        });
    }

    public void invalidateFranposNotificationView() {
        if (mFranposNotificationContainer == null) {
            return;
        }

        mHandler.post(() -> {
            // True only when none of the SMS, search and product-filter views is visible. A missing
            // view counts as not visible.
            final boolean noOtherOverlayViewsVisible =
                    ((mSmsStoreNumberContainer == null || mSmsStoreNumberContainer.getVisibility() != View.VISIBLE) &&
                    (mSearchView == null || mSearchView.getVisibility() != View.VISIBLE) &&
                    (mProductFilterView == null || mProductFilterView.getVisibility() != View.VISIBLE));
            // The badge needs unread notifications and no SMS row, search or product filter on
            // screen, and it shows the unread count.
            final List<Integer> unreadMessageIDs = DBNotification.getUnreadNotificationIDs();
            final boolean showImportantMessageBadge = !unreadMessageIDs.isEmpty() && noOtherOverlayViewsVisible;
            mFranposNotificationContainer.setVisibility(showImportantMessageBadge ? View.VISIBLE : View.GONE);
            if (!showImportantMessageBadge) {
                return;
            }
            mFranposNotificationTextView.setText(LocalizationManager.getString(R.string.important_message, unreadMessageIDs.size()));
        });
    }

    public void invalidatePrintManagerView() {
        mHandler.post(() -> {
            List<Printer> activePrinters = new ArrayList<>();
            // The manager shows only when print queues are enabled and a connected printer uses
            // its queue.
            boolean isPrintManagerVisible = PrinterTaskManager.isEnabled();
            if (isPrintManagerVisible) {
                activePrinters = ListHelper.filter(DeviceManager.getConnectedPrinters(), Printer::isPrintQueueEnabled);
                isPrintManagerVisible = !activePrinters.isEmpty();
            }

            mPrinterManagerContainer.setVisibility(isPrintManagerVisible ? View.VISIBLE : View.GONE);

            if (!isPrintManagerVisible) {
                return;
            }

            List<String> activePrinterIDs = ListHelper.map(activePrinters, Printer::getPrinterId);
            // Tasks are counted for the active printers only. Above 9 shows "9+", and 0 hides the
            // badge.
            final int taskCount = DBPrintTask.Repository.getCountTasks(activePrinterIDs);

            if (mPrinterManagerTasksBadge == null || mPrinterManagerButton == null) {
                return;
            }

            String tasksCount = String.valueOf(taskCount);
            if (taskCount > 9) {
                tasksCount = "9+";
            }

            mPrinterManagerTasksBadge.setText(tasksCount);
            mPrinterManagerTasksBadge.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
        });
    }

    private void invalidateOrderingChannelIndicators() {
        if (mOnlineOrderingDisabledIcon == null || mThirdPartyOrderingDisabledIcon == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            DBCompany company = DBCompany.currentCompany();
            // Non-restaurants hide both icons.
            boolean isRestaurant = company != null && company.getBusinessType().isRestaurant();
            if (!isRestaurant) {
                mOnlineOrderingDisabledIcon.setVisibility(View.GONE);
                mThirdPartyOrderingDisabledIcon.setVisibility(View.GONE);
                return;
            }
            boolean isOnlineOrderingEnabled = Settings.getBool("RECEIVE_ONLINE_ORDERS");
            // An icon shows when the device receives online orders but the company turned that
            // channel off.
            boolean isOnlineOrderingDisabled = !company.onlineOrderingEnabled && isOnlineOrderingEnabled;
            boolean isThirdPartyOrderingDisabled = !company.isThirdPartyOrdersEnabled && isOnlineOrderingEnabled;

            mOnlineOrderingDisabledIcon.setVisibility(isOnlineOrderingDisabled ? View.VISIBLE : View.GONE);
            mThirdPartyOrderingDisabledIcon.setVisibility(isThirdPartyOrderingDisabled ? View.VISIBLE : View.GONE);
            // Demo mode recolors the icons to match its header color.
            if (DBCompany.isDemoMode()) {
                final int textColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_colored_background_light_color);
                mOnlineOrderingDisabledIcon.setTextColor(textColor);
                mThirdPartyOrderingDisabledIcon.setTextColor(textColor);
            }
        });
    }

    public void setClockVisible(boolean visible) {
        // No change means no work. Showing starts the timer, hiding stops it, and the text
        // refreshes at once.
        if (mIsClockVisible == visible) {
            return;
        }
        mCurrentTimeTexView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIsClockVisible = visible;
        if (mIsClockVisible) {
            mClockHandler.postDelayed(mClockTimerRunnable, CLOCK_UPDATE_INTERVAL);
        } else {
            mCurrentTimeTexView.setVisibility(View.GONE);
            mClockHandler.removeCallbacks(mClockTimerRunnable);
        }
        invalidateClockTimeView();
    }

    private void invalidateClockTimeView() {
        mCurrentTimeTexView.setText(LocalizationManager.formatDate(DateUtil.now(), DateUtils.FORMAT_SHOW_TIME));
    }

    private void makeModuleTitleClickable(boolean clickable, String updatedTitle) {
        // With an update the title is the update text plus ": ", the version and " ›". Otherwise
        // it is the module title.
        String title = clickable
                ? LocalizationManager.getString(R.string.app_update_available) + ": " + UpdateManager.getNewAppVersion() + " ›"
                : updatedTitle;
        setModuleTitle(title);
        // The listener is set every time, and clickability decides whether it fires. The posted
        // title refresh can replace it with the count tooltip.
        mModuleTitleTextView.setOnClickListener(view -> showAppUpdateUI());
        mModuleTitleTextView.setClickable(clickable);
    }

    private void showAppUpdateUI() {
        MigrationCoordinator coordinator = MigrationCoordinator.getInstance();
        // A stored target starts the coordinator's update. Otherwise the update dialog opens.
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
     * After login: full sync, display servers, login dialog closed, module, subsystems, autosync
     * on, screen unlocked, switch flag cleared, coordinator notified.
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
            // This receiver starts and stops together with the base events.
            BroadcastManager.observeBroadcast(isObservingEvents, "SYNC_TASK_DID_START", mTaskDidStartReceiver);
        }

        @Override
        protected void handleSyncError(Exception error, WebTask task) {
            // The error dialog offers three choices: skip the task, restart the operation, or
            // close the dialog.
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

            // The scenario is built asynchronously and execute returns true at once. A null
            // scenario adds nothing, and an error shows on the dialog.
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
        // No second dialog while one is open. When the sync finishes, the app restarts.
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
        FirstSyncOperation operation = new FirstSyncOperation(onSyncCompleteRunnable, null);
        dialog.showAndExecute(getSupportFragmentManager(), operation);
    }

    private static class DatabaseServiceOperation extends CriticalOperationDialog.CriticalOperation {

        /**
         * The task is set once, and execute refuses while it is set.
         */
        private AsyncTask<Void, Void, Exception> mDbServiceTask;
        private final boolean mIsOnDemand;

        private static class DatabaseServiceTask extends AsyncTask<Void, Void, Exception> {
            private final Callback<Void> mCallback;

            private DatabaseServiceTask(Callback<Void> callback) {
                mCallback = callback;
            }

            @Override
            protected Exception doInBackground(Void... args) {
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

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onProgress(progressData);
                            }
                        });

                        // Outside production, each progress report blocks the reporting thread for
                        // one second.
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
                // A cancelled task reports nothing. Otherwise the result is posted to the main
                // looper.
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
                public void onProgress(Object progressData) {
                    Integer progress = (Integer) progressData;
                    CriticalOperationDialog dialog = DatabaseServiceOperation.this.getCriticalOperationDialog();
                    if (dialog != null && progress != null) {
                        dialog.setProgressValue(Math.round(progress));
                    }
                }

                @Override
                public void onError(Exception error) {
                    finishService();
                }

                // Success and error both close the dialog after 3000 ms. On-demand runs and night
                // runs needing a reboot then reboot, and all others restart the app.
                void finishService() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DatabaseServiceOperation.this.closeDialog();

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

    @Override
    public void onVerifySupportCallButtonPressed() {
        // A progress dialog shows while the support info loads. A failure shows its message, and
        // success opens the verify pop-up.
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
        // The dialog tag is the web view type's name.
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
        // The process stops, printers disconnect, peripherals close and the task finishes before
        // System.exit one second later.
        AppProcessManager.onStop();
        DeviceManager.disconnectPrinters();
        DeviceManager.closePeripherals();
        finishAffinity();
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
                // After the manager PIN, self-ordering turns on and a recreation is marked for
                // portrait layouts. Opening the self-ordering module then applies that recreation
                // through setCurrentModule.
                Settings.putBool("SELF_ORDERING_ACTIVE", true);
                Settings.putBool("SHOULD_RECREATE_ACTIVITY", ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering());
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
        // These start the same services that stopDisplayServers stops.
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
        // Every touch is broadcast as USER_DID_INTERACT, separately from the idle timer reset done
        // by the root layout.
        BroadcastManager.sendBroadcast(new Intent("USER_DID_INTERACT"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result decides whether the permission was granted.
        boolean isPermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

        // Handlers are tried in order, and the first one that handles the code ends the method.
        if (AnydeskManager.handlePermissionAccess(requestCode, isPermissionGranted)
                || UpdateManager.handlePermissionAccess(requestCode, isPermissionGranted)
                || LocationHelper.handlePermissionAccess(requestCode, isPermissionGranted)
                || BluetoothPermissionHelper.INSTANCE.handlePermissionAccess(requestCode, isPermissionGranted)) {
            return;
        }

        // A denied PERMISSION_REQUEST_DEVICE_ID is not consumed here and goes out through the
        // broadcast below.
        if (requestCode == ICDevice.PERMISSION_REQUEST_DEVICE_ID && isPermissionGranted) {
            ICDevice.onPermissionsGranted(requestCode);
            return;
        }

        // Unhandled results are sent as a sticky broadcast with the stored propagate flag, which
        // is then removed.
        Intent intent = new Intent("RUNTIME_PERMISSION_GRANTED");
        intent.putExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", requestCode);
        intent.putExtra("EXTRA_RUNTIME_PERMISSIONS_LIST", permissions);
        intent.putExtra("EXTRA_RUNTIME_PERMISSIONS_GRANT_RESULTS", grantResults);
        if (mPropagateEventMap.containsKey(requestCode)) {
            intent.putExtra("PROPAGATE_EVENT", mPropagateEventMap.get(requestCode));
            mPropagateEventMap.remove(requestCode);
        }
        BroadcastManager.sendStickyBroadcast(intent);
    }

    private void showDbServiceAlertIfNeeded() {
        if (!Settings.isRegisterAppConfig()) {
            return;
        }
        // The notice shows once, with the orders retention days.
        if (Settings.getBool("DB_SERVICE_TIME_INITIAL_ALERT_SHOWN", false)) {
            return;
        }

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
        // A restart progress dialog is shown, and a new launch is scheduled with delay argument 3.
        ICDevice.scheduleAppLaunchAfterDelay(this, 3);
    }

    private void rebootDevice() {
        ICProgressDialog.show(R.string.rebooting_ellipsis);
        // Reboots after 3000 ms. If the reboot fails, an error shows and the app restarts instead.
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
