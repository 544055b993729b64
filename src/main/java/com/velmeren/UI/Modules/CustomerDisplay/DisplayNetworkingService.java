package com.velmeren.UI.Modules.CustomerDisplay;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayClient;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Socket connection between mPOS and Customer display.
 * Handles reconnect logic, searches for servers, send/receive events and callbacks.
 */
public class DisplayNetworkingService extends Service {
    // The refresh delay during server discovery if no servers were found
    private static final int SERVER_LIST_REFRESH_INTERVAL = 60 * 1000;

    /**
     * Source-only marker for the int state constants below. It adds no runtime check, so any int
     * can still be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {}

    // Default state, connected and ready
    public static final int STATE_DEFAULT = 0;

    // No previous ip has been saved yet
    public static final int STATE_NO_CONNECTION = 1;

    // Searching for servers
    public static final int STATE_SEARCHING = 2;

    // Trying to reconnect to the saved connection
    public static final int STATE_RECONNECTING = 3;

    // Servers found and ready to connect
    public static final int STATE_READY_TO_CONNECT = 4;

    public interface EventListener extends ICFragment.EventListener {
        void onConnectionStateChanged();
        void onServerListReceived(List<String> serverAddressList);
    }

    /**
     * Posts the rescan runnable to the looper of the thread that constructs the service.
     */
    private Handler mAutoRescanHandler = new Handler();

    /**
     * Listeners are held weakly, so a collected listener drops out even without removeListener.
     * The Boolean value is never read.
     */
    private WeakHashMap<EventListener, Boolean> mListeners = new WeakHashMap<>();

    /**
     * All the useful networking events are handled by the Service (reconnecting, error handling, server list fetch)
     * In order to let the app know what is happening in between different Activities,
     * state is used.
     * <p>
     * <p>Possible states: </p>
     * <ul>
     *     <li>{@link State}: Default, everything seems fine</li>
     *     <li>{@link State}: Have not found any servers yet.</li>
     *     <li>{@link State}: Searching for servers in the network. Service may be either manually requested by the user, or automatically by the refresh callback.</li>
     *     <li>{@link State}: Trying to connect to the saved server ip address</li>
     *     <li>{@link State}: The search is done a list of server ip addresses is received, ready to connect</li>
     * </ul>
     */
    @State
    private int mState;

    @State
    public int getState() {
        return mState;
    }

    /**
     * Outside the customer display app config, every non-default state becomes RECONNECTING, so
     * NO_CONNECTION and its periodic rescan never happen there.
     */
    public void setState(@State int state) {
        //outside the customer display app config, show only default or reconnecting state
        //which wouldn't make service to start searching for servers
        if (!Settings.isCustomerDisplayAppConfig() && state != STATE_DEFAULT) {
            state = STATE_RECONNECTING;
        }

        // Setting the same state twice does nothing. Listeners hear only real transitions, and a
        // pending rescan timer is not restarted.
        if (mState == state) return;

        mState = state;
        notifyAboutConnectionStateChanged();

        // Only NO_CONNECTION keeps a rescan scheduled. Every other state clears the handler queue.
        if (state == STATE_NO_CONNECTION) {
            startRefreshingServerList();
        } else {
            stopRefreshingServerList();
        }
    }

    /**
     * Handles connection errors: reconnects to the saved server ip, or searches for servers if none is saved
     */
    private BroadcastReceiver mCustomerDisplayClientErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean serverIpNotExist = TextUtils.isEmpty(DBCustomerDisplay.getServerIPAddress());

            // With a working connection and a saved ip, the error is logged (and toasted only in
            // the display app) before reconnecting to the same ip.
            if (getState() == STATE_DEFAULT && !serverIpNotExist) {
                Exception error = (Exception) intent.getSerializableExtra("error");

                if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                    LogManager.log(error, "CD > Connection error:");

                    if (Settings.isCustomerDisplayAppConfig()) {
                        ICAlertDialog.toastError(error.getMessage());
                    }
                }

                startReconnecting();
            } else if (serverIpNotExist) {
                // With no saved ip there is nothing to reconnect to, so a fresh search starts.
                startSearchingForServers();
            } else {
                // In any other state with a saved ip, it retries silently, so repeated failures
                // are not logged again.
                startReconnecting();
            }
        }
    };

    /**
     * Checks resolved ip list size, updates state and notifies covered activity with server list
     */
    private BroadcastReceiver mCustomerDisplayClientSearchForServerFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results that arrive after the search was left, for example after a server was
            // picked, are dropped.
            if (getState() != STATE_SEARCHING) return;
            List<String> serverList = intent.getStringArrayListExtra("SOCKET_CLIENT_SERVER_LIST_KEY");
            // A single server is connected to automatically. Zero or several servers are handed to
            // listeners to show or choose from.
            if (serverList.size() == 1) {
                onServerAddressSelected(serverList.get(0));
            } else {
                if (serverList.isEmpty()) {
                    // An empty result schedules a rescan after SERVER_LIST_REFRESH_INTERVAL (60
                    // 000 ms).
                    setState(STATE_NO_CONNECTION);
                } else {
                    setState(STATE_READY_TO_CONNECT);
                }
                notifyAboutServerListReceived(serverList);
            }
        }
    };

    /**
     * Sends the list of resolved ips to covered activity
     */
    private BroadcastReceiver mSocketClientFoundAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Partial results found during a search are forwarded with no state check or change.
            List<String> serverList = intent.getStringArrayListExtra("SOCKET_CLIENT_SERVER_LIST_KEY");
            notifyAboutServerListReceived(serverList);
        }
    };

    /**
     * Fired when the test connection to the server has succeeded. By the time we have a working communication channel, and can start getting real updates.
     */
    private BroadcastReceiver mCustomerDisplayClientSearchTestConnectionSucceededReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CustomerDisplayClient.getInstance().reopenGettingUpdatesCommunication();
        }
    };

    /**
     * Fired when order info has arrived from server. It means that connection is OK.
     */
    private BroadcastReceiver mCustomerDisplayOrderInfoDidArriveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Arriving order info is the only signal in this class that sets DEFAULT.
            setState(STATE_DEFAULT);
        }
    };

    public class DisplayConnectionBinder extends Binder {
        public DisplayNetworkingService getConnectionService() {
            return DisplayNetworkingService.this;
        }
    }

    public static void bindToService(Context context, ServiceConnection serviceConnection) {
        context.bindService(new Intent(context, DisplayNetworkingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void unbindFromService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * Adding the same listener twice leaves a single entry.
     */
    public void addListener(EventListener listener) {
        mListeners.put(listener, true);
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Attempts to restore a saved connection to a server.
     * The process includes testing connection to the selected ip, and launching the regular updates.
     */
    private void startReconnecting() {
        // The state is set before the client call, so a failure reaches the error receiver in
        // RECONNECTING rather than DEFAULT and is not logged.
        setState(STATE_RECONNECTING);
        CustomerDisplayClient.getInstance().startReconnecting(new Callback<String>() {
            @Override
            public void onSuccess(String parameter) {
                CustomerDisplayClient.getInstance().reopenGettingUpdatesCommunication();
            }
        });
    }

    /**
     * Starts a search for available customer display servers in device's network.
     */
    public void startSearchingForServers() {
        // A null list tells listeners to clear any list they show before the new search.
        notifyAboutServerListReceived(null);
        setState(STATE_SEARCHING);

        // Clearing the ip before searching means an error during the search leads to another
        // search, not a reconnect.
        DBCustomerDisplay.setServerIPAddress(null); // Remove a previous ip as invalid one
        CustomerDisplayClient.getInstance().searchForAvailableServers();
    }

    public void onServerAddressSelected(String address) {
        // Once the search is stopped and SEARCHING is left, late search results are ignored by the
        // finished-search receiver.
        notifyAboutServerListReceived(null);
        CustomerDisplayClient.getInstance().stopServerSearch();
        DBCustomerDisplay.setServerIPAddress(address);
        setState(STATE_RECONNECTING);
        // The result comes back as a broadcast. Success reopens updates, and failure goes to the
        // error receiver.
        CustomerDisplayClient.getInstance().testConnectionToServer();
    }

    /**
     * Starts a delayed runnable when automatically rescans network for servers every SERVER_LIST_REFRESH_INTERVAL+ milliseconds
     */
    private void startRefreshingServerList() {
        // Any earlier timer is cleared, so at most one rescan is ever pending.
        stopRefreshingServerList();

        if (getState() != STATE_NO_CONNECTION) return;

        mAutoRescanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is checked again when the timer fires, because it may have changed
                // during the delay.
                if (getState() != STATE_NO_CONNECTION) return;

                startSearchingForServers();
            }
        }, SERVER_LIST_REFRESH_INTERVAL);
    }

    /**
     * Clears rescanning queue
     */
    private void stopRefreshingServerList() {
        mAutoRescanHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service instance.
        return new DisplayConnectionBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        observeBroadcasts(true);

        // A new service starts in RECONNECTING and tests the saved server right away.
        setState(STATE_RECONNECTING);
        CustomerDisplayClient.getInstance().testConnectionToServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering the receivers and dropping the pending rescan keeps callbacks from firing
        // after the service is gone.
        observeBroadcasts(false);

        stopRefreshingServerList();
    }

    /**
     * Call with true and false in pairs, because the same receiver objects are registered and
     * unregistered. Errors and failed connection tests share one receiver.
     */
    protected void observeBroadcasts(boolean observe) {
        BroadcastManager.observeBroadcasts(observe, mCustomerDisplayClientErrorReceiver, "CDC_ERROR",
                "CDC_TEST_CONNECTION_FAILED");
        BroadcastManager.observeBroadcast(observe, "CDC_TEST_CONNECTION_SUCCEEDED", mCustomerDisplayClientSearchTestConnectionSucceededReceiver);
        BroadcastManager.observeBroadcast(observe, "CDC_DID_FINISH_SEARCH_FOR_SERVERS", mCustomerDisplayClientSearchForServerFinishedReceiver);
        BroadcastManager.observeBroadcast(observe, "SOCKET_CLIENT_FOUND_SERVERS", mSocketClientFoundAddressReceiver);
        BroadcastManager.observeBroadcast(observe, "CUSTOMER_DISPLAY_ORDER_INFO_DID_ARRIVE", mCustomerDisplayOrderInfoDidArriveReceiver);
    }

    private void notifyAboutConnectionStateChanged() {
        Set<EventListener> listeners = mListeners.keySet();
        for (EventListener listener : listeners) {
            listener.onConnectionStateChanged();
        }
    }

    private void notifyAboutServerListReceived(List<String> serverAddressList) {
        Set<EventListener> listeners = mListeners.keySet();
        for (EventListener listener : listeners) {
            listener.onServerListReceived(serverAddressList);
        }
    }
}
