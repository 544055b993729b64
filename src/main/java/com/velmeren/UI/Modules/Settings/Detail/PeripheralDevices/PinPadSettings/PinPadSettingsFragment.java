/*
 * Builds the settings screen for a payment PIN pad. onCreateView inflates the layout, binds the
 * form items and buttons, and attaches validators and click handlers. It then calls modelToForm
 * and updateItemsVisibility, which are hooks that subclasses override to load stored values and to
 * show the fields their connection needs. Test connection, IP scan and serial-number lookup each
 * switch to State.WAIT, which locks the form, and go back to DEFAULT in their callbacks. A second
 * path runs activation through AdyenManager, and invalidateActivateProviderView restyles the
 * activation and test buttons whenever that status changes.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.PAX.PaxDeviceController;
import com.velmeren.Devices.PAX.PinPadSocketClient;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.PaymentDeviceController;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Permission.BluetoothPermissionHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Adyen.AdyenManager;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.BaseDeviceSettingsSubPage;
import com.velmeren.UI.Shared.Components.Bluetooth.BluetoothDevicesDialog;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.Validation.IPv4AddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.MacAddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.NumberValidator;
import com.velmeren.UI.Shared.Forms.Validation.TCPPortValidator;
import com.velmeren.UI.Shared.Scanner.Adyen.AdyenRegisterDeviceDialog;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.LocalizationManager;

/**
 * Subclasses fill the form in modelToForm, choose the visible fields in updateItemsVisibility, and
 * persist values in onSave after the base check passes.
 */
public abstract class PinPadSettingsFragment extends BaseDeviceSettingsSubPage {
    /**
     * Used both as the validator's lower bound and in the field's title, so the label always shows
     * the enforced minimum.
     */
    public static final int MIN_TIMEOUT_SEC = 30;
    /**
     * Same dual use as MIN_TIMEOUT_SEC, but for the operation-timeout field and its title.
     */
    public static final int MIN_OPERATION_TIMEOUT_SEC = 20;

    protected OptionFormItem mConnectionTypeItem;
    protected TextInputFormItem mSerialNumberItem;
    protected TextInputFormItem mIpAddressItem;
    protected TextInputFormItem mMacAddressItem;
    protected NumberInputFormItem mPortNumberItem;
    protected NumberInputFormItem mTimeoutNumberItem;
    protected NumberInputFormItem mOperationTimeoutNumberItem;
    protected SwitchFormItem mAutoRecoveryItem;
    protected TextInputFormItem mTerminalIdItem;
    protected OptionFormItem mAutoRecoveryMethodItem;
    protected SwitchFormItem mRequestSignatureItem;
    protected SwitchFormItem mTipsOnDeviceItem;
    protected SwitchFormItem mNeedToSelectCardTypeItem;
    protected SwitchFormItem mLineItemsDisplayItem;
    protected SwitchFormItem mGiftCardSupportItem;
    protected SwitchFormItem mTokenizationItem;
    protected Button mTestConnectionButton;
    protected Button mActivateButton;
    protected Button mClearCacheButton;
    protected ProgressBar mProgressBar;
    protected Button mFindBySNButton;
    protected Button mScanNetworkButton;
    protected Button mDiscoverBluetoothButton;
    protected View mActivationContainer;
    protected ProgressBar mActivationProgressBar;
    protected TextView mActivationWarningTextView;

    /**
     * DEFAULT leaves the form editable; WAIT locks it while an asynchronous device or network call
     * is running.
     */
    protected enum State {
        DEFAULT,
        WAIT
    }

    private State mState = State.DEFAULT;
    public State getState() {
        return mState;
    }
    /**
     * Repeated calls with the current state do nothing, so a callback that sets DEFAULT when it is
     * already DEFAULT does not re-run updateItemsVisibility.
     */
    public void setState(State value) {
        if (value != mState) {
            mState = value;
            boolean isDefaultState = mState == State.DEFAULT;
            // With only two states this is the complement of isDefaultState; the progress bar
            // shows exactly while the form is locked.
            boolean waitProgress = mState == State.WAIT;

            mConnectionTypeItem.setInEditableState(isDefaultState);
            mSerialNumberItem.setInEditableState(isDefaultState);
            mIpAddressItem.setInEditableState(isDefaultState);
            mMacAddressItem.setInEditableState(isDefaultState);
            mPortNumberItem.setInEditableState(isDefaultState);
            mTimeoutNumberItem.setInEditableState(isDefaultState);
            mOperationTimeoutNumberItem.setInEditableState(isDefaultState);
            mAutoRecoveryItem.setInEditableState(isDefaultState);
            mTerminalIdItem.setInEditableState(isDefaultState);
            mRequestSignatureItem.setInEditableState(isDefaultState);
            mTipsOnDeviceItem.setInEditableState(isDefaultState);
            mNeedToSelectCardTypeItem.setInEditableState(isDefaultState);
            mLineItemsDisplayItem.setInEditableState(isDefaultState);
            mGiftCardSupportItem.setInEditableState(isDefaultState);
            mProgressBar.setVisibility(waitProgress ? View.VISIBLE : View.GONE);

            mFindBySNButton.setEnabled(isDefaultState);
            mScanNetworkButton.setEnabled(isDefaultState);
            mDiscoverBluetoothButton.setEnabled(isDefaultState);
            mTestConnectionButton.setEnabled(isDefaultState);

            // The buttons are re-enabled first, so updateItemsVisibility can turn individual
            // controls back off afterwards, as a subclass does with the test button when the IP is
            // invalid.
            if (isDefaultState) {
                updateItemsVisibility();
            }
        }
    }

    /**
     * Empty by default; it is called from onCreateView, from setState on returning to DEFAULT, and
     * after connection-type, IP or MAC edits.
     */
    protected void updateItemsVisibility() {
    }

    /**
     * The device check runs only from the success callback of onAsyncSave, so a failed save never
     * starts a test.
     */
    private final View.OnClickListener onTestButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onAsyncSave(new Callback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    runTestConnection();
                }
            });
        }
    };

    /**
     * If a POI id is stored, it activates the provider. Otherwise a device that is not a POS
     * terminal gets the registration dialog, which refreshes the buttons when it closes. A POS
     * terminal is set up directly instead.
     */
    private final View.OnClickListener onActivateButtonClickListener = view -> {
        if (AdyenManager.hasReassignmentDevice()) {
            // Ignore clicks while a reassignment device is pending
            return;
        }
        if (!TextUtils.isEmpty(AdyenManager.getPoiId())) {
            ICProgressDialog.processing();
            activateAdyenPaymentProvider();
        } else if (!ICDevice.isAdyenPosTerminal()) {
            AdyenRegisterDeviceDialog.show(getChildFragmentManager(), this::invalidateActivateProviderView);
        } else {
            ICProgressDialog.processing();
            // The progress dialog shown above is dismissed in both callbacks, so every outcome
            // clears it.
            AdyenManager.setupPosTerminal(new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    ICProgressDialog.dismiss();
                    // The refresh touches views, so it is posted to the UI thread rather than run
                    // on whatever thread delivers the callback.
                    ThreadsHelper.runOnUiThread(() -> invalidateActivateProviderView());

                }

                @Override
                public void onError(Exception e) {
                    ICProgressDialog.dismiss();
                    // A null exception only dismisses the progress dialog and shows no alert.
                    if (e != null) {
                        ICAlertDialog.error(e.getMessage());
                    }
                }
            });
        }

    };

    private View.OnClickListener onScanButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            findTerminalIpByScan();
        }
    };

    private View.OnClickListener onFindBySnButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            findTerminalIpBySn();
        }
    };

    /**
     * Clearing the reassignment device lets invalidateActivateProviderView leave the in-progress
     * state and re-enable the activate button.
     */
    private final BroadcastReceiver mDeviceBoardedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AdyenManager.setReassignmentDevice(null);
            invalidateActivateProviderView();
        }
    };

    @Override
    protected void observeBroadcasts(boolean enabled) {
        super.observeBroadcasts(enabled);
        // The same flag registers and unregisters the receiver, so it follows the base page's
        // broadcast lifecycle.
        BroadcastManager.observeBroadcast(enabled, "ADYEN_ACTION_DEVICE_BOARDED", mDeviceBoardedReceiver);
    }

    /**
     * The caller has already shown the progress dialog. On success the restart request is sent
     * only once the user dismisses the warning.
     */
    private void activateAdyenPaymentProvider() {
        AdyenManager.activatePaymentProvider(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                ICProgressDialog.dismiss();
                ICAlertDialog.warning(R.string.pinpad_settings_payment_provider_is_activated)
                        .setOnDismissListener(dialogInterface -> {
                            BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                        });
            }

            @Override
            public void onError(Exception e) {
                ICProgressDialog.dismiss();
                if (e != null) {
                    ICAlertDialog.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Locks the form, then asks the default payment device for DEVICE_CHECK. The listener unlocks
     * the form and shows either success or the device message, falling back to a generic failure
     * text when the message is null. Without a default device it unlocks at once and shows an
     * error.
     */
    private void runTestConnection() {
        setState(State.WAIT);

        PaymentDevice paymentDevice = DeviceManager.getDefaultPaymentDevice();
        if (paymentDevice != null) {
            paymentDevice.setOperationListener(new PaymentDevice.PinPadOperationListener() {
                @Override
                public void onPinPadOperationCompleted(boolean result, String message, Object param) {
                    setState(State.DEFAULT);
                    if (result) {
                        ICAlertDialog.success(LocalizationManager.getString(R.string.connection_established));
                    } else {
                        String errorMessage = message != null ? message : LocalizationManager.getString(R.string.pinpad_connection_failed);
                        ICAlertDialog.error(errorMessage);
                    }
                }
            });

            paymentDevice.performOperation(PaymentDeviceController.DeviceOperation.DEVICE_CHECK, null);
        } else {
            setState(State.DEFAULT);
            ICAlertDialog.error(LocalizationManager.getString(R.string.no_default_payment_device));
        }
    }

    protected void findTerminalIpByScan() {
        setState(State.WAIT);

        // The scan uses the port currently in the form; intValue drops any fractional part of the
        // number item.
        PinPadSocketClient.getInstance().searchForAnyAvailablePinPad(mPortNumberItem.getValue().intValue(), new Callback() {
            @Override
            public void onError(Exception e) {
                setState(State.DEFAULT);
                ICAlertDialog.error(e.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                // The success result is cast to String and becomes the IP field's value.
                mIpAddressItem.setValue((String)result);
                // The form is unlocked before saving, so the save runs while the form is in
                // DEFAULT rather than WAIT.
                setState(State.DEFAULT);
                onAsyncSave(new Callback<>());
            }
        });
    }

    protected void findTerminalIpBySn() {
        // Callers that do not need the outcome pass a no-op callback.
        findTerminalIpBySn(new Callback<>());
    }

    /**
     * With an empty serial number the field is marked invalid and the method returns without
     * locking the form or calling the callback. Otherwise the found IP is stored and the callback
     * is passed to runSave.
     */
    protected void findTerminalIpBySn(final Callback<Object> callback) {
        mSerialNumberItem.clearFocus();
        // Focus is cleared and the keyboard hidden first, so a lookup started from the keyboard's
        // Done action also dismisses it.
        hideKeyboard();

        final String searchSerialNumber = mSerialNumberItem.getValue();
        if (TextUtils.isEmpty(searchSerialNumber)) {
            mSerialNumberItem.showFailedValidationState();
            return;
        }

        setState(State.WAIT);

        PinPadSocketClient.getInstance().searchForTerminalBySerialNumber(searchSerialNumber, new Callback() {
            @Override
            public void onError(Exception e) {
                setState(State.DEFAULT);
                ICAlertDialog.error(e.getMessage());
                // Errors are both shown to the user and forwarded, so a caller sees failure as
                // well as the alert.
                callback.onError(e);
            }

            @Override
            public void onSuccess(Object result) {
                mIpAddressItem.setValue((String)result);
                setState(State.DEFAULT);
                runSave(callback);
            }
        });
    }

    /**
     * Permission is checked only after the user picks a device. If it is missing, it is requested
     * and the device is applied once it is granted. A refusal shows a toast only when it carries
     * an exception.
     */
    private View.OnClickListener onDiscoverBluetoothButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BluetoothDevicesDialog dialog = new BluetoothDevicesDialog();
            dialog.setOnDeviceSelectedCallback(new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (BluetoothPermissionHelper.INSTANCE.hasPermission()) {
                        handleDevice(result);
                    } else{
                        BluetoothPermissionHelper.INSTANCE.requestPermission(new Callback<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                handleDevice(result);
                            }

                            @Override
                            public void onError(Exception e) {
                                if(e != null){
                                    ICAlertDialog.toastMessage(e.getMessage());
                                }
                            }
                        });
                    }

                }
            });
            dialog.show(getChildFragmentManager(), "");
        }
    };

    /**
     * Anything other than a BluetoothDevice is ignored. A selected device puts its address in the
     * MAC field and its name in that field's title.
     */
    private void handleDevice(Object result) {
        if (!(result instanceof BluetoothDevice)) {
            return;
        }
        BluetoothDevice device = (BluetoothDevice) result;
        mMacAddressItem.setValue(device.getAddress());
        mMacAddressItem.setTitle(device.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The other widgets must be bound before any listener, validator or hook below uses them.
        View view = inflater.inflate(R.layout.fragment_pinpad_settings, container, false);
        
        mConnectionTypeItem = view.findViewById(R.id.connectionTypeItem);
        mSerialNumberItem = view.findViewById(R.id.serialNumberItem);
        mIpAddressItem = view.findViewById(R.id.ipAddressItem);
        mMacAddressItem = view.findViewById(R.id.macAddressItem);
        mPortNumberItem = view.findViewById(R.id.portNumberItem);
        mTimeoutNumberItem = view.findViewById(R.id.timeoutItem);
        mOperationTimeoutNumberItem = view.findViewById(R.id.operationTimeoutItem);
        mAutoRecoveryItem = view.findViewById(R.id.autoRecoveryItem);
        mTerminalIdItem = view.findViewById(R.id.terminal_id_item);
        mAutoRecoveryMethodItem = view.findViewById(R.id.autoRecoveryMethodItem);
        mRequestSignatureItem = view.findViewById(R.id.requestSignatureItem);
        mTipsOnDeviceItem = view.findViewById(R.id.tipsOnDeviceItem);
        mNeedToSelectCardTypeItem = view.findViewById(R.id.debitPaymentsItem);
        mLineItemsDisplayItem  = view .findViewById(R.id.lineItemsDisplayItem);
        mGiftCardSupportItem  = view.findViewById(R.id.giftCardSupportItem);
        mTokenizationItem = view.findViewById(R.id.tokenizationItem);

        mTestConnectionButton = view.findViewById(R.id.testConnectionButton);
        mActivateButton = view.findViewById(R.id.activationButton);
        mClearCacheButton = view.findViewById(R.id.clearCacheButton);
        mProgressBar = view.findViewById(R.id.progressBar);

        mFindBySNButton = view.findViewById(R.id.findBySnButton);
        mScanNetworkButton = view.findViewById(R.id.scanNetworkButton);
        mDiscoverBluetoothButton = view.findViewById(R.id.discoverBluetoothButton);
        mActivationContainer = view.findViewById(R.id.activationContainer);
        mActivationProgressBar = view.findViewById(R.id.activationProgressBar);
        mActivationWarningTextView = view.findViewById(R.id.reassignmentWarningTextView);

        mIpAddressItem.setHint(getIpAddressPlaceholder());

        mIpAddressItem.addValidator(new IPv4AddressValidator());
        mPortNumberItem.addValidator(new TCPPortValidator());
        mMacAddressItem.addValidator(new MacAddressValidator());
        // The timeout validator has MIN_TIMEOUT_SEC as its lower bound and no upper bound.
        mTimeoutNumberItem.addValidator(new NumberValidator(MIN_TIMEOUT_SEC, Double.POSITIVE_INFINITY));
        mOperationTimeoutNumberItem.addValidator(new NumberValidator(MIN_OPERATION_TIMEOUT_SEC, Double.POSITIVE_INFINITY));

        mPortNumberItem.setFragmentManager(getChildFragmentManager());
        mTimeoutNumberItem.setFragmentManager(getChildFragmentManager());
        mOperationTimeoutNumberItem.setFragmentManager(getChildFragmentManager());

        mTestConnectionButton.setOnClickListener(onTestButtonClickListener);
        mActivateButton.setOnClickListener(onActivateButtonClickListener);
        mFindBySNButton.setOnClickListener(onFindBySnButtonClickListener);
        mScanNetworkButton.setOnClickListener(onScanButtonClickListener);
        mDiscoverBluetoothButton.setOnClickListener(onDiscoverBluetoothButtonClickListener);
        mClearCacheButton.setOnClickListener(view1 -> AdyenManager.clearData());
        mSerialNumberItem.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // Pressing Done in the serial-number field starts the lookup. Returning false
                // leaves the action unconsumed, so the default IME handling still runs.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    findTerminalIpBySn();
                }

                return false;
            }
        });
        // Shared by the IP and MAC fields: Done clears focus and hides the keyboard without
        // starting any search.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    v.clearFocus();
                    hideKeyboard();
                }

                return false;
            }
        };

        mTimeoutNumberItem.setTitle(
                LocalizationManager.getString(R.string.pinpad_settings_time_out, MIN_TIMEOUT_SEC));
        mOperationTimeoutNumberItem.setTitle(
                LocalizationManager.getString(R.string.pinpad_settings_operation_time_out, MIN_OPERATION_TIMEOUT_SEC));

        mIpAddressItem.getEditText().setOnEditorActionListener(editorActionListener);
        mMacAddressItem.getEditText().setOnEditorActionListener(editorActionListener);

        mConnectionTypeItem.setOptionsModels(PaxDeviceController.ConnectionType.getAllAvailable());
        mAutoRecoveryMethodItem.setOptionsModels(PaxDeviceController.RecoveryMethod.getAllAvailable());

        // Stored values are loaded before visibility is computed, so visibility reflects them
        // rather than empty fields.
        modelToForm();
        updateItemsVisibility();

        // Runs last because it reads the test button's context and layout params, both of which
        // are bound above.
        invalidateActivateProviderView();
        return view;
    }

    /**
     * Derives three flags from the current company and AdyenManager, then sets the text, colors,
     * backgrounds, heights and padding of the test and activate buttons and the visibility of the
     * activation widgets. For example, when isFranpos is true, nothing is pending and a POI id is
     * stored, the activate button shows the activate text on a green drawable with zero bottom
     * padding.
     */
    private void invalidateActivateProviderView() {
        DBCompany dbCompany = DBCompany.currentCompany();
        boolean isFranpos = dbCompany != null && dbCompany.upgradeToFranposPay;
        boolean isInProgress = AdyenManager.hasReassignmentDevice();
        // A pending reassignment overrides a stored POI id, so setup counts as complete only when
        // none is pending.
        boolean isAdyenSetupComplete = !TextUtils.isEmpty(AdyenManager.getPoiId()) && !isInProgress;

        // When isFranpos is false the register text is always used. Otherwise it is the
        // in-progress text while reassignment is pending, then the activate text once setup is
        // complete, and the register text in all other cases.
        int activateButtonTextId = !isFranpos ? R.string.pinpad_settings_register_verifone_device
                : isInProgress ? R.string.pinpad_settings_register_in_progress
                : isAdyenSetupComplete ? R.string.pinpad_settings_activate
                : R.string.pinpad_settings_register_verifone_device;

        Context context = mTestConnectionButton.getContext();

        int titleColor = isFranpos ? com.velmeren.isskit.R.color.selector_link_button
                : com.velmeren.isskit.R.color.button_inverted_selector;
        mTestConnectionButton.setTextColor(ContextCompat.getColorStateList(
                context, titleColor));

        // Set dynamic background for test connection button.
        if(isFranpos) {
            mTestConnectionButton.setBackground(new ColorDrawable(
                    ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_background_color)));
        } else {
            mTestConnectionButton.setBackground(ContextCompat.getDrawable(context,
                    com.velmeren.isskit.R.drawable.selector_pay_work_flow_button));
        }
        // The test button's height depends on isFranpos: 52 dp on a tablet when isFranpos is true,
        // 62 otherwise, and 32 on a phone.
        int testConnectionButtonHeight = getDynamicButtonHeight(isFranpos);
        int testConnectionButtonBottomPadding = ViewHelper.dpToPx(isFranpos ? 0 : 10);

        ViewGroup.LayoutParams testConnectionLayoutParams = mTestConnectionButton.getLayoutParams();
        testConnectionLayoutParams.height = ViewHelper.dpToPx(testConnectionButtonHeight);
        mTestConnectionButton.setLayoutParams(testConnectionLayoutParams);

        mTestConnectionButton.setPadding(0, 0, 0, testConnectionButtonBottomPadding);

        // Set dynamic background for activate button.
        Drawable activateButtonDrawable = ContextCompat.getDrawable(context, isAdyenSetupComplete ?
                com.velmeren.isskit.R.drawable.default_selector_green_color_inverse
                : com.velmeren.isskit.R.drawable.selector_pay_work_flow_button);
        mActivateButton.setBackground(activateButtonDrawable);

        mActivateButton.setText(activateButtonTextId);
        // Disabled while reassignment is pending, matching the early return in the activate click
        // listener.
        mActivateButton.setEnabled(!isInProgress);

        int activateButtonHeight = getDynamicButtonHeight(isAdyenSetupComplete);
        int activateButtonPadding = ViewHelper.dpToPx(32);
        int activateButtonBottomPadding = ViewHelper.dpToPx(isAdyenSetupComplete ? 0 : 10);

        ViewGroup.LayoutParams activateButtonLayoutParams = mActivateButton.getLayoutParams();
        activateButtonLayoutParams.height = ViewHelper.dpToPx(activateButtonHeight);
        mActivateButton.setLayoutParams(activateButtonLayoutParams);

        mActivateButton.setPadding(
                activateButtonPadding, 0, activateButtonPadding, activateButtonBottomPadding);
        mActivateButton.setGravity(Gravity.CENTER_VERTICAL);

        mActivationProgressBar.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
        mActivationWarningTextView.setVisibility(isInProgress ? View.VISIBLE : View.GONE);
        mActivationContainer.setVisibility(isFranpos ? View.VISIBLE: View.GONE);
        // The clear-cache button is shown only when isFranpos is true, setup is complete and
        // Settings.isProduction() is false.
        mClearCacheButton.setVisibility(isFranpos && !Settings.isProduction() && isAdyenSetupComplete ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a height in dp for dpToPx: 32 on a phone in every case; on a tablet 52 when
     * isEnlarged is true and 62 when it is false.
     */
    private int getDynamicButtonHeight(boolean isEnlarged) {
        int buttonHeight = 32;

        if (ICDevice.isTablet()) {
            if(isEnlarged) {
                buttonHeight = 52;
            } else {
                buttonHeight = 62;
            }
        }

        return buttonHeight;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object oldValue) {
        super.onFormItemValueChanged(item, oldValue);

        boolean valuesImpactsOnVisibility =
                item.equals(mConnectionTypeItem) ||
                item.equals(mIpAddressItem) ||
                item.equals(mMacAddressItem);
        if (valuesImpactsOnVisibility) {
            updateItemsVisibility();
        }
    }

    @Override
    protected boolean onSave() {
        return validateItemValues() && getMerchantType() != DBCompany.MerchantType.Unknown;
    }

    /**
     * Empty by default; onCreateView calls it before the first visibility update.
     */
    protected void modelToForm() {}
}
