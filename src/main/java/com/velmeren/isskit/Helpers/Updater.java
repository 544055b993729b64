package com.velmeren.isskit.Helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velmeren.isskit.Helpers.apk.DownloadApkHelper;
import com.velmeren.isskit.Helpers.apk.InstallApkHelper;

import java.util.List;

/**
 * Downloads one build of the app (an APK at a URL) and installs it, reporting each step to its
 * listener.
 */
public class Updater {
    /**
     * Request id of the storage permission request a download may need; its result comes back to
     * UpdateManager.handlePermissionAccess, which resumes the download under this id.
     */
    public static final int DOWNLOAD_PERMISSION_REQUEST_ID = 101;

    public interface EventListener {
        void onStartCheckingForUpdate(Updater updater);

        void onRemoteVersionReceived(Updater updater, int remoteVersion, String remoteVersionName);

        void onUpdateError(Updater updater, Exception error);

        void onUpdateFileDownloadStarted(Updater updater);

        void onUpdateFileDownloadProgress(Updater updater, int progress);

        void onUpdateFileDownloaded(Updater updater, List<Uri> downloadedFiles);
    }

    private final Context mContext;
    private final String mFileUrl;
    private final String mFileName;
    private final String mVersionName;
    private String mNotificationTitle;
    private EventListener mListener;

    public Updater(Context context, String fileUrl, String fileName, String versionName) {
        mContext = context;
        mFileUrl = fileUrl;
        mFileName = fileName;
        mVersionName = versionName;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Title of the download shown in the system's download notification.
     */
    public void setNotificationTitle(String notificationTitle) {
        mNotificationTitle = notificationTitle;
    }

    /**
     * Starts the download. Without storage access it requests the permission instead, and the
     * caller downloads again once it is granted.
     */
    public void downloadUpdate() {
        LogManager.log("Updater > downloading %s (%s) from %s", mFileName, mVersionName, mFileUrl);

        DownloadApkHelper downloadHelper = new DownloadApkHelper(mContext);
        downloadHelper.setListener(new DownloadApkHelper.Listener() {
            @Override
            public void onDownloadProgress(int progress) {
                if (mListener != null) {
                    mListener.onUpdateFileDownloadProgress(Updater.this, progress);
                }
            }

            @Override
            public void onDownloaded(List<Uri> uris) {
                if (mListener != null) {
                    mListener.onUpdateFileDownloaded(Updater.this, uris);
                }
            }

            @Override
            public void onError(Exception e) {
                notifyError(e);
            }
        });

        String title = mNotificationTitle != null ? mNotificationTitle : mFileName;
        boolean started = downloadHelper.download(DOWNLOAD_PERMISSION_REQUEST_ID,
                new DownloadApkHelper.ApkInfo(mFileName, mFileUrl, title));
        if (started && mListener != null) {
            mListener.onUpdateFileDownloadStarted(this);
        }
    }

    /**
     * Installs the downloaded files, silently where the device allows it, and starts the app
     * again afterwards.
     */
    public void installUpdate(List<Uri> updateFileUris) {
        InstallApkHelper.performSilentInstall(mContext, updateFileUris, getStartActivityPath(), new Callback<Void>() {
            @Override
            public void onError(Exception exception) {
                notifyError(exception);
            }
        });
    }

    /**
     * Installs the downloaded files without asking the user; the callback gets the method used.
     */
    public void installUpdateUnattended(List<Uri> updateFileUris, Callback<InstallApkHelper.UnattendedMethod> callback) {
        InstallApkHelper.performUnattendedInstall(mContext, updateFileUris, getStartActivityPath(), callback);
    }

    private void notifyError(Exception error) {
        LogManager.log(error, "Updater > update of %s failed", mFileName);
        if (mListener != null) {
            mListener.onUpdateError(this, error);
        }
    }

    /**
     * @return the launcher activity as "package/.Activity", which is started after the install
     */
    private String getStartActivityPath() {
        Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = launchIntent != null ? launchIntent.getComponent() : null;
        return component != null ? component.flattenToShortString() : null;
    }
}
