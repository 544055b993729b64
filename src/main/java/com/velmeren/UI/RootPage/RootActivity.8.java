package com.velmeren.UI.RootPage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.DB.Models.DBCashRegister;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCompanyHour;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBEmployeeGoal;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBOrderRequest;
import com.velmeren.DB.Models.DBRegisterTask;
import com.velmeren.Devices.Printer.ReceiptSettings;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.NotificationReceipt;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Shipping;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.Syncronization.Specific.EZLinks.EZLinksSyncManager;
import com.velmeren.Syncronization.Specific.Orders.Request.OrderRequestUpdateTask;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.Login.LoginDialogFragment;
import com.velmeren.UI.Modules.Register.Payments.PaymentsFragmentDialog;
import com.velmeren.UI.Modules.Register.Subpages.Drawer.Close.OfflineDrawerCloseFragment;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsDialog;
import com.velmeren.UI.Modules.Settings.Detail.OnlineOrderFragment;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.RootPage.Sync.SyncDialog;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Controls.SyncIndicator;
import com.velmeren.UserSession;
import com.velmeren.Webservice.Webservice;
import com.velmeren.isskit.DB.DBTableVersion;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Synchronization.SyncScenario;
import java.util.List;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener,
        PincodeDialog.EventListener,
        PresentationHelper.Listener,
        MigrationCoordinator.Host {

    private SyncIndicator mSyncIndicator;

    private View mGoalContainer;
    private TextView mGoalTextView;
    private ProgressBar mGoalProgressBar;

    private TextView mCurrentUserNameTextView;
    private TextView mCurrentUserEmailTextView;
    private ScannerSearchView mSearchView;

    OfflineDrawerCloseFragment.OfflineCloseDrawerTask mCloseDrawerTask;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mIsAutosyncActive = false;

    private boolean mIsSyncAllowed = true;

    private boolean mIsCurrentCompanyProductSyncFinished = false;

    /**
     * Keys stop the same alert from being shown twice. Each entry is removed by that alert's
     * dismiss listener.
     */
    private WeakHashMap<String, AlertDialog> mVisibleAlertsMap = new WeakHashMap<>();

    /**
     * The UI is reset and the restart check runs one second later on the main thread.
     */
    private void onSyncDidFinish() {
        LogManager.logWithPrefix("Device Restart", "Sync has been finished.");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSyncIndicator.setState(SyncIndicator.State.DEFAULT);
                mSyncIndicator.setProgress(0f);
                mSyncIndicator.setLastSuccessfulSyncTime(DateUtil.now());
                setHorizontalSyncProgress(0);

                restartAppIfNeeded();
            }
        }, 1000);
    }

    /**
     * Restarts only once, right after the first full sync completes. Every check below must pass,
     * and the order matters: the saved flag is read before the table version.
     */
    private void restartAppIfNeeded() {
        DBCompany currentCompany = DBCompany.currentCompany();
        if (currentCompany == null || currentCompany.serverId.intValue() == 0) {
            LogManager.logWithPrefix("Device Restart", "Current company: %s, no restart is needed", currentCompany);
            return;
        }

        // The flag is written only when a FullSync starts, so a missing key means no full sync has
        // been started yet.
        if (!Settings.hasKey("FIRST_SYNC_DID_FINISH")) {
            LogManager.log("The first full sync has not even started, no need to restart");
            return;
        }

        // The flag holds whether GlobalVersion already existed when the full sync started. True
        // means the first sync had already completed and no restart is due.
        boolean firstSyncDidFinish = Settings.getBool("FIRST_SYNC_DID_FINISH");
        if (firstSyncDidFinish) {
            return;
        }

        if (!Settings.isRegisterAppConfig()) {
            return;
        }

        // Still null means the sync that just finished did not complete the first full sync
        // either.
        if (DBTableVersion.getVersionForEntity("GlobalVersion") == null) {
            LogManager.logWithPrefix("Device Restart", "The first full sync has not completed yet, no restart is needed");
            return;
        }

        LogManager.logWithPrefix("Device Restart", "Restarting app...");
        restartApp();
    }

    private void setupEndPoint() {
        DBCompany currentCompany = DBCompany.currentCompany();
        if(currentCompany == null) {
            return;
        }
        // The default domain depends on the chain. A saved value always takes precedence.
        String domain = Settings.getString("END_POINT_DOMAIN_KEY", currentCompany.getChain().isPetPlanet() ? "Retail Chain" : "pos.example");
        String backendDomain = Settings.getString("END_POINT_BACKOFFICE_KEY", null);
        Webservice.getInstance().setEndPointName(domain, backendDomain);
    }

    private void checkDeviceStorage() {
        boolean shouldCheck = !mVisibleAlertsMap.containsKey("LOW_STORAGE_WARNING_ALERT") && ICDevice.isLowStorage();
        if (!shouldCheck) {
            return;
        }

        AlertDialog alert = ICAlertDialog.showLowStorageWarning(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mVisibleAlertsMap.remove("LOW_STORAGE_WARNING_ALERT");
            }
        });

        // Only a returned dialog is tracked. If none is returned, the next check can try again.
        if(alert != null){
            mVisibleAlertsMap.put("LOW_STORAGE_WARNING_ALERT", alert);
        }
    }

    private void checkCompanyTimeZone(String timeZoneName, String serverCurrentTime) {
        // An empty name leaves the current time zone unchanged.
        if (TextUtils.isEmpty(timeZoneName)) {
            LogManager.log("Company time zone parsing error: %s", timeZoneName);
            return;
        }

        // Unknown IDs resolve to GMT here rather than failing.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        LogManager.log("Company time zone received: %s", timeZone);

        SyncableEntity.updateTimeZone(timeZone);

        // POS terminals never get the wrong-time warning.
        if (!ICDevice.isPosTerminal() && LocalizationManager.isTimeDiffersFromDevice(serverCurrentTime)) {
            showWrongTimeWarning(serverCurrentTime);
        }
    }

    private void showWrongTimeWarning(String serverCurrentTime) {
        if (mVisibleAlertsMap.containsKey("TIME_ZONE_WARNING_ALERT")) return;

        // Device time is formatted and parsed back with the same formatter as server time, so both
        // dates compare alike. If either fails to parse, no alert is shown.
        String deviceDateString = SyncableEntity.getReceiveDateFormatter().format(DateUtil.now());
        java.sql.Date serverTime = SyncableEntity.parseDate(serverCurrentTime);
        java.sql.Date deviceTime = SyncableEntity.parseDate(deviceDateString);

        if ((serverTime != null) && (deviceTime != null)) {
            AlertDialog alert = ICAlertDialog.showWrongTimeWarning(deviceTime, serverTime, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mVisibleAlertsMap.remove("TIME_ZONE_WARNING_ALERT");
                }
            });

            if (alert != null) {
                mVisibleAlertsMap.put("TIME_ZONE_WARNING_ALERT", alert);
            }
        }
    }

    private void finalizeOrderRequestIfNeeded(DBOrder onlineOrder) {
        DBOrderRequest orderRequest = onlineOrder.getOrderRequest();
        if (orderRequest == null) {
            return;
        }

        // Marks the request Accepted using its server id. Orders without a request are skipped.
        new OrderRequestUpdateTask(DBOrderRequest.Status.Accepted, orderRequest.serverId, null).execute();
    }

    /**
     * Existing SendToKitchen tasks are deleted before any check. An order that no longer qualifies
     * therefore ends up with no task at all.
     */
    private void createSendToKitchenInTimeTaskIfNeeded(DBOrder order, String notificationAction) {
        if (order == null || !DBCompany.getCurrentBusinessType().isRestaurant()) {
            return;
        }

        // We remove any previously created SendToKitchen tasks for the updated order and recreate them if needed
        List<DBRegisterTask> tasks = DBRegisterTask.findForOrder(order.mobileId, DBRegisterTask.Type.SendToKitchen);
        for (DBRegisterTask task : tasks) {
            task.deleteWithRelations();
        }

        Shipping.Type shippingType = order.getShippingOption();
        // Immediate processing applies only to online orders and uses the current time instead of
        // processingStartDate.
        boolean sendToKitchenOnImmediateProcessing = Settings.getBool("ONLINE_ORDER_IMMEDIATE_PROCESSING") && order.isOnline();
        boolean sendToKitchenIsAllowed = shippingType.isPreparable() && (order.processingStartDate != null || sendToKitchenOnImmediateProcessing);
        if (!sendToKitchenIsAllowed) {
            return;
        }

        boolean isOrderDeleted = order.isDeleted || "ORDER_DELETED".equals(notificationAction);
        // True when the step after the current shipping status would be Preparing.
        boolean isPreparingStatusUpdated = order.getShippingStatus().getNext(shippingType) == Shipping.Status.Preparing;
        java.sql.Date startProcessingDate = sendToKitchenOnImmediateProcessing ? DateUtil.sqlNow() : order.processingStartDate;

        if (!isOrderDeleted && isPreparingStatusUpdated && order.hasItemsNeededToBeSentToKitchen()) {
            DBRegisterTask.createSendToKitchenTask(order.mobileId, startProcessingDate);
        }
    }

    /**
     * Each item is re-linked to its order and saved without relations. The slip and QR prints run
     * once per order.
     */
    private void processDownloadedOnlineOrders(List<DBOrder> onlineOrders, String notificationAction) {
        boolean needToPrintNotificationSlip = Settings.getBool("ONLINE_ORDER_NOTIFICATION_SLIP");

        for (DBOrder onlineOrder : onlineOrders) {
            boolean hasQRCodeScannedItems = false;

            for (DBOrderItem orderItem : onlineOrder.getItems()) {
                if (orderItem.getQrCodeInfoOrNull() != null) {
                    hasQRCodeScannedItems = true;
                }

                orderItem.setOrder(onlineOrder);
                orderItem.saveWithoutRelations();
            }

            if (needToPrintNotificationSlip) {
                // Short is used when no slip type has been saved.
                int selectedSlipType = Settings.getInt("ONLINE_ORDER_NOTIFICATION_SLIP_TYPE", OnlineOrderFragment.NotificationSlipType.Short.id);
                switch (OnlineOrderFragment.NotificationSlipType.fromId(selectedSlipType)) {
                    // Every type other than Full, including Short, prints the short notification
                    // receipt.
                    default:
                        NotificationReceipt.printForOnlineOrder(onlineOrder);
                        break;
                    case Full:
                        OrderDetailsDialog.printReceiptForOrder(
                                onlineOrder,
                                new ReceiptSettings(ReceiptSettings.RenderMode.RECEIPT_PRINT, ReceiptSettings.ReceiptType.MERCHANT_COPY),
                                getSupportFragmentManager());
                        break;
                }
            }

            // QR print needs at least one item with QR info and at least one enabled QR printer.
            if (hasQRCodeScannedItems && !DeviceManager.getEnabledQRPrinters().isEmpty()) {
                OrderDetailsDialog.printReceiptForOrder(
                        onlineOrder,
                        ReceiptSettings.RenderMode.QR_PRINT,
                        getSupportFragmentManager());
            }

            // Kitchen tasks are only considered when a notification action came with the orders.
            if (!TextUtils.isEmpty(notificationAction)) {
                createSendToKitchenInTimeTaskIfNeeded(onlineOrder, notificationAction);
            }

        }
    }

    /**
     * Ready only with a golf-enabled company, an unlocked screen and finished product sync. Call
     * again whenever any of these changes.
     */
    private void updateEZLinksInegrationManagerState() {
        DBCompany company = DBCompany.currentCompany();
        boolean isReady = (company != null &&
                company.isGolfEnabled() &&
                !isScreenLocked() &&
                mIsCurrentCompanyProductSyncFinished);
        EZLinksSyncManager.setReady(isReady);
    }

    private void invalidateWebViewsCache() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Passing null means no completion callback. The removal may finish after this returns.
        cookieManager.removeAllCookies(null);
    }

    private void invalidateCurrentUserData() {

        // The cache is cleared first so the user is loaded afresh. When there is no user, the
        // views keep their old values.
        DBEmployee.clearCurrentUserCache();
        DBEmployee currentUser = DBEmployee.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        LogManager.log("Current user: %s", currentUser.toString());

        if (mCurrentUserNameTextView != null && mCurrentUserEmailTextView != null) {
            mCurrentUserNameTextView.setText(currentUser.fullName);
            mCurrentUserEmailTextView.setText(currentUser.email);
        }

        if (mGoalContainer != null) {
            DBEmployeeGoal goal = currentUser.getSalesGoalForToday();
            if (goal != null) {
                // Example: product 500 plus service 300 gives a goal of 800, and sales of 600 give
                // 75. The cast truncates, and sales above the goal give more than 100, which
                // ProgressBar clamps to its max.
                double goalAmount = goal.productAmount + goal.serviceAmount;
                double actualSalesAmount = currentUser.getGrossSalesTotalForToday();
                int ratio = 0;
                // A zero goal leaves the ratio at 0 instead of dividing by zero.
                if (goalAmount > 0) {
                    ratio = (int) (actualSalesAmount / goalAmount * 100);
                }
                mGoalTextView.setText(String.format("%s/%s", Money.formatCurrency(actualSalesAmount), Money.formatCurrency(goalAmount)));
                mGoalProgressBar.setProgress(ratio);
            }

            // Hidden when there is no goal for today.
            mGoalContainer.setVisibility(goal != null ? View.VISIBLE : View.GONE);
        }
    }

    public void setSearchVisibility(boolean isVisible) {
        mSearchView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            mSearchView.focusOnSearch();
        }
    }

    private void restoreLocalSyncNetworkIfNeeded() {
        // Both the restore flag and local sync being enabled are required.
        if (!(Settings.getBool("NEED_TO_RESTORE_NETWORK_KEY_2") &
                LocalSyncManager.isLocalSyncEnabled())) {
            return;
        }
        Pair<Boolean, Integer> isLocalSyncAllowed = LocalSyncManager.isAllowed();
        boolean allowed = isLocalSyncAllowed.first;
        int messageId = isLocalSyncAllowed.second;
        // When restoring is not allowed, local sync is switched off and the reason is shown
        // instead.
        if (!allowed) {
            LocalSyncManager.setLocalSyncEnabled(false);
            ICAlertDialog.toastError(messageId);
            return;
        }

        LocalSyncManager.getInstance().restoreNetwork();
    }

    int getSyncInterval() {
        return DBCompany.syncFrequencyMilliseconds();
    }

    /**
     * Display configs never autosync, and activating needs a nonzero company id. Repeated calls
     * with the same value do nothing. The first run comes after one full interval, not
     * immediately.
     */
    public void setIsAutosyncActive(boolean isActive) {
        if (Settings.isDisplayAppConfig()) {
            return;
        }

        if (isActive && UserSession.getInstance().getCurrentCompanyId() == 0) {
            return;
        }

        if (isActive == mIsAutosyncActive) {
            return;
        }

        mIsAutosyncActive = isActive;
        if (mIsAutosyncActive) {
            mAutosyncHandler.postDelayed(mAutosyncTimerRunnable, getSyncInterval());
        } else {
            mAutosyncHandler.removeCallbacks(mAutosyncTimerRunnable);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the activity.
     */
    Handler mAutosyncHandler = new Handler();
    
    /**
     * A paused sync is resumed instead of starting the requested type. If resume fails, the sync
     * is stopped and a FullSync runs, whatever type was asked for.
     */
    private void startSyncInBackground(ICSyncScenario.ScenarioType type) {
        if (!mIsSyncAllowed) {
            LogManager.log("%s is skipped (not allowed)", type);
            return;
        }
        SyncManager syncManager = SyncManager.getInstance();
        if (syncManager.getState() == SyncManager.State.PAUSED) {
            if (!syncManager.resume()) {
                syncManager.stopSyncAndRunAction(new Runnable() {
                    @Override
                    public void run() {
                        startSyncInBackground(ICSyncScenario.ScenarioType.FullSync);
                    }
                });
            }
            return;
        }

        if (type == ICSyncScenario.ScenarioType.FullSync) {
            boolean isFirstSyncComplete = DBTableVersion.getVersionForEntity("GlobalVersion") != null;
            LogManager.logWithPrefix("Device Restart", "Is first sync complete: %s", isFirstSyncComplete);
            // Recorded before the sync runs, so restartAppIfNeeded can later tell whether this
            // sync was the one that first created GlobalVersion.
            Settings.putBool("FIRST_SYNC_DID_FINISH", isFirstSyncComplete);
        }

        ICSyncScenario.createScenarioAsync(type, new Callback<SyncScenario>() {
            @Override
            public void onSuccess(SyncScenario syncScenario) {
                startSync(syncScenario);
            }
        });
    }

    /**
     * If a close task is already running, this returns without calling the callback, so that sync
     * request is dropped. In every other path the callback runs exactly once.
     */
    private void closeDrawerIfNeeded(final Callback<Void> callback) {
        if (mCloseDrawerTask != null) {
            return;
        }

        if (!Settings.getBool("SELF_ORDERING_ACTIVE")) {
            callback.onSuccess(null);
            return;
        }

        DBCashRegister register = DBCashRegister.getActiveCashRegister();
        if (register == null || register.closeDateTime != null) {
            callback.onSuccess(null);
            return;
        }

        if (!DBCompanyHour.isAfterClose(DateUtil.now())) {
            callback.onSuccess(null);
            return;
        }

        // Completed orders are finalized before the drawer is closed.
        DBOrder.finalizeCompletedOrdersIfNeeded();
        mCloseDrawerTask = new OfflineDrawerCloseFragment.OfflineCloseDrawerTask(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Cleared before the callback so a later call can start a new close task.
                mCloseDrawerTask = null;
                callback.onSuccess(null);
            }

            @Override
            public void onError(Exception e) {
                // A failed close still lets the sync go ahead.
                mCloseDrawerTask = null;
                callback.onSuccess(null);
            }
        }, false);
        mCloseDrawerTask.execute();
    }

    private void startSync(final SyncScenario syncScenario) {
        if(syncScenario == null) {
            LogManager.log("Invalid sync scenario!");
            return;
        }

        closeDrawerIfNeeded(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
                SyncManager syncManager = SyncManager.getInstance();
                // A new scenario with fewer tasks than the current one is skipped. Equal or larger
                // scenarios are added.
                if (syncManager.getCurrentScenario().getTasks().size() > syncScenario.getTasks().size()) {
                    return;
                }

                syncManager.addSyncScenario(syncScenario);
            }
        });
    }

    /**
     * Register configs show the sync dialog. Other configs go straight to the stop confirmation.
     */
    private void onSyncIndicatorClickDuringSync() {
        if (Settings.isRegisterAppConfig()) {
            showSyncDialog();
        } else {
            onStopSync();
        }
    }

    private void onStopSync() {
        // Non-cancelable, so sync stops only through the positive button.
        new CustomDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.sync_stop_confirmation)
                .setPositiveButton(R.string.sync_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncManager.getInstance().stop();
                    }
                })
                .setNegativeButton(R.string.app_general_cancel, null)
                .show();
    }

    private SyncDialog getSyncDialog() {
        return (SyncDialog) getSupportFragmentManager().findFragmentByTag("SYNC_DIALOG_TAG");
    }

    private LoginDialogFragment getLoginDialog() {
        return (LoginDialogFragment) getSupportFragmentManager().findFragmentByTag("LOGIN_DIALOG_TAG");
    }

    private PincodeDialog getPinCodeDialog() {
        return (PincodeDialog)getSupportFragmentManager().findFragmentByTag("PIN_CODE_DIALOG_TAG");
    }

    private PaymentsFragmentDialog getPaymentDialog() {
        return (PaymentsFragmentDialog)getSupportFragmentManager().findFragmentByTag("PAYMENTS_DIALOG_TAG");
    }

    private CriticalOperationDialog getCriticalOperationDialog() {
        return (CriticalOperationDialog)getSupportFragmentManager().findFragmentByTag("CRITICAL_OP_DIALOG_TAG");
    }

    private void showSyncDialog() {
        SyncDialog syncDialog = new SyncDialog();
        // The dialog is dismissed allowing state loss before the stop confirmation is shown.
        syncDialog.setOnStopCallback(new Callback() {
            @Override
            public void onSuccess(Object data) {
                SyncDialog syncDialog = getSyncDialog();
                if (syncDialog != null) {
                    syncDialog.dismissAllowingStateLoss();
                }
                onStopSync();
            }
        });
        syncDialog.show(getSupportFragmentManager(), "SYNC_DIALOG_TAG");
    }

    private void invalidateNewVersionStatus(String version, String build, String message) {
        UpdateManager.setNewAppVersion(version, build, message);
        invalidateView();
    }
}
