package com.velmeren.UI.RootPage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.Devices.LocationHelper;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.NotificationManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.TimeZoneInfo;
import com.velmeren.isskit.Synchronization.SyncManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Root screen of the app. Besides hosting the module list, it reacts to app-wide broadcasts:
 * device validation, protocol and time zone mismatches, order changes, SMS info, permission
 * requests and pausing sync during payment.
 */
public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener, PincodeDialog.EventListener, PresentationHelper.Listener, MigrationCoordinator.Host {

    //region Initialization

    private FrameLayout mDisabledBackground;
    private volatile BaseOrdersListFragment.OrdersCountByStatus mOrdersCountByStatus;
    private DateFilterFragment.DateFilter mOrdersDateFilter;
    private DateFilterFragment.DateFilter mOrdersOnHoldDateFilter;
    private TextView mRemainingSmsQuantityTextView;
    private View mSmsStoreNumberContainer;
    private TextView mSmsStoreNumberTextView;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsSyncAllowed = true;
    private boolean mIsCurrentCompanyProductSyncFinished = false;

    /**
     * Request id to propagate-event flag, filled from permission request broadcasts.
     */
    private HashMap<Integer, Boolean> mPropagateEventMap = new HashMap<>();
    /**
     * Alert key to open dialog. Entries are removed when the dialog is dismissed.
     */
    private WeakHashMap<String, AlertDialog> mVisibleAlertsMap = new WeakHashMap<>();

    private BroadcastReceiver mCustomerDisplayDataDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CustomerDisplayServer.getInstance().start();

            DeviceManager.setExternalDisplayEnabled(true);
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }
    };

    protected BroadcastReceiver mProductSyncDidSyncListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Set before the state update so that update already sees the product sync as
            // finished.
            mIsCurrentCompanyProductSyncFinished = true;
            updateEZLinksInegrationManagerState();
        }
    };

    protected BroadcastReceiver mDeviceValidatedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager.start(null);

            String companyTimeZone = intent.getStringExtra("companyTimeZone");
            String companyTime = intent.getStringExtra("companyTime");

            checkCompanyTimeZone(companyTimeZone, companyTime);
            checkDeviceStorage();

            // Migrations are evaluated only after the device has been validated.
            MigrationCoordinator.getInstance().evaluate();
        }
    };

    protected BroadcastReceiver mLocationAccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // At most one location alert at a time; the entry is removed again on dismiss.
            if (mVisibleAlertsMap.containsKey("LOCATION_ACCESS_REQUEST_ACTION")) return;

            AlertDialog alertDialog = ICAlertDialog.warning(LocalizationManager.getString(R.string.location_permission_required_to_charge),
                    (dialog, which) -> {
                        LocationHelper.openGpsSettings();
                    });

            alertDialog.setOnDismissListener(dialog -> mVisibleAlertsMap.remove("LOCATION_ACCESS_REQUEST_ACTION"));

            mVisibleAlertsMap.put("LOCATION_ACCESS_REQUEST_ACTION", alertDialog);
        }
    };

    protected BroadcastReceiver mProtocolVersionErrorListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            if (intentAction == null) return;

            int incompatibleProtocolVersion = intent.getIntExtra("PROTOCOL_INCOMPATIBLE_VERSION_KEY", 0);
            int currentProtocolVersion = intent.getIntExtra("PROTOCOL_CURRENT_VERSION_KEY", 0);
            String senderName = intent.getStringExtra("PROTOCOL_SENDER_NAME_KEY");
            String senderTimeZoneName = intent.getStringExtra("PROTOCOL_SENDER_TIME_ZONE_KEY");

            // A zero incompatible version (also the default when the extra is missing) together
            // with a sender time zone means the devices disagree on time zone, not on protocol
            // version.
            boolean isTimeZoneIncompatible = (incompatibleProtocolVersion == 0 && !TextUtils.isEmpty(senderTimeZoneName));

            // Devices other than the register adopt the sender's time zone instead of showing an alert
            if (!Settings.isRegisterAppConfig()) {
                if (isTimeZoneIncompatible) {
                    LocalizationManager.setDeviceTimeZoneWithPermission(TimeZone.getTimeZone(senderTimeZoneName), new Callback<TimeZone>() {
                        @Override
                        public void onError(Exception e) { }
                    });
                }
                // Non-register devices never show these alerts; a pure version mismatch is ignored
                // here.
                return;
            }

            // Gives the alert text and key a sender name when the broadcast carried none.
            if (TextUtils.isEmpty(senderName)) senderName = "Network device";

            // One key per action, sender and kind. For example, action
            // "LS_PROTOCOL_VERSION_ERROR_EVENT" from sender "Front Desk" gives
            // "LS_PROTOCOL_VERSION_ERROR_EVENT_frontdesk", with "_TZ" appended for a time zone
            // mismatch. The same key also names the stored last-alert time.
            final String alertKey = String.format("%s_%s%s", intentAction, senderName.toLowerCase().replace(" ", ""), isTimeZoneIncompatible ? "_TZ" : "");

            // While a dialog for this key is still open, repeated events are dropped.
            if (mVisibleAlertsMap.get(alertKey) != null) return;

            // Local sync protocol errors use a 15 threshold; every other action uses 5.
            int hours = "LS_PROTOCOL_VERSION_ERROR_EVENT".equals(intentAction) ? 15 : 5;

            String alertMessage;

            if (isTimeZoneIncompatible) {
                alertMessage = LocalizationManager.getString(R.string.time_zone_warning_message_local_network,
                        senderName,
                        TimeZoneInfo.getFormattedTimeZoneName(TimeZone.getTimeZone(senderTimeZoneName)),
                        LocalizationManager.getCurrentTimeZoneInfo());
            } else if (incompatibleProtocolVersion > currentProtocolVersion) {
                alertMessage = LocalizationManager.getString(R.string.version_error_update_client_format, senderName, senderName);
            } else {
                alertMessage = LocalizationManager.getString(R.string.version_error_update_server_format, senderName);
            }

            String lastEventDateKey = String.format("%s%s", alertKey, "_LAST_ALERT_TIME_KEY");

            // Elapsed time since the last alert stored under this key. The timestamp is saved only
            // when an alert is actually shown.
            long hoursFromLastDialog = DateUtil.dateDifference(new Date(Settings.getLong(lastEventDateKey)), TimeUnit.MINUTES);

            // A time zone mismatch shows the alert every time no dialog with its key is open.
            // Version errors are also throttled per key by the stored last-alert time.
            if (isTimeZoneIncompatible || hoursFromLastDialog > hours) {
                AlertDialog alertDialog = ICAlertDialog.warning(alertMessage);

                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mVisibleAlertsMap.remove(alertKey);
                    }
                });

                mVisibleAlertsMap.put(alertKey, alertDialog);

                Settings.putLong(lastEventDateKey, DateUtil.now().getTime());
            }
        }
    };

    private BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the sticky time zone broadcast before dropping cached localization data.
            BroadcastManager.clearStickyBroadcast("TIME_ZONE_UPDATE");
            LocalizationManager.resetCache();

            // Only checkout-capable configs push the new settings to display, kitchen and local
            // sync clients and announce a company change.
            if (Settings.isCheckoutCapableAppConfig()) {
                CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
                KitchenDisplayServer.getInstance().notifyClientsSettingsDidChange();
                LocalSyncServer.getInstance().notifyClientsSettingsDidChange();
                IntentBuilder.dataDidChange(DBCompany.class).broadcast();
            }
        }
    };

    private BroadcastReceiver mLoyaltyProgramDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBLoyaltyProgram loyaltyProgram = DBLoyaltyProgram.currentProgram();
            // Without a current loyalty program there is nothing to reset.
            if (loyaltyProgram == null) return;

            loyaltyProgram.resetLoyaltyTimeFrameSettings();
        }
    };

    private final BroadcastReceiver mOrderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            DBOrder order = (DBOrder) intent.getSerializableExtra("ORDER_KEY");

            // Broadcasts without an order are ignored entirely, including the count refresh.
            if (order == null) return;

            Module selectedModule = getCurrentModule();

            // Outside the Orders module the cached counts are dropped instead of refreshed.
            if (selectedModule == null || selectedModule.type != Module.Type.ORDERS) {
                mOrdersCountByStatus = null;
            } else {
                scheduleOrdersCountRefresh();
            }

            if (order.isFinalized()) {
                finalizeOrderRequestIfNeeded(order);
                invalidateCurrentUserData();
            }

            // On devices that are not the local sync server, SumupKiosk orders stop here, so only
            // the server schedules send-to-kitchen for them.
            if (Objects.equals(order.orderSourceId, DBOrder.OrderSource.SumupKiosk.getId()) && !LocalSyncManager.isServer()) {
                return;
            }

            createSendToKitchenInTimeTaskIfNeeded(order, intentAction);
        }
    };

    private final BroadcastReceiver mOrdersReloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Module selectedModule = getCurrentModule();

            // Reloads outside the Orders module keep the previous date filters.
            if (selectedModule == null || selectedModule.type != Module.Type.ORDERS) {
                return;
            }

            mOrdersDateFilter = (DateFilterFragment.DateFilter) intent.getSerializableExtra("ORDERS_DATE_FILTER_EXTRAS");

            mOrdersOnHoldDateFilter = (DateFilterFragment.DateFilter) intent.getSerializableExtra("ORDERS_ON_HOLD_DATE_FILTER_EXTRAS");

            scheduleOrdersCountRefresh();
        }
    };

    private BroadcastReceiver mOrderShippingInfoChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long orderCount =  DBOrder.getNotProcessedOnlineOrdersCount();

            // Sends the full count of unprocessed online orders and marks the value as
            // non-incremental.
            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, orderCount).putExtra("IS_INCREMENTAL", false).broadcast();
        }
    };

    private final BroadcastReceiver mSmsStoreNumberReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Views may not exist yet; in that case the update is dropped, not queued.
            if (mSmsStoreNumberContainer == null || mSmsStoreNumberTextView == null) return;

            mHandler.post(() -> {
                String sms_store_number = intent.getStringExtra("SMS_STORE_NUMBER_KEY");
                // An empty number clears the label; otherwise it shows "SMS " plus the formatted
                // number.
                mSmsStoreNumberTextView.setText(TextUtils.isEmpty(sms_store_number) ? "" : String.format("SMS %s", LocalizationManager.formatPhoneNumber(sms_store_number)));
            });
        }
    };

    private final BroadcastReceiver mRemainingSmsQuantityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSmsStoreNumberContainer == null || mRemainingSmsQuantityTextView == null) return;

            mHandler.post(() -> {
                // A missing extra reads as -1. Zero or less hides the label.
                int remainingSmsQuantity = intent.getIntExtra("REMAINING_SMS_QUANTITY", -1);
                boolean shouldShowSmsRemainingQuantity = remainingSmsQuantity > 0;

                mRemainingSmsQuantityTextView.setVisibility(shouldShowSmsRemainingQuantity ? View.VISIBLE : View.GONE);

                if (!shouldShowSmsRemainingQuantity) return;

                mRemainingSmsQuantityTextView.setText(LocalizationManager.getString(R.string.remaining, remainingSmsQuantity));
            });
        }
    };

    private final BroadcastReceiver mCustomerDisplayRegisteredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DBCompany.customerDisplayRegisteredHandler();
        }
    };

    private final BroadcastReceiver mCustomerEditStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDisabledBackground == null) return;

            // The extra must be present; a missing value fails when unboxed.
            boolean isCustomerEditDialogActive = (Boolean) intent.getSerializableExtra("CUSTOMER_EDIT_FRAGMENT_ACTIVE");

            mHandler.post(() -> mDisabledBackground.setVisibility(isCustomerEditDialogActive ? View.VISIBLE : View.GONE));
        }
    };

    private final BroadcastReceiver mFranposNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateFranposNotificationView();
        }
    };

    protected BroadcastReceiver mAppRestartRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartApp();
        }
    };

    protected BroadcastReceiver mAppRebootRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            rebootDevice();
        }
    };

    protected BroadcastReceiver mRuntimePermissionRequestListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestId = intent.getIntExtra("EXTRA_RUNTIME_PERMISSION_REQUEST_ID", 0);

            String[] permissions = intent.getStringArrayExtra("EXTRA_RUNTIME_PERMISSIONS_LIST");

            // The flag is stored only when sent and is keyed by request id. A later request with
            // the same id overwrites it.
            if (intent.hasExtra("PROPAGATE_EVENT")) {
                boolean propagateEvent = intent.getBooleanExtra("PROPAGATE_EVENT", false);
                mPropagateEventMap.put(requestId, propagateEvent);
            }

            // A null or empty list requests nothing, but any flag stored above remains.
            if (permissions != null && permissions.length > 0) {
                ActivityCompat.requestPermissions(RootActivity.this, permissions, requestId);
            }
        }
    };

    protected BroadcastReceiver mFailedDbInsertEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager.recordException("Entity failed to save");
            DeviceManager.recordAnalyticsEvent("db_insertion_failed");
        }
    };

    private BroadcastReceiver mIdleTimeoutDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be present; a missing value fails when unboxed.
            boolean isEnabled = (Boolean) intent.getSerializableExtra("IDLE_TIMEOUT");

            if (isEnabled) {
                resetInactivityTimer();
            } else {
                // Disabling removes any pending timeout; enabling restarts the timer.
                mHandler.removeCallbacks(mTimeOutRunnable);
            }
        }
    };

    protected BroadcastReceiver mPaymentDialogStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isDialogOpened = intent.getBooleanExtra("EXTRA_IS_OPENED", false);

            // Sync is paused while a payment dialog is open and resumed on close. A missing extra
            // counts as closed.
            mIsSyncAllowed = !isDialogOpened;
            if (mIsSyncAllowed) {
                SyncManager.getInstance().resume();
            } else  {
                SyncManager.getInstance().pause();
            }

            LogManager.log("Payment dialog is %s, sync is %sALLOWED", isDialogOpened ? "OPENED" : "CLOSED", mIsSyncAllowed ? "" : "NOT ");
        }
    };

    protected BroadcastReceiver mOnlineOrderDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Integer> orderIds = intent.getIntegerArrayListExtra("ENTITIES_IDS");

            // Indicators are refreshed even when no ids arrive.
            if (orderIds == null || orderIds.isEmpty()) {
                invalidateOrderingChannelIndicators();
                return;
            }

            // If the company cannot receive online orders, there is no sound, processing or badge,
            // only an indicator refresh.
            if (!DBCompany.canReceiveOnlineOrders()) {
                invalidateOrderingChannelIndicators();
                return;
            }

            if (Settings.getBool("ONLINE_ORDER_AUDIBLE_SOUND")) AudioManager.notificationRingtone();

            List<DBOrder> orders = DBOrder.queryForAllWithFieldIn(DBOrder.class, "id", orderIds.toArray()).execute();
            processDownloadedOnlineOrders(orders, intent.getAction());

            // The badge change is the number of received ids, not the number of orders loaded.
            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, orderIds.size()).broadcast();

            invalidateOrderingChannelIndicators();
        }
    };

    protected BroadcastReceiver mAccountReceivableOrderDownloadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each receivable order counts as one.
            IntentBuilder.moduleBadgeCountDidChange(Module.Type.ORDERS, 1L).broadcast();
        }
    };

    //endregion
}
