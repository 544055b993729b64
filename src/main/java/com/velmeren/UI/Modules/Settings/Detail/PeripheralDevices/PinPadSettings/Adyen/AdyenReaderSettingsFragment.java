/*
 * Runs Adyen reader setup for the device type that AdyenManager currently reports, and lets the
 * user reassign the payment device through a dialog. A two-value state drives the screen: setState
 * re-renders only when the value changes, and invalidateView reads that state and the current
 * device type again on every call. Each resume starts an initialization check, and the page stays
 * in WAIT until that callback returns. Tapping setup for an ADYEN_NYC1 device runs initialize and
 * then opens the reader setup UI. An error in either callback returns the page to DEFAULT and
 * shows a toast.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.Syncronization.Specific.Adyen.AdyenReader;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Scanner.Adyen.AdyenRegisterDeviceDialog;
import com.velmeren.isskit.Helpers.Callback;

/**
 * Fragment for configuring Adyen readers (both mobile devices and physical readers)
 */
public class AdyenReaderSettingsFragment extends SettingsSubPageFragment {

    /**
     * DEFAULT leaves the setup button usable; WAIT means a reader call is still pending and the
     * button is locked.
     */
    private enum State {
        DEFAULT,
        WAIT
    }

    private State mState;
    private State getState() { return mState; }
    /**
     * mState starts as null, so the first setState call always goes on to invalidateView.
     */
    private void setState(State state) {
        if (state == mState) {
            return;
        }
        mState = state;
        invalidateView();
    }

    private TextView progressStatusTitle;
    private ProgressBar progressIndicator;
    private Button adyenReaderSetupButton;
    private Button reassignPaymentDeviceButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_adyen_reader_settings, container, false);
        
        progressStatusTitle = layout.findViewById(R.id.progressStatusTitle);
        progressIndicator = layout.findViewById(R.id.progressIndicator);
        adyenReaderSetupButton = layout.findViewById(R.id.adyenReaderSetupButton);
        reassignPaymentDeviceButton = layout.findViewById(R.id.reassignPaymentDeviceButton);

        adyenReaderSetupButton.setOnClickListener(v -> {
            // The device type is read at click time, so a type changed elsewhere takes effect
            // without rebuilding the view.
            AdyenManager.DeviceType deviceType = AdyenManager.getCurrentDeviceType();
            
            if (deviceType == AdyenManager.DeviceType.ADYEN_NYC1) {
                // Handle mobile device setup (Adyen NYC1)
                handleMobileDeviceSetup();
            } else if (deviceType == AdyenManager.DeviceType.VERIFONE_P630) {
                // Handle Verifone device setup
                handleVerifoneDeviceSetup();
            } else {
                // Reached when the device type is null or any value other than the two handled
                // above.
                ICAlertDialog.toastError("No device type selected. Please configure device type first.");
            }
        });

        reassignPaymentDeviceButton.setOnClickListener(v -> {
            // invalidateView is passed as the dialog's callback so the button text is rebuilt from
            // the device type once the dialog calls it.
            AdyenRegisterDeviceDialog.show(
                getFragmentManager(),
                this::invalidateView,
                false,
                false
            );
        });

        // getView() is still null while onCreateView runs, so this only records DEFAULT; the first
        // visible render comes from the setState(WAIT) triggered in onResume.
        setState(State.DEFAULT);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the page checks the reader again and locks the
        // button until the check answers.
        checkInitialization();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();
        
        // Guards calls made before the view exists or after it is gone, for example a callback
        // that arrives after the page was left.
        if (getView() == null) {
            return;
        }

        State state = getState();
        AdyenManager.DeviceType deviceType = AdyenManager.getCurrentDeviceType();
        boolean isDefaultState = state == State.DEFAULT;
        boolean isWaitingState = state == State.WAIT;
        boolean isMobileDevice = deviceType == AdyenManager.DeviceType.ADYEN_NYC1;

        // Show progress status only for mobile devices that are waiting
        progressStatusTitle.setVisibility(isWaitingState && isMobileDevice ? View.VISIBLE : View.GONE);
        // A Verifone device in WAIT shows no spinner; only the disabled "please wait" button marks
        // the pending call.
        progressIndicator.setVisibility(isWaitingState && isMobileDevice ? View.VISIBLE : View.GONE);

        // Disabling the button in WAIT keeps a second setup or check from starting while one is
        // pending.
        adyenReaderSetupButton.setEnabled(isDefaultState);
        adyenReaderSetupButton.setText(isDefaultState ? 
            getButtonTextForDeviceType(deviceType) : 
            getString(R.string.please_wait));
    }

    private void checkInitialization() {
        setState(State.WAIT);
        AdyenReader.Companion.performInitializationCheck(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                setState(State.DEFAULT);
            }

            @Override
            public void onError(Exception e) {
                // A null exception falls back to a fixed message.
                String message = e != null ? e.getMessage() : "Unknown error";
                // The state is reset before the toast so the button unlocks even when showing the
                // toast fails.
                setState(State.DEFAULT);
                ICAlertDialog.toastError(message);
            }
        });
    }

    private void handleMobileDeviceSetup() {
        setState(State.WAIT);
        AdyenReader.Companion.initialize(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Show mobile device setup UI
                AdyenReader.Companion.showSetupReaderUI();
                // DEFAULT is set only after the setup UI has been asked to open, so the button
                // stays locked until then.
                setState(State.DEFAULT);
            }

            @Override
            public void onError(Exception e) {
                String message = e != null ? e.getMessage() : "Unknown error";
                setState(State.DEFAULT);
                ICAlertDialog.toastError(message);
            }
        });
    }

    /**
     * The setup button routes VERIFONE_P630 here, and this only reports an error; no setup starts
     * from this page.
     */
    private void handleVerifoneDeviceSetup() {
        // Verifone setup is handled by AdyenPinPadSettingsFragment
        ICAlertDialog.toastError("Verifone device setup should be handled by AdyenPinPadSettingsFragment");
    }

    /**
     * Only VERIFONE_P630 gets its own label; null, ADYEN_NYC1 and any other type all get the
     * generic reader setup text.
     */
    private String getButtonTextForDeviceType(AdyenManager.DeviceType deviceType) {
        if (deviceType == null) {
            return getString(R.string.adyen_reader_setup);
        }
        
        switch (deviceType) {
            case ADYEN_NYC1:
                return getString(R.string.adyen_reader_setup);
            case VERIFONE_P630:
                return getString(R.string.setup_verifone_device);
            default:
                return getString(R.string.adyen_reader_setup);
        }
    }

    @Override
    public boolean isDoneButtonVisible() {
        // The page has no done button.
        return false;
    }
}
