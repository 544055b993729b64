/*
 * Loads PAX pin pad settings from Settings, the current company and PaxDeviceController into form
 * items, shows only the items that suit the selected connection type and terminal, and writes them
 * back on save. modelToForm fills the items and then builds field validators, which
 * updateItemsVisibility relies on when it checks the address fields. USB broadcasts and onResume
 * re-read the connection type and recompute visibility. Saving validates first, then picks a path
 * by connection type and recovery method.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBTipSettings;
import com.velmeren.Devices.PAX.PaxDeviceController;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.UsbService;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Validation.IPv4AddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.MacAddressValidator;
import com.velmeren.UI.Shared.Forms.Validation.NonEmptyStringValidator;
import com.velmeren.UI.Shared.Forms.Validation.TCPPortValidator;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;

public class PaxPinPadSettingsFragment extends PinPadSettingsFragment {
    /**
     * Runs on the USB actions registered in observeBroadcasts and posts its work to the UI thread
     * because it changes form views. The connection type is refreshed first because visibility
     * reads it.
     */
    private final BroadcastReceiver mUsbStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateConnectionType();
                    updateItemsVisibility();
                }
            });
        }
    };

    /**
     * Registers or unregisters the USB receiver with the same flag as the base observers, so both
     * are added and removed together.
     */
    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);
        BroadcastManager.observeBroadcasts(observe, mUsbStatusReceiver, "android.hardware.usb.action.USB_PERMISSION_GRANTED",
                "android.hardware.usb.action.USB_DEVICE_CONNECTED",
                "android.hardware.usb.action.USB_DEVICE_DISCONNECTED");
    }

    /**
     * A missing company reads as GiftCardProvider.None.
     */
    private DBCompany.GiftCardProvider getGiftCardProvider() {
        DBCompany company = DBCompany.currentCompany();
        return company != null ? company.getGiftCardProvider() : DBCompany.GiftCardProvider.None;
    }

    /**
     * Re-reads the connection type on each resume, since a USB device may be attached or removed
     * while the screen is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateConnectionType();
        updateItemsVisibility();
    }

    private void updateConnectionType() {
        // Skipped until the fragment has a view; the cache is cleared so getConnectionType yields
        // a fresh value rather than an earlier one.
        if (getView() == null) return;

        PaxDeviceController.resetConnectionTypeCache();
        mConnectionTypeItem.setValue(PaxDeviceController.getConnectionType());
    }

    @Override
    protected void modelToForm() {
        updateConnectionType();

        mTimeoutNumberItem.setValue(Settings.getInt("PAX_PINPAD_TIMEOUT_KEY", 60));
        mOperationTimeoutNumberItem.setValue(Settings.getInt("PAX_PINPAD_OPERATION_TIMEOUT_KEY", 20));
        // Forced on when the company's gift card provider is terminal-based, whatever is stored.
        mGiftCardSupportItem.setValue(Settings.getBool("GIFT_CARD_SUPPORT_KEY", false) || getGiftCardProvider().isTerminalBased());
        mSerialNumberItem.setValue(Settings.getString("SERIAL_NUMBER_KEY"));
        mIpAddressItem.setValue(Settings.getString("PAX_PINPAD_IP_ADDRESS_KEY"));
        mMacAddressItem.setValue(Settings.getString("BT_DEVICE_MAC_ADDRESS_KEY"));
        mPortNumberItem.setValue(Settings.getInt("PAX_PINPAD_PORT_KEY", 10009));
        boolean autoRecoveryEnabled = Settings.getBool("AUTO_RECOVERY_KEY", true);
        mNeedToSelectCardTypeItem.setValue(Settings.getBool("ENABLE_DEBIT_PAYMENTS_KEY", false));
        mTokenizationItem.setValue(Settings.getBool("PAX_PINPAD_REQUEST_TOKEN"));
        mRequestSignatureItem.setValue(Settings.getBool("REQUEST_SIGNATURE_KEY", DBCompany.requireSignature()));
        // The default for tips on device is the tip settings' tipsEnabled flag, but only on a PAX
        // E-series terminal whose model is not E800; elsewhere it is false. A stored
        // TIPS_ON_DEVICE_KEY value overrides it.
        boolean supportTipsOnDevice = ICDevice.isPaxESeriesTerminal() && !"E800".equals(Build.MODEL) ?
                DBTipSettings.currentTipSettings().tipsEnabled : false;
        boolean tipsOnDevice = Settings.getBool("TIPS_ON_DEVICE_KEY", supportTipsOnDevice);
        mTipsOnDeviceItem.setValue(tipsOnDevice);
        mLineItemsDisplayItem.setValue(Settings.getBool("POLE_DISPLAY_KEY"));
        // With no stored method name, the default follows AUTO_RECOVERY_KEY: true, which is also
        // its own default, gives SerialNumber, and false gives None.
        final PaxDeviceController.RecoveryMethod recoveryMethod = PaxDeviceController.RecoveryMethod.withName(Settings.getString("AUTO_RECOVERY_METHOD_KEY",
            (autoRecoveryEnabled ? PaxDeviceController.RecoveryMethod.SerialNumber : PaxDeviceController.RecoveryMethod.None).getName()));
        mAutoRecoveryMethodItem.setValue(recoveryMethod.getName());

        // Runs last so the validators match the connection type and recovery method just loaded.
        invalidateFieldValidators();
    }

    /**
     * Rebuilds the validators of the IP, port, MAC and serial number items from the current
     * selection. USB leaves all four with none, and Bluetooth checks only the MAC. Any other type
     * checks IP and port, plus a non-empty serial number when recovery is by serial number.
     */
    private void invalidateFieldValidators() {
        PaxDeviceController.ConnectionType connectionType = (PaxDeviceController.ConnectionType) mConnectionTypeItem.getValue();
        boolean isBluetooth = connectionType == PaxDeviceController.ConnectionType.Bluetooth;
        boolean isUsb = connectionType == PaxDeviceController.ConnectionType.USB;
        boolean byIpRecovery = isRecoveryMethodBySerialNumber();

        mIpAddressItem.resetValidators();
        mPortNumberItem.resetValidators();
        mMacAddressItem.resetValidators();
        mSerialNumberItem.resetValidators();

        // The reset must come before this return, or validators from an earlier connection type
        // would stay on the items.
        if (isUsb) return;

        if (isBluetooth) {
            mMacAddressItem.addValidator(new MacAddressValidator());
        } else {
            mIpAddressItem.addValidator(new IPv4AddressValidator());
            mPortNumberItem.addValidator(new TCPPortValidator());
            if (byIpRecovery) {
                mSerialNumberItem.addValidator(new NonEmptyStringValidator());
            }
        }
    }

    private boolean isRecoveryMethodBySerialNumber() {
        return mAutoRecoveryMethodItem.getValue().toString().equals(PaxDeviceController.RecoveryMethod.SerialNumber.getName());
    }

    /**
     * Sets every item's visibility in one pass from the connection type, address-field validity
     * and terminal kind. The payment options and Test Connection follow pinPadItemsVisible. It
     * holds on a smart POS, on LAN with a valid IP and serial, on Bluetooth with a valid MAC, and
     * on USB with the terminal attached.
     */
    @Override
    protected void updateItemsVisibility() {
        if (getView() == null) return;

        UsbService usbService = UsbService.getCurrentService();
        boolean byIpRecovery = isRecoveryMethodBySerialNumber();
        boolean isIpValid = mIpAddressItem.validateValue();
        // The serial number counts only when recovery is by serial number; otherwise it is treated
        // as valid.
        boolean isSerialValid = true;
        if (byIpRecovery) {
            isSerialValid = mSerialNumberItem.validateValue();
        }
        boolean isMacValid = mMacAddressItem.validateValue();
        // USB vendor and product ids of the PAX terminal
        boolean isUsbConnected = usbService != null && usbService.findSerialPortDevice(4660, 257) != null;

        PaxDeviceController.ConnectionType connectionType = (PaxDeviceController.ConnectionType) mConnectionTypeItem.getValue();
        boolean lanOptionsVisible = connectionType == PaxDeviceController.ConnectionType.LAN;
        boolean btOptionsVisible = connectionType == PaxDeviceController.ConnectionType.Bluetooth;
        boolean usbItemsVisible = connectionType == PaxDeviceController.ConnectionType.USB;
        boolean standaloneMode = connectionType.isStandaloneType();

        boolean isSmartPos = ICDevice.isPaxSmartPosTerminal();
        boolean isESeriesTerminal = ICDevice.isPaxESeriesTerminal();
        // Example: LAN with a valid IP, serial-number recovery and an empty serial field gives
        // false, which hides the payment options and disables Test Connection.
        boolean pinPadItemsVisible = (
            isSmartPos ||
            (lanOptionsVisible && isIpValid && isSerialValid) ||
            (btOptionsVisible && isMacValid) ||
            (usbItemsVisible && isUsbConnected)
        );

        boolean isGiftCardSupported = getGiftCardProvider().isTerminalBased() || getGiftCardProvider().isTerminalProcessingConfigurable();

        boolean isCustomerDisplayAvailable = DBCustomerDisplay.isAvailable();

        // Tips on the pad are offered unless the device is a smart POS that is not E-series.
        boolean areTipsOnPadAvailable = !isSmartPos || isESeriesTerminal;

        mConnectionTypeItem.setVisible(true);
        mTimeoutNumberItem.setVisible(true);
        mOperationTimeoutNumberItem.setVisible(true);
        // Tokenization is always hidden here, yet its loaded value is still saved back in onSave.
        mTokenizationItem.setVisible(false);

        mSerialNumberItem.setVisible(lanOptionsVisible);
        mIpAddressItem.setVisible(lanOptionsVisible);
        mPortNumberItem.setVisible(lanOptionsVisible);
        mPortNumberItem.setShouldShowNumpad(false);
        mMacAddressItem.setVisible(btOptionsVisible);
        mAutoRecoveryMethodItem.setVisible(lanOptionsVisible);
        mNeedToSelectCardTypeItem.setVisible(pinPadItemsVisible);
        mGiftCardSupportItem.setVisible(pinPadItemsVisible && isGiftCardSupported);
        // Signature and line-item display apply only to standalone connection types. Line items
        // and tips are also hidden whenever a customer display is available.
        mRequestSignatureItem.setVisible(pinPadItemsVisible && standaloneMode);
        mTipsOnDeviceItem.setVisible(pinPadItemsVisible && areTipsOnPadAvailable && !isCustomerDisplayAvailable);
        mLineItemsDisplayItem.setVisible(pinPadItemsVisible && standaloneMode && !isCustomerDisplayAvailable);

        mFindBySNButton.setVisibility(lanOptionsVisible ? View.VISIBLE : View.GONE);

        mTestConnectionButton.setVisibility(View.VISIBLE);
        mTestConnectionButton.setEnabled(pinPadItemsVisible);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object newValue) {
        super.onFormItemValueChanged(item, newValue);

        if (item == mGiftCardSupportItem && getGiftCardProvider().isTerminalBased()) {
            // the gift card support should be enabled for terminal-based gift cards
            if (!((boolean) newValue)) {
                // Turning it off is reverted at once, and the item shows a failed state, with 1000
                // passed as its duration.
                mGiftCardSupportItem.setValue(true);
                mGiftCardSupportItem.showFailedValidationState(1000);
            }
        }

        if (item == mConnectionTypeItem || item == mAutoRecoveryMethodItem) {
            // Without this, the old validators would keep checking fields the new selection does
            // not use.
            invalidateFieldValidators();
        }
    }

    @Override
    protected void onAsyncSave(Callback<Object> callback) {
        // Invalid input stops the save here, before either saving path runs and without calling
        // the callback.
        if (!validateItemValues()) return;

        final PaxDeviceController.ConnectionType connectionType = (PaxDeviceController.ConnectionType) mConnectionTypeItem.getValue();
        // LAN with serial-number recovery first looks the terminal up by serial number, passing
        // the callback on; every other case uses the base async save.
        if (connectionType == PaxDeviceController.ConnectionType.LAN && isRecoveryMethodBySerialNumber()) {
            findTerminalIpBySn(callback);
        } else {
            super.onAsyncSave(callback);
        }
    }

    @Override
    protected boolean onSave() {
        if (!super.onSave()) {
            return false;
        }

        PaxDeviceController.ConnectionType connectionType = (PaxDeviceController.ConnectionType) mConnectionTypeItem.getValue();
        boolean standaloneMode = connectionType.isStandaloneType();
        PaxDeviceController.setConnectionType(connectionType);
        PaxDeviceController.setLineItemsDisplayEnabled(mLineItemsDisplayItem.getValue());

        Settings.putBool("GIFT_CARD_SUPPORT_KEY", mGiftCardSupportItem.getValue());
        Settings.putInt("PAX_PINPAD_TIMEOUT_KEY", mTimeoutNumberItem.getValue().intValue());
        Settings.putInt("PAX_PINPAD_OPERATION_TIMEOUT_KEY", mOperationTimeoutNumberItem.getValue().intValue());
        Settings.putString("SERIAL_NUMBER_KEY", mSerialNumberItem.getValue());
        Settings.putString("PAX_PINPAD_IP_ADDRESS_KEY", mIpAddressItem.getValue());
        Settings.putString("BT_DEVICE_MAC_ADDRESS_KEY", mMacAddressItem.getValue());
        Settings.putInt("PAX_PINPAD_PORT_KEY", mPortNumberItem.getValue().intValue());
        Settings.putString("AUTO_RECOVERY_METHOD_KEY", mAutoRecoveryMethodItem.getValue().toString());
        Settings.putBool("REQUEST_SIGNATURE_KEY", mRequestSignatureItem.getValue());
        Settings.putBool("TIPS_ON_DEVICE_KEY", mTipsOnDeviceItem.getValue());
        Settings.putBool("ENABLE_DEBIT_PAYMENTS_KEY", mNeedToSelectCardTypeItem.getValue());
        // Stored as true only for a standalone connection type with the item checked, while
        // setLineItemsDisplayEnabled above gets the item value unchanged.
        Settings.putBool("POLE_DISPLAY_KEY", standaloneMode && mLineItemsDisplayItem.getValue());
        Settings.putBool("PAX_PINPAD_REQUEST_TOKEN", mTokenizationItem.getValue());

        return true;
    }
}
