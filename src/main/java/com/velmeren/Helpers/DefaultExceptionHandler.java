/*
 * Process-wide crash handler that logs and reports a crash, closes the current activity stack,
 * schedules up to three relaunches and ends the process with exit code 2. Finalizer watchdog
 * timeouts are only logged.
 */
package com.velmeren.Helpers;

import android.app.Activity;

import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

public class DefaultExceptionHandler extends ActivityManagerBase implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // FinalizerWatchdogDaemon timeouts are only logged and do not crash the app
        if (thread.getName().equals("FinalizerWatchdogDaemon") && exception.getClass().getSimpleName().equals("TimeoutException")) {
            LogManager.log(exception);
            return;
        }

        // Clearing the default handler keeps a later crash from re-entering this handler. Each
        // report step has its own try, so one failure does not skip the rest.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            LogManager.log("+++++++++++ APP CRASHED +++++++++++");
            LogManager.log(exception);
            DBDeviceInfo.logDeviceInfo();
        } catch (Exception ignored) {}

        try {
            DeviceManager.recordException("App Crashed");
        } catch (Exception ignored) {}

        try {
            DeviceManager.recordAnalyticsEvent("app_crashed", exception);
        } catch (Exception ignored) {}

        try {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finishAffinity();
            }
        } catch (Exception ignored) {}

        // The persisted counter grows by one per crash: attempts 1, 2 and 3 relaunch after delays
        // 2, 4 and 6, and later crashes schedule none.
        int relaunchAttempts = Settings.getInt("APP_RELAUNCH_ATTEMPTS") + 1;
        if (relaunchAttempts <= 3) {
            ICDevice.scheduleAppLaunchAfterDelay(getApplicationContext(), relaunchAttempts * 2); // 2 - 4 - 6
            Settings.commitInt("APP_RELAUNCH_ATTEMPTS", relaunchAttempts);
        }

        LogManager.flushPendingLogs();
        System.exit(2);
    }
}
