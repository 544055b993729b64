/*
 * Hooks Adyen reader support into the app lifecycle and chooses, from the attestation result,
 * which Adyen settings page and which payment device class the rest of the app uses.
 * onActivityCreate needs the current activity from ActivityManagerBase to be a RootActivity before
 * AdyenReader is set up, and onSessionClose uninitializes it. The class pickers ask AdyenReader on
 * every call, so their answers follow the current attestation state.
 */
package com.velmeren.Helpers;

import android.app.Activity;

import com.velmeren.Devices.Adyen.AdyenPaymentDevice;
import com.velmeren.Devices.AdyenReader.AdyenReaderPaymentDevice;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Syncronization.Specific.Adyen.AdyenReader;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen.AdyenDeviceTypeSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen.AdyenPinPadSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen.AdyenReaderSettingsFragment;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LogManager;

/**
 * Flavor-specific dependencies manager
 */
public class FlavorSpecificDependencyManager extends ActivityManagerBase {

// Lifecycle:

    public static void onActivityCreate() {
        Activity rootActivity = getActivity();
        // Any other activity, including null, leaves AdyenReader uninitialized; the failure is
        // only logged, and nothing is thrown.
        if (!(rootActivity instanceof RootActivity)) {
            LogManager.log("Adyen Reader infrastructure initialization failed");
            return;
        }
        // Order matters here: setup receives the activity first, then initialization runs, then
        // the same activity is registered to receive payment results.
        AdyenReader.setup((RootActivity) rootActivity);
        AdyenReader.Companion.initialize(new Callback<>());
        AdyenReader.Companion.registerPaymentResultActivity((RootActivity) rootActivity);
    }

    public static void onSessionClose() {
        AdyenReader.Companion.uninitialize();
    }

// Public:

    public static Class<? extends SettingsSubPageFragment> getAdyenPinPadSettingsFragmentClass() {
        // A passed attestation leads to the device-type chooser page; otherwise the app goes
        // straight to the LAN pin pad settings.
        return isAdyenAttestationPassed() ? AdyenDeviceTypeSettingsFragment.class : AdyenPinPadSettingsFragment.class;
    }

    public static Class<? extends SettingsSubPageFragment> getAdyenSpecificSettingsFragmentClass() {
        return AdyenReaderSettingsFragment.class;
    }

    public static Class<? extends PaymentDevice> getAdyenPaymentDeviceClass() {
        // As for the settings page: without a passed attestation the device is the terminal on the LAN.
        return isAdyenAttestationPassed() ? AdyenReaderPaymentDevice.class : AdyenPaymentDevice.class;
    }

    public static boolean isTapToPaySupported() {
       return AdyenReader.Companion.isTapToPaySupported();
    }

    public static boolean isAdyenAttestationPassed() {
        return AdyenReader.Companion.isAttestationPassed();
    }
}
