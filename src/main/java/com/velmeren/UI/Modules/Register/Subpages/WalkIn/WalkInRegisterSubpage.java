/*
 * Runs the walk-in register page: an embedded navigation stack whose root is the check-in queue,
 * from which staff pick or create a customer to check in. Queue actions (confirm, start service,
 * add to cart, edit) are turned into changes on the walk-in models or passed up to the register's
 * listener. The header shows whether the local sync client is receiving server updates, and a
 * connect button starts a server search. Badge counts grow from walk-in data-change broadcasts and
 * shrink five seconds after a user action. invalidateView reads the views found in onCreateView,
 * so it only works once that method has run.
 */
package com.velmeren.UI.Modules.Register.Subpages.WalkIn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.DB.Models.DBWalkInCustomer;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Intents.IntentExtras;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Syncronization.Specific.WalkInCustomersPutTask;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Modules.Register.Subpages.WalkIn.StartServiceReceipt.WalkInStartServiceReceiptDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the check-in list, the customer picker and the new-customer form, so all
 * three report back into this page.
 */
public class WalkInRegisterSubpage extends RegisterSubPageFragment
        implements CheckInListFragment.EventListener,
        CustomerListFragment.EventListener,
        CustomerEditFormHelper.EditCustomerDoneListener {

    /**
     * Delay in milliseconds passed to Handler.postDelayed, so badges clear 5 seconds after the
     * user action that scheduled them.
     */
    private final static int CLEAR_BADGES_DELAY = 5000;

    /**
     * Events passed up to the register; product/service and customer selections are how a walk-in
     * is moved into the current order.
     */
    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onProductServiceSelected(DBProductService service, DBEmployee serviceProvider, DBCustomer walkInCustomer, boolean printCheckInServiceReceipt);
        void onCustomerSelected(DBCustomer customer);
        void onCustomerDetailsRequested(DBCustomer customer);
    }

    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    private final CheckInListFragment mCheckInListFragment = new CheckInListFragment();
    /**
     * Field initializers run in declaration order, so mNavigationFragment already exists when the
     * form helper receives it.
     */
    private final CustomerEditFormHelper mEditFormHelper = new CustomerEditFormHelper(mNavigationFragment, this);

    private Button mConnectButton;
    private TextView mServerNameTextView;
    private TextView mConnectionStatusTextView;

    /**
     * Clears that are scheduled but not yet run; the sum of their badgesCount is the amount
     * already due to be subtracted.
     */
    private List<ClearBadgesRunnable> mClearBadgesRunnables = new ArrayList<>();
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this fragment, and
     * the delayed clears run there.
     */
    private Handler mClearBadgesHandler = new Handler();

    /**
     * Subtracts its own share of the badge count once the delay ends, then removes itself from the
     * pending list.
     */
    private class ClearBadgesRunnable implements Runnable {
        public int badgesCount = 0;
        @Override
        public void run() {
            // With no activity attached, the subtraction is skipped, but the runnable still leaves
            // the pending list below.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBadgesCount(getBadgesCount() - badgesCount);
                    }
                });
            }
            mClearBadgesRunnables.remove(this);
        }
    }

    public WalkInRegisterSubpage() {
        setTitleResId(R.string.ic_directions_walk);
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The superclass registers its own receivers first, and this page then adds the walk-in
        // specific ones with the same observe flag.
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcast(observe,
                "WALK_IN_SETTINGS_DID_CHANGE", mWalkInSettingsDidChangeReceiver);

        // Fires when DBWalkInCustomer rows change; the receiver reads the ENTITY_COUNT extra to
        // raise the badge.
        BroadcastManager.observeBroadcast(observe,
                SyncableEntity.getDataDidChangeEventName(DBWalkInCustomer.class), mWalkInDataChange);
    }

    @Override
    public void didAppear() {
        super.didAppear();

        // Reloads the queue each time the page appears, so check-ins changed elsewhere show up.
        mCheckInListFragment.reloadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.velmeren.R.layout.fragment_check_ins, container, false);

        mConnectButton = (Button)rootView.findViewById(com.velmeren.R.id.connectButton);
        mServerNameTextView = (TextView)rootView.findViewById(com.velmeren.R.id.serverNameTextView);
        mConnectionStatusTextView = (TextView)rootView.findViewById(com.velmeren.R.id.connectionStatusTextView);

        mConnectButton.setOnClickListener(onConnectButtonClickListener);

        mCheckInListFragment.getNavigationItem().setTitle(com.velmeren.R.string.app_name_walk_in);
        mCheckInListFragment.setListener(this);

        // The plus button on the queue opens the customer picker rather than a check-in form.
        showAddButton(mCheckInListFragment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomersList();
            }
        });

        // The embedded navigation starts with the check-in list as root, so the picker pushed
        // later can be dismissed with popToRootFragmentAnimated.
        mNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        mNavigationFragment.pushFragmentAnimated(mCheckInListFragment, false);
        getChildFragmentManager().beginTransaction()
                .replace(com.velmeren.R.id.list_container, mNavigationFragment)
                .commit();

        // Runs once the status views have been found, so the connection state is correct at first
        // display.
        invalidateView();

        return rootView;
    }

    /**
     * Picks the button style by fragment type: a CustomerListFragment gets the add-customer style
     * and any other fragment gets the plain add style.
     */
    private void showAddButton(ICFragment fragment, View.OnClickListener onClickListener) {
        MaterialGlyphButton addButton = new MaterialGlyphButton(getActivity(), null,
                fragment instanceof CustomerListFragment
                        ? R.attr.ic_theme_addcustomerbutton_style
                        : R.attr.ic_theme_addbutton_style);
        addButton.setOnClickListener(onClickListener);
        fragment.getNavigationItem().setRightButton(addButton);
    }

    /**
     * Pushes a customer picker over the queue. Choosing a customer ends in
     * onCustomerListCustomerSelected, the plus button creates a customer through the form helper
     * (ending in onCustomerEditDone), and the close button pops back to the queue.
     */
    private void showCustomersList() {
        CustomerListFragment customersListFragment = new CustomerListFragment();
        customersListFragment.setListener(this);

        customersListFragment.getNavigationItem().setTitle(com.velmeren.R.string.linear_select_customer);

        showAddButton(customersListFragment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditFormHelper.createNewCustomer(v.getContext());
            }
        });

        FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.popToRootFragmentAnimated(false);
            }
        });

        customersListFragment.getNavigationItem().setLeftButton(closeButton);
        mNavigationFragment.pushFragmentAnimated(customersListFragment, false);
    }

    /**
     * A newly created customer is checked in straight away, then the picker is closed.
     */
    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        createCheckInForCustomer(customer);
        mNavigationFragment.popToRootFragmentAnimated(false);
    }

    /**
     * Refreshes the header from the sync client and settings. Text turns green and the connect
     * button hides while the client waits for server updates. Otherwise the text is red and the
     * button shows.
     */
    private void invalidateView() {
        int textColor;
        int textResId;

        boolean connected = LocalSyncClient.getInstance().isWaitingForUpdatesFromServer();

        if (connected) {
            textResId = com.velmeren.R.string.server_status_connected;
            // Colors are ARGB ints: 0xff00ff00 is opaque green, 0xffff0000 opaque red.
            textColor = 0xff00ff00;
        } else {
            textResId = com.velmeren.R.string.server_status_not_connected;
            textColor = 0xffff0000;
        }

        mConnectionStatusTextView.setText(textResId);
        mConnectionStatusTextView.setTextColor(textColor);
        mConnectButton.setVisibility(connected ? View.GONE : View.VISIBLE);

        // Falls back to a placeholder text when no server address is stored under
        // LOCAL_SYNC_SERVER_IP_ADDRESS_KEY.
        String serverName = String.format("Server %s",
                Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY", "< no address in Settings >"));
        mServerNameTextView.setText(serverName);
    }

    @Override
    public void onCustomerListCustomerSelected(CustomerListFragment listFragment, DBCustomer customer) {
        createCheckInForCustomer(customer);
        mNavigationFragment.popToRootFragmentAnimated(false);
    }

    /**
     * Replaces any earlier check-ins of the customer. Each deleted entry is broadcast to local
     * sync peers so other devices drop it too. Example: a customer already queued twice loses both
     * entries before the new one is saved.
     */
    private void checkInCustomer(DBWalkInCustomer walkInCustomer, DBCustomer customer) {
        List<DBWalkInCustomer> previousCheckIns = DBWalkInCustomer.deleteCustomerCheckIns(customer, null);
        for (DBWalkInCustomer previousCheckIn : previousCheckIns) {
            LocalSyncManager.getInstance().broadcastEntity(previousCheckIn);
        }

        // employeePreference records whether a provider was already chosen when the customer
        // checked in.
        walkInCustomer.employeePreference = walkInCustomer.getEmployee() != null;
        walkInCustomer.saveAndNotifyChanges();
    }

    /**
     * Does nothing when there is no current walk-in. With service providers enabled, the check-in
     * is saved only when the edit dialog succeeds. Otherwise it is saved at once. Errors from
     * building the entry or showing the dialog are logged and toasted.
     */
    private void createCheckInForCustomer(DBCustomer customer) {
        DBWalkIn walkIn = DBWalkIn.currentWalkIn();
        if (walkIn == null) {
            return;
        }

        try {
            final DBWalkInCustomer walkInCustomer = new DBWalkInCustomer(customer, DateUtil.sqlNow());
            if (walkIn.enableServiceProvider) {
                Runnable successRunnable = new Runnable() {
                    @Override
                    public void run() {
                        checkInCustomer(walkInCustomer, customer);
                    }
                };

                EditCheckInDialog.show(
                        getChildFragmentManager(),
                        walkInCustomer,
                        true,
                        false,
                        false,
                        successRunnable);
            } else {
                checkInCustomer(walkInCustomer, customer);
            }
        } catch (Exception e) {
            LogManager.log(e);
            ICAlertDialog.toastError(e.getLocalizedMessage());
        }
    }

    /**
     * Ignored when this device itself runs the local sync server. Otherwise it searches for one,
     * and on success reopens the update channel. A failed search is only logged.
     */
    private View.OnClickListener onConnectButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LocalSyncServer.getInstance().isRunning()) {
                return;
            }

            LogManager.log(" WalkIn > Searching for local sync server...");
            LocalSyncClient.getInstance().searchForServer(new Callback() {
                @Override
                public void onSuccess(Object data) {
                    LogManager.log("WalkIn > Local sync server found");
                    LocalSyncClient.getInstance().reopenGettingUpdatesCommunication();
                }

                @Override
                public void onError(Exception ex) {
                    LogManager.log("Searching for local sync server failed: %s", ex.getMessage());
                }
            });
        }
    };

    @Override
    public void onCustomerDetailsRequested(final DBCustomer customer) {
        EventListener listener = getListener();
        if (listener != null) {
            listener.onCustomerDetailsRequested(customer);
        }
    }

    @Override
    public void onConfirmCheckIn(DBWalkInCustomer walkInCustomer) {
        walkInCustomer.status = DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId();
        walkInCustomer.markAsUpdated();
        walkInCustomer.saveAndNotifyChanges();
    }

    @Override
    public void onStartCustomerService(final DBWalkInCustomer walkInCustomer) {
        walkInCustomer.startService(getChildFragmentManager(), new Runnable() {
            public void run() {
                DBBooking booking = walkInCustomer.getAppointment();
                if (booking != null) {
                    booking.startService();
                }
            }
        });
    }


    @Override
    public void onAddToCartCustomer(final DBWalkInCustomer walkInCustomer) {
        if (walkInCustomer.status == DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId()) {
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                DBBooking booking = walkInCustomer.getAppointment();

                if (booking != null) {
                    DBBooking parentBooking = booking.getFirstPart();
                    List bookingMIds = new ArrayList<>();
                    // The register module receives a list holding only the mobileId of the first
                    // booking part, under the bookingMobileIds key.
                    bookingMIds.add(parentBooking.mobileId);
                    IntentBuilder.activateModule(com.velmeren.Configuration.Module.getTypeForCompany(com.velmeren.Configuration.Module.Type.REGISTER))
                            .putUserInfo("bookingMobileIds", bookingMIds)
                            .broadcast();
                } else {
                    DBCustomer customer;
                    DBEmployee employee;
                    try {
                        customer = walkInCustomer.getCustomer();
                        employee = walkInCustomer.getEmployee();
                        EventListener listener = getListener();
                        if (listener != null) {
                            listener.onCustomerSelected(customer);
                            for (DBProductService service : walkInCustomer.getServices()) {
                                // Each service keeps a link back to its walk-in entry before it is
                                // added to the order.
                                service.walkInCustomer = walkInCustomer;
                                listener.onProductServiceSelected(service, employee, customer, false);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.log(e);
                        ICAlertDialog.toastError(e.getLocalizedMessage());
                        return;
                    }
                    walkInCustomer.setOrder(getOrder());
                    walkInCustomer.status = DBWalkInCustomer.CheckInStatus.Done.getStatusId();
                    walkInCustomer.markAsUpdated();
                    walkInCustomer.saveAndNotifyChanges();
                }
            }
        };
        boolean needProviderSelection;
        DBWalkIn currentWalkIn = DBWalkIn.currentWalkIn();
        // Example: employeeId is null and the current walk-in has enableServiceProvider true, so
        // the provider dialog runs first and the cart step runs on its success. If an employee is
        // already set, or there is no current walk-in, the cart step runs at once.
        needProviderSelection = walkInCustomer.employeeId == null && currentWalkIn != null && currentWalkIn.enableServiceProvider;
        if (needProviderSelection) {
            EditCheckInDialog.show(getChildFragmentManager(), walkInCustomer, false, false, true, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onEditCheckIn(final DBWalkInCustomer walkInCustomer) {
        DBBooking booking = walkInCustomer.getAppointment();
        if (booking != null) {
            EditAppointmentPopup popup = new EditAppointmentPopup();
            popup.setBooking(booking);
            popup.show(getChildFragmentManager(), EditAppointmentPopup.class.getName());
            return;
        }
        if (!DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.ALLOW_EDIT_WALK_IN_CUSTOMERS_IN_QUEUE)) {
            ICAlertDialog.error(com.velmeren.R.string.user_has_no_permissions_to_edit_walk_in_customers);
            return;
        }
        if (walkInCustomer.orderMId != null && walkInCustomer.orderMId != 0) {
            ICAlertDialog.error(com.velmeren.R.string.remove_from_order_to_edit_delete);
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // On a successful edit, the entry is marked updated and saved. A receipt is
                // printed for InService or Done entries, and the entry is pushed to the server
                // only if it already has a serverId.
                walkInCustomer.markAsUpdated();
                walkInCustomer.saveAndNotifyChanges();
                if (walkInCustomer.status == DBWalkInCustomer.CheckInStatus.InService.getStatusId() ||
                    walkInCustomer.status == DBWalkInCustomer.CheckInStatus.Done.getStatusId()) {
                    WalkInStartServiceReceiptDialog.printCheckInServiceReceipt(walkInCustomer, getChildFragmentManager());
                }
                if (walkInCustomer.serverId != null) {
                    WalkInCustomersPutTask.runInBackground(walkInCustomer);
                }
            }
        };

        // The status picker is hidden for CheckedIn and NotConfirmed entries. The provider is
        // required for every status except CheckedIn.
        boolean isCheckedIn = walkInCustomer.status == DBWalkInCustomer.CheckInStatus.CheckedIn.getStatusId();
        boolean notConfirmed = walkInCustomer.status == DBWalkInCustomer.CheckInStatus.NotConfirmed.getStatusId();
        EditCheckInDialog dialog = new EditCheckInDialog();
        dialog.setStatusVisible(!isCheckedIn && !notConfirmed);
        dialog.setProviderMandatory(!isCheckedIn);
        dialog.setWalkInCustomer(walkInCustomer);
        dialog.setSuccessRunnable(runnable);

        dialog.show(getChildFragmentManager(), EditCheckInDialog.class.getName());
    }

    @Override
    public void onUserAction() {
        clearBadgesCountIfNeeded();
    }

    /**
     * Schedules only the part of the badge count not already due to be cleared. Example: 7 badges
     * with 3 pending gives a new clear of 4. If 7 are already pending, nothing is added, so
     * repeated taps never subtract twice.
     */
    private void clearBadgesCountIfNeeded() {
        int badgesCount = getBadgesCount();
        int clearBadgesCount = ListHelper.sumInt(mClearBadgesRunnables, new ListHelper.ItemDelegate<ClearBadgesRunnable, Integer>() {
            @Override
            public Integer getItem(ClearBadgesRunnable data) {
                return data.badgesCount;
            }
        });
        if (badgesCount != clearBadgesCount) {
            ClearBadgesRunnable runnable = new ClearBadgesRunnable();
            runnable.badgesCount = badgesCount - clearBadgesCount;
            mClearBadgesHandler.postDelayed(runnable, CLEAR_BADGES_DELAY);
            mClearBadgesRunnables.add(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    /**
     * Settings changes may alter the stored server address, so the header is redrawn.
     */
    private BroadcastReceiver mWalkInSettingsDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
            LocalSyncServer syncServer = LocalSyncServer.getInstance();
            syncServer.isRunning();
        }
    };

    private BroadcastReceiver mWalkInDataChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an ENTITY_COUNT extra leave the badge unchanged. Otherwise the
            // count is added to the badge on the UI thread.
            final Integer onlineRecordsCount = IntentExtras.getInt("ENTITY_COUNT", intent);
            if (onlineRecordsCount != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setBadgesCount(getBadgesCount() + onlineRecordsCount);
                    }
                });
            }
        }
    };
}
