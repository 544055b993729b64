/*
 * Report popup whose data is built only after sync is stopped, with a Print button that stays
 * disabled until the report is ready. In display mode performAdditionalSetup calls
 * prepareReportData, which stops sync and then runs syncAndGenerateReportData.
 * onReportDataPrepared records that the data exists, and onReportReady enables printing. In print
 * mode the report is treated as ready at once. A sync failure broadcast, or a paused sync on
 * resume, closes the popup and asks for the last sync error to be shown; dismissing always stops
 * sync.
 */
package com.velmeren.UI.Shared.Components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationItem;

public abstract class PrintableWebReportPopup extends PrintablePopupFragment {
    /**
     * Set only by onReportDataPrepared; once true, sync failures no longer close the popup and
     * prepareReportData skips the sync.
     */
    private boolean mIsReportDataPrepared;
    /**
     * Non-null from the first sync request on and never cleared here, so later calls made before
     * the data is prepared only log.
     */
    private Runnable mPrepareDataRunnable;

    protected abstract int getTitleResId();
    protected abstract void syncAndGenerateReportData();
    protected abstract View.OnClickListener getOnPrintAction();
    protected abstract NavigationItem getNavigationItem();
    protected Button mPrintButton;
    private BroadcastReceiver mSyncTaskDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Failures after the data is prepared, or in print mode, are ignored.
            if (!mIsReportDataPrepared && !isPrintMode()) {
                dismissAndShowLastSyncError();
            }
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcast(observe, "SYNC_TASK_DID_FAIL", mSyncTaskDidFailReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SyncManager.getInstance().getState() == SyncManager.State.PAUSED) {
            dismissAndShowLastSyncError();
        }
    }

    @Override
    protected boolean setSpecificSize(Window window) {
        // On phones this returns false without calling super, so the window gets no specific size.
        return ICDevice.isTablet() && super.setSpecificSize(window);
    }

    private void dismissAndShowLastSyncError() {
        dismiss();
        BroadcastManager.sendBroadcast(new Intent("DISPLAY_LAST_SYNC_ERROR"));
    }

    @Override
    protected boolean isLoading() {
        // A disabled Print button counts as loading, so the base keeps the wait text visible;
        // before the button exists this returns false.
        return mPrintButton != null && !mPrintButton.isEnabled();
    }

    protected void prepareReportData() {
        if (mIsReportDataPrepared) {
            onReportDataPrepared();
        } else if (mPrepareDataRunnable != null) {
            LogManager.log("%s > Report preparation already in progress.", getClass().getSimpleName());
        } else {
            setLoadingMessage(R.string.root_syncing);
            mPrepareDataRunnable = new Runnable() {
                @Override
                public void run() {
                    // The action runs only after sync stops, and the view may be gone by then; in
                    // that case generation is skipped.
                    if (getView() != null) {
                        syncAndGenerateReportData();
                    }
                }
            };
            SyncManager.getInstance().stopSyncAndRunAction(mPrepareDataRunnable);
        }
    }

    protected void onReportDataPrepared() {
        mIsReportDataPrepared = true;
    }

    protected void onReportReady() {
        // Needs mPrintButton, so call this only after performAdditionalSetup.
        mPrintButton.setEnabled(true);
        if (!isPrintMode()) {
            mWaitTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void performAdditionalSetup(View view) {
        mPrintButton = new Button(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        mPrintButton.setText(R.string.print);
        mPrintButton.setOnClickListener(getOnPrintAction());
        mPrintButton.setEnabled(false);

        NavigationItem navigationItem = getNavigationItem();
        navigationItem.setRightButton(mPrintButton);
        navigationItem.setRightPaddingDimenRes(R.dimen.zero);
        navigationItem.setTitle(getTitleResId());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mWaitTextView.getLayoutParams();
        // Example: at density 2.0, display mode gets an 80 px top margin; print mode gets none.
        layoutParams.setMargins(0, isPrintMode() ? 0 : (int) (40 * ICDevice.getScreenDensity()), 0, 0);
        mWaitTextView.setLayoutParams(layoutParams);

        LogManager.log("%s > View created", getClass().getSimpleName());

        if (isPrintMode()) {
            onReportReady();
        } else {
            prepareReportData();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sync is stopped on every dismissal, in either mode.
        SyncManager.getInstance().stop();
    }
}
