/*
 * Shows at most one progress dialog at a time for the current activity and keeps it in a static
 * field. The show overloads resolve string resources and funnel into show(String, String,
 * Integer). That method builds the dialog with createDialog and hands it to show(ProgressDialog),
 * which dismisses any stored dialog before storing the new one. updateProgress and dismiss act on
 * the stored dialog, and onDestroy dismisses it when its activity is the one going away.
 */
package com.velmeren.UI.Shared.Components;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

public final class ICProgressDialog extends ActivityManagerBase {
    private static ProgressDialog sCurrentDialog;

    public static ProgressDialog processing() {
        return show(R.string.processing, R.string.processing_your_data);
    }

    public static ProgressDialog show(final int messageResId) {
        // Passes a null title, so only the message is shown.
        return show(null, LocalizationManager.getString(messageResId), null);
    }

    public static ProgressDialog show(final int titleResId, final int messageResId) {
        return show(titleResId, messageResId, null);
    }

    public static ProgressDialog show(final int titleResId, final int messageResId, Integer max) {
        return show(LocalizationManager.getString(titleResId), LocalizationManager.getString(messageResId), max);
    }

    public static ProgressDialog loading() {
        return loading(R.string.please_wait);
    }

    public static ProgressDialog loading(final int messageResId) {
        return show(R.string.loading, messageResId);
    }

    /** Create a progress dialog without showing it. */
    public static ProgressDialog createDialog(String title, String message, Integer max) {
        Activity activity = getActivity();
        // Without a current activity no dialog can be built, and callers get null.
        if (activity == null) return null;

        ProgressDialog dialog = new ProgressDialog(activity) {
            @Override
            public void onBackPressed() {
                // The dialog is not cancelable, so the default back handling does not close it;
                // the back press is forwarded to the current activity instead.
                super.onBackPressed();
                Activity a = ActivityManagerBase.getActivity();
                if (a != null) a.onBackPressed();
            }
        };

        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // A max switches to a horizontal determinate bar, and the null number format hides the
        // progress/max text.
        if (max != null) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgressNumberFormat(null);
            dialog.setIndeterminate(false);
            dialog.setMax(max);
        }

        return dialog;
    }

    /** Show a progress dialog and return it. Optionally, show a determinate dialog by passing a 'max' value. */
    public static ProgressDialog show(String title, String message, Integer max) {
        LogManager.log("Showing progress dialog '%s': '%s'", title, message);

        ProgressDialog dialog = createDialog(title, message, max);
        if (dialog == null) return null;

        show(dialog);

        return dialog;
    }

    /** Replace any stored progress dialog with the given one and show it. */
    public static void show(ProgressDialog dialog) {
        dismiss();
        dialog.show();
        sCurrentDialog = dialog;

        Window window = dialog.getWindow();
        if (window != null) ICDevice.showDeviceBars(window.getDecorView());
    }

    /** Update progress on the current dialog, if it is showing. */
    public static void updateProgress(int progress) {
        if (sCurrentDialog != null && sCurrentDialog.isShowing()) {
            sCurrentDialog.setProgress(progress);
        }
    }

    /** Dismiss the current dialog. */
    public static void dismiss() {
        if (sCurrentDialog == null) return;

        // Any exception from dismissing is swallowed, so the stored reference is still cleared.
        try {
            sCurrentDialog.dismiss();
        } catch (Exception ignore) {
        }
        sCurrentDialog = null;
    }

    public static void onDestroy(Activity activity) {
        // Dismisses only when the destroyed activity is the current one, so destroying another
        // activity leaves the stored dialog showing.
        if (activity == getActivity()) {
            dismiss();
        }
    }
}
