package com.velmeren.UI.RootPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.Configuration.Module.Type;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCountry;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.Devices.LandiPrinter.LandiManager;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.AppProcessManager;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.ViewsKt;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.Migration.StaleSyncWatcher;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.Modules.CustomerDisplay.CustomerDisplayPresentation;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.ICPresentationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Root screen of the app. It hosts the module list, the customer display presentation, the
 * inactivity timeout and the migration dialogs, and it ties sync, devices and display servers to
 * its own lifecycle.
 */
public class RootActivity extends AppCompatActivity implements
    ModuleListFragment.EventListener,
    InfoPopUpWindow.EventListener,
    PincodeDialog.EventListener,
    PresentationHelper.Listener,
    MigrationCoordinator.Host {

    /**
     * Set true in onResume and false in onPause, so it tracks the resumed state rather than
     * visibility.
     */
    public static boolean isInForeground = false;

    private SyncIndicator mSyncIndicator;
    private ModuleListFragment mModuleListFragment;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private ICPresentationFragment mPresentationFragment;
    private Configuration mLastConfig;

    private Dialog mMigrationUpdateScreen;
    private Dialog mMigrationProgressScreen;
    /**
     * Consumed by the next onStart, which skips its time-drift full sync once when this is set, so
     * the sync does not run twice.
     */
    private boolean mColdStartFullSyncRequested = false;
    private boolean mLogoutWasForcedByStaleSync = false;

    private void resetInactivityTimer() {
        if (!Settings.isRegisterAppConfig()) {
            return;
        }

        if (!DBCompany.idleTimeout()) {
            return;
        }

        // Removing first keeps at most one pending timeout, so each call restarts the countdown.
        // onPause removes it so it never fires while paused.
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.postDelayed(mTimeOutRunnable, DBCompany.getIdleTimeoutInMilliseconds());
    }

    @Override
    public void showPreso(Display display) {

        if (this.isDestroyed()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Showing a DialogFragment after state is saved throws, so the presentation is skipped
        // until a later call.
        if (fragmentManager.isStateSaved()) {
            return;
        }

        // Only one presentation is kept; the previous one is dismissed before it is replaced.
        if (mPresentationFragment != null) {
            mPresentationFragment.dismiss();
        }

        mPresentationFragment = new CustomerDisplayPresentation();
        mPresentationFragment.setDisplay(this, display);

        // Read after setDisplay, since the fragment's context comes from the target display.
        DBCustomerDisplay.setPresentationContext(mPresentationFragment.getContext());

        mPresentationFragment.show(getSupportFragmentManager(), "CUSTOMER DISPLAY");

        DeviceManager.checkOverlaysPermission(true);
    }

    @Override
    public void clearPreso(boolean showAnyway) {
        if (mPresentationFragment != null) {
            // Allows state loss because this can run after the activity has saved its state.
            mPresentationFragment.dismissAllowingStateLoss();
            mPresentationFragment = null;
        }

        DBCustomerDisplay.setPresentationContext(null);
    }

    private void initializeSubSystems() {

        UpdateManager.applyMigrations();
        DeviceManager.initializeDevices();

        showDbServiceAlertIfNeeded();

        restoreLocalSyncNetworkIfNeeded();
    }

    private Module activateModuleType(Module.Type moduleType, Map<String, Object> params) {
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

    /**
     * Later checks override earlier ones, so the precedence is self-ordering, kitchen display,
     * customer display, self-checkout, walk-in, company default, then REGISTER.
     */
    private void activateInitialModule() {
        mModuleListFragment.invalidateModuleList();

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

        Module activeModule = activateModuleType(Module.getTypeForCompany(defaultModuleType), null);
        Module lastActivatedModule = getCurrentModule();
        // Falls back when either the requested module or the currently active one is missing or
        // unavailable. It takes the first listed module on tablets and the second one otherwise.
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

        // The first call here also takes the snapshot that onConfigurationChanged diffs against.
        LogManager.log("Most recent configuration: %s", getLastConfig().toString());

        invalidateCurrentUserData();

        mSyncIndicator.setState(SyncIndicator.State.DEFAULT);
        this.setObservingBroadcasts(true);
        isInForeground = true;

        // Display app configs stop here: no autosync, login dialog, inactivity timer, location or
        // local sync.
        if (Settings.isDisplayAppConfig()) {
            return;
        }

        // Sync runs only with an open session whose company and user ids are both valid. Otherwise
        // autosync is turned off and the login dialog is shown.
        boolean shouldActivateSyncService = UserSession.getInstance().isOpened() &&
            SyncableEntity.isValidEntityId(Integer.valueOf(UserSession.getInstance().getCurrentCompanyId())) &&
            SyncableEntity.isValidEntityId(Integer.valueOf(UserSession.getInstance().getCurrentUserId()));
        setIsAutosyncActive(shouldActivateSyncService);

        if (!shouldActivateSyncService) {
            showLoginDialog();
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
        // The relaunch attempt counter is cleared each time the activity reaches resume.
        Settings.removeKey("APP_RELAUNCH_ATTEMPTS");

        invalidateConnectedDevicesView();
    }

    @Override
    protected void onPause() {
        Module currentModule = getCurrentModule();
        if (currentModule != null && currentModule.getModulePageFragment() != null) {
            currentModule.getModulePageFragment().hideKeyboard();
        }
        setIsAutosyncActive(false);
        LogManager.log("%s is paused: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        this.setObservingBroadcasts(false);
        isInForeground = false;

        StaleSyncWatcher.getInstance().onForegroundChanged(false);

        LocationHelper.stop();

        // Without this the idle timeout could fire while the app is in the background.
        mHandler.removeCallbacks(mTimeOutRunnable);

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogManager.log("%s is started: %s", this, Settings.appConfigName());
        LogManager.lineSeparator();

        startDisplayServers();

        // Written by onStop. It is empty on the first start, which skips the drift check.
        String lastActivityStopTime = Settings.getString("LAST_ACTIVITY_STOP_TIME_FORMATTED", "");

        boolean fullSyncRequested = mColdStartFullSyncRequested;
        // Cleared before the check so the skip applies to exactly one onStart.
        mColdStartFullSyncRequested = false;

        // If the device clock differs from the time stored at the last stop, the running sync is
        // stopped and a full sync is started afterwards.
        if (!fullSyncRequested && !TextUtils.isEmpty(lastActivityStopTime) && LocalizationManager.isTimeDiffersFromDevice(lastActivityStopTime)) {
            SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
                @Override
                public void run() {
                    startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                }
            });
        }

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

        AppProcessManager.onStop();
        DeviceManager.onStop(this);

        // Uses the sync send-date format so onStart can compare it against the device time.
        Settings.putString("LAST_ACTIVITY_STOP_TIME_FORMATTED",
            SyncableEntity.getSendDateFormatter().format(DateUtil.now()));

        super.onStop();
    }

    @Override
    public void finishAffinity() {
        // Any finishAffinity call also removes the task from recents.
        finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        final Runnable backPressRunnable = new Runnable() {
            @Override
            public void run() {
                // Moves the task to the back rather than finishing, so the activity and its state
                // stay alive.
                moveTaskToBack(true);
                BroadcastManager.sendBroadcast(new Intent("BACK_BUTTON_DID_PRESS"));
            }
        };

        if (Settings.isProduction()) {
            // Presses arrive here while a dialog or popup holds focus; they are ignored.
            if (hasWindowFocus()) {
                backPressRunnable.run();
            }
        } else {
            // Debug menu. Item positions must match the "which" branches below. Display configs
            // list only the first three items, so branches 3 to 5 are never reached there.
            final String[] items;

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
        DBDeviceInfo.logDeviceInfo();
        DeviceManager.recordException("Low Memory");
        DeviceManager.recordAnalyticsEvent("root_activity_low_memory");

        super.onLowMemory();
    }

    private Configuration getLastConfig() {
        if (mLastConfig == null) {
            // Copied so the snapshot stays fixed when the resources configuration changes later.
            mLastConfig = new Configuration(getResources().getConfiguration());
        }
        return mLastConfig;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Read before super so it reflects the keyboard as it was before the change is applied.
        boolean wasKeyboardVisible = isKeyboardVisible();

        super.onConfigurationChanged(newConfig);

        LogManager.log("%s configuration changed: %s", this, newConfig.toString());

        // Bits that differ from the previous snapshot, not from what the system passed in the last
        // callback.
        int delta = newConfig.diff(getLastConfig());

        // Density, UI mode (dark mode) and locale changes invalidate cached theme values
        boolean isDarkModeSwitched = (delta & (ActivityInfo.CONFIG_DENSITY | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_LOCALE)) != 0;
        if (isDarkModeSwitched) {
            ICAppearanceManager.clearThemeCache();
        }

        // Several flags share a label, and distinct() drops the repeats. For example, ORIENTATION
        // (0x80) plus SCREEN_SIZE (0x400) logs "ORIENTATION|SCREEN_SIZE (1152)". A change made
        // only of unlisted bits, such as UI mode or keyboard hidden, logs "UNKNOWN".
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

        String joinedString = ListHelper.join(ListHelper.distinct(changes), "|");
        if (TextUtils.isEmpty(joinedString)) {
            joinedString = "UNKNOWN";
        }
        String configChangeDelta = String.format("%s (%s)", joinedString, delta);
        LogManager.log("Config change delta: %s", configChangeDelta);

        // The snapshot advances only after logging, so the next diff compares against this
        // configuration.
        mLastConfig = new Configuration(newConfig);
        final boolean isKeyboardInvolved = (delta & ActivityInfo.CONFIG_KEYBOARD) != 0;
        // Reporting runs off the main thread. A change without the keyboard bit records two
        // exceptions and two events.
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
        // Posted so it runs after the relayout. Focus may have moved or the view may have been
        // detached by then, so both are checked again.
        focusedEditText.post(() -> {
            if (getCurrentFocus() == focusedEditText && focusedEditText.isAttachedToWindow()) {
                ViewsKt.showKeyboard(focusedEditText);
            }
        });
    }

    private boolean isKeyboardVisible() {
        View contentView = findViewById(android.R.id.content);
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

        DeviceManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        LogManager.log("%s is being destroyed", this);

        UpdateManager.onDestroy();
        // The host is released before its dialogs are dismissed, so the coordinator does not try
        // to show anything on a dying activity.
        MigrationCoordinator.getInstance().releaseHost(this);
        if (mMigrationUpdateScreen != null) {
            mMigrationUpdateScreen.dismiss();
        }
        if (mMigrationProgressScreen != null) {
            mMigrationProgressScreen.dismiss();
        }

        this.setObservingBroadcasts(false);
        ICProgressDialog.onDestroy(this);
        DeviceManager.onDestroy(this);

        FranposPrinter.onDestroy();

        LandiManager.onDestroy();

        SyncErrorManager.save();

        Module.resetAll();

        // Cleared on every destroy, whatever the reason for it.
        Settings.putBool("SHOULD_RECREATE_ACTIVITY", false);

        super.onDestroy();
    }

    @Override
    public String toString() {
        return LogManager.getSimpleDescription(this);
    }

    private void changeDefaultCountryISOCodeIfNeeded() {
        String currentCountryISOCode = DBCountry.getCurrentCountryTwoLetterISOCode();
        // A null code leaves the previously set value in place.
        if (currentCountryISOCode == null) {
            return;
        }

        LocalizationManager.currentCountryTwoLetterIsoCode = currentCountryISOCode;
    }

    private void performDatabaseMaintenance(boolean fullRun) {
        // No dialog can be shown on a finishing or destroyed activity, or in the background, so
        // the operation runs without UI in those cases.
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

        // A dialog left from an earlier run is dismissed so only one DB service dialog exists
        // under this tag.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

        LogManager.log("Performing a Db service...");

        new CriticalOperationDialog().showAndExecute(getSupportFragmentManager(),
            "DB_SERVICE_DIALOG_TAG", new DatabaseServiceOperation(fullRun));
    }
}
