/*
 * Runs the cash-drawer closing screen. On setup it stops sync and finalizes completed orders on a
 * background thread. It then checks whether sales data must be synced and queues a sync scenario
 * whose completion marks the report data as prepared. Loading is dismissed only once both the
 * report and the form view are ready, in either order. Closing, with or without a Z report, first
 * confirms any cash over/short amount, then saves the form model, queues another register sync
 * and, after the shutdown reminder, offers clock-out or signs the user out.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Close;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Helpers.Intents.ActivateModuleIntentBuilder;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.CloseSummary.DrawerCloseSummaryPopup;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerFormFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerOperationFragment;
import com.velmeren.UI.Shared.Components.Dialogs.RebootRemainder.ShutdownRemainderPopup;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;

public class DrawerCloseFragment
        extends DrawerOperationFragment
        implements DrawerCloseFormFragment.EventListener
{
    /**
     * Set by onFormViewReady; together with mIsReportReady it decides when the loading state can
     * be dismissed.
     */
    private boolean mIsFormViewReady;

    /**
     * Defines if data sync has finished and
     * cash register closing report is readily available
     */
    private boolean mIsReportReady;

    /**
     * Defines if sales data sync was completed successfully
     */
    protected boolean mIsReportDataPrepared;

    /**
     * Non-null once a preparation has been handed to SyncManager, so a repeated initialSetup only
     * restores the waiting state instead of scheduling a second sync.
     */
    private Runnable mPrepareDataRunnable;

    /**
     * Failures are ignored once report data is prepared, so a later sync failure doesn't tear down
     * a screen that already has its data.
     */
    private BroadcastReceiver mSyncTaskDidFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsReportDataPrepared) {
                return;
            }

            dismissAndShowLastSyncError();
        }
    };

    /**
     * Shared by both close paths; it reaches processCashDrawerOperation only after the cash
     * over/short check has passed.
     */
    Callback<Void> mCloseDrawerCallback = new Callback<Void>() {
        @Override
        public void onSuccess(Void value) {
            processCashDrawerOperation();
        }
    };

    @Override
    protected int getTitleId() {
        return R.string.drawer_close;
    }

    @Override
    protected Class<? extends DrawerFormFragment> getOperationFormFragmentClass() {
        return DrawerCloseFormFragment.class;
    }

    @Override
    public DrawerCloseFormFragment getOperationFormFragment() {
        return (DrawerCloseFormFragment) super.getOperationFormFragment();
    }

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        // Subscribes or unsubscribes together with the parent's broadcasts, so the failure
        // receiver is active exactly while the fragment observes.
        BroadcastManager.observeBroadcast(subscribe, "SYNC_TASK_DID_FAIL", mSyncTaskDidFailReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A paused sync manager on resume is handled like a sync failure: the screen gives up and
        // the last sync error is shown.
        if (SyncManager.getInstance().getState() == SyncManager.State.PAUSED) {
            dismissAndShowLastSyncError();
        }
    }

    /**
     * Returns to the default state, reports an unsuccessful finish to the listener and asks for
     * the last sync error to be displayed.
     */
    protected void dismissAndShowLastSyncError() {
        setState(State.Default);
        notifyListenerAboutFinish(false);
        BroadcastManager.sendBroadcast(new Intent("DISPLAY_LAST_SYNC_ERROR"));
    }

    @Override
    protected void initialSetup() {
        // Both readiness flags restart false, so loading waits for a fresh form view and a fresh
        // report.
        mIsFormViewReady = false;
        mIsReportReady = false;
        getOperationFormFragment().setListener(this);

        // Data marked prepared, as the offline subclass does in its constructor, skips sync
        // entirely and goes straight to report handling.
        if (mIsReportDataPrepared) {
            onReportDataPrepared();
            return;
        }

        if (mPrepareDataRunnable != null) {
            // Data preparation is already scheduled: avoid syncing data more than once
            LogManager.log("Drawer Close > Data sync already in progress.");

            setState(State.Waiting);
            // Keeps any message already set by the running preparation, falling back to the
            // generic syncing text.
            setLoadingMessage(mLoadingMessage == null ? R.string.root_syncing : mLoadingMessage);
            return;
        }

        setState(State.Waiting);
        setLoadingMessage(R.string.root_syncing);

        // SyncManager runs this after stopping sync; every stage checks getView() because the
        // fragment may be unloaded between thread hops.
        mPrepareDataRunnable = new Runnable() {
            @Override
            public void run() {
                // return if fragment is unloaded already
                if (getView() == null) {
                    return;
                }

                // Database work runs off the UI thread; only the scenario creation returns to the
                // UI thread.
                ThreadsHelper.runOnBackground(() -> {
                    // finalize completed orders before checking whether sales data needs syncing
                    DBOrder.finalizeCompletedOrdersIfNeeded();

                    boolean salesDataSyncNeeded = DBCashRegister.isSalesDataSyncRequired();

                    ThreadsHelper.runOnUiThread(() -> {
                        // return if fragment is unloaded already
                        if (getView() == null) {
                            return;
                        }

                        syncAndGenerateReportData(salesDataSyncNeeded);
                    });
                });
            }
        };

        SyncManager.getInstance().stopSyncAndRunAction(mPrepareDataRunnable);
    }

    /**
     * Queues a sync scenario whose completion marks the data prepared, but only if the view still
     * exists. With salesDataSyncNeeded false, the message reads as calculating totals rather than
     * syncing sales.
     */
    protected void syncAndGenerateReportData(boolean salesDataSyncNeeded) {
        setState(State.Waiting);
        setLoadingMessage(salesDataSyncNeeded ? R.string.cash_register_syncing_sales : R.string.cash_register_calculating_totals);

        LogManager.log("Drawer Close > Sales data sync needed: %s", salesDataSyncNeeded);

        ICSyncScenario scenario = ICSyncScenario.cashRegisterDataSyncScenario(salesDataSyncNeeded, new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    onReportDataPrepared();
                }
            }
        });

        SyncManager.getInstance().addSyncScenario(scenario);
    }

    /**
     * The offline subclass overrides this to build the report locally instead of just marking it
     * ready.
     */
    protected void onReportDataPrepared() {
        mIsReportDataPrepared = true;

        onReportLoaded();
    }

    protected void onReportLoaded() {
        mIsReportReady = true;
        dismissLoadingIfReady();
    }

    @Override
    public void onFormViewReady() {
        mIsFormViewReady = true;
        dismissLoadingIfReady();
    }

    /**
     * Both readiness paths call this, so whichever arrives second dismisses loading; the first
     * call does nothing.
     */
    private void dismissLoadingIfReady() {
        if (mIsReportReady && mIsFormViewReady) {
            // Force using current active cash register on the device
            getOperationFormFragment().setCashRegister(null);
            // Reloads the form from the active register now that the report data is available.
            getOperationFormFragment().reloadData();

            setState(State.Default);
        }
    }

    @Override
    protected void processCashDrawerOperation() {
        // On validation failure nothing is saved or synced and the screen stays open.
        if (!getOperationFormFragment().validateItemValues()) {
            LogManager.log("Drawer Close > Validation failed");
            return;
        }

        LogManager.log("Drawer Close > Processing cash drawer operation");

        // Denominations are harvested before the form is turned into a model, the same order used
        // when printing the Z report.
        harvestDenominations();
        getOperationFormFragment().formToModel().saveWithoutRelations();

        // After saving, sync is stopped and a register sync with no completion action is queued;
        // the UI does not wait for it.
        SyncManager.getInstance().stopSyncAndRunAction(new Runnable() {
            @Override
            public void run() {
                ThreadsHelper.runOnBackground(() -> {
                    boolean salesDataSyncNeeded = DBCashRegister.isSalesDataSyncRequired();

                    ThreadsHelper.runOnUiThread(() -> {
                        ICSyncScenario scenario = ICSyncScenario.cashRegisterDataSyncScenario(salesDataSyncNeeded, null);
                        SyncManager.getInstance().addSyncScenario(scenario);
                    });
                });
            }
        });

        // Sign-out or the clock-out prompt is deferred until the shutdown reminder popup calls
        // back.
        ShutdownRemainderPopup.showIfNeeded(getChildFragmentManager(), this::onFinishOperation);
    }

    /**
     * Reports success first. A clocked-in user is asked to clock out: yes opens the time-clock
     * module with that employee preselected, no sends a sign-out request. Users who are not
     * clocked in are signed out directly.
     */
    private void onFinishOperation() {
        notifyListenerAboutFinish(true);

        final DBEmployee currentUser = DBEmployee.getCurrentUser();

        if (currentUser != null && currentUser.isClockedIn()) {
            ICAlertDialog.confirm(
                    R.string.drawer_close_clock_out_prompt,
                    R.string.empty,
                    R.string.drawer_close_clock_out,
                    R.string.app_general_no,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Module.Type module = Module.getTypeForCompany(Module.Type.TIME_CLOCK);
                            ActivateModuleIntentBuilder builder = IntentBuilder.activateModule(module);
                            builder.putUserInfo("EMPLOYEE_TO_SELECT_KEY", currentUser);
                            builder.broadcast();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BroadcastManager.sendBroadcast(new Intent("SIGN_OUT_REQUEST"));
                        }
                    }
            );
        } else {
            BroadcastManager.sendBroadcast(new Intent("SIGN_OUT_REQUEST"));
        }
    }

    /**
     * Requires the Z-report access permission; only when PincodeDialog reports success is the
     * report printed, with the completion passed through.
     */
    protected void onPrintZReportIfPermissible(final Callback<Void> completion) {
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        PincodeDialog.runActionWithPermission(currentUser, DBAccessPermissionRules.ACCESS_Z_REPORT, R.string.enter_managers_pincode_to_reprint_z_report,
                R.string.user_has_no_permissions_to_reprint_z_report, new Callback<DBEmployee>() {
            @Override
            public void onSuccess(DBEmployee user) {
                onPrintZReport(completion);
            }

        }, getChildFragmentManager());
    }

    @Override
    public void onPrintZReport(final Callback<Void> completion) {
        DBCashRegister cashRegister = getOperationFormFragment().getCashRegister();

        // Without a cash register, an error is shown and the completion is never called, so a
        // pending drawer close does not proceed.
        if (cashRegister == null) {
            ICAlertDialog.error(R.string.cash_register_not_found_error);
            return;
        }

        // The printable model is built on a clone, leaving the form's own register instance as it
        // was.
        cashRegister = cashRegister.clone();

        LogManager.log("Drawer Close > Z Report printing");

        harvestDenominations();
        DrawerCloseSummaryPopup.showPrintableReport(
                getOperationFormFragment().formToModel(cashRegister),
                getChildFragmentManager(),
                true,
                new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        LogManager.log("Drawer Close > Z Report printed");

                        // The completion may be null; printing then simply ends after logging.
                        if (completion != null) {
                            completion.onSuccess(result);
                        }
                    }
                }
        );
    }

    @Override
    public void onCloseDrawer(double amount) {
        checkCashError(amount, mCloseDrawerCallback);
    }

    @Override
    public void onPrintZReportAndCloseDrawer(double amount) {
        // Print-then-close: after the cash check, printing needs permission, and closing runs
        // through mCloseDrawerCallback only once printing completes.
        checkCashError(amount, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                onPrintZReportIfPermissible(mCloseDrawerCallback);
            }
        });
    }

    /**
     * Amount 0 proceeds at once. Amount 12.5 builds the lowercase "over" text with the formatted
     * absolute value 12.5. Amount -3 builds the "short" text with 3. Cancel has no listener, so
     * the callback is then never called.
     */
    private void checkCashError(double amount, final Callback<Void> callback) {
        if (amount == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        String message = LocalizationManager.getString(amount > 0 ? R.string.cash_error_over : R.string.cash_error_short).toLowerCase();
        String amountString = Money.formatCurrency(Math.abs(amount));

        message = LocalizationManager.getString(R.string.the_drawer_cash_is_short_or_over_format, message, amountString);

        ICAlertDialog.confirm(
            LocalizationManager.getString(R.string.app_general_confirm),
                message,
                R.string.app_general_continue,
                R.string.app_general_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                },
                null
        );
    }
}
