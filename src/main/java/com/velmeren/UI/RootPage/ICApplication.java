/*
 * Bootstraps the app process once per launch and returns early, before any setup, in a process
 * whose name ends in ":restart". In every other process it sets up diagnostics, fonts and icon
 * modules, then the networking layer, whose session key, base URL and device header are read from
 * singletons on each call. After that come logging, broadcasts, image loading, device handling and
 * both payment SDKs, and finally launch logging and a state check. The log calls depend on
 * LogManager.setup having run first.
 */
package com.velmeren.UI.RootPage;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.Devices.PAX.PaxPaymentDevice;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Helpers.AppProcessManager;
import com.velmeren.Helpers.DefaultExceptionHandler;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.LogHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.UI.Shared.MaterialExtendedModule;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.NetworkingManager;
import com.velmeren.isskit.Webservice.WebTask;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;

import java.util.List;
import java.util.Map;

public class ICApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // Android requires super.onCreate to run even in the restart helper process, so it stays
        // above the early return.
        super.onCreate();

        // The restart helper process skips all app initialization
        if (isRestartHelperProcess()) {
            // Nothing below is set up in that process, so code running there cannot use any of
            // these managers.
            return;
        }
        
        ActivityManagerBase.setup(this);
        setupDiagnosticTools();
        FontCache.overrideFont(this, "SERIF", FontCache.TypeFaceName.FONT_NUNITO_REGULAR.name);
        Iconify.with(new FontAwesomeModule()).with(new MaterialModule()).with(new MaterialExtendedModule());

        // The overrides call UserSession and Webservice each time they are invoked instead of
        // keeping values from setup, so a later session or endpoint change takes effect on the
        // next request.
        NetworkingManager.setup(this, new NetworkingManager() {
            @Override
            public String getSessionKey() {
                return UserSession.getInstance().getSessionKey();
            }

            @Override
            public String getBaseUrl() {
                return Webservice.getInstance().getEndPointUrl();
            }

            @Override
            public Map<String, String> getDefaultHeaders() {
                // The base headers are extended in place, so the map from super must be mutable;
                // each request gets a DeviceUdid header.
                Map<String, String> headers = super.getDefaultHeaders();
                headers.put("DeviceUdid", ICDevice.getDeviceId());
                return headers;
            }
        });

        // The event is named by a plain string, so it must match exactly wherever that event is
        // raised.
        WebTask.setAbortEvent("COMPANY_WILL_SWITCH_EVENT");
        WebTask.setGlobalSetup(new NetworkCommunicationSetup());

        LogManager.setup(this, ICDevice.getLogFilePrefix(), LogHelper.getIgnoredLogTags());
        BroadcastManager.setup(this);
        ImageLoadingManager.setup(this);
        ICDevice.setup(this);

        DeviceManager.setup(this);
        PaxPaymentDevice.initSdk(this);
        SquarePaymentDevice.initSdk(this);

        LogManager.log("+++++++++++ APP LAUNCHED +++++++++++");
        LogManager.log("Ignored log groups: " + LogHelper.getIgnoredLogGroups().toString());

        AppProcessManager.validateState();
        DBDeviceInfo.logDeviceInfo();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Every level is logged, not only the one that marks backgrounding.
        LogManager.log("Trim memory callback, level: %s", level);

        // Android sends TRIM_MEMORY_UI_HIDDEN when all of the app's UI stops being visible, so it
        // serves as the background marker.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            LogManager.log("+++++++++++ APP SENT TO BACKGROUND +++++++++++");
        }
    }

    private void setupDiagnosticTools() {
        // Firebase must be initialized before FirebaseCrashlytics.getInstance is called; crash
        // collection is off in debug builds.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!Settings.isDebug());

        // Debug builds only log StrictMode violations; penaltyLog never crashes. The thread policy
        // applies to the thread running onCreate, the main thread.
        if (Settings.isDebug()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectNetwork()
                    .detectCustomSlowCalls()
                    .penaltyLog()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .detectAll()
                    .penaltyLog()
                    .build());
        } else {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectFileUriExposure()
                    .penaltyLog()
                    .build());
        }

        // For example, a production register config with SELF_ORDERING_ACTIVE false keeps the
        // handler that was installed before this line; any other production setup replaces it.
        if (Settings.isProduction() && (Settings.getBool("SELF_ORDERING_ACTIVE") || !Settings.isRegisterAppConfig())) {
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
        }
    }

    private boolean isRestartHelperProcess() {
        String processName = getCurrentProcessName();

        // A null name counts as a normal process, so full initialization still runs.
        return processName != null && processName.endsWith(":restart");
    }

    private String getCurrentProcessName() {
        // On API 28 and up the name comes directly; older versions match this pid against the
        // running processes and return null if the service, the list or a match is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        int processId = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == processId) {
                return info.processName;
            }
        }
        return null;
    }
}
