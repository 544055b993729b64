/*
 * Shows every Adyen device type as a grid of icon-and-name cells and lets the user pick one. The
 * current type is read from AdyenManager when the view is created. invalidateView then marks it in
 * the grid and scrolls to it, once the adapter exists. A tap records the choice, calls save, and
 * asks the listener to open that type's own settings page.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Modules.Settings.SettingsSubPageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdyenDeviceTypeSettingsFragment extends SettingsSubPageFragment {

    /**
     * The cast throws ClassCastException if the listener set on the superclass is not an
     * EventListener.
     */
    @Override
    public EventListener getListener() {
        return (EventListener)super.getListener();
    }

    private GridView mDeviceTypeGridView;
    private AdyenDeviceTypeAdapter mAdapter;

    /**
     * Shared by the load, tap and save paths. While it is null, nothing is preselected or written
     * back.
     */
    private AdyenManager.DeviceType mSelectedDeviceType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adyen_device_type_settings, container, false);
        mDeviceTypeGridView = (GridView) view.findViewById(R.id.deviceTypeGridView);
        // Only read here. It is marked in the grid later by preselectDeviceType, which needs the
        // mAdapter that setupGridView creates.
        loadSelectedDeviceType();
        setupGridView();
        return view;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        preselectDeviceType();
    }

    private void setupGridView() {
        // Grid positions follow the declaration order of the DeviceType values. Arrays.asList
        // wraps the array, so it is copied into an ArrayList here.
        ArrayList<AdyenManager.DeviceType> deviceTypes = new ArrayList<>(Arrays.asList(AdyenManager.DeviceType.values()));
        mAdapter = new AdyenDeviceTypeAdapter(deviceTypes);
        mDeviceTypeGridView.setAdapter(mAdapter);

        mDeviceTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The field is updated before save() and before navigation, so both act on the
                // tapped type.
                mSelectedDeviceType = mAdapter.getItem(position);
                save();
                showSpecificSettingsForType(mSelectedDeviceType);
            }
        });
    }

    private void showSpecificSettingsForType(AdyenManager.DeviceType type) {
        // Returns without navigating when there is no type or no navigation fragment.
        if (type == null) return;

        if (getNavigationFragment() == null) return;

        Class settingsFragmentClass = type.getSettingsFragment();
        EventListener listener = getListener();
        if (listener != null) {
            // Opens the fragment class named by the type under the peripheral devices page, titled
            // with the pin pad settings string.
            listener.onSettingsSubPageSelected(SettingsSubPageType.PeripheralDevices, settingsFragmentClass, R.string.pinpad_settings, null);
        }
    }

    private void loadSelectedDeviceType() {
        mSelectedDeviceType = AdyenManager.getCurrentDeviceType();
    }

    private void saveSelectedDeviceType(AdyenManager.DeviceType deviceType) {
        AdyenManager.setDeviceType(deviceType);
    }

    private void preselectDeviceType() {
        if (mSelectedDeviceType != null && mAdapter != null) {
            int itemPosition = mAdapter.getPosition(mSelectedDeviceType);
            // indexOf returns -1 for a type missing from the list; then nothing is checked or
            // scrolled to.
            if (itemPosition >= 0) {
                mDeviceTypeGridView.setItemChecked(itemPosition, true);
                mDeviceTypeGridView.setSelection(itemPosition);
            }
        }
    }

    @Override
    protected boolean onSave() {
        // With no selection, the value stored in AdyenManager is left as it is. The superclass
        // result is still returned.
        if (mSelectedDeviceType != null) {
            saveSelectedDeviceType(mSelectedDeviceType);
        }
        return super.onSave();
    }

    @Override
    public boolean isDoneButtonVisible() {
        // The page has no done button; a choice takes effect by tapping a cell.
        return false;
    }

    private class AdyenDeviceTypeAdapter extends BaseAdapter {

        private final List<AdyenManager.DeviceType> mDeviceTypes;

        public AdyenDeviceTypeAdapter(List<AdyenManager.DeviceType> deviceTypes) {
            mDeviceTypes = deviceTypes;
        }

        @Override
        public int getCount() {
            return mDeviceTypes.size();
        }

        @Override
        public AdyenManager.DeviceType getItem(int position) {
            return mDeviceTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, for example 2 for the third cell.
            return position;
        }

        public int getPosition(AdyenManager.DeviceType deviceType) {
            return mDeviceTypes.indexOf(deviceType);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the holder stored in their tag. Only new cells are inflated and
            // looked up with findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_adyen_device_type, parent, false);
                holder = new ViewHolder();
                holder.deviceTypeIcon = (ImageView) convertView.findViewById(R.id.deviceTypeIcon);
                holder.deviceTypeText = (TextView) convertView.findViewById(R.id.deviceTypeText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AdyenManager.DeviceType deviceType = getItem(position);
            holder.deviceTypeText.setText(deviceType.getDisplayName());
            int icon = deviceType.getIcon();
            holder.deviceTypeIcon.setImageResource(icon);

            return convertView;
        }

        /**
         * Caches the icon and label views of one cell, so rebinding does not search the view tree
         * again.
         */
        private static class ViewHolder {

            ImageView deviceTypeIcon;
            TextView deviceTypeText;
        }
    }
}
