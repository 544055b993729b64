package com.velmeren.UI.RootPage;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.DB.Models.DBAdvertisementCategoryMap;
import com.velmeren.DB.Models.DBAdvertisements;
import com.velmeren.DB.Models.DBBookingRestriction;
import com.velmeren.DB.Models.DBCategory;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBDiscountAppliedToCategories;
import com.velmeren.DB.Models.DBDiscountAppliedToProductService;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBFormFieldSettings;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBMemorableSettings;
import com.velmeren.DB.Models.DBPartner;
import com.velmeren.DB.Models.DBPaymentSettings;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBReceiptDesignerSettings;
import com.velmeren.DB.Models.DBRelatedProduct;
import com.velmeren.DB.Models.DBSpecialOrder;
import com.velmeren.DB.Models.DBTax;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.DB.Models.Menu.DBMenuModifierSet;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Managers.SyncErrorManager;
import com.velmeren.Syncronization.Specific.Sumup.SumUpKioskManager;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Webservice.WebTask;

/**
 * Root screen of the app. Every receiver it uses is held in a field, so the same instance is
 * passed when registering and when removing. A receiver created inline would stay registered after
 * removal.
 */
public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener, InfoPopUpWindow.EventListener, PincodeDialog.EventListener,
        PresentationHelper.Listener, MigrationCoordinator.Host {
    /**
     * True while the receivers below are registered. setObservingBroadcasts compares against it so
     * that registration and removal each happen once.
     */
    private boolean mIsObservingBroadcasts = false;

    private final BroadcastReceiver mDBMemorableSettingsDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only clears the cache. The enabled memorable settings are rebuilt on their next
            // lookup, not here.
            DBMemorableSettings.clearEnabledMemorableSettingCache();
        }
    };

    private final BroadcastReceiver mDBSpecialOrdersDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike the memorable settings above, the special order cache is reloaded right away
            // rather than just cleared.
            DBSpecialOrder.reloadCache();
        }
    };

    /**
     * The kitchen display, customer display and local sync receivers all do the same refresh. They
     * are separate instances, each registered for its own group of server and client events
     * further down.
     */
    private final BroadcastReceiver mKitchenDisplayServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private final BroadcastReceiver mCustomerDisplayServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private final BroadcastReceiver mLocalSyncServerStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateConnectedDevicesView();
        }
    };

    private BroadcastReceiver mPartnerDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The partner cache is cleared before the branding is invalidated. Keep this order so
            // the branding step does not run against the old cached partner.
            DBPartner.clearCurrentPartnerCache();
            ICAppearanceManager.invalidateLastPartnerBranding(false);
        }
    };

    private BroadcastReceiver mSessionOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A session opening starts a full background sync only in the display app
            // configuration. Otherwise the event is ignored here.
            if (Settings.isDisplayAppConfig()) {
                startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
            }
        }
    };

    private BroadcastReceiver mSyncDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The indicator state is posted through mHandler rather than set inside onReceive. The
            // task-start receiver below does the same.
            mHandler.post(() -> mSyncIndicator.setState(SyncIndicator.State.SYNCING));
        }
    };

    private final BroadcastReceiver mPrintQueueUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidatePrintManagerView();
        }
    };

    private final BroadcastReceiver mMerchantTypeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager.initializeDevices();
        }
    };

    private final BroadcastReceiver mPrinterChangeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new default printer is chosen before the print manager view is refreshed, so the
            // view shows the new choice.
            DeviceManager.selectNewDefaultPrinter();
            invalidatePrintManagerView();
        }
    };

    private BroadcastReceiver mSyncTaskDidFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finished task arrives under "SYNC_TASK_KEY". Any error recorded for that task is
            // dropped, because it has now finished.
            WebTask task = (WebTask)intent.getSerializableExtra("SYNC_TASK_KEY");
            SyncErrorManager.removeError(task);
        }
    };

    private BroadcastReceiver mSyncTaskDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mHandler.post(() -> mSyncIndicator.setState(SyncIndicator.State.SYNCING));
        }
    };

    private BroadcastReceiver mCurrentUserDidSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateCurrentUserData();
        }
    };

    private BroadcastReceiver mModuleListDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activateInitialModule();
        }
    };

    private BroadcastReceiver mSyncIntervalDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Autosync is switched off and then on again so that it restarts with the new
            // interval. Calling only setIsAutosyncActive(true) may not pick up the change.
            setIsAutosyncActive(false);
            setIsAutosyncActive(true);
        }
    };

    private BroadcastReceiver mShowClockSettingsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read as a Boolean and unboxed, so the sender must put "showClock" as a
            // Boolean value.
            boolean showClock = (Boolean)intent.getSerializableExtra("showClock");
            setClockVisible(showClock);
        }
    };

    private BroadcastReceiver mLogOutRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLogOut();
        }
    };

    /**
     * Registers every receiver when needsObserve is true and removes them all when it is false.
     * Each line below serves both directions, so adding or removing an event here keeps
     * registration and removal symmetric.
     */
    public void setObservingBroadcasts(boolean needsObserve) {
        // Repeated calls with the same value do nothing. A receiver is never registered twice and
        // never removed while it is not registered.
        if (needsObserve == mIsObservingBroadcasts) {
            return;
        }

        // The flag changes before any call below. The flag and the calls describe the same state
        // once the method returns.
        mIsObservingBroadcasts = needsObserve;

        // The permission-change actions are collected from a predefined group and handed over as
        // one array to a single receiver.
        IntentActionsGroup group = new IntentActionsGroup();
        group.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);

        // Observe/Remove the user access permission change events
        BroadcastManager.observeBroadcasts(needsObserve, mAccessPermissionChangeReceiver, group.toArray());

        // Observe/Remove the COMPANY data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBCompany.class), mCompanyDataDidChangeReceiver);

        // Observe/Remove the PARTNER data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBPartner.class), mPartnerDataDidChangeReceiver);

        // Observe/Remove the EMPLOYEE data change events
        BroadcastManager.observeBroadcasts(needsObserve, mEmployeeDataDidChangeReceiver,
            SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
            SyncableEntity.getDataDidChangeEventName(DBEmployeeGoal.class));

        // Observe/Remove the DBReceiptDesignerSettings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBReceiptDesignerSettings.class), mReceiptDesignerSettingsReceiver);

        // Observe/Remove the DBDiscountAppliedToCategories data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDiscountAppliedToCategories.class), mDiscountAppliedToCategoriesDataDidChangeReceiver);

        // Observe/Remove the DBDiscountAppliedToProductService data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDiscountAppliedToProductService.class), mDiscountAppliedToProductServiceDataDidChangeReceiver);

        // Observe/Remove the TAX data change events
        BroadcastManager.observeBroadcasts(needsObserve, mTaxDataDidChangeReceiver,
            SyncableEntity.getDataDidChangeEventName(DBTax.class),
            SyncableEntity.getDataDidChangeEventName(DBTaxCategory.class));

        // Observe/Remove the RELATED PRODUCT events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBRelatedProduct.class), mRelatedProductDataDidChangeReceiver);

        // Observe/Remove the CATEGORY change events
        BroadcastManager.observeBroadcasts(needsObserve, mCategoryDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCategory.class),
                SyncableEntity.getDataDidChangeEventName(DBAdvertisementCategoryMap.class),
                SyncableEntity.getDataDidChangeEventName(DBAdvertisements.class));

        // Observe/Remove the DBFormFieldSettings events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBFormFieldSettings.class), mFormFieldSettingsDataDidChangeReceiver);

        // Observe/Remove the LOYALITY PROGRAM change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class), mLoyaltyProgramDataDidChangeReceiver);

        // Observe/Remove the tip settings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBTipSettings.class), mTipSettingsDataDidChangeReceiver);

        // Observe/Remove the payment settings data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBPaymentSettings.class), mPaymentSettingsDataDidChangeReceiver);

        // Observe/Remove the product attributes data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBProductAttributes.class), mProductAttributesDataDidChangeReceiver);

        // Observe/Remove the MenuModifierSet data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBMenuModifierSet.class), mMenuModifierSetDataDidChangeReceiver);

        // Observe/Remove the SESSION_OPEN_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_OPEN_EVENT", mSessionOpenReceiver);

        // Observe/Remove the session close
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_CLOSE_EVENT", mSessionCloseReceiver);

        // Observe/Remove the session restoration
        BroadcastManager.observeBroadcast(needsObserve, "SESSION_RESTORED_EVENT", mSessionRestoredReceiver);

        // Observe/Remove the DB service requirements
        BroadcastManager.observeStickyBroadcast(needsObserve, "DB_SERVICE_REQUIRED", mDbServiceRequestReceiver);

        // Observe/Remove the USER_DID_SWITCH_ON_DEVICE_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "USER_DID_SWITCH_ON_DEVICE_EVENT", mCurrentUserDidSwitchReceiver);

        // Observe/Remove the COMPANY_WILL_SWITCH_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "COMPANY_WILL_SWITCH_EVENT", mCompanyWillSwitchReceiver);

        // Observe/Remove the COMPANY_DID_SWITCH_EVENT
        BroadcastManager.observeBroadcast(needsObserve, "COMPANY_DID_SWITCH_EVENT", mCompanyDidSwitchReceiver);

        // Observe/Remove the events describing the Sync Stages
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_START", mSyncDidStartReceiver);
        // Each sync stage has its own receiver. "SYNC_DID_START" and "SYNC_TASK_DID_START" both
        // set the indicator to SYNCING.
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_STOP", mSyncDidEndReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_FAIL", mSyncDidFailReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_START", mSyncTaskDidStartReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DID_FINISH", mSyncTaskDidFinishedReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_DID_PROGRESS", mSyncDidProgressReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "SYNC_TASK_DATAPAGE_DID_CHANGE", mTaskDataPageDidChangeReceiver);

        // Observe/Remove the migration failed event
        BroadcastManager.observeBroadcast(needsObserve, "MIGRATION_FAILED_ERROR", mDBMigrationFailedReceiver);

        // Observe/remove the ACTIVATE_MODULE_BROADCAST event
        BroadcastManager.observeBroadcast(needsObserve, "ACTIVATE_MODULE_BROADCAST", mActivateModuleReceiver);

        // Observe/remove the LAST_SYNC_ERROR event
        BroadcastManager.observeBroadcast(needsObserve, "DISPLAY_LAST_SYNC_ERROR", mDisplayLastSyncErrorReceiver);

        // Observe/remove the DeviceOperation data change events
        BroadcastManager.observeBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBDeviceOperation.class), mDeviceOperationsDataDidChangeReceiver);

        // Observe/remove the Customer Display events
        BroadcastManager.observeBroadcasts(needsObserve, mCustomerDisplayDataDidChangeReceiver,
                SyncableEntity.getDataDidChangeEventName(DBAdvertisements.class),
                SyncableEntity.getDataDidChangeEventName(DBCustomerDisplay.class),
                SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class),
                SyncableEntity.getDataDidChangeEventName(DBDiscount.class));

        // Event names here are plain strings. They must match the sending side exactly, including
        // case, as with "showClockSettingsDidChange" below.
        BroadcastManager.observeBroadcast(needsObserve, "MODULE_LIST_DID_CHANGE", mModuleListDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "NEW_APP_VER_STATUS_CHANGED", mNewAppVerStatusReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "INET_CONNECTION_STATUS_DID_CHANGE", mInetStatusDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "LOG_OUT_REQUEST", mLogOutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "SIGN_OUT_REQUEST", mSignOutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "SYNC_INTERVAL_DID_CHANGE", mSyncIntervalDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "showClockSettingsDidChange", mShowClockSettingsDidChangeReceiver);

        // Local Sync server
        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_SERVER_DID_START", mLocalSyncStateDidStartReceiver);
        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_SERVER_DID_STOP", mLocalSyncStateDidStopReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "PUSH_NOTIFICATION_DID_RECEIVE", mPushNotificationReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "LOCAL_SYNC_CLIENT_ERROR", mLocalSyncClientErrorReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "FORCE_LOGOUT_REQUESTED", mForceLogoutRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "APP_UPDATE_REQUESTED", mAppUpdateRequestReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "PRODUCT_SYNC_SCENARIO_DID_FINISH", mProductSyncDidSyncListener);

        BroadcastManager.observeBroadcast(needsObserve, "DEVICE_VALIDATED", mDeviceValidatedListener);

        BroadcastManager.observeBroadcast(needsObserve, "LOCATION_ACCESS_REQUEST_ACTION", mLocationAccessReceiver);

        // Protocol version error listener
        BroadcastManager.observeBroadcasts(needsObserve, mProtocolVersionErrorListener,
            "LS_PROTOCOL_VERSION_ERROR_EVENT",
            "KDS_PROTOCOL_VERSION_ERROR_EVENT",
            "CD_PROTOCOL_VERSION_ERROR_EVENT");

        BroadcastManager.observeBroadcast(needsObserve, "APP_RESTART_REQUEST", mAppRestartRequestListener);

        BroadcastManager.observeBroadcast(needsObserve, "APP_REBOOT_REQUEST", mAppRebootRequestListener);

        // This and a few other events, such as "DB_SERVICE_REQUIRED", "TIME_ZONE_UPDATE" and
        // "ADYEN_ACTION_DEVICE_REASSIGNMENT", go through the sticky variant. Switching one to the
        // plain variant changes how it is observed.
        BroadcastManager.observeStickyBroadcast(needsObserve, "ACTION_APP_PROCESS_TERMINATED", mAppProcessTerminationReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "RUNTIME_PERMISSION_REQUEST", mRuntimePermissionRequestListener);

        BroadcastManager.observeBroadcast(needsObserve, "FAILED_INSERT_EVENT", mFailedDbInsertEventListener);

        BroadcastManager.observeBroadcast(needsObserve, "IDLE_TIMEOUT_DID_CHANGE", mIdleTimeoutDidChangeReceiver);

        BroadcastManager.observeBroadcast(needsObserve, "PAYMENTS_DIALOG_TAG", mPaymentDialogStateReceiver);

        // Observe/Remove the ONLINE_ORDER_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ONLINE_ORDER_DOWNLOAD_FINISHED", mOnlineOrderDownloadedReceiver);

        // Observe/Remove the ACCOUNT_RECEIVABLE_ORDER_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ACCOUNT_RECEIVABLE_ORDER_DOWNLOAD_FINISHED", mAccountReceivableOrderDownloadedReceiver);

        // Observe/Remove the ORDER_REQUEST_DOWNLOAD_FINISHED events
        BroadcastManager.observeBroadcast(needsObserve, "ORDER_REQUEST_DOWNLOAD_FINISHED", mOrderRequestDownloadedReceiver);

        // Listener of the time zone update
        BroadcastManager.observeStickyBroadcast(needsObserve, "TIME_ZONE_UPDATE", mTimeZoneReceiver);

        // Listener of the loyalty program data change
        BroadcastManager.observeStickyBroadcast(needsObserve, SyncableEntity.getDataDidChangeEventName(DBLoyaltyProgram.class), mLoyaltyProgramDidChangeReceiver);

        // Observe/remove the order event
        BroadcastManager.observeBroadcasts(needsObserve, mOrderChangedReceiver,
            "ORDER_DID_SAVE",
            "ORDER_UPDATED",
            "ORDER_DELETED");

        BroadcastManager.observeBroadcasts(needsObserve, mOrdersReloadedReceiver,
            "ORDERS_RELOADED");

        BroadcastManager.observeBroadcasts(needsObserve,
            mOrderShippingInfoChangedReceiver, "SHIPPING_INFO_CHANGED");

        // Observe/remove the SMS events
        BroadcastManager.observeBroadcasts(needsObserve, mSmsStoreNumberReceiver,
            "SMS_STORE_NUMBER_RECEIVED");

        BroadcastManager.observeBroadcasts(needsObserve, mRemainingSmsQuantityReceiver,
            "REMAINING_SMS_QUANTITY_RECEIVED");

        BroadcastManager.observeBroadcasts(needsObserve, mFranposNotificationReceiver,
            "FRANPOS_NOTIFICATION_UPDATED");

        // "CUSTOMER_DISPLAY_REGISTERED" is also part of the customer display server group below,
        // so it reaches two receivers.
        BroadcastManager.observeBroadcasts(needsObserve, mCustomerDisplayRegisteredReceiver,
                "CUSTOMER_DISPLAY_REGISTERED");

        BroadcastManager.observeBroadcasts(needsObserve, mCustomerEditStateChangedReceiver,
                "MODAL_BACKGROUND_STATE_CHANGE_REQUESTED");

        BroadcastManager.observeStickyBroadcast(needsObserve, "ADYEN_ACTION_DEVICE_REASSIGNMENT", mPaymentTerminalAssignmentReceiver);

        BroadcastManager.observeBroadcasts(needsObserve, mPrintQueueUpdatedReceiver, "PRINT_QUEUE_UPDATED");

        BroadcastManager.observeStickyBroadcast(needsObserve, "ACTION_MERCHANT_TYPE_CHANGED", mMerchantTypeChangedReceiver);

        BroadcastManager.observeBroadcasts(needsObserve, mPrinterChangeStateReceiver, "PRINTER_CONNECTION_STATUS_CHANGED");

        BroadcastManager.observeBroadcast(needsObserve, "ORDER_PRINT_REQUESTED", mOrderPrintRequestedReceiver);

        // observeBroadcasts takes any number of event names, including a single one as here.
        BroadcastManager.observeBroadcasts(needsObserve, mDBMemorableSettingsDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBMemorableSettings.class));
        BroadcastManager.observeBroadcasts(needsObserve, mDBSpecialOrdersDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBSpecialOrder.class));

        // Observe/Remove the server start/stop and client connection events
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mKitchenDisplayServerStateChangeReceiver,
            "KITCHEN_DISPLAY_SERVER_DID_START",
            "KITCHEN_DISPLAY_SERVER_DID_STOP",
            "KITCHEN_DISPLAY_CLIENT_CONNECTED",
            "KITCHEN_DISPLAY_CLIENT_DISCONNECTED"
        );
        // Covers server start and stop, client connect and disconnect, and registration of a
        // customer display. All of them refresh the connected devices view.
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mCustomerDisplayServerStateChangeReceiver,
            "CUSTOMER_DISPLAY_SERVER_DID_START",
            "CUSTOMER_DISPLAY_SERVER_DID_STOP",
            "CUSTOMER_DISPLAY_CLIENT_CONNECTED",
            "CUSTOMER_DISPLAY_CLIENT_DISCONNECTED",
                "CUSTOMER_DISPLAY_REGISTERED"
        );
        // The local sync server start and stop names are shared with the receivers registered
        // earlier in this method.
        BroadcastManager.observeBroadcasts(
            needsObserve,
            mLocalSyncServerStateChangeReceiver,
            "LOCAL_SYNC_SERVER_DID_START",
            "LOCAL_SYNC_SERVER_DID_STOP",
            "LOCAL_SYNC_CLIENT_CONNECTED",
            "LOCAL_SYNC_CLIENT_DISCONNECTED"
        );
        BroadcastManager.observeBroadcasts(needsObserve, mBookingRestrictionDataDidChangeReceiver, SyncableEntity.getDataDidChangeEventName(DBBookingRestriction.class));

        // The SumUp kiosk foreground flag follows the observing state. It is true exactly while
        // these receivers are registered.
        SumUpKioskManager.isForeground = needsObserve;
    }

}
