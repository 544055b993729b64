/*
 * Builds the settings page for the kitchen display server. It shows this device's IP address, four
 * switches whose changes are written straight to DBKitchenDisplay, the server's running state with
 * a start/stop button, and a list of connected kitchen devices. Status text is redrawn through
 * invalidateView whenever the server start or stop broadcast arrives. The device list is rebuilt
 * only by reloadData, which the refresh button and the stop action call. mConnectedDevices is
 * shared by the adapter refresh, the empty-list check for the section title and the tap handler,
 * which opens a settings page for the tapped device.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.util.List;

public class KitchenDevicesFragment extends BaseDeviceSettingsSubPage {
    private TextViewFormItem mServerIpAddressItem;
    private SwitchFormItem mItemsGroupingItem;
    private SwitchFormItem mLiveUpdatesEnabledItem;
    private SwitchFormItem mBundleNameEnabledItem;
    private SwitchFormItem mTrackPerformanceReportsItem;
    private TextViewFormItem mServerStatusItem;
    private Button mControlServerButton;
    private ListView mListView;
    private TextView mConnectedDevicesTitle;

    @Override
    public SettingsSubPageFragment.EventListener getListener() {
        // Narrows the base listener so navigation can be requested; a listener of any other type
        // would throw ClassCastException here.
        return (SettingsSubPageFragment.EventListener) super.getListener();
    }

    /**
     * Starts as the server's list taken at construction, with no duplicate removal; reloadData
     * later replaces it with a de-duplicated list. The adapter and the tap handler both index into
     * it, so their positions must stay in step.
     */
    private List<DBKitchenDisplayDevice> mConnectedDevices = KitchenDisplayServer.getInstance().getConnectedDevices();

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowID) {
            hideKeyboard();
            // The position is looked up here rather than in the adapter; this works because
            // reloadData refills the adapter from this same list in the same order.
            DBKitchenDisplayDevice device = mConnectedDevices.get(position);
            // Food businesses get the kitchen title and all others the retail one; the tapped
            // device is handed on so the sub-page edits that one device.
            getListener().onSettingsSubPageSelected(
                    SettingsSubPageType.PeripheralDevices,
                    KitchenDeviceSettingsFragment.class,
                    DBCompany.getCurrentBusinessType().isFoodBusiness() ? R.string.kitchen_device_settings : R.string.kitchen_device_settings_retail,
                    device);
        }
    };

    @Override
    protected void observeBroadcasts(boolean observe) {
        // The same flag registers or unregisters all receivers, so the base page's own
        // subscriptions stay in step with these two.
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcast(observe, "KITCHEN_DISPLAY_SERVER_DID_START", mKitchenDisplayServerDidStartReceiver);
        BroadcastManager.observeBroadcast(observe, "KITCHEN_DISPLAY_SERVER_DID_STOP", mKitchenDisplayServerDidStopReceiver);
    }

    private BroadcastReceiver mKitchenDisplayServerDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the status, button label and section title are redrawn here; the device list is
            // not reloaded on a server start.
            invalidateView();
        }
    };

    private BroadcastReceiver mKitchenDisplayServerDidStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings_kitchen_devices, container, false);

        mListView = contentView.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);

        mServerIpAddressItem = contentView.findViewById(R.id.server_ip_address);
        mItemsGroupingItem = contentView.findViewById(R.id.items_grouping_form_item);
        mLiveUpdatesEnabledItem = contentView.findViewById(R.id.enable_live_updates_form_item);
        mBundleNameEnabledItem = contentView.findViewById(R.id.items_bundle_name_form_item);
        mTrackPerformanceReportsItem = contentView.findViewById(R.id.track_performance_reports_form_item);
        mControlServerButton = contentView.findViewById(R.id.control_server_button);
        mServerStatusItem = contentView.findViewById(R.id.server_status);
        mConnectedDevicesTitle = contentView.findViewById(R.id.connected_devices_text_view);

        // Values are seeded once when the view is created; after that, changes flow the other way
        // through onFormItemValueChanged.
        mServerIpAddressItem.setValue(NetworkHelper.getIPAddress(true));
        mItemsGroupingItem.setValue(DBKitchenDisplay.isItemGroupingEnabled());
        mLiveUpdatesEnabledItem.setValue(DBKitchenDisplay.isLiveStreamingEnabled());
        mBundleNameEnabledItem.setValue(DBKitchenDisplay.isBundleNameEnabled());
        mTrackPerformanceReportsItem.setValue(DBKitchenDisplay.isPerformanceTrackingReportsEnabled());

        mControlServerButton.setOnClickListener(onControlServerButtonClickListener);

        // ArrayAdapter keeps the given list as its backing store, so the rows start out showing
        // exactly mConnectedDevices.
        ArrayAdapter<DBKitchenDisplayDevice> adapter = new DevicesListAdapter(getActivity(), R.layout.item_settings_kitchen_device, mConnectedDevices);
        mListView.setAdapter(adapter);

        MaterialGlyphButton refreshButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_refreshbutton_style);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // Besides stopping the server, the refresh button is the only user action that picks up
        // newly connected devices.
        getNavigationItem().setRightButton(refreshButton);

        return contentView;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        boolean serverIsRunning = KitchenDisplayServer.getInstance().isRunning();

        // Label and status come from the same flag: a running server shows the stop label together
        // with the running status, and a stopped one shows start and stopped.
        int buttonTextId = serverIsRunning ? R.string.customer_display_stop_server : R.string.customer_display_start_server;
        int statusTextId = serverIsRunning ? R.string.customer_display_server_running : R.string.customer_display_server_stopped;

        mControlServerButton.setText(buttonTextId);

        mServerStatusItem.setValue(LocalizationManager.getString(statusTextId));

        // The "connected devices" heading is hidden while the list is empty, so an empty page
        // shows no orphan title.
        mConnectedDevicesTitle.setVisibility(mConnectedDevices.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void reloadData() {
        // distinct drops repeated entries from the server's list, so each device appears as one
        // row.
        mConnectedDevices = ListHelper.distinct(KitchenDisplayServer.getInstance().getConnectedDevices());

        //noinspection unchecked
        ArrayAdapter<DBKitchenDisplayDevice> adapter = (ArrayAdapter<DBKitchenDisplayDevice>) mListView.getAdapter();
        // Clearing and re-adding replaces the rows while keeping the same adapter on the list
        // view.
        adapter.clear();
        adapter.addAll(mConnectedDevices);
        adapter.notifyDataSetChanged();

        // Runs after the refill so the heading's visibility follows the new list size.
        invalidateView();
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    public boolean isDoneButtonVisible() {
        // Each switch is saved as soon as it changes, so the page needs no Done button.
        return false;
    }

    @Override
    public void onFormItemValueChanged(FormItem formItem, Object newValue) {
        super.onFormItemValueChanged(formItem, newValue);

        // Items are matched by identity against the views bound in onCreateView; the Boolean cast
        // relies on these switch items reporting Boolean values.
        if (formItem == mItemsGroupingItem) {
            DBKitchenDisplay.setItemGroupingEnabled((Boolean) newValue);
        }

        if (formItem == mLiveUpdatesEnabledItem) {
            DBKitchenDisplay.setLiveStreamingEnabled((Boolean) newValue);
        }

        if (formItem == mBundleNameEnabledItem) {
            DBKitchenDisplay.setBundleNameEnabled((Boolean) newValue);
        }

        if (formItem == mTrackPerformanceReportsItem) {
            DBKitchenDisplay.setPerformanceTrackingReportsEnabled((Boolean) newValue);
        }
    }

    private View.OnClickListener onControlServerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (KitchenDisplayServer.getInstance().isRunning()) {
                KitchenDisplayServer.getInstance().stop();
                // Stopping refreshes the list at once, while starting does not; the page picks up
                // the started state from the start broadcast instead.
                reloadData();
            } else {
                KitchenDisplayServer.getInstance().start();
            }
        }
    };

    /**
     * Renders each device as a row showing its extended name and a switch set from its enabled
     * flag.
     */
    private class DevicesListAdapter extends ArrayAdapter<DBKitchenDisplayDevice> {
        DevicesListAdapter(@NonNull Context context, int resource, @NonNull List<DBKitchenDisplayDevice> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View itemView = convertView;
            // A recycled row is reused when offered; a new one is inflated only when there is
            // none.
            if (itemView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                itemView = inflater.inflate(R.layout.item_settings_kitchen_device, parent, false);
            }

            DBKitchenDisplayDevice kitchenDevice = getItem(position);
            // A null item returns the row untouched, so a recycled row may still show the previous
            // device's text.
            if (kitchenDevice == null) {
                return itemView;
            }

            TextView titleTextView = itemView.findViewById(R.id.title_text_view);
            SwitchCompat switchControl = itemView.findViewById(R.id.switch_control);

            titleTextView.setText(kitchenDevice.getExtendedName());
            // The switch only mirrors the flag; no listener is attached here, so toggling it in
            // the list does not write anything back.
            switchControl.setChecked(kitchenDevice.enabled);

            return itemView;
        }
    }
}
