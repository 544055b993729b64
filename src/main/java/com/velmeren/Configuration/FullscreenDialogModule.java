/*
 * Shows a module's page inside a full-screen dialog that back presses and outside taps do not
 * dismiss, instead of in the root activity's detail container. showModuleFragmentInRootActivity
 * builds the DialogFragment and gives it the root activity and the module page fragment before
 * showing it. onCreateView then pushes that page into a NavigationFragment placed in the dialog.
 * When the dialog is bound, it records the activity's current module, and close() puts that module
 * back before dismissing. The nested subclasses require PIN or password authorization before
 * closing. On success they can switch off self-ordering mode and close the user session.
 */
package com.velmeren.Configuration;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.lang.ref.WeakReference;
import java.util.Map;

public class FullscreenDialogModule extends Module {
    public FullscreenDialogModule(Type type, Class<? extends ModuleDetailFragment> pageClass, int descriptionResourceId, int imageResourceId) {
        super(type, pageClass, descriptionResourceId, imageResourceId);
    }

    /**
     * The title is the module's description key. showModuleFragmentInRootActivity copies it onto
     * the page fragment's navigation item before the dialog is shown.
     */
    public String getPageTitle() {
        return getDescriptionKey();
    }

    @Override
    public void showModuleFragmentInRootActivity(RootActivity rootActivity, Map<String, Object> params) {
        DialogFragment fullscreenDialogModuleFragment = createDialogFragment();
        ModuleDetailFragment fullscreenModuleFragment = getModulePageFragment();
        fullscreenModuleFragment.getNavigationItem().setTitle(getPageTitle());

        // This must run before show() and before any close(). It captures the activity's current
        // module at this moment, and close() later uses mWeakRootActivity without a null check.
        fullscreenDialogModuleFragment.setRootActivity(rootActivity);
        fullscreenDialogModuleFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ICTheme_FullScreen_Dialog);
        // Because the dialog is not cancelable, Dialog's default back handling does not dismiss
        // it. The onBackPressed override in onCreateDialog forwards the press to the root activity
        // instead.
        fullscreenDialogModuleFragment.setCancelable(false);
        fullscreenDialogModuleFragment.setModuleFragment(fullscreenModuleFragment);
        FragmentManager fragmentManager = ActivityManagerBase.getFragmentManager();
        // With no fragment manager, nothing is shown and the params below are never delivered.
        if (fragmentManager == null) {
            return;
        }
        fullscreenDialogModuleFragment.show(fragmentManager, "fullscreenModuleDialog");
        // The page receives parameters only when the map has entries. A null or empty map leaves
        // the page untouched.
        if (params != null && !params.isEmpty()) {
            getModulePageFragment().processInfoForPage(params);
        }
    }

    /**
     * This is a factory hook. A module subclass can return one of the closable subclasses below to
     * change how the dialog closes.
     */
    public DialogFragment createDialogFragment() {
        return new DialogFragment();
    }

    public static class DialogFragment extends androidx.fragment.app.DialogFragment {
        /**
         * Each dialog owns its navigation stack. The module page becomes the stack's root in
         * onCreateView.
         */
        private final NavigationFragment mNavigationFragment = new NavigationFragment();
        /**
         * The activity and the previous module are held weakly, so either one can read as null in
         * close() or onBackPressed once it has been collected.
         */
        private WeakReference<RootActivity> mWeakRootActivity;
        private WeakReference<Module> mWeakPreviousModule;
        private ModuleDetailFragment mModuleFragment;

        private RelativeLayout mContentContainer;

        protected NavigationFragment getNavigationFragment () {
            return mNavigationFragment;
        }

        public void setRootActivity(RootActivity rootActivity) {
            mWeakRootActivity = new WeakReference<>(rootActivity);
            mWeakPreviousModule = new WeakReference<>(rootActivity.getCurrentModule());
        }

        public void setModuleFragment(ModuleDetailFragment moduleFragment) {
            this.mModuleFragment = moduleFragment;
        }

        public ModuleDetailFragment getModuleFragment() {
            return mModuleFragment;
        }

        public RelativeLayout getContentContainer() {
            return mContentContainer;
        }

        @Override
        public void show(@NonNull FragmentManager manager, String tag) {
            // A commit after state is saved throws IllegalStateException. Here the show is logged
            // and dropped instead, so nothing appears on screen.
            if (manager == null || manager.isDestroyed() || manager.isStateSaved()) {
                LogManager.log("FullscreenDialogModule.DialogFragment: skipped show for %s, FragmentManager is null, destroyed, or state saved.", getClass().getSimpleName());
                return;
            }
            super.show(manager, tag);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                    // The base call cancels only a cancelable dialog. Afterwards the press is
                    // always offered to the root activity if it is still reachable.
                    super.onBackPressed();

                    Activity rootActivity = mWeakRootActivity == null ? null : mWeakRootActivity.get();
                    if (rootActivity != null) {
                        rootActivity.onBackPressed();
                    }
                }
            };
            // A window feature has to be requested before content is set, which is why this
            // happens while the dialog is being built.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return dialog;
        }

        @Override
        public void onStart() {
            super.onStart();

            // super.onStart() shows the dialog, and only after that is the window stretched to
            // fill the screen in both dimensions.
            Dialog dialog = getDialog();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout returned by getResource() must contain dialog_container for the
            // transaction below. content_container is optional and is stored as null if it is
            // absent.
            View contentView = inflater.inflate(getResource(), container, false);
            mContentContainer = contentView.findViewById(com.velmeren.R.id.content_container);

            // Without a module page, the bare layout is returned and no navigation is set up.
            if (mModuleFragment == null) {
                return contentView;
            }

            Button rightBarButton = createRightNavigationButton();
            Button leftBarButton = createLeftNavigationButton();

            // A null from either factory means no button on that side. By default the right side
            // gets a cancel button and the left side gets nothing.
            if (rightBarButton != null) {
                mModuleFragment.getNavigationItem().setRightButton(rightBarButton);
            }
            if (leftBarButton != null) {
                mModuleFragment.getNavigationItem().setLeftButton(leftBarButton);
            }

            // The page is pushed without animation first. Then the navigation stack is attached
            // through the child fragment manager, so it is created and destroyed together with
            // this dialog.
            mNavigationFragment.pushFragmentAnimated(mModuleFragment, false);
            getChildFragmentManager().beginTransaction()
                    .replace(com.velmeren.R.id.dialog_container, mNavigationFragment)
                    .commit();

            return contentView;
        }

        public int getResource() {
            return com.velmeren.R.layout.fragment_fullscreen_dialog;
        }

        /**
         * This is the cancel-styled button. Its click goes through close(), which the subclasses
         * override to require authorization first.
         */
        public Button createRightNavigationButton() {
            Button rightBarButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
            rightBarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            });

            return rightBarButton;
        }

        public Button createLeftNavigationButton() {
            return null;
        }

        /**
         * The previous module is restored only if both weak references are still alive, but the
         * dialog is dismissed in every case.
         */
        public void close () {
            RootActivity rootActivity = mWeakRootActivity.get();
            Module previousModule = mWeakPreviousModule.get();

            if (rootActivity != null && previousModule != null) {
                rootActivity.setCurrentModule(previousModule);
            }

            dismiss();
        }
    }

    /**
     * Closing requires authorization. close() asks for a manager PIN or the current employee's
     * password, and only onIdentityVerified actually closes the dialog.
     */
    public static class ClosableCustomerFacingDialogFragment extends DialogFragment {
        /**
         * This is a string resource id for the PIN prompt. Subclasses can override it along with
         * getPinErrorText and getExitAccessPermission.
         */
        protected int getPinPromptText() {
            return com.velmeren.R.string.enter_managers_pincode_to_change_device_settings;
        }

        protected int getPinErrorText() {
            return com.velmeren.R.string.user_has_no_permissions_to_change_device_settings;
        }

        public void onIdentityVerified() {
            // This calls the base close() directly, so the overridden close() below is not entered
            // and authorization is not requested a second time.
            super.close();

            // if close in SO mode, -> deactivate it
            if (Settings.getBool("SELF_ORDERING_ACTIVE")) {
                // Leaving self-ordering mode clears its flag. It records whether the activity
                // should be recreated according to the portrait self-ordering layout check and
                // resets the default uncaught exception handler to null. It then broadcasts the
                // activation of the company's register module type.
                Settings.putBool("SELF_ORDERING_ACTIVE", false);
                Settings.putBool("SHOULD_RECREATE_ACTIVITY", ICDevice.ScreenLayout.isPortraitLayoutForSelfOrdering());
                Thread.setDefaultUncaughtExceptionHandler(null);
                IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER)).broadcast();
            }
        }

        @Override
        public void close() {
            // The outcomes are wrapped as runnables so that both authorization paths below share
            // the same success and cancel handling.
            Runnable authorizationSucessBlock = new Runnable() {
                @Override
                public void run() {
                    onIdentityVerified();
                }
            };

            Runnable authorizationCancelledBlock = new Runnable() {
                @Override
                public void run() {
                    // On cancel or failure the dialog stays open, and the module page is told it
                    // is active again.
                    getModuleFragment().onActivated();
                }
            };

            DBCompany company = DBCompany.currentCompany();

            // With PIN codes enabled, the employee must hold getExitAccessPermission(), and the
            // PIN dialog is hosted in this dialog's child fragment manager. Otherwise, including
            // when there is no current company, the current employee has to enter their password.
            if (company != null && company.enablePinCode) {
                PincodeDialog.requestPermission(getExitAccessPermission(), getPinPromptText(), getPinErrorText(), new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        authorizationSucessBlock.run();
                    }

                    @Override
                    public void onError(Exception error) {
                        authorizationCancelledBlock.run();
                    }
                }, getChildFragmentManager());
            } else {
                PincodeDialog.authorizeAsEmployee(DBEmployee.getCurrentUser(), com.velmeren.R.string.enter_password_to_exit, authorizationSucessBlock, null, authorizationCancelledBlock);
            }
        }

        protected int getExitAccessPermission() {
            return DBAccessPermissionRules.ACCESS_DEVICE_MANAGEMENT_IN_APP;
        }
    }

    /**
     * After the base verification it also closes the user session if one is open, and it keeps the
     * screen on while the dialog is shown.
     */
    public static class LogOutableCustomerFacingDialogFragment extends ClosableCustomerFacingDialogFragment {
        @Override
        public void onIdentityVerified() {
            super.onIdentityVerified();

            if (UserSession.getInstance().isOpened()) {
                UserSession.getInstance().close();
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            // The flag is added after super.onStart(), so the dialog and its window already exist.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * It has the same overrides and behaviour as LogOutableCustomerFacingDialogFragment: the
     * screen stays on, and the open user session is closed after verification.
     */
    public static class LogOutableDialogFragment extends ClosableCustomerFacingDialogFragment {
        @Override
        public void onStart() {
            super.onStart();

            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        @Override
        public void onIdentityVerified() {
            super.onIdentityVerified();

            if (UserSession.getInstance().isOpened()) {
                UserSession.getInstance().close();
            }
        }
    }
}
