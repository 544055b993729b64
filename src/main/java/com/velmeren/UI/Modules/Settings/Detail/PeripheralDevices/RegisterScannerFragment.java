/*
 * Turns the first key event from a hardware input device into a scanner registration. Key events
 * reach onScannerKey through the edit text's key listener. The first event whose device is not the
 * virtual keyboard sets mIsDeviceRegistered and is passed to the listener; later keys fall through
 * to the edit text. The "do not remind" button stores its setting first and then tells the
 * listener.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Helpers.Settings;
import com.velmeren.databinding.FragmentRegisterScannerDialogBinding;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * Asks to scan a sample barcode: the first key from a hardware input device names that device as
 * the barcode scanner. "Do not remind" stops the register from asking again.
 */
public class RegisterScannerFragment extends ICFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onInputDeviceRegistered(InputDevice device);
        void doNotRemindButtonPressed();
    }

    /**
     * Set by the first hardware key and not cleared anywhere in this class, so the listener hears
     * onInputDeviceRegistered at most once per fragment instance.
     */
    private boolean mIsDeviceRegistered;

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentRegisterScannerDialogBinding binding = FragmentRegisterScannerDialogBinding.inflate(inflater, container, false);

        binding.scannerEditText.setOnKeyListener((v, keyCode, event) -> onScannerKey(event));
        // Focus is requested so that scanner input lands in this field and reaches the key
        // listener without a tap.
        binding.scannerEditText.requestFocus();

        binding.doNotRemindButton.setOnClickListener(v -> {
            // The setting is written before the listener is called, so it is stored even when no
            // listener is attached.
            Settings.putBool("KES_DO_NOT_REMIND_TO_REGISTER_KEY", true);
            if (getListener() != null) {
                getListener().doNotRemindButtonPressed();
            }
        });
        return binding.getRoot();
    }

    private boolean onScannerKey(KeyEvent event) {
        InputDevice device = event.getDevice();
        // A null device or the virtual keyboard id rules the event out, so typing on the on-screen
        // keyboard never registers a scanner.
        boolean isHardwareKey = device != null && event.getDeviceId() != KeyCharacterMap.VIRTUAL_KEYBOARD;
        if (!isHardwareKey || mIsDeviceRegistered) {
            // Returning false leaves the event unconsumed, so the edit text handles it as ordinary
            // input.
            return false;
        }
        mIsDeviceRegistered = true;
        if (getListener() != null) {
            getListener().onInputDeviceRegistered(device);
        }
        // Returning true consumes the registering key so it is not typed into the field. The
        // listener sees whichever event arrives first, of any key action.
        return true;
    }
}
