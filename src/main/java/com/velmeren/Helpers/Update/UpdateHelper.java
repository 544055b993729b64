/*
 * Drives the app's self-update flow and housekeeping for install files. As the Updater's event
 * listener it shows a progress dialog while checking and downloading. It offers a download prompt
 * when the remote build is newer, then installs the downloaded files. Static helpers remove old
 * APKs from Downloads while keeping the newest three, queue a device-info sync scenario to check
 * for updates, cache company and partner flags, and store the remote version details in Settings.
 * One lazily created progress dialog is reused across callbacks. The chosen Updater is remembered
 * so that the permission receiver can retry the download.
 */
package com.velmeren.Helpers.Update;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.AssetManager;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.FractionalProgressCallback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.Updater;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateHelper implements Updater.EventListener {
    /**
     * Static for the whole process, so only the first call without storage access sends a
     * permission request; later calls just log, and the flag is never reset.
     */
    private static boolean sIsPermissionRequested = false;

    private static final String SQUARE_PAYMENT_ENABLED_KEY = "squarePaymentEnabled";
    private static final String CUSTOM_UPDATES_ENABLED_KEY = "customUpdatesEnabled";
    /**
     * A regex that matches APK names of the form app-<config>-<anything>.apk for this app
     * configuration.
     */
    private static final String INSTALL_FILES_NAME_PATTERN = "app-" + Settings.appConfigName() + "-.+\\.apk";

    /**
     * How many of the newest install files are kept so a downgrade stays possible.
     */
    private static final int COUNT_FILES_FOR_DOWNGRADE = 3;

    /**
     * Request code sent with the storage permission request so the result can be matched.
     */
    public static final int PERMISSION_DELETE_OLD_INSTALL_FILES = 1221;

    private final Context mContext;
    private final DialogInterface.OnDismissListener mOnAlertDialogDismissListener;
    private ProgressDialog mUpdateProgressDialog;
    private Updater mUpdater;

    public UpdateHelper(Context context, DialogInterface.OnDismissListener onAlertDialogDismissListener) {
        mContext = context;
        mOnAlertDialogDismissListener = onAlertDialogDismissListener;
    }

    /**
     * Reports onSuccess(null) on every path, including missing permission and nothing to delete;
     * onProgress fires only for files whose delete succeeds.
     */
    public static void deleteOldInstallFiles(final FractionalProgressCallback callback) {
        final String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (!ActivityManagerBase.checkApplicationPermissions(permissions)) {
            if (sIsPermissionRequested) {
                LogManager.log("Still no external storage access after permissions requested");
            } else {
                LogManager.log("Requesting external storage access...");
                BroadcastManager.requestPermissions(PERMISSION_DELETE_OLD_INSTALL_FILES, permissions);
                sIsPermissionRequested = true;
            }

            // Without storage access nothing is deleted, but success is still reported so callers
            // carry on.
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        File downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        List<File> installFiles = AssetManager.fileListInDir(
                downloadDirectory.getPath(), INSTALL_FILES_NAME_PATTERN, false);

        // sort files by date, descending
        Collections.sort(installFiles, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // The arguments are compared in reverse order, so newer files sort first.
                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });

        // skip some files (we may want to downgrade later if new version has a bug)
        int countFiles = installFiles.size();
        // With three or fewer matching files nothing is old enough to delete.
        if (countFiles <= COUNT_FILES_FOR_DOWNGRADE) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // With 5 files this is subList(3, 5), so the two oldest files are deleted.
        List<File> oldFiles = installFiles.subList(COUNT_FILES_FOR_DOWNGRADE, countFiles);
        int countOldFiles = oldFiles.size();

        for (int i = 0; i < countOldFiles; i++) {
            File file = oldFiles.get(i);
            if (file.delete()) {
                if (callback != null) {
                    // Percent is computed before the current file counts, so 4 old files report 0,
                    // 25, 50 and 75.
                    callback.onProgress((int) (((float) i / (float) countOldFiles) * 100.0f));
                }

                LogManager.log(String.format("File %s was deleted", file.getName()));
            }
        }

        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static void installUpdate(Updater updater, List<Uri> updateFileUris) {
        // Cleanup runs synchronously before the install, and MigrationCoordinator is notified
        // before the Updater takes over.
        deleteOldInstallFiles(null);

        MigrationCoordinator.getInstance().onInstallStarted();

        updater.installUpdate(updateFileUris);
    }

    public static void checkForUpdates() {
        checkForUpdates(null);
    }

    public static void checkForUpdates(final Callback<Object> callback) {
        // POS terminals never check for updates; the callback gets an error instead.
        if (ICDevice.isPosTerminal()) {
            if (callback != null) {
                callback.onError(new Exception("Device is Smart Pos terminal"));
            }
            return;
        }

        int companyId = UserSession.getInstance().getCurrentCompanyId();
        // Requires a nonzero company id and available partner info; the check itself runs later as
        // a queued sync scenario that carries the callback.
        if (companyId != 0 && DBPartner.isInfoAvailable()) {
            SyncManager.getInstance().addSyncScenario(ICSyncScenario.deviceInfoSyncScenario(callback));
        } else if (callback != null) {
            callback.onError(new Exception("Company is missing"));
        }
    }

    public static void saveCompanySettings() {
        DBCompany company = DBCompany.currentCompany();
        // A missing company or reseller id is stored as partner 0.
        int partnerId = (company != null && company.resellerId != null) ? company.resellerId : 0;

        DBPartner partner = DBPartner.currentPartner();

        // Save company settings
        Settings.putInt("PARTNER_ID_SETTINGS_KEY", partnerId);
        Settings.putBool(SQUARE_PAYMENT_ENABLED_KEY, company != null && company.isSquarePaymentEnabled());
        Settings.putBool(CUSTOM_UPDATES_ENABLED_KEY, partner != null && partner.usesCustomUpdates());
    }

    public static void notifyAboutNewVersionStatus(int versionNumber, String version, String fileName, String fileUrl) {
        Intent intent = new Intent("NEW_APP_VER_STATUS_CHANGED");
        // Version and file name are added only as a pair when both are non-empty, and the URL is
        // added on its own; Settings are written even for empty values.
        if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(fileName)) {
            intent.putExtra("NEW_APP_VER_INFO", version);
            intent.putExtra("NEW_APP_NAME_INFO_KEY", fileName);
        }

        if (!TextUtils.isEmpty(fileUrl)) {
            intent.putExtra("NEW_APP_URL_INFO_KEY", fileUrl);
        }

        Settings.setRemoteAppVersion(versionNumber);
        Settings.setRemoteAppVersionName(version);
        Settings.setRemoteAppFileName(fileName);
        Settings.setRemoteAppFileUrl(fileUrl);

        BroadcastManager.sendBroadcast(intent);
    }

    public static void resetUpdateStatus() {
        // Marks the remote version as invalid and clears the name, file and URL that
        // notifyAboutNewVersionStatus stores.
        Settings.setRemoteAppVersion(Settings.REMOTE_VERSION_INVALID);
        Settings.setRemoteAppVersionName(null);
        Settings.setRemoteAppFileName(null);
        Settings.setRemoteAppFileUrl(null);
    }

    @Override
    public void onStartCheckingForUpdate(Updater client) {
        getUpdateProgressDialog().setTitle(R.string.checking_for_update);
        getUpdateProgressDialog().setIndeterminate(true);
        getUpdateProgressDialog().show();
    }

    private ProgressDialog getUpdateProgressDialog() {
        // Created once and reused, so the title and indeterminate state set by one event remain
        // until the next event changes them; the maximum of 100 matches percent progress.
        if (mUpdateProgressDialog == null) {
            mUpdateProgressDialog = ICProgressDialog.createDialog(LocalizationManager.getString(R.string.checking_for_update), null, 100);
        }
        return mUpdateProgressDialog;
    }

    @Override
    public void onUpdateError(Updater client, Exception error) {
        // Hides any progress, then shows the error message with the dismiss listener given to the
        // constructor.
        getUpdateProgressDialog().dismiss();

        AlertDialog alertDialog = new CustomDialogBuilder(mContext).setTitle(R.string.app_general_error).setMessage(error.getMessage())
                .setNeutralButton(R.string.app_general_dismiss, null)
                .create();

        alertDialog.setOnDismissListener(mOnAlertDialogDismissListener);
        alertDialog.show();
    }

    @Override
    public void onRemoteVersionReceived(final Updater updater, int newVersion, String newVersionName) {
        // The remote version is stored before the comparison, so it is recorded even when it is
        // not newer.
        Settings.setRemoteAppVersion(newVersion);
        Settings.setRemoteAppVersionName(newVersionName);

        getUpdateProgressDialog().dismiss();

        int currentVersion = LocalizationManager.getAppBuild();
        // Compares build numbers: with current 120 and remote 120 or lower, the "latest installed"
        // message is shown.
        if (currentVersion >= newVersion) {
            ICAlertDialog.success(R.string.latest_version_installed)
                    .setOnDismissListener(mOnAlertDialogDismissListener);
            return;
        }

        AlertDialog alertDialog = new CustomDialogBuilder(mContext).setTitle(R.string.new_version_available)
                .setMessage(LocalizationManager.getString(R.string.download_update, newVersionName))
                .setNeutralButton(R.string.app_general_cancel, null)
                .setPositiveButton(R.string.download_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Remembered so that mDownloadPermissionGrantedReceiver can restart this
                        // download after permission is granted.
                        mUpdater = updater;
                        updater.downloadUpdate();
                    }
                })
                .create();

        alertDialog.setOnDismissListener(mOnAlertDialogDismissListener);
        alertDialog.show();
    }

    @Override
    public void onUpdateFileDownloadStarted(Updater client) {
        String downloading_update = LocalizationManager.getString(R.string.downloading_update);
        getUpdateProgressDialog().setTitle(downloading_update);
        // Switches from the indeterminate check state to percent progress for the download.
        getUpdateProgressDialog().setIndeterminate(false);
        getUpdateProgressDialog().show();
    }

    @Override
    public void onUpdateFileDownloadProgress(Updater client, int progress) {
        getUpdateProgressDialog().setProgress(progress);
    }

    @Override
    public void onUpdateFileDownloaded(Updater client, List<Uri> updateFileUris) {
        getUpdateProgressDialog().dismiss();

        // Goes through the static installUpdate so old APKs are pruned and migration is notified
        // first.
        installUpdate(client, updateFileUris);
    }

    public BroadcastReceiver mDownloadPermissionGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing unless the user has already tapped download in this helper.
            if (mUpdater != null) {
                mUpdater.downloadUpdate();
            }
        }
    };
}
