/*
 * Provides a service page where staff can force a fresh download of chosen data groups, wipe local
 * preferences, or flag the company database for recreation. Every button goes through the same
 * gate: PincodeDialog checks the current employee against ACCESS_RESET_DATA, a confirmation dialog
 * follows, and only then does the action run. A data-group reset stops SyncManager, maps the
 * ResetType to a ResetDataSyncManager scenario, and runs it behind a loading dialog. When that run
 * succeeds or fails, it dismisses the loading dialog and broadcasts an app restart request. The
 * listener passed to getInstance is expected to implement the nested EventListener, because
 * getListener casts to it before dismiss calls onDismiss.
 */
package com.velmeren.UI.RootPage.Info.Service.Pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.ResetDataSyncManager;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class ForceDownloadServiceFragment extends ICFragment {

    /**
     * Defines one value per data-group reset button, each paired with the string resource handed
     * to the confirmation dialog. resetSettings maps each value to a scenario, and All reaches its
     * scenario through the default branch.
     */
    enum ResetType {
        CompanySettings(R.string.reset_company_settings),
        Discounts(R.string.reset_discounts),
        AccessPermission(R.string.reset_access_permission),
        CustomDisplayAds(R.string.reset_custom_display_ads),
        FutureBooking(R.string.reset_future_bookings),
        Customers(R.string.reset_customers),
        PaymentDevice(R.string.reset_payment_device),
        EmployeeSchedules(R.string.reset_employee_schedules),
        All(R.string.reset_all);

        private final int titleId;

        ResetType(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    /**
     * Holds the loading dialog that resetSettings creates; restartApp dismisses it, and it stays
     * null until a data reset has started.
     */
    private AlertDialog mWaitingAlert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_force_download, container, false);

        Button resetCompanySettingsButton = view.findViewById(R.id.reset_company_settings_button);
        Button resetDiscountsButton = view.findViewById(R.id.reset_discounts_button);
        Button resetAccessPermissionButton = view.findViewById(R.id.reset_access_permission_button);
        Button resetDisplayAdsButton = view.findViewById(R.id.reset_display_ads_button);
        Button resetFutureBookingButton = view.findViewById(R.id.reset_future_booking_button);
        Button resetCustomersButton = view.findViewById(R.id.reset_customers_button);
        Button resetPaymentDeviceButton = view.findViewById(R.id.reset_payment_device_button);
        Button resetEmployeeSchedulesButton = view.findViewById(R.id.reset_employee_schedules_button);
        Button resetAllButton = view.findViewById(R.id.reset_all_button);
        Button resetUserSettingsButton = view.findViewById(R.id.reset_user_settings_button);
        Button resetDatabaseButton = view.findViewById(R.id.reset_database_button);

        // Shows the payment device reset only when AdyenManager reports a payment provider. GONE
        // removes the button from the layout, so its listener below cannot be reached while it is
        // hidden.
        boolean isPaymentProvider = AdyenManager.isPaymentProvider();
        resetPaymentDeviceButton.setVisibility(isPaymentProvider ? View.VISIBLE : View.GONE);

        resetCompanySettingsButton.setOnClickListener(createClickListener(ResetType.CompanySettings));
        resetDiscountsButton.setOnClickListener(createClickListener(ResetType.Discounts));
        resetAccessPermissionButton.setOnClickListener(createClickListener(ResetType.AccessPermission));
        resetDisplayAdsButton.setOnClickListener(createClickListener(ResetType.CustomDisplayAds));
        resetFutureBookingButton.setOnClickListener(createClickListener(ResetType.FutureBooking));
        resetCustomersButton.setOnClickListener(createClickListener(ResetType.Customers));
        resetPaymentDeviceButton.setOnClickListener(createClickListener(ResetType.PaymentDevice));
        resetEmployeeSchedulesButton.setOnClickListener(createClickListener(ResetType.EmployeeSchedules));
        resetAllButton.setOnClickListener(createClickListener(ResetType.All));
        resetUserSettingsButton.setOnClickListener(onResetSettingsClickListener);
        resetDatabaseButton.setOnClickListener(onResetDbClickListener);

        // The walkin app configuration hides both the preference wipe and the database reset,
        // leaving only the data-group resets.
        boolean walkInConfig = Settings.isAppConfig("walkin");
        resetUserSettingsButton.setVisibility(walkInConfig ? View.GONE : View.VISIBLE);
        resetDatabaseButton.setVisibility(walkInConfig ? View.GONE : View.VISIBLE);

        return view;
    }

    /**
     * Each button gets its own listener whose lambda captures the given type, so a successful PIN
     * leads to the confirmation for that reset. The PIN dialog is hosted by this fragment's child
     * fragment manager.
     */
    private View.OnClickListener createClickListener(ResetType type) {
        return view -> PincodeDialog.runActionWithPermission(
                DBEmployee.getCurrentUser(), DBAccessPermissionRules.ACCESS_RESET_DATA,
                R.string.enter_pin_to_reset_data, new Callback<DBEmployee>() {
                    @Override
                    public void onSuccess(DBEmployee employee) {
                        showConfirmationAlert(type);
                    }
                }, getChildFragmentManager());
    }

    private void showConfirmationAlert(ResetType type) {
        // Only the positive button does anything: it starts the reset. The null negative listener
        // means cancel just closes the dialog.
        ICAlertDialog.confirm(R.string.app_general_please_confirm,
                R.string.reset_all_settings_confirmation, type.getTitleId(),
                R.string.app_general_cancel,
                (dialog, which) -> {
                    resetSettings(type);
                },
                null);
    }

    /**
     * Handles the preference wipe after the PIN and confirmation. It first dismisses this page,
     * then closes the session, and only then resets all settings. No sync is stopped and no
     * restart is broadcast on this path.
     */
    private final View.OnClickListener onResetSettingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PincodeDialog.runActionWithPermission(
                    DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.ACCESS_RESET_DATA,
                    R.string.enter_pin_to_reset_data,
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee dbEmployee) {
                            ICAlertDialog.confirm(
                                    R.string.app_general_please_confirm,
                                    R.string.reset_preferences_confirmation,
                                    R.string.reset_preferences,
                                    R.string.app_general_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismiss();

                                            // Close the session
                                            UserSession.getInstance().close();

                                            // Wipe user preferences
                                            Settings.resetAll();
                                        }
                                    },
                                    null);
                        }
                    },
                    getChildFragmentManager());
        }
    };

    /**
     * Refuses a database reset while offline drawer closing is enabled and a cash register is
     * still active. For example, if the setting is on and getActiveCashRegister returns a
     * register, only the error toast appears and no PIN is asked. If either condition is false,
     * the flow continues.
     */
    private final View.OnClickListener onResetDbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final boolean needsClosedDrawer = DBCompany.enableOfflineDrawerClosing() && DBCashRegister.getActiveCashRegister() != null;
            if (needsClosedDrawer) {
                ICAlertDialog.toastError(R.string.error_db_reset_while_drawer_open);
                return;
            }

            PincodeDialog.runActionWithPermission(
                    DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.ACCESS_RESET_DATA,
                    R.string.enter_pin_to_reset_data,
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee dbEmployee) {
                            ICAlertDialog.confirm(
                                    R.string.app_general_please_confirm,
                                    R.string.reset_db_confirmation,
                                    R.string.reset_database,
                                    R.string.app_general_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismiss();
                                            // Reads the company id from the session before close
                                            // is called, so the request names the company that was
                                            // open at confirmation time.
                                            DBManager.createNewDbOnNextDbInitForCompanyId(UserSession.getInstance().getCurrentCompanyId());
                                            UserSession.getInstance().close();
                                        }
                                    },
                                    null);
                        }
                    },
                    getChildFragmentManager());
        }
    };

    /**
     * Shows the loading dialog and closes the page before any work starts. Sync is stopped before
     * the scenario is chosen and run.
     */
    private void resetSettings(ResetType type) {
        mWaitingAlert = ICProgressDialog.loading();
        dismiss();

        ICSyncScenario scenario;

        SyncManager.getInstance().stop();

        switch (type) {
            case CompanySettings:
                scenario = ResetDataSyncManager.resetAllCompanySettingsScenario();
                break;
            case Discounts:
                scenario = ResetDataSyncManager.resetDiscountsScenario();
                break;
            case AccessPermission:
                scenario = ResetDataSyncManager.resetAccessPermissionScenario();
                break;
            case CustomDisplayAds:
                scenario = ResetDataSyncManager.resetCustomerDisplayAdsScenario();
                break;
            case FutureBooking:
                scenario = ResetDataSyncManager.resetFeatureBookingScenario();
                break;
            case Customers:
                scenario = ResetDataSyncManager.resetCustomersScenario();
                break;
            case PaymentDevice:
                scenario = ResetDataSyncManager.resetPaymentDeviceSettingsScenario();
                break;
            case EmployeeSchedules:
                scenario = ResetDataSyncManager.resetEmployeeSchedulesScenario();
                break;
            // Covers All, and also any ResetType value without its own case, so such a value would
            // run the full settings reset.
            default:
                scenario = ResetDataSyncManager.resetAllSettingsScenario();
                break;
        }

        // Both callbacks end in restartApp, so a failed reset is not reported to the user. The app
        // is asked to restart either way.
        ResetDataSyncManager.resetData(scenario, new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                restartApp();
            }

            @Override
            public void onError(Exception error) {
                restartApp();
            }
        });
    }

    /**
     * Needs the null check because mWaitingAlert is set only in resetSettings. The restart is
     * requested by sending an action string through BroadcastManager, and nothing here waits for a
     * reply.
     */
    private void restartApp() {
        if (mWaitingAlert != null) {
            mWaitingAlert.dismiss();
        }

        Intent intent = new Intent("APP_RESTART_REQUEST");
        BroadcastManager.sendBroadcast(intent);
    }

    /**
     * Does nothing when no listener was set, so the page then stays open while a reset or wipe
     * continues.
     */
    private void dismiss() {
        if (getListener() != null) {
            getListener().onDismiss();
        }
    }

    @Override
    public ForceDownloadServiceFragment.EventListener getListener() {
        return (ForceDownloadServiceFragment.EventListener) super.getListener();
    }

    /**
     * Builds the page and sets its listener before it is shown. The listener should be the nested
     * EventListener so that dismiss can call onDismiss.
     */
    public static ForceDownloadServiceFragment getInstance(ICFragment.EventListener listener) {
        ForceDownloadServiceFragment fragment = new ForceDownloadServiceFragment();
        fragment.setListener(listener);

        return fragment;
    }

    /**
     * onDismiss asks the host to close this page; it is called after a wipe or reset has been
     * confirmed, before the work begins.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onDismiss();
    }
}
