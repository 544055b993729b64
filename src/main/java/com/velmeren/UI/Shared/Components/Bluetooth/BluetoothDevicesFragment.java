/*
 * Discovers nearby Bluetooth devices that are not yet bonded, lists each one's name and address,
 * and reports a tapped device to its EventListener. Discovery starts from
 * startDiscoveryIfPossible, which checks or requests the permission first. It then starts the
 * adapter's scan and registers a broadcast receiver that fills the shared device list as devices
 * are found. setState drives the status text and progress bar through DEFAULT, SEARCH and ERROR,
 * using an error message resource stored beforehand by setLastError. stopDiscovery tears down both
 * the scan and the receiver on pause and before each new discovery.
 */
package com.velmeren.UI.Shared.Components.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.Helpers.Permission.BluetoothPermissionHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDevicesFragment extends ICFragment {

    private enum State {
        DEFAULT,
        SEARCH,
        ERROR
    }

    public interface EventListener extends ICFragment.EventListener {
        void onDeviceSelected(BluetoothDevice device);
    }

    private BluetoothAdapter mBtAdapter;

    /**
     * A finished scan returns to DEFAULT, which hides the spinner. A found or renamed device is
     * added once, by BluetoothDevice equality, unless it is already bonded. The list is redrawn
     * even when the device was already present, so a changed name shows up.
     */
    private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setState(State.DEFAULT);

            } else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action) ||
                    BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!mDeviceList.contains(device)) {
                        mDeviceList.add(device);
                    }
                    invalidateView();
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int i, long k) {
            // Guards against positions outside the current list, which changes as discovery
            // results arrive; out-of-range taps are only logged.
            if (i >=0 && i < mDeviceList.size()) {
                BluetoothDevice device = (BluetoothDevice)mDeviceList.get(i);
                EventListener listener = getListener();
                if (listener != null) {
                    listener.onDeviceSelected(device);
                }
            } else {
                LogManager.log("Wrong bluetooth device position (%d)", i);
            }
        }
    };

    private BluetoothDevicesFragment.EventListener mListener;
    private ListView mListView;
    /**
     * Holds only BluetoothDevice objects, cast on read. It is filled by the receiver, cleared on
     * each new discovery and read by the adapter as its backing data.
     */
    private List<Object> mDeviceList = new ArrayList<>();
    private TextView mStatusTextView;
    ProgressBar mProgressBar;
    SwitchFormItem mBluetoothFormItem;

    private State mState = State.DEFAULT;
    /**
     * String resource id shown in the ERROR state; it stays 0 until the first setLastError call.
     */
    private int mLastErrorResId;

    public State getState() {
        return mState;
    }

    public void setState(State newState) {
        // The same state (other than ERROR, whose message may differ), or a call before the view
        // exists, changes nothing. In that case mState is not stored either, so the same state
        // can be applied later.
        if (((newState == mState) && (newState != State.ERROR)) || (getView() == null)) {
            return;
        }

        mState = newState;

        final State STATE_BLUETOOTH = State.DEFAULT;

        boolean isSearchState = (mState == State.SEARCH);
        boolean isErrorState = (mState == State.ERROR);

        // The switch item is hidden in every state. The status line shows the stored error in
        // ERROR and the discovery hint otherwise, and the spinner shows only while searching.
        mBluetoothFormItem.setVisibility(View.GONE);
        mStatusTextView.setText(isErrorState ? getLastErrorResId() : R.string.bluetooth_discovery_hint);
        mProgressBar.setVisibility(isSearchState ? View.VISIBLE : View.GONE);
    }

    private void invalidateView() {
        if (mListView == null)
            return;

        mListView.invalidateViews();
    }

    @Override
    public EventListener getListener() {
        return mListener;
    }

    public void setListener(BluetoothDevicesFragment.EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_devices, container, false);

        mBluetoothFormItem = (SwitchFormItem) view.findViewById(R.id.bluetoothFormItem);
        mListView = (ListView) view.findViewById(R.id.listView);
        mStatusTextView = (TextView) view.findViewById(R.id.statusTextView);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mListView.setAdapter(new TaskAdapter());
        mListView.setOnItemClickListener(mItemClickListener);
        return view;
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        // Ties discovery to the base class's broadcast observation: turning it on starts a scan,
        // turning it off ends it.
        if (observe) {
            startDiscoveryIfPossible();
        } else {
            stopDiscovery();
        }
    }

    public void startDiscoveryIfPossible() {
        // Clears any previous scan and receiver first, so a refresh tap restarts discovery and the
        // device list from scratch.
        stopDiscovery();

        if (BluetoothPermissionHelper.INSTANCE.hasPermission()) {
            startDiscovery();
        } else {
            // Permission is asked for asynchronously. Discovery starts only once it is granted,
            // and a refusal shows the permission error.
            BluetoothPermissionHelper.INSTANCE.requestPermission(new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    startDiscovery();
                }

                @Override
                public void onError(Exception error) {
                    setLastError(R.string.bluetooth_permission_error);
                    setState(State.ERROR);
                }
            });
        }
    }

    private void startDiscovery() {
        // Read again on each start and kept so stopDiscovery can cancel the scan later.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        if ((mBtAdapter == null) || !mBtAdapter.isEnabled()) {
            setLastError(R.string.bluetooth_absent_or_disabled);
            setState(State.ERROR);
            return;
        }

        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            // A scan that is already running is cancelled before a new one starts. If cancelling
            // fails, the error state is shown and no receiver is registered.
            if (!mBtAdapter.cancelDiscovery()) {
                setLastError(R.string.bluetooth_failed_to_cancel_discovery);
                setState(State.ERROR);
                return;
            }
        }

        // Request discover from BluetoothAdapter
        if (!mBtAdapter.startDiscovery()) {
            setLastError(R.string.bluetooth_failed_to_start_discovery);
            setState(State.ERROR);
            return;
        }

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter();

        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);

        // The receiver is registered only after the scan has started, so the error paths above
        // leave nothing to unregister; stopDiscovery undoes this step.
        getActivity().registerReceiver(mBtReceiver, filter);

        // The list is emptied before entering SEARCH so devices from an earlier scan do not
        // linger, and invalidateView then redraws the empty list.
        mDeviceList.clear();
        setState(State.SEARCH);
        invalidateView();
    }

    public int getLastErrorResId() {
        return mLastErrorResId;
    }

    private void setLastError(int errorResId) {
        mLastErrorResId = errorResId;
    }

    /**
     * Stops searching for Bluetooth devices and unregisters the discovery receiver.
     */
    private void stopDiscovery() {
        // Unregister broadcast listeners
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, e.g. on the first start or after a failed one. Ignoring it lets this
            // method run at any time.
            getActivity().unregisterReceiver(mBtReceiver);
        } catch (IllegalArgumentException e) {
        }

        // Without the permission the adapter's discovery calls are not attempted; the receiver has
        // already been removed above.
        if (!BluetoothPermissionHelper.INSTANCE.hasPermission()) {
            return;
        }

        // If we're already discovering, stop it
        if ((mBtAdapter != null) && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        invalidateView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing ends both the scan and the receiver; discovery resumes only through
        // startDiscoveryIfPossible.
        stopDiscovery();
    }

    /**
     * Adapter over mDeviceList: each row shows a device's name, or a placeholder when the name is
     * empty, above its address. Recycled rows are reused through a ViewHolder stored in the view's
     * tag.
     */
    private class TaskAdapter extends BaseAdapter {

        private class ViewHolder {
            final TextView nameTextView;
            final TextView macTextView;

            private ViewHolder(View view) {
                nameTextView = (TextView) view.findViewById(R.id.nameTextView);
                macTextView = (TextView) view.findViewById(R.id.macTextView);
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return (BluetoothDevice) mDeviceList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only freshly inflated rows get a ViewHolder tag, in inflateViews, so a recycled
            // row's tag can be cast straight back to it.
            if (convertView == null) {
                convertView = inflateViews(parent);
            }

            BluetoothDevice deviceInfo = getItem(position);
            if (deviceInfo != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();

                String name = deviceInfo.getName();

                holder.nameTextView.setText(TextUtils.isEmpty(name) ? "<bluetooth device>" : name);
                holder.macTextView.setText(deviceInfo.getAddress());
            }

            return convertView;
        }

        private View inflateViews(ViewGroup parent) {
            Context context = parent.getContext();

            View view = LayoutInflater.from(context).inflate(R.layout.item_bluetooth_device, parent,
                    false);

            view.setTag(new ViewHolder(view));

            return view;
        }
    }
}
