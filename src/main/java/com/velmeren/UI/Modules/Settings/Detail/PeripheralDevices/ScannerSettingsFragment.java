/*
 * Settings page for registering an input device with KeyEventScanner. The register button opens
 * RegisterScannerDialog with this page as its listener. onInputDeviceRegistered shows the chosen
 * device's name and descriptor, registers them through KeyEventScanner and refreshes.
 * invalidateView reads the stored name and descriptor from Settings and hides the device rows when
 * no descriptor is stored. The delete button unregisters the device and refreshes.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Devices.KeyEventScanner;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public class ScannerSettingsFragment extends SettingsSubPageFragment implements RegisterScannerFragment.EventListener {
    private TextViewFormItem mDeviceNameItem;
    private TextViewFormItem mDeviceDescriptorItem;
    private ViewGroup mDeviceFieldsViewGroup;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_settings, container, false);

        Button showRegisterDialogButton = view.findViewById(R.id.show_register_scanner_dialog);
        Button deleteButton = view.findViewById(R.id.delete_button);
        mDeviceNameItem = view.findViewById(R.id.device_name_item);
        mDeviceDescriptorItem = view.findViewById(R.id.device_descriptor_item);
        mDeviceFieldsViewGroup = view.findViewById(R.id.device_fields);

        showRegisterDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterScannerDialog dialog = new RegisterScannerDialog();
                dialog.setListener(ScannerSettingsFragment.this);
                dialog.show(getChildFragmentManager(), "registerScannerDialog");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEventScanner.unregisterInputDevice();
                invalidateView();
            }
        });

        // The page shows no right navigation button. Registration and deletion take effect at
        // once, so onSave has nothing to store.
        getNavigationItem().setRightButton(null);

        // Safe to call here because every field the refresh uses has been assigned above.
        invalidateView();

        return view;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        String deviceDescriptor = Settings.getString("KES_DEVICE_DESCRIPTOR_KEY");
        // A null descriptor means no device is registered, so the name and descriptor rows are
        // hidden.
        mDeviceFieldsViewGroup.setVisibility(deviceDescriptor == null ? View.GONE : View.VISIBLE);
        mDeviceNameItem.setValue(Settings.getString("KES_DEVICE_NAME_KEY"));
        mDeviceDescriptorItem.setValue(deviceDescriptor);
    }

    @Override
    protected boolean onSave() {
        return true;
    }

    @Override
    public void doNotRemindButtonPressed() {

    }

    @Override
    public void onInputDeviceRegistered(InputDevice inputDevice) {
        // Called by the dialog once a device is picked; the values placed in the form items are
        // the ones handed to KeyEventScanner, and the view is then refreshed from Settings.
        mDeviceNameItem.setValue(inputDevice.getName());
        mDeviceDescriptorItem.setValue(inputDevice.getDescriptor());
        KeyEventScanner.registerInputDevice(mDeviceNameItem.getValue(), mDeviceDescriptorItem.getValue());
        invalidateView();
    }
}
