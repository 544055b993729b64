/*
 * Runs a file upload as a critical operation and passes the upload task's callbacks on to the
 * owning dialog and listener. execute creates a FileUploadTask for the stored path and URL,
 * registers this object as its listener and starts it. The task then drives onTaskStarted,
 * onTaskProgressChanged and either onTaskFinished or onTaskFailed. Each callback fetches the
 * dialog and listener from the base class at that moment and skips whichever is null. On success
 * the local file is deleted and the dialog dismissed; on failure the error is shown in a dialog,
 * or as a toast when no activity is available.
 */
package com.velmeren.UI.RootPage.Info.Service.Operations;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.FileUploadTask;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.io.File;

public class FileUploadingCriticalOperation extends CriticalOperationDialog.CriticalOperation implements WebTask.WebTaskListener {
    private String mFilePath;
    private String mUrl;
    private FileUploadTask mFileUploadTask;

    public FileUploadingCriticalOperation(String filePath, String url) {
        mFilePath = filePath;
        mUrl = url;
    }

    @Override
    public boolean execute(CriticalOperationDialog criticalOperationDialog) {
        mFileUploadTask = new FileUploadTask(mFilePath, mUrl);
        mFileUploadTask.setListener(this);
        mFileUploadTask.execute();

        // Returns true right after starting the task; the outcome arrives later through the
        // WebTaskListener callbacks, not through this return value.
        return true;
    }

    @Override
    public void stop() {
        // Lets the base class run its own stop handling before the upload task itself is stopped.
        super.stop();

        mFileUploadTask.stop();
    }

    @Override
    public void onTaskStarted(WebTask task) {
        Listener criticalOperationListener = getListener();
        if (criticalOperationListener != null) {
            criticalOperationListener.onStart(this);
        }

        CriticalOperationDialog criticalOperationDialog = getCriticalOperationDialog();
        if (criticalOperationDialog != null) {
            criticalOperationDialog.setStatusText(getStatusMessage());
        }
    }

    @Override
    public void onTaskProgressChanged(WebTask task, float progress) {
        CriticalOperationDialog criticalOperationDialog = getCriticalOperationDialog();
        if (criticalOperationDialog != null) {
            // Progress arrives as a float and is rounded to the nearest int before it reaches both
            // the dialog and the listener, so 42.5 becomes 43.
            criticalOperationDialog.setProgressValue(Math.round(progress));
        }

        Listener criticalOperationListener = getListener();
        if (criticalOperationListener != null) {
            criticalOperationListener.onProgressChanged(this, Math.round(progress));
        }
    }

    @Override
    public void onTaskDataPageChanged(WebTask task, int page, int totalPages) {

    }

    @Override
    public void onTaskFinished(WebTask task) {
        File file = new File(mFilePath);
        LogManager.log("File upload finished: %s", file.getName());
        // The local file at mFilePath is removed only on this success path, before the dialog is
        // dismissed and the listener is told of completion.
        file.delete();

        CriticalOperationDialog criticalOperationDialog = getCriticalOperationDialog();
        if (criticalOperationDialog != null) {
            criticalOperationDialog.dismiss();
        }

        Listener criticalOperationListener = getListener();
        if (criticalOperationListener != null) {
            criticalOperationListener.onComplete(this);
        }
    }

    @Override
    public void onTaskFailed(WebTask task, Exception e) {
        Listener criticalOperationListener = getListener();
        if (criticalOperationListener != null) {
            // The listener hears of the error before anything is logged or shown to the user.
            criticalOperationListener.onError(task, e);
        }

        LogManager.log("%s: %s", getErrorComment(), e.getMessage());

        CriticalOperationDialog criticalOperationDialog = getCriticalOperationDialog();
        // Falls back to a toast when there is no dialog or it has no activity, because the alert
        // builder is constructed from that activity.
        if (criticalOperationDialog == null || criticalOperationDialog.getActivity() == null) {
            ICAlertDialog.toastError(String.format("%s: %s", getErrorComment(), e.getMessage()));
        } else {
            new CustomDialogBuilder(criticalOperationDialog.getActivity())
                    .setTitle(getErrorComment())
                    .setMessage(e.getMessage())
                    .setNeutralButton(R.string.app_general_ok, null)
                    .show();
        }
    }

    /**
     * Serves as both the log prefix and the error dialog title, and together with getStatusMessage
     * can be overridden to change the wording.
     */
    public String getErrorComment() {
        return "Failed to upload the file";
    }

    public String getStatusMessage() {
        return "Sending the file...";
    }
}
