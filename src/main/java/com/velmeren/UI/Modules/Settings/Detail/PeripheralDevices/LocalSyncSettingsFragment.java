/*
 * Lets a device act as a local sync server or client. It loads the stored role, server address and
 * port into form items and writes them back in onSave. Button handlers start or stop the server or
 * client through the LocalSyncServer, LocalSyncClient and LocalSyncManager singletons. Network
 * searches run on background threads and post their results to the main looper. Listed broadcasts
 * and finished server starts return the page to DEFAULT, and invalidateView rebuilds titles,
 * visibility and status text from the singletons' live state on every call, so the page holds
 * little state of its own.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncClient;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncManager.DeviceRole;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.util.Arrays;

public class LocalSyncSettingsFragment extends BaseDeviceSettingsSubPage
{
    //region Constants
    public static final String TAG = "Local sync";
    //endregion

    //region Private members
    enum State {
        /**
         * Editing is allowed and buttons are active.
         */
        DEFAULT,
        /**
         * Set while a server start or client connect is pending; it locks the role, port, IP and
         * buttons until a broadcast or the server thread sets DEFAULT again.
         */
        WAIT
    }
    /**
     * Changed only through setState, which redraws the page.
     */
    private State mState = State.DEFAULT;

    private ViewGroup mLocalSyncSettingsContainer;
    private LinearLayout mDeviceRoleLayout;
    private SegmentedControlFormItem mDeviceRoleItem;
    private TextInputFormItem mServerIpAddressItem;
    private TextView mDeviceRoleDescriptionTextView;
    private NumberInputFormItem mServerPortNumberItem;
    private Button mControlServerButton;
    private Button mConnectToServerButton;
    private Button mServerSearchButton;
    private TextView mClientConnectionStatusTextView;
    private SwitchFormItem mEnableLocalSyncFormItem;
    private SwitchFormItem mRescanOnClientErrorFormItem;

    /**
     * Client until onCreateView replaces it with the stored role.
     */
    private DeviceRole mDeviceRole = DeviceRole.Client;
    /**
     * String resource id that overrides the client status line in invalidateView; 0 means no
     * override.
     */
    private int mLocalSyncManagerReconnectionStatusTitle = 0;
    /**
     * Kept so that turning local sync off can cancel a server start still in progress.
     */
    private LocalSyncServerThread mLocalSyncServerThread;
    //endregion

    //region Accessors
    public LocalSyncManager.DeviceRole getDeviceRole() {
        return mDeviceRole;
    }

    public void setDeviceRole(LocalSyncManager.DeviceRole deviceRole) {
        // The early return skips the write, broadcast and redraw. At first creation a stored
        // Client role equals the default, so onCreateView's call does nothing here.
        if (mDeviceRole == deviceRole) return;

        mDeviceRole = deviceRole;
        // The role is stored as an ordinal and onCreateView indexes DeviceRole.values() with it,
        // so the enum's order must stay stable.
        Settings.putInt("DEVICE_ROLE_KEY", deviceRole.ordinal());
        Intent intent = new Intent("LOCAL_SYNC_STATE_DID_CHANGE");
        intent.putExtra("DEVICE_ROLE_KEY", deviceRole);
        intent.putExtra("IS_ENABLED_KEY", LocalSyncManager.isLocalSyncEnabled());
        BroadcastManager.sendBroadcast(intent);
        invalidateView();
    }

    public State getState() {
        return mState;
    }

    /**
     * There is no equality check, so every call redraws even if the state is unchanged.
     */
    public void setState(State state) {
        mState = state;
        invalidateView();
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Clears any reconnect message whenever observing starts or stops, so old text is not
        // shown later.
        mLocalSyncManagerReconnectionStatusTitle = 0;
        BroadcastManager.observeBroadcasts(observe, mLocalSyncStateDidChangeReceiver,
                "RECONNECT_START",
                "RECONNECT_FAIL",
                "LOCAL_SYNC_SERVER_DID_START",
                "LOCAL_SYNC_SERVER_DID_STOP",
                "LOCAL_SYNC_CLIENT_ERROR",
                "LOCAL_SYNC_CLIENT_PULL_UPDATES_DID_START",
                "LOCAL_SYNC_CLIENT_PULL_UPDATES_DID_END",
                "LOCAL_SYNC_CLIENT_DID_START_SEARCH_FOR_SERVER",
                "LOCAL_SYNC_CLIENT_SEARCH_FOR_SERVER_FAILED",
                "LOCAL_SYNC_CLIENT_SEARCH_FOR_SERVER_SUCCEEDED");
    }
    //endregion

    //region Observers
    private BroadcastReceiver mLocalSyncStateDidChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reset on every broadcast, so only the latest reconnect event is shown; any other
            // listed action clears it.
            mLocalSyncManagerReconnectionStatusTitle = 0;
            if ("RECONNECT_START".equals(action)) {
                mLocalSyncManagerReconnectionStatusTitle = R.string.walkin_connecting_to_server;
            }
            if ("RECONNECT_FAIL".equals(action)) {
                mLocalSyncManagerReconnectionStatusTitle = R.string.walkin_failed_to_connect_to_server;
            }
            // Ends any WAIT state and redraws with the new server and client state.
            setState(State.DEFAULT);
        }
    };

    /**
     * Server search button is pressed
     */
    private View.OnClickListener onServerSearchButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            LogManager.log("Server search button did press");
            showStatus(R.string.walkin_search_for_server);
            // Hidden so a second search cannot start while one runs; the posted callback shows it
            // again.
            mServerSearchButton.setVisibility(View.GONE);
            Runnable searchRunnable = new Runnable() {
                @Override
                public void run() {
                    LogManager.log("Searching for Local sync server...");
                    // The search blocks, so it runs on this worker thread and not on the main
                    // thread.
                    final String serverAddress = LocalSyncClient.getInstance().searchForServerAddress();
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Results touch views, so they are posted back to the main looper.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serverAddress != null) {
                                // invalidateView reads this key into the IP field when the role is
                                // Client.
                                Settings.putString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY", serverAddress);
                            } else {
                                ICAlertDialog.toastError(R.string.local_sync_server_not_found);
                            }
                            mServerSearchButton.setVisibility(View.VISIBLE);
                            invalidateView();
                        }
                    });
                }
            };
            new Thread(searchRunnable).start();
        }
    };

    /**
     * Control server button is pressed
     */
    private View.OnClickListener onControlServerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogManager.log("Control server button did press");
            // Saves the form first so the server action sees the current port and role.
            save();
            boolean isRunning = LocalSyncServer.getInstance().isRunning();
            // Stored as the inverse of the running state: true when starting, false when stopping.
            Settings.putBool("NEED_TO_RESTORE_NETWORK_KEY_2", !isRunning);
            if (isRunning) {
                LocalSyncServer.getInstance().stop();
            }
            else {
                startWalkInServerIfPossible();
            }
        }
    };

    /**
     * Connect to server button is pressed
     */
    private View.OnClickListener onConnectToServerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogManager.log("Connect to server button did press");
            // check if WalkIn server is running and we trying to connect to it
            if (LocalSyncServer.getInstance().isRunning()) {
                String message = LocalizationManager.getString(R.string.no_need_to_connect_to_itself);
                ICAlertDialog.toastError(message);
                LogManager.log(message);
                return;
            }
            save();
            boolean isWaitingForUpdatesFromServer = LocalSyncClient.getInstance().isWaitingForUpdatesFromServer();
            // WAIT is set in both branches and stays until a listed broadcast sets DEFAULT again.
            setState(State.WAIT);
            Settings.putBool("NEED_TO_RESTORE_NETWORK_KEY_2", !isWaitingForUpdatesFromServer);
            if (isWaitingForUpdatesFromServer) {
                LocalSyncClient.getInstance().stop();
            }
            else {
                showStatus(R.string.walkin_connecting_to_server);
                LocalSyncManager.getInstance().restoreNetwork();
            }
        }
    };

    /**
     * Start server in a new thread if possible
     */
    private void startWalkInServerIfPossible() {
        // When isRegisterAppConfig is false, nothing happens and no status is shown.
        if (Settings.isRegisterAppConfig()) {
            setState(State.WAIT);
            showStatus(R.string.starting_server);
            // A new thread is made each time, and the field is pointed at the latest one.
            mLocalSyncServerThread = new LocalSyncServerThread();
            mLocalSyncServerThread.start();
        }
    }
    //endregion

    //region Controller methods

    @Override
    protected void invalidateView() {
        View view = getView();
        // No view exists before onCreateView or after the view is destroyed, and posted background
        // callbacks can still arrive then.
        if (view == null) {
            return;
        }

        boolean enabled = LocalSyncManager.isLocalSyncEnabled();
        mEnableLocalSyncFormItem.setValue(enabled);
        // While sync is disabled only the switch, the role layout and the base view are refreshed.
        mLocalSyncSettingsContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (enabled) {
            boolean isWaitingForUpdatesFromServer = LocalSyncClient.getInstance().isWaitingForUpdatesFromServer();
            boolean isServerRunning = LocalSyncServer.getInstance().isRunning();

            int controlServerButtonTitle =  isServerRunning ? R.string.stop_server : R.string.start_server;
            int connectToServerButtonTitle = isWaitingForUpdatesFromServer ? R.string.stop_connecting_to_server : R.string.keep_connecting_to_server;

            mControlServerButton.setText(controlServerButtonTitle);
            mConnectToServerButton.setText(connectToServerButtonTitle);

            boolean inWaitState = getState() == State.WAIT;

            mDeviceRoleItem.setInEditableState(!inWaitState);
            mServerPortNumberItem.setInEditableState(!inWaitState);
            mControlServerButton.setEnabled(!inWaitState);
            mConnectToServerButton.setEnabled(!inWaitState);
            mRescanOnClientErrorFormItem.setEnabled(!inWaitState);

            boolean isServerSelected = getDeviceRole() == DeviceRole.Server;
            // The IP is editable only for a client outside WAIT.
            mServerIpAddressItem.setInEditableState(!inWaitState && !isServerSelected);
            mControlServerButton.setVisibility(isServerSelected ? View.VISIBLE : View.GONE);
            mConnectToServerButton.setVisibility(isServerSelected ? View.GONE : View.VISIBLE);
            mServerSearchButton.setVisibility(isServerSelected ? View.GONE : View.VISIBLE);
            mRescanOnClientErrorFormItem.setVisibility(isServerSelected ? View.GONE : View.VISIBLE);
            // A server shows a blank IP; onSave does not let that blank replace the stored client
            // address.
            mServerIpAddressItem.setValue(isServerSelected ? "" : Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY"));
            mRescanOnClientErrorFormItem.setValue(LocalSyncClient.shouldRescanNetworkOnError());

            // Priority rises down the block: connected or not connected, then searching, then any
            // reconnect message. For example, RECONNECT_FAIL during a search shows the failed
            // message.
            int status = isWaitingForUpdatesFromServer ? R.string.server_status_connected : R.string.server_status_not_connected;

            boolean searchingForServer = LocalSyncManager.getInstance().isSearchingForServer();

            if (searchingForServer) {
                status = R.string.walkin_search_for_server;
            }
            if (mLocalSyncManagerReconnectionStatusTitle != 0) {
                status = mLocalSyncManagerReconnectionStatusTitle;
            }

            int serverStatusTitle = isServerRunning ? R.string.customer_display_server_running : R.string.customer_display_server_stopped;
            // The server role shows running or stopped instead of the client status.
            showStatus(isServerSelected ? serverStatusTitle : status);
        }

        // The role selector is hidden in read-only mode, whether or not sync is enabled.
        mDeviceRoleLayout.setVisibility(isReadOnly() ? View.GONE : View.VISIBLE);
        super.invalidateView();
    }

    private void showStatus(int status) {
        // Logs the localized text and then shows the same resource in the status view.
        LogManager.log("Local sync status: %s", LocalizationManager.getString(status));
        mClientConnectionStatusTextView.setText(status);
    }

    //endregion

    //region Fragment methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_sync_settings, container, false);

        mLocalSyncSettingsContainer = view.findViewById(R.id.localSyncSettingsContainer);
        mDeviceRoleLayout = view.findViewById(R.id.deviceRoleContainer);
        mDeviceRoleItem = view.findViewById(R.id.deviceRoleItem);
        mServerIpAddressItem = view.findViewById(R.id.serverIpAddress);
        mServerPortNumberItem = view.findViewById(R.id.serverPortNumber);
        mControlServerButton = view.findViewById(R.id.controlServerButton);
        mConnectToServerButton = view.findViewById(R.id.connectToServerButton);
        mServerSearchButton = view.findViewById(R.id.serverSearchButton);
        mClientConnectionStatusTextView = view.findViewById(R.id.clientConnectionStatus);
        mDeviceRoleDescriptionTextView = view.findViewById(R.id.deviceRoleDescriptionTextView);
        mEnableLocalSyncFormItem = view.findViewById(R.id.enableLocalSyncFormItem);
        mRescanOnClientErrorFormItem = view.findViewById(R.id.rescanOnClientErrorFormItem);

        mRescanOnClientErrorFormItem.setTooltipText(LocalizationManager.getString(R.string.rescan_on_client_error_tooltip));

        mDeviceRoleItem.setOptionsModels(Arrays.asList(DeviceRole.values()));

        // An ordinal outside DeviceRole.values() throws ArrayIndexOutOfBoundsException on the next
        // line.
        int deviceRoleOrdinal = Settings.getInt("DEVICE_ROLE_KEY");
        DeviceRole deviceRole = DeviceRole.values()[deviceRoleOrdinal];

        mServerIpAddressItem.setValue(Settings.getString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY"));
        // The hint shows this device's own IP address.
        mServerIpAddressItem.setHint(NetworkHelper.getIPAddress(true));

        // Defaults to port 44000; the validator accepts 1 to 65535.
        mServerPortNumberItem.setValue(Settings.getInt("LOCAL_SYNC_SERVER_PORT_KEY", 44000));
        mServerPortNumberItem.addValidator(new NumberValidator(1d, 65535d));
        mServerPortNumberItem.setFragmentManager(getChildFragmentManager());

        mControlServerButton.setOnClickListener(onControlServerButtonClickListener);
        mConnectToServerButton.setOnClickListener(onConnectToServerButtonClickListener);
        mServerSearchButton.setOnClickListener(onServerSearchButtonClickListener);

        // The item is set before setDeviceRole so both show the same role.
        mDeviceRoleItem.setValue(deviceRole);
        setDeviceRole(deviceRole);
        return view;
    }
    //endregion

    //region BaseSettingFragment methods
    @Override
    protected boolean onSave() {
        // If validation fails, nothing is written and false is returned.
        if (!validateItemValues()) {
            return false;
        }

        // Stores the role from the selector, not from mDeviceRole.
        Settings.putInt("DEVICE_ROLE_KEY", ((DeviceRole) mDeviceRoleItem.getValue()).ordinal());
        // The blank IP that a Server shows does not replace the stored client address.
        if (getDeviceRole() != DeviceRole.Server || !TextUtils.isEmpty(mServerIpAddressItem.getValue())) {
            Settings.putString("LOCAL_SYNC_SERVER_IP_ADDRESS_KEY", mServerIpAddressItem.getValue());
        }
        // The number item's value is cut to an int for storage.
        Settings.putInt("LOCAL_SYNC_SERVER_PORT_KEY", mServerPortNumberItem.getValue().intValue());
        LocalSyncClient.setShouldRescanNetworkOnError(mRescanOnClientErrorFormItem.getValue());
        // Tells listeners that the stored values have changed.
        BroadcastManager.sendBroadcast(new Intent("WALK_IN_SETTINGS_DID_CHANGE"));

        return true;
    }
    //endregion

    //region SettingsItemsFragment methods
    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    public boolean isDoneButtonVisible() {
        return false;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Role changes are ignored in read-only mode.
        if (item == mDeviceRoleItem && !isReadOnly()) {
            setDeviceRole((DeviceRole)value);
        }
        if (item == mEnableLocalSyncFormItem) {
            boolean enabled = (boolean)value;
            if (enabled) {
                //checking is local sync available
                Pair<Boolean, Integer> localSyncPermissions = LocalSyncManager.isAllowed();
                boolean localSyncAllowed = localSyncPermissions.first;
                int errorMessage = localSyncPermissions.second;
                if (!localSyncAllowed) {
                    // On refusal, sync is stored as off and the switch is reset. The return skips
                    // the teardown and the setState below.
                    LocalSyncManager.setLocalSyncEnabled(false);
                    ICAlertDialog.toastError(errorMessage);
                    mEnableLocalSyncFormItem.setValue(false);
                    return;
                }
            }
            LocalSyncManager.setLocalSyncEnabled(enabled);

            boolean isServerRunning = LocalSyncServer.getInstance().isRunning();
            if (!enabled) {
                // Cancels a server start that is still searching.
                if (mLocalSyncServerThread != null) {
                    mLocalSyncServerThread.interruptStartServer();
                }
                // Stops only the side that matches the current role.
                if (isServerRunning && mDeviceRole == DeviceRole.Server) {
                    LocalSyncServer.getInstance().stop();
                }
                if (LocalSyncClient.getInstance().isWaitingForUpdatesFromServer() && mDeviceRole == DeviceRole.Client) {
                    LocalSyncClient.getInstance().stop();
                }
            }
            setState(State.DEFAULT);
        }

        if (item == mRescanOnClientErrorFormItem) {
            // This switch saves the whole form at once, since it has no separate save step.
            save();
        }
    }
    //endregion

    private class LocalSyncServerThread extends Thread {
        /**
         * Set by interruptStartServer and checked just before the server would start.
         */
        volatile boolean finished = false;

        void interruptStartServer() {
            finished = true;
            interrupt();
        }

        @Override
        public void run() {
            LogManager.log("Searching for Local sync server...");
            // Looks for an existing server first; if one is found, no second server is started.
            final String serverAddress = LocalSyncClient.getInstance().searchForServerAddress();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showStatus(R.string.empty);
                    if (serverAddress != null) {
                        String message = "Local sync server is already running on " + serverAddress;
                        ICAlertDialog.toastError(message);
                        LogManager.log(message);
                        setState(LocalSyncSettingsFragment.State.DEFAULT);
                    } else {
                        LogManager.log("No server in the network, starting new...");
                        // Turning sync off during the search stops the start, but the state is
                        // still reset to DEFAULT.
                        if (!finished) {
                            LocalSyncServer.getInstance().start();
                        }
                        setState(LocalSyncSettingsFragment.State.DEFAULT);
                    }
                }
            });
        }
    }

}
