/*
 * Lists the registers found on the network and lets the display pick one, by talking to a bound
 * DisplayNetworkingService. The view is built first and the service is bound at its end; until
 * onServiceConnected hands the service over, taps on the list or the rescan button do nothing. The
 * service reports back through the listener: a state change and a new server list both end in
 * invalidateView, which turns the service state into the title, the progress bar and the rescan
 * button. onDestroyView detaches the listener and unbinds, so no callback reaches a view that is
 * gone.
 */
package com.velmeren.UI.Modules.CustomerDisplay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.databinding.FragmentCustomerDisplayConnectionBinding;
import com.velmeren.isskit.Helpers.NetworkHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown while the display is not connected to a register: it searches the network for registers,
 * lists the ones found to connect to, and shows the reconnection to the register used before.
 */
public class DisplayNetworkingFragment extends ICFragment implements ServiceConnection, DisplayNetworkingService.EventListener {
    private FragmentCustomerDisplayConnectionBinding mBinding;
    private DisplayNetworkingService mNetworkingService;
    /**
     * Backing list of the adapter: it is changed in place and followed by notifyDataSetChanged,
     * never replaced.
     */
    private final List<String> mServers = new ArrayList<>();
    private ArrayAdapter<String> mServersAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentCustomerDisplayConnectionBinding.inflate(inflater, container, false);

        mServersAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mServers);
        mBinding.serverListView.setAdapter(mServersAdapter);
        // The position indexes mServers, the same list the adapter shows, so the tapped row's
        // address is the one the service gets.
        mBinding.serverListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mNetworkingService != null) {
                mNetworkingService.onServerAddressSelected(mServers.get(position));
            }
        });
        mBinding.rescanButton.setOnClickListener(v -> {
            if (mNetworkingService != null) {
                mNetworkingService.startSearchingForServers();
            }
        });
        // Device name and IP address, separated by two spaces.
        mBinding.deviceInfoTextView.setText(String.format("%s  %s", ICDevice.getDeviceName(), NetworkHelper.getIPAddress(true)));
        mBinding.termsAndPrivacyTextView.setText(R.string.terms_of_use_customer_display);

        // Binding is asynchronous: the service reference arrives later, in onServiceConnected.
        DisplayNetworkingService.bindToService(getActivity(), this);
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before unbinding and the reference is dropped, so later state
        // events cannot reach this fragment.
        if (mNetworkingService != null) {
            mNetworkingService.removeListener(this);
            mNetworkingService = null;
        }
        DisplayNetworkingService.unbindFromService(getActivity(), this);
        // With the binding null, invalidateView returns early for any callback that arrives after
        // the view is gone.
        mBinding = null;
    }

    private void invalidateView() {
        // Both the view and the service are needed; before binding completes there is no state to
        // show.
        if (mBinding == null || mNetworkingService == null) {
            return;
        }
        int state = mNetworkingService.getState();
        // Searching and reconnecting count as busy: the spinner shows and rescan is disabled, so a
        // second search cannot be started meanwhile.
        boolean isBusy = state == DisplayNetworkingService.STATE_SEARCHING || state == DisplayNetworkingService.STATE_RECONNECTING;

        int title;
        if (state == DisplayNetworkingService.STATE_SEARCHING) {
            title = R.string.customer_display_searching_for_server;
        } else if (state == DisplayNetworkingService.STATE_RECONNECTING) {
            title = R.string.customer_display_reconnect;
        } else if (state == DisplayNetworkingService.STATE_READY_TO_CONNECT) {
            title = R.string.customer_display_connect;
        } else {
            // Every state other than the three named ones gets the no-servers title.
            title = R.string.customer_display_no_servers_found;
        }
        mBinding.titleTextView.setText(title);
        mBinding.progressBar.setVisibility(isBusy ? View.VISIBLE : View.GONE);
        mBinding.rescanButton.setEnabled(!isBusy);
        mBinding.serverListInstructionTextView.setText(R.string.customer_display_connect_to_other_device);
        // The instruction shows only while at least one register is listed.
        mBinding.serverListInstructionTextView.setVisibility(mServers.isEmpty() ? View.GONE : View.VISIBLE);
        mServersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to the service's own binder type to reach the service instance.
        mNetworkingService = ((DisplayNetworkingService.DisplayConnectionBinder) binder).getConnectionService();
        mNetworkingService.addListener(this);
        invalidateView();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Until a new connection arrives, list taps and rescan are ignored.
        mNetworkingService = null;
    }

    @Override
    public void onConnectionStateChanged() {
        invalidateView();
    }

    @Override
    public void onServerListReceived(List<String> serverAddressList) {
        // The list is replaced, not merged; a null list clears the rows and hides the instruction
        // text.
        mServers.clear();
        if (serverAddressList != null) {
            mServers.addAll(serverAddressList);
        }
        invalidateView();
    }
}
