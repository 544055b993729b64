/*
 * Screen for opening a cash drawer. It gives the base operation screen its title and form class
 * and listens to the form's open button. A running sync is paused while the screen is shown, and a
 * paused sync is resumed when the view is destroyed. Submitting validates the form, asks for
 * confirmation when the amount is zero, then creates and saves a register with the start-up cash
 * and denominations. After that it deletes logs older than 30 days in the background behind a
 * progress dialog. The operation finishes whether or not the deletion succeeds.
 */
package com.velmeren.UI.Modules.Register.Subpages.Drawer.Open;

import android.content.DialogInterface;

import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerFormFragment;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.DrawerOperationFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;

public class DrawerOpenFragment extends DrawerOperationFragment implements DrawerOpenFormFragment.EventListener {
    @Override
    protected int getTitleId() {
        return R.string.drawer_open;
    }

    @Override
    protected Class<? extends DrawerFormFragment> getOperationFormFragmentClass() {
        return DrawerOpenFormFragment.class;
    }

    @Override
    public DrawerOpenFormFragment getOperationFormFragment() {
        return (DrawerOpenFormFragment)super.getOperationFormFragment();
    }

    @Override
    protected void initialSetup() {
        // Lets the form's open button reach onOpenDrawer.
        getOperationFormFragment().setListener(this);

        setState(DrawerOperationFragment.State.Default);
        // Only a sync that is in progress gets paused. Any other state is left alone.
        if (SyncManager.getInstance().getState() == SyncManager.State.IN_PROGRESS) {
            SyncManager.getInstance().pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Resumes any paused sync, which is the state initialSetup leaves when it paused one.
        if (SyncManager.getInstance().getState() == SyncManager.State.PAUSED) {
            SyncManager.getInstance().resume();
        }
        super.onDestroyView();
    }

    /** Called when operation form is submitted */
    @Override
    protected void processCashDrawerOperation() {
        if (!getOperationFormFragment().validateItemValues()) {
            LogManager.log("Drawer Close > Validation failed");
            return;
        }

        // Final so the confirmation callback can capture it.
        final double startUpCash = getOperationFormFragment().getTotalInDrawer();

        // Checked after rounding to cents, so a total that rounds to zero also asks for
        // confirmation.
        if (Money.roundToCents(startUpCash) == 0) {
            // The cancel button has no handler, so cancelling leaves the form open and creates no
            // register.
            ICAlertDialog.confirm(
                    R.string.app_general_confirm,
                    R.string.open_cash_drawer_zero_amount,
                    R.string.app_general_continue, R.string.app_general_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openDrawer(startUpCash);
                        }
                    },
                    null
            );
        } else {
            openDrawer(startUpCash);
        }
    }

    private void openDrawer(double startUpCash) {
        DBCashRegister existingRegister = DBCashRegister.getActiveCashRegister();
        // When a register is already active, no new one is made. The screen still finishes with
        // true after showing the warning.
        if (existingRegister != null) {
            LogManager.log("Drawer Open > Register %s is already open, keeping it", existingRegister);
            ICAlertDialog.warning(R.string.drawer_already_opened);
            notifyListenerAboutFinish(true);
            return;
        }

        DBCashRegister cashRegister = new DBCashRegister();

        LogManager.log("Drawer Open > Processing cash drawer operation");

        // Called before the form's denominations are read for the new register.
        harvestDenominations();
        cashRegister.startUpCash = startUpCash;
        cashRegister.startUpCashDenominations = getOperationFormFragment().getDrawerDenominations();
        // The register is saved before log cleanup starts, so it stays open even if the deletion
        // fails.
        cashRegister.saveWithoutRelations();

        // Purge logs older than 30 days
        ICProgressDialog.show(R.string.processing, R.string.performance_optimization);
        // The cutoff is now minus 30 days. Both callbacks end in finalizeOperation, so the dialog
        // always closes.
        ThreadsHelper.runOnBackground(() ->
                Diagnostics.deleteLogs(DateUtil.addDaysToDate(DateUtil.now(), -30), new Callback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        LogManager.log("Drawer Open > Logs deleted");
                        finalizeOperation();
                    }

                    @Override
                    public void onError(Exception e) {
                        LogManager.log("Drawer Open > Error deleting logs: %s", e.getMessage());
                        finalizeOperation();
                    }

                    // Moves the dialog dismissal and the finish to the UI thread, because the
                    // callbacks come from the background work.
                    void finalizeOperation() {
                        ThreadsHelper.runOnUiThread(() -> {
                            ICProgressDialog.dismiss();
                            notifyListenerAboutFinish(true);
                        });
                    }
                }));
    }

    @Override
    public void onOpenDrawer() {
        // The form's button goes through the same validation and confirmation as any other
        // submission.
        processCashDrawerOperation();
    }
}
