/*
 * Feeds a RecyclerView with ConnectedDeviceItem rows preceded by a single header row. The header
 * is present only when the list is non-empty, so every device position is shifted by one, and
 * getItemCount, getItemViewType and onBindViewHolder must agree on that offset. Each device row
 * shows name, type, address and a connected or offline status. Its forget button reports the item
 * to the Listener set by the owner.
 */
package com.velmeren.UI.RootPage.ConnectedDevices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectedDevicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<ConnectedDeviceItem> devices = new ArrayList<>();

    private ConnectedDevicesAdapter.Listener listener;

    public void setListener(ConnectedDevicesAdapter.Listener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws every row. Null becomes an empty
     * list, so the other methods need no null check.
     */
    public void submitData(@Nullable List<ConnectedDeviceItem> devices) {
        this.devices = devices == null ? new ArrayList<>() : devices;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 is the header whenever there is any device. With an empty list there are no
        // rows at all, so TYPE_ITEM covers every other position.
        return position == 0 && !devices.isEmpty() ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final boolean isHeader = viewType == TYPE_HEADER;
        final int layoutRes = isHeader ? R.layout.header_connected_devices : R.layout.item_connected_device;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View itemView = inflater.inflate(layoutRes, parent, false);

        return isHeader ? new HeaderViewHolder(itemView) : new DeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeviceViewHolder) {
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

            // Removes the header offset: with three devices the count is 4, and positions 1, 2 and
            // 3 read indices 0, 1 and 2. An index outside the list is logged and the row is left
            // unbound.
            int index = devices.isEmpty() ? position : position - 1;
            try {
                ConnectedDeviceItem item = devices.get(index);
                deviceViewHolder.bind(item, listener);
            } catch (IndexOutOfBoundsException e) {
                LogManager.log(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, but nothing at all when the list is empty, so the header
        // never appears alone.
        return devices.isEmpty() ? 0 : devices.size() + 1;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView deviceNameTextView;
        private final TextView deviceTypeTextView;
        private final TextView deviceAddressTextView;
        private final TextView statusTextView;
        private final Button forgetButton;


        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceNameTextView = itemView.findViewById(R.id.device_name_text_view);
            deviceTypeTextView = itemView.findViewById(R.id.device_type_text_view);
            deviceAddressTextView = itemView.findViewById(R.id.device_address_text_view);
            statusTextView = itemView.findViewById(R.id.status_text_view);
            forgetButton = itemView.findViewById(R.id.forget_button);
        }

        public void bind(ConnectedDeviceItem item, ConnectedDevicesAdapter.Listener listener) {
            deviceNameTextView.setText(item.getDeviceName());
            deviceTypeTextView.setText(item.getDeviceType());
            deviceAddressTextView.setText(item.getDeviceAddress());

            // Only offline devices can be forgotten: the forget button is hidden while connected
            // and shown otherwise. Both branches set the visibility because holders are recycled
            // between rows.
            if (item.isConnected()) {
                statusTextView.setText(LocalizationManager.getString(R.string.connected));
                statusTextView.setTextColor(ICAppearanceManager.getColor(R.color.success));
                forgetButton.setVisibility(View.GONE);
            } else {
                statusTextView.setText(LocalizationManager.getString(R.string.offline));
                statusTextView.setTextColor(ICAppearanceManager.getColor(R.color.status_error));
                forgetButton.setVisibility(View.VISIBLE);
            }

            // The listener captured here is the one passed to bind, so a listener set later
            // reaches only rows bound after that.
            forgetButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onForgetDevice(item);
                }
            });
        }
    }

    public interface Listener {
        void onForgetDevice(ConnectedDeviceItem device);
    }
}
