/*
 * Drives the user-facing flow: launch the Custom variant, else the OLD one, else offer a download.
 * Static fields hold the one active AnydeskHelper and its progress dialog, so one download flow is
 * tracked at a time. The listener built here turns helper events into dialog updates, an install
 * call or an error alert.
 */
package com.velmeren.Helpers.Anydesk;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.List;

public class AnydeskManager {
    private static AnydeskHelper sHelper;
    private static ProgressDialog sProgressDialog;

    public static void launch(Context context) {
        Context appContext = ActivityManagerBase.getApplicationContext();
        // Clearing the previous helper makes handlePermissionAccess ignore a permission result
        // tied to an earlier download offer.
        sHelper = null;

        if (AnydeskHelper.launchIfInstalled(appContext, AnydeskHelper.AppType.Custom)) {
            return;
        }

        if (AnydeskHelper.launchIfInstalled(appContext, AnydeskHelper.AppType.OLD)) {
            return;
        }

        new CustomDialogBuilder(context)
                .setTitle(R.string.anydesk_app)
                .setMessage(R.string.download_and_install_anydesk_app)
                .setNeutralButton(R.string.app_general_cancel, null)
                .setPositiveButton(R.string.download_action, (dialogInterface, i) -> {
                    // The helper uses the application context, while the confirmation dialog uses
                    // the caller's context.
                    sHelper = new AnydeskHelper(appContext);
                    sHelper.setListener(createAnydeskListener());
                    sHelper.downloadApk();
                }).show();
    }

    public static AnydeskHelper.Listener createAnydeskListener() {
        return new AnydeskHelper.Listener() {
            @Override
            public void onApkDownloadStarted() {
                getDownloadProgressDialog().setTitle(R.string.downloading_anydesk_application);
                getDownloadProgressDialog().show();
            }

            @Override
            public void onApkDownloadProgress(int progress) {
                getDownloadProgressDialog().setProgress(progress);
            }

            @Override
            public void onApkDownloaded(List<Uri> apkUris) {
                getDownloadProgressDialog().dismiss();
                // Dropping the reference makes the next download build a fresh dialog instead of
                // reusing the dismissed one.
                sProgressDialog = null;
                // Installs through the same helper that downloaded the APKs, kept in sHelper.
                sHelper.install(apkUris);
            }

            @Override
            public void onError(Exception e) {
                LogManager.log(e);
                getDownloadProgressDialog().dismiss();
                sProgressDialog = null;
                ICAlertDialog.error(e.getMessage());
            }
        };
    }

    /**
     * Created lazily on the current activity and reused until a download finishes or fails; a max
     * of 100 puts progress on a 0 to 100 scale, and the null number format hides the count label.
     */
    private static ProgressDialog getDownloadProgressDialog() {
        if (sProgressDialog == null) {
            sProgressDialog = new ProgressDialog(ActivityManagerBase.getActivity());
            sProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            sProgressDialog.setCancelable(false);
            sProgressDialog.setProgressNumberFormat(null);
            sProgressDialog.setMax(100);
            sProgressDialog.setIndeterminate(false);
        }

        return sProgressDialog;
    }

    public static boolean handlePermissionAccess(int requestCode, boolean granted) {
        // Returns true for this request code even when no helper is active, so the caller treats
        // the result as consumed; other codes return false.
        if (requestCode == AnydeskHelper.PERMISSION_REQUEST_ACCESS_EXTERNAL_STORAGE_FOR_ANYDESC) {
            if (sHelper != null) {
                sHelper.handlePermissionsResult(granted);
            }
            return true;
        }

        return false;
    }
}
