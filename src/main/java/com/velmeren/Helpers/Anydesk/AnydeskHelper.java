/*
 * Checks whether one of two app variants is installed, starts it, or downloads and silently
 * installs its APK. Download events from a DownloadApkHelper are forwarded to one optional
 * Listener. A typical run is downloadApk, then onApkDownloadStarted and progress events, then
 * onApkDownloaded, after which the caller passes the URIs to install, which launches the Custom
 * variant on success. When the download needs storage permission, the caller must route the
 * permission result back through handlePermissionsResult, which retries downloadApk.
 */
package com.velmeren.Helpers.Anydesk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.apk.DownloadApkHelper;
import com.velmeren.isskit.Helpers.apk.InstallApkHelper;

import java.util.List;

public class AnydeskHelper {
    /**
     * Request code handed to DownloadApkHelper.download; AnydeskManager matches permission results
     * against this same value before calling handlePermissionsResult.
     */
    public static final int PERMISSION_REQUEST_ACCESS_EXTERNAL_STORAGE_FOR_ANYDESC = 117;

    public interface Listener {
        void onApkDownloadStarted();
        void onApkDownloadProgress(int progress);
        void onApkDownloaded(List<Uri> apkUris);
        void onError(Exception e);
    }

    /**
     * Each constant pairs the package name used for install checks and launching with the APK file
     * name; the download URL is the shared base URL followed by that file name.
     */
    public enum AppType {
        OLD("com.anydesk.anydeskandroid", "AnyDesk_5.3.6.apk"),
        Custom("com.anydesk.anydeskandroid.custom", "AnyDeskCustom.apk");
        private static final String URL = "https://apps.posvendor.example/anydesk/";

        private final String packageName;
        private final String apkName;

        AppType(String packageName, String apkName) {
            this.packageName = packageName;
            this.apkName = apkName;
        }

        public String getApkName() {
            return apkName;
        }

        public String getApkUrl() {
            return URL + apkName;
        }

        public String getTitle() {
            // The enum constant name, for example Custom, is inserted into the localized download
            // title.
            return LocalizationManager.getString(R.string.download_anydesk_application, name());
        }

        public static AppType getDefault() {
            return Custom;
        }
    }

    private final Context context;
    private Listener listener;
    private final DownloadApkHelper downloadApkHelper;

    public AnydeskHelper(Context context) {
        this.context = context;
        downloadApkHelper = new DownloadApkHelper(context);
        // Events are relayed through the notify methods, so events that arrive before setListener
        // is called are dropped rather than queued.
        downloadApkHelper.setListener(new DownloadApkHelper.Listener() {
            @Override
            public void onDownloadProgress(int progress) {
                notifyWithProgress(progress);
            }

            @Override
            public void onDownloaded(List<Uri> apkUris) {
                notifyApkDownloaded(apkUris);
            }

            @Override
            public void onError(Exception e) {
                notifyWithError(e);
            }
        });
    }

    /**
     * A successful package lookup counts as installed; a NameNotFoundException is logged and
     * reported as not installed.
     */
    private static boolean isInstalled(Context context, AppType appType) {
        try {
            context.getPackageManager().getPackageInfo(appType.packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.log(e);
            return false;
        }
    }

    /**
     * Returns true as soon as the package is found, even if launching then fails; such failures
     * surface only as an error dialog showing the exception message.
     */
    public static boolean launchIfInstalled(Context context, AppType appType) {
        if (!isInstalled(context, appType)) {
            return false;
        }
        launch(context, appType, new Callback<Void>() {
            @Override
            public void onError(Exception ex) {
                if (ex != null) {
                    ICAlertDialog.error(ex.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Reports failure in two ways: a package with no launch intent yields a new exception naming
     * the package, and any exception thrown while resolving or starting is passed on as is. Both
     * are logged, and the callback is skipped when null.
     */
    public static void launch(Context context, AppType appType, Callback<Void> callback) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(appType.packageName);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                Exception runError = new Exception(String.format("Application is missing [%s]", appType.packageName));
                LogManager.log(runError);
                if (callback != null) {
                    callback.onError(runError);
                }
            }
        } catch(Exception ex) {
            LogManager.log("Can't run application: %s", ex.getMessage());
            if (callback != null) {
                callback.onError(ex);
            }
        }
    }

    public void install(List<Uri> apkUrisToInstall) {
        // On success this always launches the Custom variant, whichever APKs were installed;
        // failures go to the listener's onError.
        InstallApkHelper.performSilentInstall(context, apkUrisToInstall, null, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                AnydeskHelper.launch(context, AppType.Custom, null);
            }

            @Override
            public void onError(Exception ex) {
                notifyWithError(ex);
            }
        });
    }

    public void downloadApk() {
        AppType appType = AppType.getDefault();
        // Nothing happens, and no listener event fires, when the default variant is already
        // present.
        if (isInstalled(context, appType)) {
            return;
        }
        DownloadApkHelper.ApkInfo apkInfo = new DownloadApkHelper.ApkInfo(appType.getApkName(), appType.getApkUrl(), appType.getTitle());
        // A false return means the download did not start, so onApkDownloadStarted is not sent;
        // after a permission grant, handlePermissionsResult calls this method again.
        if (!downloadApkHelper.download(AnydeskHelper.PERMISSION_REQUEST_ACCESS_EXTERNAL_STORAGE_FOR_ANYDESC, apkInfo)) {
            return;
        }

        notifyWithDownloadStarted();
    }

    public void handlePermissionsResult(boolean granted) {
        if (granted) {
            downloadApk();
        } else {
            // A denial is reported through onError rather than thrown.
            notifyWithError(new Exception("Application doesn't have permission to access external " +
                    "storage. Please go to Settings to grant permission."));
        }
    }

    private void notifyWithProgress(int progress) {
        if (getListener() != null) {
            getListener().onApkDownloadProgress(progress);
        }
    }

    private void notifyWithDownloadStarted() {
        if (getListener() != null) {
            getListener().onApkDownloadStarted();
        }
    }

    private void notifyApkDownloaded(List<Uri> apkUris) {
        if (getListener() != null) {
            getListener().onApkDownloaded(apkUris);
        }
    }

    public void notifyWithError(Exception error) {
        if (getListener() != null) {
            getListener().onError(error);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }
}
