/*
 * Shows sync status as a compound view: a sync button when idle, and a circular progress view,
 * percentage text and stop button while syncing online, under a title that shows the sync title, a
 * data page counter, a no-sync message or the time since the last good sync. Callers push changes
 * through setOnline, setState, setProgress, setDataPageInfo and setLastErrorForTask, and each
 * setter stores its value and redraws via invalidateView or invalidateTitle. The stored error and
 * failed task are later read by showLastSyncError, which asks for a forced logout, reports the
 * server as unavailable, or offers skip, resume or stop through SyncManager.
 */
package com.velmeren.UI.Shared.Controls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.ICJsonTask;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.Date;
import java.util.Locale;

public class SyncIndicator extends LinearLayout {
    public enum State {
        DEFAULT,
        SYNCING,
        ERROR
    }

    private final CircleProgressView mProgressView;
    private final Button mSyncButton;
    private final Button mStopButton;
    private final TextView mSyncTitleTextView;
    private final TextView mSyncProgressTextView;

    /**
     * Starts at construction time, so an error shown before setLastSuccessfulSyncTime is called
     * describes the time since this view was created; a null value suppresses that text.
     */
    private Date mLastSuccessfulSyncTime = DateUtil.now();
    private boolean mOnline = true;
    private Exception mLastSyncError;
    private WebTask mLastFailedTask;
    /**
     * Zero-based page index; invalidateTitle shows it plus one against mDataPageCount.
     */
    private int mCurrentDataPage = 0;
    private int mDataPageCount = 0;
    private State mState = State.DEFAULT;

    public SyncIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sync_indicator, this, true);

        mProgressView = findViewById(R.id.circleView);
        mSyncButton = findViewById(R.id.syncButton);
        mStopButton = findViewById(R.id.stopButton);
        mSyncTitleTextView = findViewById(R.id.syncTitle);
        mSyncProgressTextView = findViewById(R.id.syncProgressTextView);
    }

    public State getState() {
        return mState;
    }

    public boolean isOnline() {
        return mOnline;
    }

    /**
     * Equal values return early, so repeated calls cause no redraw.
     */
    public void setOnline(boolean online) {
        if (mOnline == online) {
            return;
        }

        mOnline = online;

        invalidateView();
    }

    /**
     * Returns early on the same state, so a second setLastErrorForTask while already in ERROR
     * stores the new error without redrawing.
     */
    public void setState(State state) {
        if (mState == state) {
            return;
        }

        mState = state;

        invalidateView();
    }

    public void invalidateView() {
        boolean isSyncing = getState() == State.SYNCING;
        boolean isError = getState() == State.ERROR;
        boolean isOnline = isOnline();
        // Syncing while offline counts as idle: the sync button shows, and progress, percentage
        // and stop button hide.
        boolean idleState = !isSyncing || !isOnline;

        int syncButtonVisibleState = idleState ? VISIBLE : INVISIBLE;
        // Progress uses INVISIBLE so it keeps its layout space, while the stop button below uses
        // GONE.
        int progressVisibleState = idleState ? INVISIBLE : VISIBLE;
        int stopButtonVisibleState = !isSyncing || !isOnline ? GONE : VISIBLE;

        mSyncButton.setVisibility(syncButtonVisibleState);
        mStopButton.setVisibility(stopButtonVisibleState);
        mProgressView.setVisibility(progressVisibleState);
        mSyncProgressTextView.setVisibility(progressVisibleState);

        // Sets the title first; the offline text and the error time below overwrite it.
        invalidateTitle();

        // Theme background colour when online, theme disabled colour when offline, applied to the
        // button and both texts.
        int textColor = ICAppearanceManager.colorFromCurrentTheme(mSyncButton.getContext(), isOnline ? com.velmeren.isskit.R.attr.ic_theme_background_color : com.velmeren.isskit.R.attr.ic_theme_disabled_color);
        mSyncButton.setTextColor(textColor);
        mSyncTitleTextView.setTextColor(textColor);
        mSyncProgressTextView.setTextColor(textColor);

        if (!isOnline) {
            mSyncButton.setText(com.velmeren.isskit.R.string.ic_sync_disabled);
            mSyncTitleTextView.setText(R.string.no_sync);
        } else {
            int syncButtonTitle = isError ? com.velmeren.isskit.R.string.ic_sync_problem : com.velmeren.isskit.R.string.ic_sync;
            mSyncButton.setText(syncButtonTitle);

            // In ERROR state the title becomes a relative description of mLastSuccessfulSyncTime
            // unless that time is null, in which case the title from invalidateTitle stays.
            if (isError) {
                Date lastSuccessfulSyncTime = mLastSuccessfulSyncTime;
                if (lastSuccessfulSyncTime != null) {
                    String sinceLastSyncString = DateUtil.getRelativeTimeSpanDescription(lastSuccessfulSyncTime);
                    mSyncTitleTextView.setText(sinceLastSyncString);
                }
            }

            // Matches setProgress, which passes whole percent values.
            mProgressView.setMaxValue(100.0f);
        }
    }

    private void invalidateTitle() {
        // Example: mCurrentDataPage 1 and mDataPageCount 5 give the localized page word followed
        // by "2/5"; page 0 shows the plain syncing or sync title.
        int currentDataPage = mCurrentDataPage + 1;
        if (currentDataPage < 2) {
            int title = getState() == State.SYNCING ? R.string.root_syncing : R.string.root_sync;
            mSyncTitleTextView.setText(title);
        } else {
            mSyncTitleTextView.setText(String.format(Locale.getDefault(), "%s %d/%d", LocalizationManager.getString(R.string.page), currentDataPage, mDataPageCount));
        }
    }

    public void setLastSuccessfulSyncTime(Date date) {
        mLastSuccessfulSyncTime = date;
    }

    /**
     * Routes the listener to both buttons instead of this layout, so one handler must tell them
     * apart by view. The null checks cover a call from the superclass constructor, before the
     * final fields are assigned.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (mSyncButton != null) {
            mSyncButton.setOnClickListener(listener);
        }
        if (mStopButton != null) {
            mStopButton.setOnClickListener(listener);
        }
    }

    public void setProgress(float progress) {
        if (mProgressView == null) {
            return;
        }

        // Expects a fraction; 0.456 becomes 45 because the cast truncates.
        int newProgress = (int) (progress * 100.0f);
        int currentProgress = (int) mProgressView.getCurrentValue();
        // An unchanged whole percent returns here, so the text, the page counters and the view are
        // left as they are.
        if (newProgress == currentProgress) {
            return;
        }

        mProgressView.setValue(newProgress);

        if (mSyncProgressTextView != null) {
            String progressTitle = String.format(Locale.getDefault(), "%s%%", newProgress);
            mSyncProgressTextView.setText(progressTitle);
        }

        // Progress updates switch the title back from the page counter to the plain sync title.
        mDataPageCount = 0;
        mCurrentDataPage = 0;

        invalidateView();
    }

    /**
     * Stores the error for showLastSyncError and switches to ERROR, which shows the problem label
     * on the button.
     */
    public void setLastErrorForTask(Exception error, WebTask task) {
        mLastSyncError = error;
        mLastFailedTask = task;
        setState(State.ERROR);
    }

    public void showLastSyncError() {
        WebTask lastFailedTask = mLastFailedTask;
        Exception lastSyncError = mLastSyncError;

        // Nothing is shown until setLastErrorForTask has stored both values.
        if (lastFailedTask == null || lastSyncError == null) {
            return;
        }

        if (lastFailedTask instanceof ICJsonTask) {
            ICJsonTask jsonTask = (ICJsonTask) lastFailedTask;
            // An unauthorized JSON response asks for a logout by broadcast, with the extra set so
            // the user is not notified, and shows no dialog.
            if (jsonTask.getResponseStatus() == ICJsonTask.ResponseStatus.Unauthorized) {
                Intent intent = new Intent("FORCE_LOGOUT_REQUESTED");
                intent.putExtra("EXTRA_FORCE_LOGOUT_NOTIFY_USER", false);
                BroadcastManager.sendBroadcast(intent);
                return;
            }
        }

        // In offline mode the user sees only an unavailable message and sync stops.
        if (NetworkCommunicationSetup.isInOfflineMode()) {
            ICAlertDialog.error(LocalizationManager.getString(com.velmeren.isskit.R.string.sync_service_inaccessible),
                    LocalizationManager.getString(com.velmeren.isskit.R.string.sync_server_is_unavailable));

            SyncManager.getInstance().stop();
            return;
        }

        DialogInterface.OnClickListener skipTaskListener = (dialog, which) -> {
            SyncManager.getInstance().skipToNextTask();
        };

        // If the sync manager cannot resume, sync is stopped and then a full sync scenario is
        // queued.
        DialogInterface.OnClickListener resumeListener = (dialog, which) -> {
            SyncManager syncManager = SyncManager.getInstance();
            if (!syncManager.resume()) {
                syncManager.stopSyncAndRunAction(() -> syncManager.addSyncScenario(ICSyncScenario.fullSyncScenario()));
            }
        };

        DialogInterface.OnClickListener stopSyncListener = (dialog, which) -> {
            SyncManager.getInstance().stop();
        };

        ICAlertDialog.showSyncErrorDialog(lastSyncError, mLastFailedTask, skipTaskListener, resumeListener, stopSyncListener);
    }

    /**
     * Redraws only the title, not the buttons or progress.
     */
    public void setDataPageInfo(WebTask webTask, int currentDataPage, int dataPageCount) {
        mCurrentDataPage = currentDataPage;
        mDataPageCount = dataPageCount;

        invalidateTitle();
    }
}
