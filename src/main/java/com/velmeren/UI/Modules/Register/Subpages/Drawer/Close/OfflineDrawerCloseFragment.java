/*
 * Closes the drawer offline. The report data starts out marked prepared, so the parent runs no
 * sync and asks this class to build the closing report instead. The report is built on a
 * single-thread executor from the active cash register, and the result is delivered on the UI
 * thread. Success feeds the parent's onReportLoaded readiness check. Failure resets the screen,
 * reports an unsuccessful finish and shows an error that includes the exception message when one
 * exists.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Close;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerOperationFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfflineDrawerCloseFragment extends DrawerCloseFragment {

    /**
     * Non-null while a generation task is running, and cleared in both callback outcomes.
     */
    private OfflineCloseDrawerTask mCloseDrawerTask;

    public OfflineDrawerCloseFragment() {
        super();
        // Set before initialSetup runs, so the parent calls onReportDataPrepared directly instead
        // of syncing.
        mIsReportDataPrepared = true;
    }

    @Override
    protected void onReportDataPrepared() {
        generateReport();
    }

    private void generateReport() {
        setState(DrawerOperationFragment.State.Waiting);
        setLoadingMessage(R.string.cash_register_calculating_totals);

        LogManager.log("Drawer Close > Close drawer in offline mode");

        // Returns after setting the waiting state, so a repeated call still shows loading while
        // the existing task finishes.
        if (mCloseDrawerTask != null) {
            return;
        }

        // The true flag makes the task report-only: close time and closing employee are not set
        // here.
        mCloseDrawerTask = new OfflineCloseDrawerTask(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mCloseDrawerTask = null;
                onReportLoaded();
            }

            @Override
            public void onError(Exception e) {
                mCloseDrawerTask = null;
                setState(DrawerOperationFragment.State.Default);
                notifyListenerAboutFinish(false);

                if (e != null) {
                    ICAlertDialog.error(String.format(LocalizationManager.getString(R.string.error_z_report_generation_failed_format), e.getMessage()));
                } else {
                    ICAlertDialog.error(R.string.error_z_report_generation_failed);
                }
            }
        }, true);
        mCloseDrawerTask.execute();
    }

    public static class OfflineCloseDrawerTask {
        /**
         * Each task owns its executor and shuts it down after one run, so a second execute on the
         * same instance would be rejected by the executor.
         */
        private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
        private final Callback<Void> mCallback;
        private final boolean mGenerateReportOnly;

        public OfflineCloseDrawerTask(Callback<Void> callback, boolean generateReportOnly) {
            mCallback = callback;
            mGenerateReportOnly = generateReportOnly;
        }

        public void execute() {
            mExecutor.execute(() -> {
                LogManager.log("Drawer Close > Generate a report in offline mode");

                Exception exception = null;

                // Exceptions are captured rather than thrown, so the outcome is always handed to
                // the UI thread.
                try {
                    generateOfflineDrawerReport();
                } catch (Exception e) {
                    exception = e;
                }

                mExecutor.shutdown();
                final Exception result = exception;
                ThreadsHelper.runOnUiThread(() -> {
                    LogManager.log("Drawer Close > Completed with result [success=%s], [error=%s]",
                            result == null,
                            result != null ? result.getMessage() : "null");
                    // With no callback, the outcome is only logged.
                    if (mCallback == null) {
                        LogManager.log("Drawer close > Callback is null");
                    } else if (result == null) {
                        mCallback.onSuccess(null);
                    } else {
                        mCallback.onError(result);
                    }
                });
            });
        }

        private void generateOfflineDrawerReport() throws Exception {
            DBCashRegister cashRegister = DBCashRegister.getActiveCashRegister();

            if (cashRegister == null) {
                LogManager.log("GENERATE Z REPORT ERROR: NO OPEN CASH REGISTER FOUND");
                throw new Exception(LocalizationManager.getString(R.string.cash_register_not_found_error));
            }

            cashRegister.removeFromCache();
            cashRegister.generateCloseDrawerReport();

            // Close time, closing employee and the updated mark are applied only when not
            // report-only; the register is saved in both cases.
            if (!mGenerateReportOnly) {
                cashRegister.closeDateTime = DateUtil.sqlNow();
                cashRegister.closeEmployeeId = UserSession.getInstance().getCurrentUserId();
                cashRegister.markAsUpdated();
            }

            cashRegister.saveWithoutRelations();
        }
    }
}
