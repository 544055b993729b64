package com.velmeren.UI.RootPage;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.OrdersSyncManager;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.Login.LoginDialogFragment;
import com.velmeren.UI.Login.LoginFragment;
import com.velmeren.UI.Modules.Register.BaseRegisterFragment;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.RootPage.Info.Service.Operations.DbUploadingCriticalOperation;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.WebTask;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RootActivity extends AppCompatActivity
        implements ModuleListFragment.EventListener, InfoPopUpWindow.EventListener, PincodeDialog.EventListener,
        PresentationHelper.Listener, MigrationCoordinator.Host {
    public final static int MODULE_DETAIL_CONTAINER_ID = R.id.module_detail_container;
    private DrawerLayout mDrawerLayout;
    private View mDrawerView;

    private Dialog mMigrationProgressScreen;
    private Dialog mMigrationUpdateScreen;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLogoutWasForcedByLockedAccount = false;
    private boolean mLogoutWasForcedByStaleSync = false;
    /**
     * LinkedHashMap keeps module entries in insertion order.
     */
    private Map<Module.Type, List<View>> mModuleActionsMap = new LinkedHashMap<>();
    private Map<Module.Type, View.OnClickListener> mModuleBackActionsMap = new LinkedHashMap<>();

    private void showLoginDialog() {
        LoginDialogFragment loginDialog = new LoginDialogFragment();
        loginDialog.setLoginFragmentInitialState(LoginFragment.State.DEFAULT);
        loginDialog.setListener(new LoginDialogFragment.EventListener() {
            @Override
            public void onCompanySelected(LoginDialogFragment sender) {
            }

            @Override
            public void onCompanyListCancel(LoginDialogFragment sender) {
            }

            @Override
            public void onLoginSuccess(LoginDialogFragment sender) {
                RootActivity.this.onLogin();
            }
        });
        showLoginDialog(loginDialog);
    }

    private void showLoginDialog(LoginDialogFragment loginDialog) {
        // A finishing or destroyed activity cannot host the dialog.
        if (this.isFinishing() || this.isDestroyed()) {
            LogManager.log("Request to show login dialog for the non-valid activity %s, ignored", this);
            return;
        }

        if (Settings.isDisplayAppConfig()) {
            LogManager.log("Request to show login dialog for %s, ignored", Settings.appConfigName());
            return;
        }

        // Only one login dialog may be on screen. A second request is logged and ignored.
        if (getLoginDialog() != null) {
            LogManager.log("Request to show login dialog, but dialog is on screen already: %s", loginDialog);
            return;
        }

        // DialogFragment.show commits a transaction, which throws IllegalStateException once state
        // has been saved, so the request is dropped instead.
        if (getSupportFragmentManager().isStateSaved()) {
            LogManager.log("Request to show login dialog after instance state was saved, ignored; it will be retried on resume");
            return;
        }

        LogManager.log("Showing the login dialog %s for %s...", loginDialog, this);
        loginDialog.show(getSupportFragmentManager(), "LOGIN_DIALOG_TAG");
    }

    private void hideLoginScreen() {
        LoginDialogFragment loginDialog = this.getLoginDialog();

        if (loginDialog != null) {
            loginDialog.dismiss();
        }
    }

    private void showPinCodeScreen() {
        LogManager.log("Request to show pin code dialog, current dialog on screen: %s", getPinCodeDialog());
        // Only one pin code dialog is shown at a time, and none once the activity is destroyed.
        if (getPinCodeDialog() != null || isDestroyed()) {
            return;
        }
        final PincodeDialog pincodeDialog = new PincodeDialog();
        pincodeDialog.setTitle(LocalizationManager.getString(R.string.enter_pincode));
        pincodeDialog.setLogoutButtonVisible(true);
        pincodeDialog.setListener(this);
        pincodeDialog.setCancelable(false);
        Runnable callback = () -> {
            // With no current user there is nothing to unlock, so the unlock flow is not offered.
            if (DBEmployee.getCurrentUser() == null) return;
            pincodeDialog.showUnlockDialog(() -> {
                // Dismissing with state loss allowed keeps this from throwing if the activity
                // state was saved while the dialog was up.
                pincodeDialog.dismissAllowingStateLoss();
                this.setScreenLocked(false);
                this.activateInitialModule();
                this.resetInactivityTimer();
                SyncManager.getInstance().addSyncScenario(ICSyncScenario.locationsGetScenario());
                MigrationCoordinator.getInstance().onEmployeeSignedIn();
            });
        };
        pincodeDialog.show(getSupportFragmentManager(), callback);
    }

    @Override
    public void onPincodeEntered(PincodeDialog dialog, String pincode, DBEmployee employee) {
        // The entered code is cleared before the null check, so a code that matched no employee
        // leaves an empty field for the next try.
        dialog.resetPincode();

        if (employee == null) return;

        // The local current user is set before the server switch is requested for the same
        // employee.
        UserSession.getInstance().setCurrentUserId(employee.id);
        UserSession.getInstance().switchUserOnServer(employee.id);

        this.setScreenLocked(false);
        this.activateInitialModule();
        this.resetInactivityTimer();
        // The dialog is dismissed only after the screen is unlocked and the initial module is
        // activated.
        dialog.dismissAllowingStateLoss();

        SyncManager.getInstance().addSyncScenario(ICSyncScenario.locationsGetScenario());
        MigrationCoordinator.getInstance().onEmployeeSignedIn();
    }

    @Override
    public boolean isPaymentInProgress() {
        return this.getPaymentDialog() != null;
    }

    @Override
    public boolean isRegisterAlive() {
        Fragment module = this.getSupportFragmentManager().findFragmentById(MODULE_DETAIL_CONTAINER_ID);
        // A register fragment counts only while it is both added and resumed, not merely present
        // in the container.
        return module instanceof BaseRegisterFragment && module.isAdded() && module.isResumed();
    }

    @Override
    public boolean isEmployeeActive() {
        // An open session with a locked screen does not count as an active employee.
        return UserSession.getInstance().isOpened() && !this.isScreenLocked();
    }

    @Override
    public void showMigrationUpdatePopup(String message) {
        // While an update-style popup is showing, only its message text changes. The buttons keep
        // the actions from whichever popup created it.
        if (this.mMigrationUpdateScreen != null && this.mMigrationUpdateScreen.isShowing()) {
            ((TextView) this.mMigrationUpdateScreen.findViewById(R.id.migration_update_message)).setText(message);
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_migration_update);

        ((TextView) dialog.findViewById(R.id.migration_update_message)).setText(message);

        dialog.findViewById(R.id.migration_update_button).setOnClickListener(view -> {
            dialog.dismiss();
            // Posting runs the coordinator callback on a later main-loop pass, after this click
            // handler and the dismiss have returned.
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateNowTapped());
        });
        dialog.findViewById(R.id.migration_update_manually_button).setOnClickListener(view -> {
            dialog.dismiss();
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateManuallyTapped());
        });
        // The field is cleared on any dismiss, including the button handlers, so the next call can
        // create a new dialog.
        dialog.setOnDismissListener(d -> this.mMigrationUpdateScreen = null);
        dialog.show();
        this.mMigrationUpdateScreen = dialog;
    }

    @Override
    public void showMigrationMovedStorePopup(String message) {
        // Same dialog layout as showMigrationUpdatePopup, with "Update now" going to the manual update path
        if (this.mMigrationUpdateScreen != null && this.mMigrationUpdateScreen.isShowing()) {
            ((TextView) this.mMigrationUpdateScreen.findViewById(R.id.migration_update_message)).setText(message);
            return;
        }
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_migration_update);

        ((TextView) dialog.findViewById(R.id.migration_update_message)).setText(message);

        Button primary = dialog.findViewById(R.id.migration_update_button);
        primary.setText(R.string.update_now);
        primary.setOnClickListener(view -> {
            dialog.dismiss();
            this.mHandler.post(() -> MigrationCoordinator.getInstance().onUpdateManuallyTapped());
        });
        Button secondary = dialog.findViewById(R.id.migration_update_manually_button);
        secondary.setText(R.string.not_now);
        secondary.setOnClickListener(view -> dialog.dismiss());
        dialog.setOnDismissListener(d -> this.mMigrationUpdateScreen = null);
        dialog.show();
        this.mMigrationUpdateScreen = dialog;
    }
    @Override
    public void showMigrationNotice(String message) {
        // a non-blocking top banner; only one is shown at a time
        ViewGroup content = this.findViewById(android.R.id.content);
        // Only one banner is allowed. An existing banner is detected by its text view being
        // present under the content view.
        if (content == null || content.findViewById(R.id.migration_banner_text) != null) return;

        // show only the first paragraph so the banner stays compact
        String shortMessage = message;
        int paragraphBreak = message.indexOf("\n\n");
        // Only text before the first blank line is kept. For example, "Update ready\n\nDetails"
        // becomes "Update ready". If there is no break, or the message starts with one, the whole
        // message is shown.
        if (paragraphBreak > 0) shortMessage = message.substring(0, paragraphBreak);

        final View banner = this.getLayoutInflater().inflate(R.layout.view_migration_banner, content, false);
        ((TextView) banner.findViewById(R.id.migration_banner_text)).setText(shortMessage);
        // Removing the banner from the content view is what allows a later notice to be shown.
        banner.findViewById(R.id.migration_banner_dismiss).setOnClickListener(view -> content.removeView(banner));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(banner, params);
    }

    @Override
    public void showMigrationProgress(int step, int percent, boolean showInstallAgainButton) {
        // The progress dialog is built and its buttons wired only once. Later calls reuse it and
        // just refresh the step, percent and button visibility.
        if (this.mMigrationProgressScreen == null) {
            final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_migration_progress);

            dialog.findViewById(R.id.migration_install_again_button).setOnClickListener(view ->
                    MigrationCoordinator.getInstance().onInstallAgainTapped());
            dialog.findViewById(R.id.migration_manual_help_button).setOnClickListener(view ->
                    MigrationCoordinator.getInstance().onManualInstallFailed());

            // Clearing the field on dismiss means the next progress call builds a fresh dialog
            // instead of updating a closed one.
            dialog.setOnDismissListener(d -> this.mMigrationProgressScreen = null);
            dialog.show();
            this.mMigrationProgressScreen = dialog;
        }

        Dialog dialog = this.mMigrationProgressScreen;
        boolean manualUpdate = MigrationCoordinator.getInstance().isManualUpdate();

        // on the manual update path step 1 is skipped, and its label says so
        TextView step1Text = (TextView) dialog.findViewById(R.id.migration_step1_text);
        step1Text.setText(LocalizationManager.getString(
                manualUpdate ? R.string.migration_progress_step1_skipped : R.string.migration_progress_step1));

        int[] dotIds = {R.id.migration_step1_dot, R.id.migration_step2_dot, R.id.migration_step3_dot};
        int[] textIds = {R.id.migration_step1_text, R.id.migration_step2_text, R.id.migration_step3_text};
        // Each of the three steps is drawn from the current step and the update path. With step 2
        // on the normal path, step 1 shows "✓", step 2 shows "2" in bold and step 3 is greyed. On
        // the manual path with step 2, step 1 shows "–" and is never marked done.
        for (int s = 0; s < 3; s++) {
            int stepNum = s + 1;
            boolean skipped = (stepNum == 1 && manualUpdate);
            // A skipped step is never counted as done, even when the current step is past it.
            boolean done = stepNum < step && !skipped;
            boolean active = (stepNum == step);
            TextView dot = (TextView) dialog.findViewById(dotIds[s]);
            TextView text = (TextView) dialog.findViewById(textIds[s]);
            if (skipped) {
                dot.setText("–");
                dot.setBackgroundResource(R.drawable.migration_step_dot_off);
                dot.setTextColor(0xFF8A969C);
                text.setTextColor(0xFF8A969C);
                text.setTypeface(null, Typeface.NORMAL);
            } else {
                dot.setText(done ? "✓" : String.valueOf(stepNum));
                dot.setBackgroundResource(done || active ? R.drawable.migration_step_dot : R.drawable.migration_step_dot_off);
                dot.setTextColor(done || active ? 0xFFEC4565 : 0xFF8A969C);
                text.setTextColor(active || done ? 0xFF263238 : 0xFF8A969C);
                text.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            }
        }

        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.migration_progress_bar);
        TextView percentText = (TextView) dialog.findViewById(R.id.migration_progress_percent);
        // step 1 is indeterminate; the percent is shown only during step 2
        bar.setIndeterminate(step == 1);
        bar.setProgress(percent);
        percentText.setText(step == 2 ? percent + "%" : "");

        dialog.findViewById(R.id.migration_install_again_button).setVisibility(showInstallAgainButton ? View.VISIBLE : View.GONE);
        // The manual help button appears only alongside the install again button, and only on the
        // manual update path.
        boolean showManualHelpOnFailure = showInstallAgainButton && manualUpdate;
        dialog.findViewById(R.id.migration_manual_help_button).setVisibility(showManualHelpOnFailure ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideMigrationProgress() {
        if (this.mMigrationProgressScreen != null) {
            this.mMigrationProgressScreen.dismiss();
        }
    }

    @Override
    public void showMigrationManualInstructions() {
        new CustomDialogBuilder(this)
                .setTitle(R.string.migration_manual_title)
                .setMessage(R.string.migration_manual_message)
                .setCancelable(false)
                .setPositiveButton(R.string.migration_manual_open, (dialog, which) -> {
                    this.openMigrationDownloadPage();
                    // The coordinator is told the instructions closed on either button. With the
                    // open button, this happens after the browser is launched.
                    MigrationCoordinator.getInstance().onManualInstructionsClosed();
                })
                .setNegativeButton(R.string.app_general_cancel, (dialog, which) ->
                        MigrationCoordinator.getInstance().onManualInstructionsClosed())
                .show();
    }

    @Override
    public void signOutStaleRegister() {
        // Without an open session there is nothing to sign out.
        if (!UserSession.getInstance().isOpened()) return;
        LogManager.log("Migration > signing out, no good sync for 12 hours");
        this.mLogoutWasForcedByStaleSync = true;
        // Only one forced-logout reason is recorded: the stale-sync flag is set and the
        // locked-account flag is cleared.
        this.mLogoutWasForcedByLockedAccount = false;
        this.performForcedLogOut();
    }

    private void showStaleSyncSignOutNotice() {
        // The flag is cleared before the alert is posted, so the notice is shown once per forced
        // logout. The alert appears after 1000 ms.
        this.mLogoutWasForcedByStaleSync = false;
        new Handler().postDelayed(() -> ICAlertDialog.error(
                LocalizationManager.getString(R.string.migration_stale_sync_signed_out_title),
                LocalizationManager.getString(R.string.migration_stale_sync_signed_out_message)), 1000);
    }

    private void openMigrationDownloadPage() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.shopvendor.example/apps"));
            this.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            // no browser installed on the device
            LogManager.log("Migration > no browser to open %s", "https://app.shopvendor.example/apps");
            ICAlertDialog.toastMessage(LocalizationManager.getString(R.string.migration_manual_no_browser));
        }
    }

    private void uploadBackupDBFile(String filePath) {
        DbUploadingCriticalOperation operation = new DbUploadingCriticalOperation(filePath, Webservice.getInstance().getUploadFileUrl()) {
            @Override
            public void onTaskFinished(WebTask task) {
                super.onTaskFinished(task);
                // After the upload finishes, the current company's database is marked to be
                // recreated the next time the database is initialised.
                DBManager.createNewDbOnNextDbInitForCompanyId(UserSession.getInstance().getCurrentCompanyId());
                new CustomDialogBuilder(RootActivity.this)
                        .setTitle(R.string.upload_finished)
                        .setMessage(R.string.db_uploaded_message)
                        .setNeutralButton(R.string.app_general_cancel, null)
                        .show();
            }
        };
        new CriticalOperationDialog().showAndExecute(getSupportFragmentManager(), operation);
    }

    @Override
    public void onModuleSelected(Module module) {
        if (this.mDrawerLayout != null) {
            // The drawer is closed even when no module was given.
            this.mDrawerLayout.closeDrawer(this.mDrawerView);
        }
        if (module == null) {
            return;
        }
        if (module.getOpenMethod() == Module.OpenMethod.Browser) {
            IntentBuilder.openWebLink(this, module.getDefaultWebLink());
        }
        else {
            this.activateModule(module, null);
        }
    }

    public void activateModule(Module module, Map<String, Object> pageInfo) {
        // Re-selecting the current module does not replace the fragment. It only forwards the page
        // info, if any, and re-sets the current module.
        if (module == this.getCurrentModule()) {
            if (pageInfo != null) {
                module.getModulePageFragment().processInfoForPage(pageInfo);
            }
            this.setCurrentModule(module);
            return;
        }

        // Without the detail container there is nowhere to place the module fragment.
        if (this.findViewById(R.id.module_detail_container) == null) {
            return;
        }
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        module.showModuleFragmentInRootActivity(this, pageInfo);

        // Fullscreen dialog modules leave the current action views and back action unchanged.
        if (!(module instanceof FullscreenDialogModule)) {
            this.showModuleActionViews(this.mModuleActionsMap.get(module.type));
            this.showBackAction(this.mModuleBackActionsMap.get(module.type));
        }

        if (module.type == Module.Type.DELIVERY_PICKUP_ORDERS) {
            // Order requests are downloaded only when receiving online orders is enabled in
            // settings.
            if (Settings.getBool("RECEIVE_ONLINE_ORDERS")) {
                OrdersSyncManager.downloadOrderRequests();
            }
        }

        this.setCurrentModule(module);
    }

}
