/*
 * Tracks a pending app update in static fields and takes the user through checking, confirming and
 * downloading it. onUpdate either acts on a version that is already known, or first asks
 * UpdateHelper to check and then reads the remote version, file name and URL from Settings. With a
 * caller-supplied listener the download starts at once; otherwise a confirmation dialog is shown.
 * downloadUpdate creates a shared Updater whose default listener drives a horizontal progress
 * dialog and hands the downloaded files to UpdateHelper for installation. Permission results and
 * build-change bookkeeping are also routed here.
 */
package com.velmeren.Helpers.Update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.Updater;

import java.util.List;
import java.util.stream.Stream;

public class UpdateManager {
    private static String sNewAppVersion;
    private static String sNewAppFileName;
    private static String sNewAppFileUrl;
    /**
     * Kept so that a granted storage permission can restart the last download; onDestroy clears
     * it.
     */
    private static Updater sUpdater;
    /**
     * Shared across listener callbacks and set to null after each dismissal, so the next download
     * gets a fresh dialog.
     */
    private static ProgressDialog sUpdateProgressDialog;

    /**
     * Afterwards isNewVersionAvailable stays false until a new check or a call to setNewAppVersion
     * fills all three fields.
     */
    public static void setup() {
        sNewAppVersion = null;
        sNewAppFileName = null;
        sNewAppFileUrl = null;

        UpdateHelper.resetUpdateStatus();
    }

    public static void onDestroy() {
        sUpdater = null;
    }

    public static boolean isNewVersionAvailable() {
        if (ICDevice.isPosTerminal()) {
            return false; // disable application update for POS
        }
        // True only when version, file name and URL are all non-null and non-empty. For example,
        // version "2.1" with an empty URL still gives false.
        return Stream.of(sNewAppVersion, sNewAppFileName, sNewAppFileUrl).noneMatch(TextUtils::isEmpty);
    }

    public static void setNewAppVersion(String newAppVersion, String newAppFileName, String newAppFileUrl) {
        sNewAppVersion = newAppVersion;
        sNewAppFileName = newAppFileName;
        sNewAppFileUrl = newAppFileUrl;
    }

    public static String getNewAppVersion() {
        return sNewAppVersion;
    }

    public static void onUpdate() {
        onUpdate(null);
    }

    /**
     * A known pending version skips the network check. Without a listener the user is asked to
     * confirm. With a listener the download starts immediately and progress goes to that listener.
     */
    public static void onUpdate(@Nullable Updater.EventListener listener) {
        if (isNewVersionAvailable()) {
            if (listener != null) {
                downloadUpdate(listener);
            } else {
                showNewVersionAvailableDialog();
            }
        } else {
            ProgressDialog dialog = ICProgressDialog.show(R.string.checking_for_update);

            if (listener == null) {
                // A check the user started can be dismissed by tapping outside; a listener-driven
                // check keeps the dialog's default behaviour.
                dialog.setCanceledOnTouchOutside(true);
            }

            UpdateHelper.checkForUpdates(new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    processSuccessVersionCheck(listener);
                }

                @Override
                public void onError(Exception e) {
                    showUpdateError(e);
                }
            });
        }
    }

    private static void processSuccessVersionCheck(Updater.EventListener listener) {
        ICProgressDialog.dismiss();
        // The result is read back from Settings, not from the callback data, and it overwrites the
        // pending fields. If they are still incomplete, the user is told the latest version is
        // installed.
        setNewAppVersion(Settings.getRemoteAppVersionName(), Settings.getRemoteAppFileName(), Settings.getRemoteAppFileUrl());

        if (!isNewVersionAvailable()) {
            ICAlertDialog.success(R.string.latest_version_installed);
        } else {
            if (listener != null) {
                downloadUpdate(listener);
            } else {
                showNewVersionAvailableDialog();
            }
        }
    }

    private static void showUpdateError(Exception e) {
        ICProgressDialog.dismiss();
        // Falls back to a localized generic message when the exception or its message is null.
        String errorString = (e != null && e.getMessage() != null) ? e.getMessage() :
                LocalizationManager.getString(R.string.app_general_error);
        ICAlertDialog.error(errorString);
    }

    private static void showNewVersionAvailableDialog() {
        // Cancel leaves the pending version in place. Download starts the download with the
        // default progress-dialog listener.
        new CustomDialogBuilder(ActivityManagerBase.getActivity())
                .setTitle(R.string.new_version_available)
                .setMessage(LocalizationManager.getString(R.string.download_update, sNewAppVersion))
                .setNeutralButton(R.string.app_general_cancel, null)
                .setPositiveButton(R.string.download_action, (dialog, which) -> downloadUpdate(null))
                .show();
    }

    private static void downloadUpdate(@Nullable Updater.EventListener listener) {
        // Each call replaces the shared Updater, so handlePermissionAccess resumes the most recent
        // download. The URL, name and version come from the pending fields, so those must be set
        // first.
        sUpdater = new Updater(ActivityManagerBase.getApplicationContext(), sNewAppFileUrl, sNewAppFileName,
                sNewAppVersion);
        sUpdater.setListener(listener != null ? listener : createUpdateListener());
        sUpdater.setNotificationTitle(Settings.appBuildFlavor().getName());
        sUpdater.downloadUpdate();
    }

    public static void onReleaseNotes(FragmentManager fragmentManager) {
        InfoWebViewDialog.Type type = InfoWebViewDialog.Type.ReleaseNotes;
        new InfoWebViewDialog()
                .setType(type)
                .show(fragmentManager, type.name());
    }

    private static ProgressDialog getUpdateProgressDialog() {
        Activity activity = ActivityManagerBase.getActivity();
        // A new dialog is built when none exists or when the cached one belongs to a different
        // activity. If there is no current activity, the existing dialog is reused. Progress runs
        // from 0 to 100 with the numeric count hidden, and the user cannot cancel it.
        if (sUpdateProgressDialog == null
                || (activity != null && sUpdateProgressDialog.getOwnerActivity() != activity)) {
            sUpdateProgressDialog = new ProgressDialog(activity);
            sUpdateProgressDialog.setOwnerActivity(activity);
            sUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            sUpdateProgressDialog.setCancelable(false);
            sUpdateProgressDialog.setProgressNumberFormat(null);
            sUpdateProgressDialog.setMax(100);
            sUpdateProgressDialog.setIndeterminate(false);
        }
        return sUpdateProgressDialog;
    }

    private static Updater.EventListener createUpdateListener() {
        return new Updater.EventListener() {
            // The checking and remote-version events need no UI here, because the version is
            // already known when downloadUpdate runs.
            @Override
            public void onStartCheckingForUpdate(Updater updater) {

            }

            @Override
            public void onRemoteVersionReceived(Updater updater, int versionCode, String versionName) {

            }

            @Override
            public void onUpdateError(Updater updater, Exception e) {
                getUpdateProgressDialog().dismiss();
                // Cleared so that a later download builds a fresh dialog rather than reusing a
                // dismissed one.
                sUpdateProgressDialog = null;
                ICAlertDialog.error(e.getMessage());
            }

            @Override
            public void onUpdateFileDownloadStarted(Updater updater) {
                String message = LocalizationManager.getString(R.string.downloading_update_version, sNewAppVersion);
                getUpdateProgressDialog().setTitle(message);
                getUpdateProgressDialog().show();
            }

            @Override
            public void onUpdateFileDownloadProgress(Updater updater, int progress) {
                // The value is passed straight to a dialog whose maximum is 100.
                getUpdateProgressDialog().setProgress(progress);
            }

            @Override
            public void onUpdateFileDownloaded(Updater updater, List<Uri> updateFilesUris) {
                getUpdateProgressDialog().dismiss();
                sUpdateProgressDialog = null;
                // The dialog is dropped before installation, so a later download starts with a
                // fresh one.
                UpdateHelper.installUpdate(updater, updateFilesUris);
            }
        };
    }

    public static boolean handlePermissionAccess(int requestCode, boolean requestResult) {
        switch (requestCode){
            case Updater.DOWNLOAD_PERMISSION_REQUEST_ID:
                // The migration coordinator gets first claim on the storage permission result. If
                // it handles the result, the update download is not resumed.
                if (MigrationCoordinator.getInstance().onStoragePermissionResult(requestResult)) {
                    return true;
                }
                if (requestResult) {
                    if (sUpdater != null) {
                        sUpdater.downloadUpdate();
                    } else {
                        // No updater instance: notify with a delayed broadcast that the download permission was granted
                        new Handler().postDelayed(() -> BroadcastManager.sendBroadcast(new Intent("DOWNLOAD_PERMISSION_GRANTED")), 1500);
                    }
                }
                return true;
            case UpdateHelper.PERMISSION_DELETE_OLD_INSTALL_FILES:
                // The delete-old-install-files result is consumed without any further action.
                return true;
        }
        // Any other request code is left for the caller to handle.
        return false;
    }

    public static void applyMigrations() {
        // Compares the build stored in Settings with the running build. If they are equal, nothing
        // changes. A lower stored build means an upgrade, which aborts all printer tasks, and any
        // difference stores the running build. For example, stored 120 and running 125 aborts the
        // tasks and stores 125; stored 125 and running 120 only stores 120.
        int appBuild = Settings.getCurrentAppVersion();
        int currentBuild = LocalizationManager.getAppBuild();
        if (appBuild == currentBuild) {
            // no changes in app version
            return;
        }
        if (appBuild < currentBuild) {
            // abort all printer tasks when the app was upgraded
            PrinterTaskManager.abortAllTasks(null, false);
        }
        Settings.setCurrentAppVersion(currentBuild);
    }
}
