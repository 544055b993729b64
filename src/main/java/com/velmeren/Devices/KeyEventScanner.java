/*
 * Builds strings from key events sent by a keyboard-style scanner and hands each one to a listener
 * when a newline, carriage return or tab arrives. Events are accepted only while enabled and, when
 * a device descriptor is set, only from the input device with that descriptor. The static helpers
 * store or remove the chosen device in Settings and broadcast DEVICE_CHANGED.
 */
package com.velmeren.Devices;

import android.content.Intent;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.BroadcastManager;

public class KeyEventScanner {

    public interface Listener {
        void onScannedStringReceived(String str);
    }

    public static final String DEVICE_NAME_KEY = "KES_DEVICE_NAME_KEY";
    public static final String DEVICE_DESCRIPTOR_KEY = "KES_DEVICE_DESCRIPTOR_KEY";
    public static final String DEVICE_CHANGED = "KES_DEVICE_CHANGED";
    public static final String DO_NOT_REMIND_TO_REGISTER_KEY = "KES_DO_NOT_REMIND_TO_REGISTER_KEY";

    /**
     * Holds the characters received since the last terminator. It is cleared when a string is
     * delivered or when the enabled state changes.
     */
    private final StringBuffer mCurrentCode = new StringBuffer();
    private Listener mListener;
    private String mDeviceDescriptor;
    private boolean mEnabled = true;

    public KeyEventScanner(String deviceDescriptor) {
        mDeviceDescriptor = deviceDescriptor;
    }

    /**
     * Only stores the values and broadcasts; existing scanner instances keep their own descriptor
     * until setDeviceDescriptor is called.
     */
    public static void registerInputDevice(final String deviceName, final String deviceDescriptor) {
        Settings.putString(DEVICE_NAME_KEY, deviceName);
        Settings.putString(DEVICE_DESCRIPTOR_KEY, deviceDescriptor);
        BroadcastManager.sendBroadcast(new Intent(DEVICE_CHANGED));
    }

    public static void unregisterInputDevice() {
        Settings.removeKey(DEVICE_NAME_KEY);
        Settings.removeKey(DEVICE_DESCRIPTOR_KEY);
        BroadcastManager.sendBroadcast(new Intent(DEVICE_CHANGED));
    }

    public String getDeviceDescriptor() {
        return mDeviceDescriptor;
    }

    public void setDeviceDescriptor(String deviceDescriptor) {
        mDeviceDescriptor = deviceDescriptor;
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Clearing drops any partly scanned string, so text typed before a toggle never joins text
     * typed after it.
     */
    public void setIsEnabled(boolean enabled) {
        mEnabled = enabled;
        clearCurrentBuffer();
    }

    /**
     * Returns true when the event is consumed. Every event from the matching device is consumed,
     * including key-ups and keys that give no character.
     */
    public boolean notifyWithKeyEvent(KeyEvent keyEvent) {
        if (!isEnabled() || !isEventFromRelatedDevice(keyEvent)) {
            return false;
        }

        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }

        int unicodeChar = keyEvent.getUnicodeChar();

        // Keys with no Unicode character, such as modifiers, give 0 and add nothing to the buffer.
        if (unicodeChar == 0) {
            return true;
        }

        final String symbol = Character.toString((char) unicodeChar);

        // Two terminators in a row, such as "\r" then "\n", deliver an empty string for the second
        // one.
        if (isStringTerminator(symbol)) {
            String completeStr = mCurrentCode.toString();

            Listener listener = getListener();
            if (listener != null) {
                listener.onScannedStringReceived(completeStr);
            }
            clearCurrentBuffer();
        } else {
            appendToCurrentBuffer(symbol);
        }

        return true;
    }

    /**
     * An empty or null descriptor matches every device, including events with no device attached.
     */
    private boolean isEventFromRelatedDevice(KeyEvent event) {
        if (TextUtils.isEmpty(mDeviceDescriptor))
            return true;

        InputDevice inputDevice = event.getDevice();
        return inputDevice != null && inputDevice.getDescriptor().equals(mDeviceDescriptor);
    }

    private void appendToCurrentBuffer(String str) {
        mCurrentCode.append(str);
    }

    private void clearCurrentBuffer() {
        mCurrentCode.setLength(0);
    }

    private static boolean isStringTerminator(String str) {
        return "\n".equals(str) || "\r".equals(str) || "\t".equals(str);
    }
}
