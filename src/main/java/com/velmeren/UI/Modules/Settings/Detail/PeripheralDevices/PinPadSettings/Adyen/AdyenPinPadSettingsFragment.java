/*
 * Settings page for an Adyen payment terminal. It loads the stored terminal settings into form
 * items, lets the user edit, test, look up and register a terminal, and writes the form back
 * through AdyenManager when saved. One State field decides what is editable or visible: setState
 * re-renders through invalidateView, and reloadData derives the state from the stored POI id and
 * the reassignment status. Async work (device check, device lookup, reassignment) first moves the
 * state to WAIT, GET_IP_ADDRESS or REASSIGNMENT, and its callbacks later set it back. A
 * device-boarded broadcast triggers a fresh reload.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings.Adyen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adyen.enums.Environment;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.FlavorSpecificDependencyManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.BaseDeviceSettingsSubPage;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.IPv4AddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Scanner.Adyen.AdyenRegisterDeviceDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.Arrays;

public class AdyenPinPadSettingsFragment extends BaseDeviceSettingsSubPage {
    /**
     * Used both in the timeout title text and as the lower bound of the timeout NumberValidator,
     * so 29 is rejected and 30 passes.
     */
    private static final int MIN_TIMEOUT_SEC = 30;
    private NumberInputFormItem mTimeoutNumberItem;
    private TextInputFormItem mIpAddressItem;
    private TextInputFormItem mSerialNumberItem;
    protected OptionFormItem mConnectionTypeItem;
    private Button mRegisterDeviceButton;
    private Button mTestConnectionButton;
    private Button mGetIpAddressButton;
    private Button mClearCacheButton;
    private Button mReassignmentDeviceButton;
    private ProgressBar mProgressBar;
    private ProgressBar mGetIpAddressProgressBar;
    private SwitchFormItem mTipsOnDeviceItem;
    private SwitchFormItem mCardTokenizationItem;
    private OptionFormItem mEnvironmentItem;
    private View mGetIpAddressContainer;
    private View mReassignmentDeviceContainer;
    private TextView mReassignmentDescriptionTextView;
    private TextView mReassignmentWarningTextView;
    protected SwitchFormItem mLineItemsDisplayItem;
    private View mReassignmentProgressBar;

    /**
     * Reloads through reloadDataAsync, so the reload runs on the UI thread whichever thread
     * delivers the broadcast.
     */
    private final BroadcastReceiver mDeviceBoardedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadDataAsync();
        }
    };

    /**
     * Starts as DEFAULT; reloadData replaces it with a value derived from the stored Adyen data.
     */
    private State mState = State.DEFAULT;

    public State getState() {
        return mState;
    }

    /**
     * Re-renders only on an actual change, so setting the same state twice does no work;
     * reloadData calls invalidateView itself to cover that case.
     */
    public void setState(State state) {
        if (state != mState) {
            mState = state;
            invalidateView();
        }
    }

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        // Subscribes or unsubscribes the boarded receiver together with the base class broadcasts,
        // following the same observe flag.
        BroadcastManager.observeBroadcast(observe, "ADYEN_ACTION_DEVICE_BOARDED", mDeviceBoardedReceiver);
    }

    /**
     * WELCOME is used when no POI id is stored, REASSIGNMENT while a reassignment device is
     * recorded but not completed, and BOARDED once reassignment completes. WAIT covers a
     * connection test and GET_IP_ADDRESS a device lookup.
     */
    public enum State {
        DEFAULT,
        WELCOME,
        REASSIGNMENT,
        BOARDED,
        WAIT,
        GET_IP_ADDRESS,
    }

    @Override
    protected void invalidateView() {
        // Before the view exists or while paused, nothing is drawn; callbacks arriving then only
        // leave mState updated.
        if (getView() == null || !isResumed()) {
            return;
        }

        boolean wait = mState == State.WAIT;
        boolean defaultState = mState == State.DEFAULT;
        boolean getIpAddressState = mState == State.GET_IP_ADDRESS;
        boolean welcomeState = mState == State.WELCOME;
        boolean reassignmentState = mState == State.REASSIGNMENT;
        boolean boardedState = mState == State.BOARDED;

        String serialNumber = getSerialNumberValue();
        boolean isSerialNumberNotEmpty = !TextUtils.isEmpty(serialNumber);
        boolean isIpAddressValid = mIpAddressItem.validateValue();
        boolean isAdyenPosTerminal = ICDevice.isAdyenPosTerminal();

        // These three states replace the whole form with the reassignment panel, and they also
        // hide the Done button.
        boolean showReassignmentContainer = welcomeState || reassignmentState || boardedState;

        if (showReassignmentContainer) {
            mReassignmentDescriptionTextView.setText(getReassignmentDescription());
            // The button reads register in WELCOME and done in BOARDED. During REASSIGNMENT it is
            // hidden and the warning and spinner show instead.
            mReassignmentDeviceButton.setText(boardedState ? R.string.app_general_done : R.string.register_payment_device);
            mReassignmentDeviceButton.setVisibility((welcomeState || boardedState) ? View.VISIBLE : View.GONE);
            mReassignmentWarningTextView.setVisibility(reassignmentState ? View.VISIBLE : View.GONE);
            mReassignmentProgressBar.setVisibility(reassignmentState ? View.VISIBLE : View.GONE);
        }

        // Inputs are editable only in DEFAULT, so WAIT and GET_IP_ADDRESS lock the form while a
        // request is running.
        mIpAddressItem.setInEditableState(defaultState);
        mTipsOnDeviceItem.setInEditableState(defaultState);
        mTimeoutNumberItem.setInEditableState(defaultState);
        mEnvironmentItem.setInEditableState(defaultState);
        mLineItemsDisplayItem.setInEditableState(defaultState);
        mCardTokenizationItem.setInEditableState(defaultState);
        mConnectionTypeItem.setInEditableState(defaultState);

        mSerialNumberItem.getEditText().setEnabled(defaultState);
        mIpAddressItem.getEditText().setEnabled(defaultState);
        // Testing needs a non-empty serial number, an IP address that passes its validator, and
        // DEFAULT state.
        mTestConnectionButton.setEnabled(isSerialNumberNotEmpty && isIpAddressValid && defaultState);
        mRegisterDeviceButton.setEnabled(defaultState);
        // Registration is not offered when the app runs on an Adyen POS terminal itself.
        mRegisterDeviceButton.setVisibility(isAdyenPosTerminal ? View.GONE : View.VISIBLE);

        mGetIpAddressButton.setVisibility(getIpAddressState ? View.GONE : View.VISIBLE);
        mGetIpAddressProgressBar.setVisibility(getIpAddressState ? View.VISIBLE : View.GONE);
        // The lookup row needs DEFAULT state, a serial number and a device that is not an Adyen
        // POS terminal.
        mGetIpAddressContainer.setVisibility(defaultState && isSerialNumberNotEmpty && !isAdyenPosTerminal ? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(wait ? View.VISIBLE : View.GONE);

        // The environment selector and the clear-cache button show only outside production.
        mEnvironmentItem.setVisibility(Settings.isProduction() ? View.GONE : View.VISIBLE);
        getForm().setVisibility(showReassignmentContainer ? View.GONE : View.VISIBLE);
        mReassignmentDeviceContainer.setVisibility(showReassignmentContainer ? View.VISIBLE : View.GONE);
        mIpAddressItem.setHidden(isAdyenPosTerminal);
        mLineItemsDisplayItem.setHidden(isAdyenPosTerminal);
        // Connection type is offered only for serial numbers that support LAN, and never on a POS
        // terminal.
        mConnectionTypeItem.setHidden(!AdyenManager.ConnectionType.isLanSupported(serialNumber) || isAdyenPosTerminal);
        mClearCacheButton.setVisibility(Settings.isProduction() ? View.GONE : View.VISIBLE);
        mCardTokenizationItem.setVisibility(AdyenManager.isCardTokenizationSupported() ? View.VISIBLE : View.GONE);

        invalidateSaveButton(!showReassignmentContainer);
    }

    /**
     * Picks the text for the reassignment panel. REASSIGNMENT uses the in-progress text formatted
     * with the reassignment device's serial number, BOARDED uses the boarded text, and any other
     * state falls back to the welcome text.
     */
    private String getReassignmentDescription() {
        boolean inProgress = mState == State.REASSIGNMENT;
        boolean boarded = mState == State.BOARDED;

        int textResId = R.string.pinpad_settings_welcome_franpos_pay_and_register_device;
        if (inProgress) {
            textResId = R.string.pinpad_settings_reassignment_in_progress;
        } else if (boarded) {
            textResId = R.string.pinpad_settings_device_is_boarded;
        }

        return inProgress ? LocalizationManager.getString(textResId, AdyenManager.getReassignmentDeviceSerialNumber())
                : LocalizationManager.getString(textResId);
    }

    /**
     * Reads the live edit text rather than a saved value, so unsaved typing counts.
     */
    private String getSerialNumberValue() {
        return mSerialNumberItem.getEditText().getText().toString();
    }

    /**
     * Checks the default payment device. The state stays WAIT until the listener fires, then
     * returns to DEFAULT and a result dialog appears.
     */
    private void runTestConnection() {
        PaymentDevice device = DeviceManager.getDefaultPaymentDevice();
        if (device == null) {
            ICAlertDialog.error(LocalizationManager.getString(R.string.no_default_payment_device));
            return;
        }

        setState(State.WAIT);
        // The listener is attached before performOperation so the result is not missed; with no
        // finalStatus the error falls back to a generic failure text.
        device.setOperationListener((success, finalStatus, data) -> {
            setState(State.DEFAULT);
            if (success) {
                ICAlertDialog.success(LocalizationManager.getString(R.string.connection_established));
            } else {
                ICAlertDialog.error(finalStatus == null ?  LocalizationManager.getString(R.string.pinpad_connection_failed) : finalStatus);
            }
        });
        device.performOperation(PaymentDeviceController.DeviceOperation.DEVICE_CHECK, null);
    }

    /**
     * Saves the form first; the device check starts only after a successful save, so a form that
     * fails to save never triggers a test.
     */
    private final View.OnClickListener onTestButtonClickListener =  v -> onAsyncSave(new Callback<Object>() {
        @Override
        public void onSuccess(Object result) {
            runTestConnection();
        }
    });

    private final View.OnClickListener onGetIpAddressButtonClickListener = v -> onGetIpAddress();

    /**
     * Shared by the register button and the reassignment panel button. In BOARDED it clears the
     * recorded reassignment device and reloads so the state is derived again; otherwise it opens
     * the registration dialog, which reloads when it finishes.
     */
    private final View.OnClickListener onRegisterDeviceButtonClickListener = v -> {
        if (mState == State.BOARDED) {
            AdyenManager.setReassignmentDevice(null);
            reloadDataAsync();
        } else {
            AdyenRegisterDeviceDialog.show(getChildFragmentManager(), this::reloadDataAsync);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_adyen_settings, container, false);

        mConnectionTypeItem = v.findViewById(R.id.connectionTypeItem);
        mSerialNumberItem = v.findViewById(R.id.serialNumberItem);
        mIpAddressItem = v.findViewById(R.id.ipAddressItem);
        mTimeoutNumberItem = v.findViewById(R.id.timeoutItem);
        mTestConnectionButton = v.findViewById(R.id.testConnectionButton);
        mRegisterDeviceButton = v.findViewById(R.id.registerDeviceButton);
        mProgressBar = v.findViewById(R.id.progressBar);
        mTipsOnDeviceItem = v.findViewById(R.id.tipsOnDeviceItem);
        mCardTokenizationItem = v.findViewById(R.id.cardTokenizationItem);
        mEnvironmentItem = v.findViewById(R.id.environmentItem);
        mLineItemsDisplayItem = v.findViewById(R.id.lineItemsDisplayItem);
        mGetIpAddressContainer = v.findViewById(R.id.getIpAddressContainer);
        mGetIpAddressButton = v.findViewById(R.id.getIpAddressButton);
        mGetIpAddressProgressBar = v.findViewById(R.id.getIpAddressProgressBar);
        mReassignmentDeviceContainer = v.findViewById(R.id.reassignmentDeviceContainer);
        mReassignmentDeviceButton = v.findViewById(R.id.reassignDeviceButton);
        mClearCacheButton = v.findViewById(R.id.clearCacheButton);
        mReassignmentDescriptionTextView = v.findViewById(R.id.reassignmentDescriptionTextView);
        mReassignmentWarningTextView = v.findViewById(R.id.reassignmentWarningTextView);
        mReassignmentProgressBar = v.findViewById(R.id.reassignmentProgressBar);

        mEnvironmentItem.setTitle("Environment");
        // The serial number field gets an empty hint.
        mSerialNumberItem.setHint("");
        mIpAddressItem.setHint(getIpAddressPlaceholder());
        mConnectionTypeItem.setOptionsModels(AdyenManager.ConnectionType.getAllAvailable());
        mCardTokenizationItem.setTooltipText(LocalizationManager.getString(R.string.pinpad_card_tokenization_tooltip));

        // The title is formatted with the minimum timeout, and the validator accepts any value
        // from 30 seconds upward with no upper bound.
        mTimeoutNumberItem.setTitle(LocalizationManager.getString(R.string.pinpad_settings_time_out, MIN_TIMEOUT_SEC));
        mTimeoutNumberItem.addValidator(new NumberValidator(MIN_TIMEOUT_SEC, Double.POSITIVE_INFINITY));
        mTimeoutNumberItem.setFragmentManager(getChildFragmentManager());

        mTestConnectionButton.setOnClickListener(onTestButtonClickListener);
        mRegisterDeviceButton.setOnClickListener(onRegisterDeviceButtonClickListener);
        mReassignmentDeviceButton.setOnClickListener(onRegisterDeviceButtonClickListener);
        mGetIpAddressButton.setOnClickListener(onGetIpAddressButtonClickListener);
        mClearCacheButton.setOnClickListener(v1 -> AdyenManager.clearData());
        // The Done action clears focus and hides the keyboard; returning false leaves the default
        // editor handling in place.
        mIpAddressItem.getEditText().setOnEditorActionListener((v1, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v1.clearFocus();
                hideKeyboard();
            }
            return false;
        });
        // Reacts to typing straight away without a full invalidateView: it shows the lookup row
        // and, for LAN-capable serials, the connection type preloaded with the value stored for
        // that serial. The next invalidateView reapplies the full rules, including the state and
        // POS-terminal checks.
        mSerialNumberItem.setOnTextChangedListener(serialNumber -> {
            boolean isSerialNumberNotEmpty = !TextUtils.isEmpty(serialNumber);
            mGetIpAddressContainer.setVisibility(isSerialNumberNotEmpty ? View.VISIBLE : View.GONE);

            boolean isLanSupported = AdyenManager.ConnectionType.isLanSupported(serialNumber);
            mConnectionTypeItem.setHidden(!isLanSupported);
            if (isLanSupported) {
                mConnectionTypeItem.setValue(AdyenManager.getConnectionType(serialNumber));
            }
        });

        mEnvironmentItem.setOptionsModels(Arrays.asList(Environment.values()));

        // getView() is still null inside onCreateView, so invalidateView returns early here; only
        // the form values and mState are set.
        reloadData();

        return v;
    }

    private void reloadDataAsync() {
        ThreadsHelper.runOnUiThread(this::reloadData);
    }

    /**
     * Priority order: no POI id gives WELCOME, then a completed reassignment gives BOARDED, then a
     * recorded reassignment device gives REASSIGNMENT, otherwise DEFAULT. For example, a stored
     * POI id with a pending reassignment device gives REASSIGNMENT.
     */
    private void reloadData() {
        State currentState = TextUtils.isEmpty(AdyenManager.getPoiId())
                ? State.WELCOME
                : (AdyenManager.isReassignmentCompleted()
                    ? State.BOARDED
                    : (AdyenManager.hasReassignmentDevice() ? State.REASSIGNMENT : State.DEFAULT));

        // The form is filled before setState so that invalidateView reads the freshly loaded
        // serial number.
        modelToForm();
        setState(currentState);
        // Forces a redraw even when setState found the state unchanged and skipped it.
        invalidateView();
    }


    /**
     * Toggles the host's Done button only when the listener is a settings sub-page listener; any
     * other listener is ignored.
     */
    private void invalidateSaveButton(boolean visibility) {
        ICFragment.EventListener listener = getListener();
        if (listener instanceof SettingsSubPageFragment.EventListener) {
            ((SettingsSubPageFragment.EventListener) listener).invalidateDoneButton(visibility);
        }
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    protected void modelToForm() {
        // Validators are cleared before being added so repeated reloads do not stack duplicates.
        mSerialNumberItem.resetValidators();
        mSerialNumberItem.addValidator(new NonEmptyStringValidator());
        mIpAddressItem.resetValidators();
        mIpAddressItem.addValidator(new IPv4AddressValidator());

        mConnectionTypeItem.setValue(AdyenManager.getConnectionType());
        mIpAddressItem.setValue(AdyenManager.getIpAddress());
        mSerialNumberItem.setValue(AdyenManager.getPoiId());
        mTimeoutNumberItem.setValue(AdyenManager.getTimeout());
        mTipsOnDeviceItem.setValue(AdyenManager.getTipsOnDevice());
        mEnvironmentItem.setValue(AdyenManager.getEnvironment());
        mLineItemsDisplayItem.setValue(AdyenManager.shouldDisplayLineItems());
        mCardTokenizationItem.setValue(AdyenManager.isCardTokenizationEnabled());
    }

    @Override
    protected boolean onSave() {
        if (super.onSave()
                && validateItemValues()
                && getMerchantType() != DBCompany.MerchantType.Unknown) {

            // Read once because the value is both stored and used to decide whether to clear line
            // items.
            boolean lineItemsDisplay = mLineItemsDisplayItem.getValue();

            AdyenManager.setConnectionType((AdyenManager.ConnectionType) mConnectionTypeItem.getValue());
            AdyenManager.setIpAddress(mIpAddressItem.getValue(), true);
            AdyenManager.setPoiId(mSerialNumberItem.getValue());
            AdyenManager.setTimeout(mTimeoutNumberItem.getValue().intValue());
            AdyenManager.setTipsOnDevice(mTipsOnDeviceItem.getValue());
            AdyenManager.setDisplayLineItems(lineItemsDisplay);
            AdyenManager.setCardTokenization(mCardTokenizationItem.getValue());

            Object envValue = mEnvironmentItem.getValue();
            // The environment is stored only when the selector holds an Environment value.
            if (envValue instanceof Environment) {
                AdyenManager.setEnvironment((Environment) envValue);
            }

            // Turning line item display off also clears the current line items by passing null.
            if (!lineItemsDisplay) {
                AdyenManager.updateLineItems(null);
            }

            // Without a passed attestation, the device type is fixed to VERIFONE_P630.
            if (!FlavorSpecificDependencyManager.isAdyenAttestationPassed()) {
                AdyenManager.setDeviceType(AdyenManager.DeviceType.VERIFONE_P630);
            }

            return true;
        }

        return false;
    }

    /**
     * Looks up the terminal by the typed serial number and fills in its IP address. Unboarded
     * devices are routed to the registration offer instead.
     */
    private void onGetIpAddress() {
        String serialNumber = getSerialNumberValue();
        if (TextUtils.isEmpty(serialNumber)) {
            ICAlertDialog.error(LocalizationManager.getString(R.string.serial_number_is_missing));
            return;
        }

        setState(State.GET_IP_ADDRESS);
        AdyenManager.requestDevice(serialNumber, new Callback<AdyenManager.DeviceInfo>() {
            @Override
            public void onSuccess(AdyenManager.DeviceInfo device) {
                // A null device means the lookup found no terminal.
                if (device == null) {
                    setState(State.DEFAULT);
                    ICAlertDialog.error(R.string.not_found_terminal);
                    return;
                }

                // Uses the connection type currently chosen in the form, which may not be saved
                // yet.
                AdyenManager.ConnectionType connType = (AdyenManager.ConnectionType) mConnectionTypeItem.getValue();

                if (!device.isBoarded()) {
                    // The state stays GET_IP_ADDRESS until the user answers the registration
                    // dialog.
                    askForReassignment(device, connType);
                    return;
                }

                String ipAddress = device.getIpAddress(connType);
                // If the device has no IP address for the chosen connection type, the selector
                // reverts to the stored type and the error names the type that was tried.
                if (TextUtils.isEmpty(ipAddress)) {
                    mConnectionTypeItem.setValue(AdyenManager.getConnectionType());
                    setState(State.DEFAULT);
                    ICAlertDialog.error(LocalizationManager.getString(R.string.pinpad_device_is_not_connected_with_ip_address, connType.getTitle()));
                    return;
                }

                // On success the form is filled with the device id and IP address; they persist
                // only once the user saves.
                mSerialNumberItem.setValue(device.id);
                mIpAddressItem.setValue(ipAddress);
                setState(State.DEFAULT);
            }

            @Override
            public void onError(Exception error) {
                setState(State.DEFAULT);
                // A null error only resets the state, with no dialog.
                if (error == null) {
                    return;
                }
                ICAlertDialog.error(error.getMessage());
            }
        });
    }

    /**
     * Answering No returns to DEFAULT. Answering Yes shows a processing dialog and starts the
     * reassignment.
     */
    private void askForReassignment(AdyenManager.DeviceInfo deviceInfo, AdyenManager.ConnectionType connType) {
        ICAlertDialog.confirm(R.string.register_payment_device,
                R.string.offer_to_register_payment_device,
                R.string.app_general_no,
                R.string.app_general_yes,
                (dialog, button) -> {
                    setState(State.DEFAULT);
                },
                (dialog, button) -> {
                    ICProgressDialog.processing();
                    reassignDevice(deviceInfo, connType);
                }
        );
    }

    /**
     * On success it clears the stored IP address and stores the connection type, the device data
     * and the reassignment id, then shows REASSIGNMENT until the boarded broadcast triggers a
     * reload. On error the form stays locked until the error dialog is dismissed, which returns it
     * to DEFAULT.
     */
    private void reassignDevice(AdyenManager.DeviceInfo device, AdyenManager.ConnectionType connType) {
        AdyenManager.reassignDevice(device.id, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                ICProgressDialog.dismiss();

                AdyenManager.setIpAddress("", true);
                AdyenManager.setConnectionType(connType);
                AdyenManager.setDeviceData(device);
                AdyenManager.setReassignmentDevice(device.id);

                setState(State.REASSIGNMENT);
            }

            @Override
            public void onError(Exception error) {
                ICProgressDialog.dismiss();

                if (error != null) {
                    ICAlertDialog.error(LocalizationManager.getString(R.string.device_data, error.getMessage(), device.id), R.string.app_general_ok)
                            .setOnDismissListener(dialogInterface -> setState(State.DEFAULT));
                } else {
                    setState(State.DEFAULT);
                }
            }
        });
    }
}
