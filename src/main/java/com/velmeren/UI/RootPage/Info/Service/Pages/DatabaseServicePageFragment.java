/*
 * Shows a service page that lists facts about the device, app build and session, and offers
 * maintenance actions: extra database logging, re-marking order data for sending, on-demand
 * database maintenance, device validation and database import from a zip file. onCreateView binds
 * the views, attaches one listener field to each button, shows or hides controls from session and
 * build settings, and fills the info rows once. The logging and import actions first pass a PIN
 * permission check through PincodeDialog and then a confirm dialog. Some actions close the page
 * through dismiss(), which calls the EventListener given to getInstance. Import runs from the
 * system file picker through onActivityResult to a background database replacement, then reports
 * back on the UI thread.
 */
package com.velmeren.UI.RootPage.Info.Service.Pages;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.DBManager;
import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Diagnostics;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ValidateDeviceTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.OperationProgressIndicator;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.NetworkHelper;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.text.DateFormat;
import java.util.Date;

/**
 * Every button listener is an instance field, so onCreateView can attach them; each callback runs
 * on the UI thread.
 */
public class DatabaseServicePageFragment extends ICFragment {
    /**
     * Request code for the document picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int REQUEST_IMPORT_DB = 9001;

    /**
     * Progress indicators for two device operations; the fragment only configures them and does
     * not drive their state.
     */
    private OperationProgressIndicator mSendDbIndicator;
    private OperationProgressIndicator mSendLogsIndicator;

    private Button mEnableAdvancedDatabaseLoggingButton;
    private Button mSendDataAgainButton;
    private Button mPerformDbMaintenanceButton;
    private Button mValidateDeviceButton;
    private Button mImportDatabaseButton;

    private TextViewFormItem mDateFormItem;
    private TextViewFormItem mCompanyFormItem;
    private TextViewFormItem mAppVersionFormItem;
    private TextViewFormItem mAndroidVersionFormItem;
    private TextViewFormItem mLoggedInUserFormItem;
    private TextViewFormItem mIpAddressFormItem;
    private TextViewFormItem mDeviceIdFormItem;
    private TextViewFormItem mSerialNumberFormItem;
    private TextViewFormItem mSystemInfoFormItem;
    private TextViewFormItem mStorageInfoFormItem;
    private TextViewFormItem mApiEndpointFormItem;

    /**
     * Extra callback the owner must provide: onDismiss is called when an action closes this page.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_service_database, container, false);

        mEnableAdvancedDatabaseLoggingButton = rootView.findViewById(R.id.enable_advanced_database_logging_button);
        mSendDataAgainButton = rootView.findViewById(R.id.send_data_again);
        mPerformDbMaintenanceButton = rootView.findViewById(R.id.perform_database_maintenance);
        mValidateDeviceButton = rootView.findViewById(R.id.validate_device_button);
        mImportDatabaseButton = rootView.findViewById(R.id.import_database_button);

        mDateFormItem = rootView.findViewById(R.id.date_item);
        mCompanyFormItem = rootView.findViewById(R.id.company_item);
        mAppVersionFormItem = rootView.findViewById(R.id.app_version_item);
        mAndroidVersionFormItem = rootView.findViewById(R.id.android_version_item);
        mLoggedInUserFormItem = rootView.findViewById(R.id.logged_in_user_item);
        mIpAddressFormItem = rootView.findViewById(R.id.ip_address_item);
        mDeviceIdFormItem = rootView.findViewById(R.id.device_id_item);
        mSerialNumberFormItem = rootView.findViewById(R.id.serial_number_item);
        mSystemInfoFormItem = rootView.findViewById(R.id.system_info_item);
        mStorageInfoFormItem = rootView.findViewById(R.id.storage_info_item);
        mApiEndpointFormItem = rootView.findViewById(R.id.api_endpoint_item);

        mSendDbIndicator = rootView.findViewById(R.id.send_db_indicator);
        mSendLogsIndicator = rootView.findViewById(R.id.send_logs_indicator);

        // Each indicator gets this fragment's child fragment manager and an operation type; the
        // type alone decides which operation it tracks.
        mSendDbIndicator.setFragmentManager(this.getChildFragmentManager());
        mSendDbIndicator.setOperationType(DBDeviceOperation.OperationType.SendDatabase);

        mSendLogsIndicator.setFragmentManager(this.getChildFragmentManager());
        mSendLogsIndicator.setOperationType(DBDeviceOperation.OperationType.SendLogs);

        mEnableAdvancedDatabaseLoggingButton.setOnClickListener(onDatabaseLoggingClickListener);
        mSendDataAgainButton.setOnClickListener(onSendDataAgainClickListener);
        mPerformDbMaintenanceButton.setOnClickListener(onPerformDbMaintenanceClickListener);
        mValidateDeviceButton.setOnClickListener(onValidateDeviceClickListener);
        mImportDatabaseButton.setOnClickListener(onImportDatabaseClickListener);

        // Device validation is offered only when the session is a reseller login.
        mValidateDeviceButton.setVisibility(UserSession.getInstance().isResellerLogin() ? View.VISIBLE : View.GONE);

        // Import is hidden in production builds, and the logging button is hidden when the app
        // config is "walkin".
        mImportDatabaseButton.setVisibility(Settings.isProduction() ? View.GONE : View.VISIBLE);
        mEnableAdvancedDatabaseLoggingButton.setVisibility(
                Settings.isAppConfig("walkin") ? View.GONE : View.VISIBLE
        );

        // Either lookup may return null; na is then shown in place of the missing company name or
        // user name.
        DBCompany currentCompany = DBCompany.currentCompany();
        DBEmployee loggedInEmployee = DBEmployee.getCurrentUser();
        String na = LocalizationManager.getString(R.string.app_general_unknown);

        // The date and time are taken once when the view is built, in the default locale with a
        // medium date and short time, and are not refreshed.
        mDateFormItem.setValue(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date()));
        // The company id is always shown; only the name falls back to na.
        mCompanyFormItem.setValue(LocalizationManager.getString(R.string.company_id_name_format, UserSession.getInstance().getCurrentCompanyId(), currentCompany != null ? currentCompany.name: na));
        mLoggedInUserFormItem.setValue(loggedInEmployee != null ? loggedInEmployee.getFullName() : na);
        // Joins version, build, config name and build hash with spaces; version "5.1" with build
        // "230" begins the row with "5.1 (230) ".
        mAppVersionFormItem.setValue(String.format("%s (%s) %s %s", LocalizationManager.getAppVersion(), LocalizationManager.getAppBuild(), Settings.appConfigName(), LocalizationManager.getString(R.string.build_hash)));
        mAndroidVersionFormItem.setValue(LocalizationManager.getString(R.string.android_version_value, Build.VERSION.RELEASE));
        // These device values are read once per view creation and not updated while the page stays
        // open.
        mIpAddressFormItem.setValue(NetworkHelper.getIPAddress(true));
        mDeviceIdFormItem.setValue(ICDevice.getDeviceId());
        mSerialNumberFormItem.setValue(ICDevice.getSerialNumber());
        mSystemInfoFormItem.setValue(ICDevice.getSystemBuildDescription());
        mStorageInfoFormItem.setValue(ICDevice.getStorageInfo());

        // The endpoint is looked up from the domain stored under END_POINT_DOMAIN_KEY, and its
        // display URL is shown.
        Webservice.EndPoint selectedEndpoint = Webservice.getInstance().getEndPoint(Settings.getString("END_POINT_DOMAIN_KEY"));
        mApiEndpointFormItem.setValue(selectedEndpoint.getDisplayEndPointUrl());

        boolean isCustomerDisplayAppConfig = Settings.isCustomerDisplayAppConfig();
        // The send-database indicator is hidden in the customer display config; the logs indicator
        // stays visible in every config.
        mSendDbIndicator.setVisibility(isCustomerDisplayAppConfig ? View.GONE : View.VISIBLE);

        return rootView;
    }

    private static final String FONT_SCALE_ID_KEY = "FONT_SCALE_KEY";

    View.OnClickListener onDatabaseLoggingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current user must hold the reset-data permission, confirmed by PIN, before the
            // confirm dialog appears.
            PincodeDialog.runActionWithPermission(DBEmployee.getCurrentUser(), DBAccessPermissionRules.ACCESS_RESET_DATA, R.string.enter_pin_to_advanced_database_logging, new Callback<DBEmployee>() {
                @Override
                public void onSuccess(DBEmployee user) {
                    ICAlertDialog.confirm(
                            R.string.app_general_please_confirm,
                            R.string.advanced_database_logging_confirmation,
                            R.string.enable_advanced_database_logging,
                            R.string.app_general_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closes the page and then re-initializes ActiveAndroid with
                                    // its logging flag set to true, using the application context.
                                    dismiss();
                                    ActiveAndroid.initialize(getActivity().getApplicationContext(), true);
                                }
                            },
                            null
                    );
                }
            }, getChildFragmentManager());
        }
    };

    /**
     * Marks order data to be sent again: blank input marks every partially synced order with its
     * children, a number marks that one order with its children.
     */
    View.OnClickListener onSendDataAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SyncManager syncManager = SyncManager.getInstance();
            // Any state other than STOPPED counts as a running sync; it is stopped and the user
            // must press the button again, since this click ends at the error.
            if (syncManager.getState() != SyncManager.State.STOPPED) {
                syncManager.stop();
                ICAlertDialog.error(R.string.order_data_resend_sync_in_progress_error);
                return;
            }

            ICAlertDialog.prompt(
                    LocalizationManager.getString(R.string.order_data_resend_prompt_title),
                    null,
                    InputType.TYPE_CLASS_TEXT,
                    new ICAlertDialog.PromptValueEnteredListener() {
                        @Override
                        public void onPromptValueEntered(String textValue, int buttonIndex) {
                            // An empty or null value takes the path for all partially synced
                            // orders.
                            if (TextUtils.isEmpty(textValue)) {
                                Diagnostics.markPartiallySyncedOrdersWithChildrenAsInserted();
                            } else {
                                Long orderNumber;
                                // Text "1042" becomes order 1042; text "12a" throws
                                // NumberFormatException, shows a toast and returns before the
                                // success message.
                                try {
                                    orderNumber = Long.valueOf(textValue);
                                } catch (NumberFormatException ex) {
                                    ICAlertDialog.toastError(R.string.could_not_recognize_order_number);
                                    return;
                                }

                                Diagnostics.markOrderWithChildrenAsInserted(orderNumber);
                            }

                            ICAlertDialog.success(LocalizationManager.getString(R.string.order_data_was_marked_for_sync));
                        }
                    }
            );
        }
    };

    View.OnClickListener onPerformDbMaintenanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The page closes before maintenance is requested, in both build types.
            dismiss();
            // Shared by the immediate path in production and the Proceed button elsewhere; it
            // flags the request as on-demand through the extra.
            final Runnable dbMaintenanceOnDemandRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("DB_SERVICE_REQUIRED");
                    intent.putExtra("DB_SERVICE_REQUIRED_ON_DEMAND_KEY", true);
                    BroadcastManager.sendStickyBroadcast(intent);
                }
            };

            // Production builds skip the choice and request maintenance at once.
            if (Settings.isProduction()) {
                dbMaintenanceOnDemandRunnable.run();
            } else {
                ICAlertDialog.confirm(
                        null,
                        "Proceed with maintenance on-demand or schedule it to run in 10 seconds?",
                        R.string.proceed,
                        R.string.schedule,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dbMaintenanceOnDemandRunnable.run();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A no-argument Handler posts to the looper of the calling thread,
                                // here the UI thread, and the request is sent after 10000 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same broadcast as the immediate path but without the
                                        // on-demand extra.
                                        Intent intent = new Intent("DB_SERVICE_REQUIRED");
                                        BroadcastManager.sendStickyBroadcast(intent);
                                    }
                                }, 10000);
                            }
                        }
                );
            }
        }
    };

    View.OnClickListener onImportDatabaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Import demands the same reset-data permission as data reset, then a confirm dialog
            // whose accept button opens the file picker.
            PincodeDialog.runActionWithPermission(
                    DBEmployee.getCurrentUser(),
                    DBAccessPermissionRules.ACCESS_RESET_DATA,
                    R.string.enter_pin_to_reset_data,
                    new Callback<DBEmployee>() {
                        @Override
                        public void onSuccess(DBEmployee param) {
                            ICAlertDialog.confirm(
                                    R.string.app_general_please_confirm,
                                    R.string.import_database_confirmation,
                                    R.string.import_database,
                                    R.string.app_general_cancel,
                                    (dialog, which) -> openFilePicker(),
                                    null
                            );
                        }
                    }
                    , getChildFragmentManager()
            );
        }
    };

    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/zip", "application/x-zip-compressed", "application/octet-stream"});
        startActivityForResult(intent, REQUEST_IMPORT_DB);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and a null result intent are all ignored without a
        // message.
        if (requestCode == REQUEST_IMPORT_DB && resultCode == Activity.RESULT_OK && data != null) {
            Uri zipFileUri = data.getData();
            if (zipFileUri == null) {
                // The picker returned no Uri, so the failure text is formatted with "No file
                // selected" and no import starts.
                ICAlertDialog.toastError(String.format(LocalizationManager.getString(R.string.import_database_failed), "No file selected"));
                return;
            }
            performDatabaseImport(zipFileUri);
        }
    }

    /**
     * Replaces the current company's database with the chosen zip and asks for an app restart on
     * success; it does nothing if the fragment is no longer attached to an activity.
     */
    private void performDatabaseImport(Uri zipFileUri) {
        Activity activity = getActivity();
        if (activity == null)
            return;

        // The company id is read on the UI thread before any work, so the replacement targets the
        // company current when the import began.
        final int companyId = UserSession.getInstance().getCurrentCompanyId();
        // Sync is stopped before the file is replaced and is not restarted here; the restart
        // request that follows success is the next step.
        SyncManager.getInstance().stop();
        ICProgressDialog.show(R.string.importing_database, R.string.please_wait);

        // Any exception from the replacement is caught and passed to the UI thread instead of
        // escaping the background thread.
        ThreadsHelper.runOnBackground(() -> {
            Exception error = null;
            try {
                DBManager.replaceCurrentDatabase(activity, companyId, zipFileUri);
            } catch (Exception ex) {
                error = ex;
            }

            // The lambda below can capture only an effectively final variable, so the result is
            // copied out of the reassigned one.
            final Exception finalError = error;
            ThreadsHelper.runOnUiThread(() -> {
                // The progress dialog is dismissed on both paths before the error dialog or the
                // restart broadcast.
                ICProgressDialog.dismiss();
                if (finalError != null) {
                    ICAlertDialog.error(LocalizationManager.getString(R.string.import_database_failed, finalError.getMessage()));
                } else {
                    BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                }
            });
        });
    }

    View.OnClickListener onValidateDeviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows a processing dialog, then runs a ValidateDeviceTask whose finish and error
            // hooks close it and report the result.
            ICProgressDialog.processing();
            new ValidateDeviceTask() {
                @Override
                protected void notifyListenerOfFinish() {
                    // Each hook calls super first so the task's own handling runs before the
                    // dialogs change.
                    super.notifyListenerOfFinish();
                    ICProgressDialog.dismiss();
                    ICAlertDialog.success(R.string.device_has_been_validated_successfully);
                }

                @Override
                protected void onError(Exception ex) {
                    super.onError(ex);
                    ICProgressDialog.dismiss();
                    ICAlertDialog.error(ex.getMessage());
                }
            }.execute();
        }
    };

    /**
     * Does nothing when no listener is set.
     */
    private void dismiss() {
        if (getListener() != null) {
            getListener().onDismiss();
        }
    }

    /**
     * Narrows the inherited listener to this page's EventListener; a listener that does not
     * implement it makes this cast throw ClassCastException.
     */
    @Override
    public DatabaseServicePageFragment.EventListener getListener() {
        return (DatabaseServicePageFragment.EventListener) super.getListener();
    }

    /**
     * Creates the page and stores the listener on it before it is shown; dismiss() needs that
     * listener to close the page.
     */
    public static DatabaseServicePageFragment getInstance(ICFragment.EventListener listener) {
        DatabaseServicePageFragment fragment = new DatabaseServicePageFragment();
        fragment.setListener(listener);
        return fragment;
    }
}
