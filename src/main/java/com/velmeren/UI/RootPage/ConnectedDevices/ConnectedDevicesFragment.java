/*
 * Builds the list of known display and sync devices with their live connection state and keeps it
 * current. invalidateView gathers kitchen displays, the current customer display and local sync
 * devices, and marks each one connected or not from the matching server. It then hands the list to
 * the adapter and switches between the list and the empty-state text. It runs when the view is
 * created, on every resume and whenever one of the device broadcasts arrives. Forgetting an
 * offline device suppresses it, announces a disconnect and rebuilds the list.
 */
package com.velmeren.UI.RootPage.ConnectedDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.Helpers.Sockets.Protocol.JSON.LocalSync.LocalSyncServer;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDevicesFragment extends ICFragment {

    private Listener listener;

    /**
     * Receives the total number of rows after each rebuild, connected or not.
     */
    public interface Listener {
        void updateNumberOfDevices(int numberOfClients);
    }

    private final BroadcastReceiver mDeviceStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // The rebuild touches views, so it is posted to the UI thread instead of running on
            // whatever thread delivers the broadcast.
            ThreadsHelper.runOnUiThread(ConnectedDevicesFragment.this::invalidateView);
        }
    };

    private RecyclerView recyclerView;
    private TextView emptyStateTextView;
    private ConnectedDevicesAdapter adapter;

    public void setListener(ConnectedDevicesFragment.Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connected_devices, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyStateTextView = rootView.findViewById(R.id.empty_state_text_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getContext(),
                com.velmeren.isskit.R.drawable.divider_vertical_light);

        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable);
        }

        recyclerView.addItemDecoration(dividerItemDecoration);

        return rootView;
    }

    @Override
    protected void observeBroadcasts(boolean enable) {
        super.observeBroadcasts(enable);
        // Covers start, stop, connect and disconnect for all three servers, plus customer display
        // registration, so any of these events triggers a rebuild. The forget handler sends three
        // of these same events.
        BroadcastManager.observeBroadcasts(enable, mDeviceStateReceiver,
                "KITCHEN_DISPLAY_SERVER_DID_START",
                "KITCHEN_DISPLAY_SERVER_DID_STOP",
                "KITCHEN_DISPLAY_CLIENT_CONNECTED",
                "KITCHEN_DISPLAY_CLIENT_DISCONNECTED",
                "CUSTOMER_DISPLAY_SERVER_DID_START",
                "CUSTOMER_DISPLAY_SERVER_DID_STOP",
                "CUSTOMER_DISPLAY_CLIENT_CONNECTED",
                "CUSTOMER_DISPLAY_CLIENT_DISCONNECTED",
                "LOCAL_SYNC_SERVER_DID_START",
                "LOCAL_SYNC_SERVER_DID_STOP",
                "LOCAL_SYNC_CLIENT_CONNECTED",
                "LOCAL_SYNC_CLIENT_DISCONNECTED",
                "CUSTOMER_DISPLAY_REGISTERED");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before invalidateView runs, since the rebuild submits to it.
        adapter = new ConnectedDevicesAdapter();
        adapter.setListener(createDeviceListener());

        recyclerView.setAdapter(adapter);

        invalidateView();
    }

    private void invalidateView() {
        List<ConnectedDeviceItem> deviceItems = new ArrayList<>();

        // Kitchen Display
        List<DBKitchenDisplayDevice> devices = DBKitchenDisplayDevice.getEnabledDevices();
        List<DBKitchenDisplayDevice> connectedDevices = new ArrayList<>();
        KitchenDisplayServer server = KitchenDisplayServer.getInstance();

        // While the kitchen display server is stopped, the connected list stays empty, so every
        // listed kitchen display shows as offline.
        if (server.isRunning()) {
            connectedDevices = server.getConnectedDevices();
        }

        for (DBKitchenDisplayDevice device : devices) {
            // Forgotten kitchen displays remain enabled records but are left out of the list.
            if (device.isSuppressed) {
                continue;
            }

            boolean isConnected = false;

            for (DBKitchenDisplayDevice connectedDevice : connectedDevices) {
                // Devices are matched by IP address only, so a stored device with no IP never
                // counts as connected.
                if (device.ipAddress != null && device.ipAddress.equals(connectedDevice.ipAddress)) {
                    isConnected = true;
                    break;
                }
            }

            deviceItems.add(new ConnectedDeviceItem(device, isConnected));
        }

        // Customer Display
        DBCustomerDisplay currentDisplay = DBCustomerDisplay.currentDisplay();
        CustomerDisplayServer customerDisplayServer = CustomerDisplayServer.getInstance();

        if (currentDisplay != null && currentDisplay.isAvailableForMonitoring()) {
            // At most one customer display is listed. It counts as connected if the server has any
            // client at all, not a client matched to this record.
            deviceItems.add(new ConnectedDeviceItem(currentDisplay, customerDisplayServer.hasConnectedClients()));
        }

        // Local Sync Devices
        List<LocalSyncServer.DeviceInfo> enabledDevices = LocalSyncServer.getEnabledDevices();

        for (LocalSyncServer.DeviceInfo device : enabledDevices) {
            // Connection is looked up by device name, the same key the forget handler suppresses.
            boolean isConnected = LocalSyncServer.isDeviceConnected(device.deviceName());

            deviceItems.add(new ConnectedDeviceItem(device.deviceName(), device.ipAddress(), isConnected));
        }

        adapter.submitData(deviceItems);

        boolean isDeviceItemsEmpty = deviceItems.isEmpty();

        emptyStateTextView.setVisibility(isDeviceItemsEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isDeviceItemsEmpty ? View.GONE : View.VISIBLE);

        if (listener != null) {
            // The count includes offline rows; the dialog turns it into the title suffix.
            listener.updateNumberOfDevices(deviceItems.size());
        }
    }

    @NonNull
    private ConnectedDevicesAdapter.Listener createDeviceListener() {
        return new ConnectedDevicesAdapter.Listener() {
            @Override
            public void onForgetDevice(ConnectedDeviceItem device) {
                if (device.isKitchenDisplay()) {
                    DBKitchenDisplayDevice displayDevice = device.getKitchenDisplayDevice();
                    if (displayDevice != null) {
                        // Saving the suppressed flag is what makes the kitchen loop skip this
                        // device on the next rebuild. The broadcast then lets other observers
                        // refresh.
                        displayDevice.isSuppressed = true;
                        displayDevice.saveWithoutRelations();

                        BroadcastManager.sendBroadcast(new Intent("KITCHEN_DISPLAY_CLIENT_DISCONNECTED"));
                    }
                } else if (device.isCustomerDisplay()) {
                    DBCustomerDisplay display = device.getCustomerDisplay();
                    if (display != null) {
                        display.isSuppressed = true;
                        display.saveWithoutRelations();

                        BroadcastManager.sendBroadcast(new Intent("CUSTOMER_DISPLAY_CLIENT_DISCONNECTED"));
                    }
                } else if (device.isLocalSyncDevice()) {
                    String name = device.getLocalSyncDeviceName();
                    if (name != null) {
                        LocalSyncServer.suppressDeviceName(name);

                        BroadcastManager.sendBroadcast(new Intent("LOCAL_SYNC_CLIENT_DISCONNECTED"));
                    }
                }

                // Rebuilds directly as well, so the list updates even if no broadcast reaches this
                // fragment's receiver.
                invalidateView();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds each time the page resumes, so any change made while it was away is shown.
        invalidateView();
    }
}
