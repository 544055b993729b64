package com.velmeren.UI.RootPage;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBNotification;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterTaskManager;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Extensions.SpannableKt;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.Update.Migration.MigrationCoordinator;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.R;
import com.velmeren.Syncronization.Enablers.NetworkCommunicationSetup;
import com.velmeren.Syncronization.ICSyncScenario;
import com.velmeren.UI.CriticalOperation.CriticalOperationDialog;
import com.velmeren.UI.CriticalOperation.SyncBasedCriticalOperation;
import com.velmeren.UI.RootPage.Info.InfoPopUpWindow;
import com.velmeren.UI.Shared.Components.BaseOrdersListFragment;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.PincodeAuth.PincodeDialog;
import com.velmeren.UI.Shared.Components.ScannerSearchView;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Synchronization.SyncManager;
import com.velmeren.isskit.Webservice.WebTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Root screen hosting the module list, info pop-up, PIN dialog and presentation callbacks. Most
 * invalidate methods post their work to mHandler, so views are touched on the main looper.
 */
public class RootActivity extends AppCompatActivity implements ModuleListFragment.EventListener,
        InfoPopUpWindow.EventListener, PincodeDialog.EventListener, PresentationHelper.Listener, MigrationCoordinator.Host {

    /**
     * Logout step that first runs a full upload sync. On sync failure this override does not run
     * the operation; it stops observing, closes the dialog and shows the error through
     * mSyncIndicator.
     */
    private class LogOutCriticalOperation extends SyncBasedCriticalOperation {
        public LogOutCriticalOperation(Runnable operation, ICSyncScenario syncScenario) {
            super(operation, syncScenario);
        }

        @Override
        protected void handleSyncError(Exception err, WebTask failedTask) {
            // Events arriving after the error would otherwise reach a dialog that is already
            // closing.
            setIsObservingEvents(false); // Ignore further events
            closeDialog();
            mSyncIndicator.setLastErrorForTask(err, failedTask);
            mSyncIndicator.showLastSyncError();
        }
    }

    private TextView mModuleTitleTextView;
    private String mModuleTitle;
    private ScannerSearchView mSearchView;
    private OptionFormItem mProductFilterView;
    private Button mInfoButton;
    private View mInfoContainer;
    private Button mLocationSwitchButton;
    private Button mNavigationDrawerButton;
    private Button mBackButton;
    private TextView mCompanyIdTextView;
    private ViewGroup mHeaderView;
    private TextView mConnectedDevicesBadge;
    private FrameLayout mConnectedDevicesContainer;
    private Button mConnectedDevicesButton;
    private FrameLayout mPrinterManagerContainer;
    private Button mPrinterManagerButton;
    private TextView mPrinterManagerTasksBadge;
    private View mFranposNotificationContainer;
    private TextView mFranposNotificationTextView;

    @Override
    public void onLogOut() {
        // Logout needs the sync service, so it is refused while offline and no confirmation is
        // shown.
        if(NetworkCommunicationSetup.isInOfflineMode()){
            ICAlertDialog.error(LocalizationManager.getString(com.velmeren.isskit.R.string.sync_service_inaccessible),
                    LocalizationManager.getString(R.string.cannot_log_out));
            return;
        }

        new CustomDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.logout_confirmation)
                .setMessage(R.string.logout_confirmation_message)
                .setPositiveButton(R.string.log_out, (dialog, id) -> performUserLogOut())
                .setNegativeButton(R.string.app_general_cancel, (dialog, id) -> setCurrentModule(getCurrentModule()))
                .show();
    }

    @Override
    public void onSignOut() {
        DBCompany company = DBCompany.currentCompany();
        // A missing company falls back to a full logout; only a company with sign-out enabled gets
        // the locked screen and PIN prompt instead.
        if (company == null || !company.isSignOutEnabled()) {
            onLogOut();
        } else {
            setScreenLocked(true);
            showPinCodeScreen();
        }
    }

    @Override
    public void onUserProfile() {
        showInfoPopUp(mNavigationDrawerButton);
    }

    /**
     * Unlike performUserLogOut, this closes the session without uploading pending data first.
     */
    public void performForcedLogOut() {
        LogManager.log("+++++++++++ APP LOGOUT (FORCED) +++++++++++");
        closeSession();
    }

    public void performUserLogOut() {
        LogManager.log("+++++++++++ APP LOGOUT +++++++++++");
        uploadAllData(RootActivity.this::closeSession);
    }

    /**
     * Runs the operation right away when there is nothing to send or a location switch is in
     * progress. Otherwise it runs under a blocking critical-operation dialog after the upload.
     */
    public void uploadAllData(Runnable operation) {
        ICSyncScenario syncScenario = ICSyncScenario.fullUploadSyncScenario();

        if (syncScenario.getObjectsToSend().size() == 0) {
            operation.run();
            return;
        }

        // Skip the upload while a location switch is in progress
        if (isLocationSwitchInProgress()) {
            operation.run();
            return;
        }

        CriticalOperationDialog dialog = new CriticalOperationDialog();
        dialog.showAndExecute(getSupportFragmentManager(), new LogOutCriticalOperation(operation, syncScenario));
    }

    private void closeSession() {
        // stop Sync service
        SyncManager.getInstance().stop();

        // close user session
        UserSession userSession = UserSession.getInstance();
        if(userSession.isOpened())
            userSession.close();
    }

    private void invalidateView() {
        Module module = getCurrentModule();
        // With no current module there is nothing to lay out, so the header is left as it is.
        if (module == null) {
            return;
        }

        boolean isNewVersionAvailable = UpdateManager.isNewVersionAvailable();
        makeModuleTitleClickable(isNewVersionAvailable, module.getTitle());

        setClockVisible(Settings.getBool("showClock", false));

        mLocationSwitchButton.setVisibility(DBCompany.isLocationSwitchAllowed() ? View.VISIBLE : View.GONE);

        if (mSmsStoreNumberContainer != null) {
            mSmsStoreNumberContainer.setVisibility(module.type == Module.Type.MESSAGES ? View.VISIBLE : View.GONE);
        }

        // Order matters: the header is raised after its shadow so it ends up on top.
        mHeaderShadowView.bringToFront();
        mHeaderView.bringToFront();

        invalidatePrintManagerView();
        invalidateFranposNotificationView();
        invalidateOrderingChannelIndicators();

    }

    private void invalidateTopBar() {
        final int backgroundColor;

        // Demo mode overrides the theme colour for the whole top bar, including the location,
        // printer and devices buttons.
        if (DBCompany.isDemoMode()) {
            backgroundColor = getResources().getColor(R.color.company_demo_mod);
        } else {
            final TypedValue value = new TypedValue();
            // References are resolved, so value.data holds the final colour rather than a resource
            // reference.
            getTheme().resolveAttribute(com.velmeren.isskit.R.attr.ic_theme_primary_color, value, true);
            backgroundColor = value.data;
        }

        mHeaderView.setBackgroundColor(backgroundColor);
        mLocationSwitchButton.setBackgroundColor(backgroundColor);
        mPrinterManagerButton.setBackgroundColor(backgroundColor);
        mConnectedDevicesButton.setBackgroundColor(backgroundColor);

        if (mInfoContainer != null) {
            mInfoContainer.setBackgroundColor(backgroundColor);
        }

        if (mInfoButton != null) {
            mInfoButton.setBackgroundColor(backgroundColor);
        }

        if (mNavigationDrawerButton != null) {
            mNavigationDrawerButton.setBackgroundColor(backgroundColor);
        }

        if (mBackButton != null) {
            mBackButton.setBackgroundColor(backgroundColor);
        }

        if (mCompanyIdTextView != null) {
            mCompanyIdTextView.setText(String.valueOf(UserSession.getInstance().getCurrentCompanyId()));
        }

        invalidateClockTimeView();
        invalidateConnectedDevicesView();
    }

    public void setModuleTitle(String title) {
        mModuleTitle = title;
        invalidateModuleTitle();
    }

    public void setModuleTitle(int titleId) {
        setModuleTitle(LocalizationManager.getString(titleId));
    }

    public void invalidateModuleTitle() {
        // Posted so it can be called from any thread; all reads of the module and the count happen
        // on the main looper.
        mHandler.post(() -> {
            final Module module = getCurrentModule();
            String displayModuleTitle = mModuleTitle;

            final boolean isNewVersionAvailable = UpdateManager.isNewVersionAvailable();
            // The order count is shown only in the ORDERS module and only while no update is
            // pending. A pending update keeps the title clickable for the update instead.
            final boolean isOrdersModuleActive = !isNewVersionAvailable &&
                    module != null && module.type == Module.Type.ORDERS;

            mModuleTitleTextView.setClickable(isNewVersionAvailable);

            final BaseOrdersListFragment.OrdersCountByStatus ordersCountByStatus = isOrdersModuleActive ? mOrdersCountByStatus : null;
            // A missing count schedules one refresh. That refresh posts back here; once the count
            // is loaded this pass no longer schedules.
            if (isOrdersModuleActive && ordersCountByStatus == null) {
                scheduleOrdersCountRefresh();
            }

            if (ordersCountByStatus != null) {
                // For example, "Orders" with 12 orders becomes "Orders (12)", underlined and
                // tappable for the per-status breakdown.
                displayModuleTitle = displayModuleTitle + " (" + ordersCountByStatus.total + ")";

                mModuleTitleTextView.setClickable(true);
                mModuleTitleTextView.setOnClickListener(this::showTicketsCounterInfo);
            }

            if (DBCompany.isDemoMode()) {
                displayModuleTitle += LocalizationManager.getString(R.string.company_type_is_demo_mode);
            }

            mModuleTitleTextView.setText(ordersCountByStatus != null
                    ? SpannableKt.createUnderlineSpanText(displayModuleTitle, displayModuleTitle)
                    : displayModuleTitle);

            invalidateTopBar();
        });
    }

    //region Orders Count

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so removeCallbacks can find and cancel an earlier pending post.
     */
    private final Runnable mRefreshOrdersCountRunnable = this::refreshOrdersCountByStatus;

    /**
     * Written on a background thread and read on the main thread.
     */
    private volatile BaseOrdersListFragment.OrdersCountByStatus mOrdersCountByStatus;
    private DateFilterFragment.DateFilter mOrdersDateFilter;
    private DateFilterFragment.DateFilter mOrdersOnHoldDateFilter;

    private void scheduleOrdersCountRefresh() {
        // Debounce: several calls within 500 ms collapse into one refresh, counted 500 ms after
        // the last call.
        mHandler.removeCallbacks(mRefreshOrdersCountRunnable);
        mHandler.postDelayed(mRefreshOrdersCountRunnable, 500);
    }

    private void refreshOrdersCountByStatus() {
        ThreadsHelper.runOnBackground(() -> {
            mOrdersCountByStatus = BaseOrdersListFragment.getOrdersCountByStatus(mOrdersDateFilter, mOrdersOnHoldDateFilter);
            ThreadsHelper.runOnUiThread(this::invalidateModuleTitle);
        });
    }

    private void showTicketsCounterInfo(View view) {
        // Read once into a local so the null check and every lookup below use the same snapshot.
        BaseOrdersListFragment.OrdersCountByStatus ordersCountByStatus = this.mOrdersCountByStatus;
        if (ordersCountByStatus == null) {
            return;
        }
        DBCompany company = DBCompany.currentCompany();
        // Statuses missing from the map count as 0.
        String message = LocalizationManager.getString(R.string.number_of_tickets_info,
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Unsynced, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Complete, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Refunded, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.OnHold, 0),
                ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Online, 0));

        if (company != null && company.payLaterEnabled) {
            message += LocalizationManager.getString(R.string.number_of_tickets_with_balance,
                    ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.WithBalance, 0));
        }

        if (company != null && company.isOrderProcessingEnabled()) {
            message += LocalizationManager.getString(R.string.number_of_tickets_unfulfilled,
                    ordersCountByStatus.byStatus.getOrDefault(DBOrder.OrderStatus.Unfulfilled, 0));
        }

        // Newlines are turned into <br/> tags for the tooltip text.
        ICAlertDialog.showTooltip(view, message.replace("\n", "<br/>"));
    }

    //endregion

    public void invalidateConnectedDevicesView() {
        mHandler.post(() -> {
            // Views missing from the current layout disable this badge entirely.
            if (mConnectedDevicesContainer == null || mConnectedDevicesBadge == null || mConnectedDevicesButton == null) {
                return;
            }
            KitchenDisplayServer kdServer = KitchenDisplayServer.getInstance();
            int connectedKitchenDevices = kdServer.getConnectedClientsCount();
            int enabledKitchenDevices = kdServer.getEnabledDevicesCount();
            CustomerDisplayServer cdServer = CustomerDisplayServer.getInstance();
            int connectedCustomerDevices = cdServer.getConnectedClientsCount();
            int enabledCustomerDevices = cdServer.getEnabledDevicesCount();
            LocalSyncServer iPadServer = LocalSyncServer.getInstance();
            int connectedIPadDevices = iPadServer.getConnectedClientsCount();
            int enabledIPadDevices = iPadServer.getEnabledDevicesCount();
            // Totals across the kitchen, customer and local-sync servers. The container is hidden
            // when no device of any kind is enabled.
            int connectedDevices = connectedKitchenDevices + connectedCustomerDevices + connectedIPadDevices;
            int enabledDevices = enabledKitchenDevices + enabledCustomerDevices + enabledIPadDevices;
            boolean hasEnabledDevices = enabledDevices > 0;

            mConnectedDevicesContainer.setVisibility(hasEnabledDevices ? View.VISIBLE : View.GONE);
            if (!hasEnabledDevices) {
                return;
            }

            String devicesText = String.valueOf(connectedDevices);
            // The badge caps at two characters: 12 connected becomes "9+".
            if (connectedDevices > 9) {
                devicesText = "9+";
            }
            mConnectedDevicesBadge.setText(devicesText);
            mConnectedDevicesBadge.setVisibility(View.VISIBLE);

            // The warning background shows while fewer devices are connected than enabled. For
            // example, 2 of 3 gives a warning and 3 of 3 does not.
            boolean allDevicesConnected = connectedDevices >= enabledDevices;
            mConnectedDevicesBadge.setBackgroundResource(allDevicesConnected
                    ? R.drawable.badge_circle_info : R.drawable.badge_circle_warning);
        });
    }

    //region Franpos Notifications

    public void invalidateFranposNotificationView() {
        if (mFranposNotificationContainer == null) {
            return;
        }

        mHandler.post(() -> {
            // Despite its name, this is true only when none of the SMS, search and product-filter
            // views is visible. A missing view counts as not visible.
            final boolean otherOverlayViewsVisible =
                    ((mSmsStoreNumberContainer == null || mSmsStoreNumberContainer.getVisibility() != View.VISIBLE) &&
                    (mSearchView == null || mSearchView.getVisibility() != View.VISIBLE) &&
                    (mProductFilterView == null || mProductFilterView.getVisibility() != View.VISIBLE));
            final List<Integer> unreadMessageIDs = DBNotification.getUnreadNotificationIDs();
            // The badge appears only with at least one unread notification and none of those views
            // showing.
            final boolean showImportantMessageBadge = !unreadMessageIDs.isEmpty() && otherOverlayViewsVisible;
            mFranposNotificationContainer.setVisibility(showImportantMessageBadge ? View.VISIBLE : View.GONE);
            if (!showImportantMessageBadge) {
                return;
            }
            mFranposNotificationTextView.setText(LocalizationManager.getString(R.string.important_message, unreadMessageIDs.size()));
        });
    }

    //endregion

    //region Print Manager
    public void invalidatePrintManagerView() {
        mHandler.post(() -> {
            List<Printer> activePrinters = new ArrayList<>();
            // The manager is shown only if it is enabled and at least one connected printer has
            // its print queue enabled.
            boolean isPrintManagerVisible = PrinterTaskManager.isEnabled();
            if (isPrintManagerVisible) {
                activePrinters = ListHelper.filter(DeviceManager.getConnectedPrinters(), Printer::isPrintQueueEnabled);
                isPrintManagerVisible = !activePrinters.isEmpty();
            }

            // Visibility is set before the badge null check, so the container still shows when the
            // badge views are absent.
            mPrinterManagerContainer.setVisibility(isPrintManagerVisible ? View.VISIBLE : View.GONE);

            if (!isPrintManagerVisible) {
                return;
            }

            List<String> activePrinterIDs = ListHelper.map(activePrinters, Printer::getPrinterId);
            // Only tasks for the queue-enabled connected printers are counted.
            final int taskCount = DBPrintTask.Repository.getCountTasks(activePrinterIDs);

            if (mPrinterManagerTasksBadge == null || mPrinterManagerButton == null) {
                return;
            }

            String tasksCount = String.valueOf(taskCount);
            // Caps at "9+" like the devices badge. A count of 0 hides the badge but keeps the
            // button.
            if (taskCount > 9) {
                tasksCount = "9+";
            }

            mPrinterManagerTasksBadge.setText(tasksCount);
            mPrinterManagerTasksBadge.setVisibility(taskCount > 0 ? View.VISIBLE : View.GONE);
        });
    }
    //endregion

    // region SMS
    private View mSmsStoreNumberContainer;

    //endregion

    private View mHeaderShadowView;

    //region Ordering Channel Tab Indicators
    private TextView mOnlineOrderingDisabledIcon;
    private TextView mThirdPartyOrderingDisabledIcon;

    private void invalidateOrderingChannelIndicators() {
        if (mOnlineOrderingDisabledIcon == null || mThirdPartyOrderingDisabledIcon == null) {
            return;
        }
        if (mHandler == null) {
            return;
        }
        mHandler.post(() -> {
            DBCompany company = DBCompany.currentCompany();
            boolean isRestaurant = company != null && company.getBusinessType().isRestaurant();
            // Outside restaurants both indicators are always hidden.
            if (!isRestaurant) {
                mOnlineOrderingDisabledIcon.setVisibility(View.GONE);
                mThirdPartyOrderingDisabledIcon.setVisibility(View.GONE);
                return;
            }
            boolean isOnlineOrderingEnabled = Settings.getBool("RECEIVE_ONLINE_ORDERS");
            // An icon marks a channel the company has turned off while this device is still set to
            // receive online orders. With the device setting off, neither icon shows. company is
            // non-null here, since the restaurant check requires it.
            boolean isOnlineOrderingDisabled = !company.onlineOrderingEnabled && isOnlineOrderingEnabled;
            boolean isThirdPartyOrderingDisabled = !company.isThirdPartyOrdersEnabled && isOnlineOrderingEnabled;

            mOnlineOrderingDisabledIcon.setVisibility(isOnlineOrderingDisabled ? View.VISIBLE : View.GONE);
            mThirdPartyOrderingDisabledIcon.setVisibility(isThirdPartyOrderingDisabled ? View.VISIBLE : View.GONE);
            // In demo mode the icon text takes a light theme colour, matching the demo top-bar
            // background.
            if (DBCompany.isDemoMode()) {
                final int textColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_colored_background_light_color);
                mOnlineOrderingDisabledIcon.setTextColor(textColor);
                mThirdPartyOrderingDisabledIcon.setTextColor(textColor);
            }
        });
    }
    //endregion
}
