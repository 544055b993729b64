/*
 * Shows the drawer-close summary fragment as a printable popup report. showPrintableReport
 * configures and shows the popup. syncAndGenerateReportData checks on a background thread whether
 * sales data needs syncing and queues a sync scenario whose completion runs onReportDataPrepared.
 * That step loads the active cash register and either hands it to the fragment through
 * onReportReady or dismisses with an error. onDismiss reports success to the caller's callback
 * when the popup was in print mode.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.CloseSummary;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PrintableFormFragment;
import com.velmeren.UI.Shared.Components.PrintableWebReportPopup;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationItem;

public class DrawerCloseSummaryPopup extends PrintableWebReportPopup {

    /**
     * One fragment instance per popup; printing, navigation and the displayed register all go
     * through it.
     */
    private final DrawerCloseSummaryFragment mDrawerCloseSummaryFragment = new DrawerCloseSummaryFragment();

    private DBCashRegister mRegister;

    private Callback<Void> mPrintCompletion;

    private DBCashRegister getRegister() {
        return mRegister;
    }

    private void setRegister(DBCashRegister register) {
        this.mRegister = register;
    }

    private void setCompletionCallback(Callback<Void> printCompletion) {
        mPrintCompletion = printCompletion;
    }

    public static void showPrintableReport(DBCashRegister register, FragmentManager fragmentManager, boolean printMode, Callback<Void> printCompletion) {
        DrawerCloseSummaryPopup popup = new DrawerCloseSummaryPopup();
        popup.setRegister(register);
        popup.setCompletionCallback(printCompletion);

        // Print mode attaches receipt-print render settings before showing; otherwise no receipt
        // settings are set here.
        if (printMode) {
            popup.setReceiptSettings(new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT));
        }

        popup.show(fragmentManager, "xzReportPopup");
    }

    @Override
    protected PrintableFormFragment getPrintableFragment() {
        return mDrawerCloseSummaryFragment;
    }

    @Override
    protected void syncAndGenerateReportData() {
        ThreadsHelper.runOnBackground(() -> {
            // The sync check runs off the UI thread; its result is then used on the UI thread for
            // the loading message and the sync scenario.
            final boolean syncRequired = DBCashRegister.isSalesDataSyncRequired();
            ThreadsHelper.runOnUiThread(() -> {
                if (getView() != null) {
                    setLoadingMessage(syncRequired ? R.string.cash_register_syncing_sales : R.string.cash_register_calculating_totals);
                }

                LogManager.log("X/Z Report > Sales data sync needed: %s", syncRequired);

                ICSyncScenario syncScenario = ICSyncScenario.cashRegisterDataSyncScenario(syncRequired, new Runnable() {
                    @Override
                    public void run() {
                        // The scenario may finish after the popup's view is gone, and report
                        // preparation is skipped in that case.
                        if (getView() != null) {
                            onReportDataPrepared();
                        }
                    }
                });

                SyncManager.getInstance().addSyncScenario(syncScenario);
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.x_report;
    }

    @Override
    protected NavigationItem getNavigationItem() {
        return mDrawerCloseSummaryFragment.getNavigationItem();
    }

    @Override
    protected View.OnClickListener getOnPrintAction() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerCloseSummaryFragment.printReceipts();
            }
        };
    }

    @Override
    protected void onReportDataPrepared() {
        super.onReportDataPrepared();

        // The register passed to showPrintableReport is replaced here by the currently active cash
        // register, read after the sync.
        setRegister(DBCashRegister.getActiveCashRegister());

        if (getRegister() != null) {
            onReportReady();
        } else {
            dismiss();
            ICAlertDialog.error(R.string.cash_register_not_found_error);
        }
    }

    @Override
    protected void onReportReady() {
        // The fragment receives the register before the base onReportReady runs.
        mDrawerCloseSummaryFragment.setRegister(getRegister());
        super.onReportReady();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only a print-mode popup reports completion, passing null as the result.
        if (mPrintCompletion != null && isPrintMode()) {
            mPrintCompletion.onSuccess(null);
        }

        LogManager.log("X/Z Report > Popup dismissed");
    }
}
