/*
 * Settings page for picking a kiosk cash-handling device, showing its server address and ports,
 * checking the connection and opening a configuration popup. The buttons and popup events all go
 * through connectBillsMachine, which validates the form and connects on demand. Each machine
 * callback that ends a request (connected, configuration received, command triggered, error)
 * disconnects and dismisses the progress dialog, so every request is a short connect, act,
 * disconnect cycle. A triggered command is followed by a new configuration request so the popup
 * refreshes. The chosen device and the service-menu password are persisted only in onSave.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.DB.Models.DBSelfCheckout;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Devices.T625.ICRNetworkBillsMachine;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.CashMachine.CashMachineConfigurationPopupFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class CashMachineFragment extends BaseDeviceSettingsSubPage
        implements BillsMachine.BillsMachineListener, CashMachineConfigurationPopupFragment.EventListener, FormItem.EventListener {
    private OptionFormItem mDeviceItem;
    private LinearLayout mMachineSettingsContainer;
    private TextViewFormItem mServerIpAddressItem;
    private TextViewFormItem mServerPortNumberItem;
    private TextInputFormItem mServiceMenuPasswordItem;
    private TextViewFormItem mClientPortNumberItem;
    private Button mCheckConnectionButton;
    private Button mDisplayConfigurationButton;

    /**
     * Created once per fragment and reused across connect cycles. Its listener is attached in
     * onCreateView and cleared in onDestroyView.
     */
    private ICRNetworkBillsMachine mCashMachine = new ICRNetworkBillsMachine();
    /**
     * Non-null only while the configuration popup is open. onClose resets it, so the next received
     * configuration opens a new popup.
     */
    private CashMachineConfigurationPopupFragment mCashMachineConfigurationPopupFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_peripheral_devices_cash_machine, container, false);

        mDeviceItem = view.findViewById(R.id.device);
        mDeviceItem.setOptionsModels(DBKioskDevice.getAll());
        mDeviceItem.setListener(this);
        mMachineSettingsContainer = view.findViewById(R.id.machineSettingsContainer);

        mServerIpAddressItem = view.findViewById(R.id.serverIpAddress);
        mServerPortNumberItem = view.findViewById(R.id.serverPortNumber);
        mServiceMenuPasswordItem = view.findViewById(R.id.serviceMenuPassword);
        mClientPortNumberItem = view.findViewById(R.id.clientPortNumber);

        mCheckConnectionButton = view.findViewById(R.id.checkConnectionButton);
        mCheckConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog appears only after a successful connect. The onConnected or
                // onError callback later dismisses it through disconnectBillsMachine.
                if (connectBillsMachine()) {
                    mCashMachine.checkConnection();
                    ICProgressDialog.loading(R.string.checking_connection);
                }
            }
        });

        mDisplayConfigurationButton = view.findViewById(R.id.displayConfigurationButton);
        mDisplayConfigurationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestConfiguration();
            }
        });

        // The listener is attached before onDeviceChanged runs. onDeviceChanged then fills the
        // read-only fields and shows or hides the settings container for the restored device.
        mCashMachine.setListener(this);
        mDeviceItem.setValue(DBKioskDevice.getCurrent());
        mServiceMenuPasswordItem.setValue(DBSelfCheckout.getServiceMenuPassword());

        onDeviceChanged();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listener before disconnecting stops machine callbacks from reaching this
        // page once its views are torn down.
        mCashMachine.setListener(null);
        if (mCashMachine.isConnected()) {
            disconnectBillsMachine();
        }
        super.onDestroyView();
    }

    /**
     * Returns true if already connected, or if the form validates and connect succeeds. A
     * validation failure returns false with no message from here; a connect exception is shown
     * through showMessage and also returns false.
     */
    private boolean connectBillsMachine() {
        boolean connected = mCashMachine.isConnected();
        if (!connected && validateInputs()) {
            try {
                DBKioskDevice device = (DBKioskDevice) mDeviceItem.getValue();
                mCashMachine.connect(device);
                connected = true;
            } catch (Exception e) {
                showMessage(e.getMessage());
            }
        }
        return connected;
    }

    /**
     * Also dismisses the progress dialog, which is why every callback that ends a request calls
     * this method.
     */
    private void disconnectBillsMachine() {
        mCashMachine.disconnect();
        ICProgressDialog.dismiss();
    }

    private boolean validateInputs() {
        return validateItemValues();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // With no device selected, all three fields are cleared. A selected device is expected to
        // carry both port numbers, because they are converted with toString.
        DBKioskDevice device = (DBKioskDevice) mDeviceItem.getValue();
        mServerIpAddressItem.setValue(device == null ? null : device.serverIp);
        mServerPortNumberItem.setValue(device == null ? null : device.serverPort.toString());
        mClientPortNumberItem.setValue(device == null ? null : device.clientPort.toString());
    }

    private void onDeviceChanged() {
        invalidateView();
        // INVISIBLE rather than GONE keeps the container's space in the layout while no device is
        // chosen.
        mMachineSettingsContainer.setVisibility(mDeviceItem.getValue() == null ? View.INVISIBLE : View.VISIBLE);
    }

    private void requestConfiguration() {
        if (connectBillsMachine()) {
            mCashMachine.requestMachineConfiguration();
            ICProgressDialog.loading();
        }
    }

    /**
     * Follows the same connect-then-act pattern as requestConfiguration; the result arrives in
     * onCommandTriggered or onError.
     */
    private void triggerCommand(BillsMachine.MachineCommand command) {
        if (connectBillsMachine()) {
            mCashMachine.triggerCommand(command);
            ICProgressDialog.loading();
        }
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected boolean onSave() {
        // Editing ends before the password is read, so the stored value reflects the field's
        // latest input.
        mServiceMenuPasswordItem.endEditing();
        DBSelfCheckout.setServiceMenuPassword(mServiceMenuPasswordItem.getValue());
        DBKioskDevice.setCurrent((DBKioskDevice) mDeviceItem.getValue());
        return true;
    }

    @Override
    public void onConnected() {
        // The link has answered, so the connection is closed at once and the
        // connection-established text is shown through showMessage.
        disconnectBillsMachine();
        showMessage(LocalizationManager.getString(R.string.connection_established));
    }

    @Override
    public void onReset() {
        // Do nothing
    }

    @Override
    public void onMoneyReceived(double amount) {
        // Do nothing
    }

    @Override
    public void onMoneyDispensed(boolean successful, BillsMachine.DispenseResult result) {
        // Do nothing
    }

    @Override
    public void onStatusReceived(BillsMachine.MachineStatusInfo statusInfo) {
        // Do nothing
    }

    @Override
    public void onConfigurationReceived(BillsMachine.MachineConfiguration configuration) {
        disconnectBillsMachine();

        // The first configuration creates, initialises and shows the popup with this page as its
        // listener. Later configurations only refresh the popup that is already open.
        if (mCashMachineConfigurationPopupFragment == null) {
            mCashMachineConfigurationPopupFragment = new CashMachineConfigurationPopupFragment();
            mCashMachineConfigurationPopupFragment.init((DBKioskDevice) mDeviceItem.getValue());
            mCashMachineConfigurationPopupFragment.displayConfiguration(configuration);
            mCashMachineConfigurationPopupFragment.setListener(this);
            PopupFragment.show(getChildFragmentManager(), mCashMachineConfigurationPopupFragment);
        }

        mCashMachineConfigurationPopupFragment.init((DBKioskDevice) mDeviceItem.getValue());
        mCashMachineConfigurationPopupFragment.displayConfiguration(configuration);
    }

    @Override
    public void onCommandTriggered(BillsMachine.MachineCommand command) {
        // After a command completes, the connection is closed and a new configuration request
        // reconnects, so the popup shows the machine's updated state.
        disconnectBillsMachine();
        requestConfiguration();
    }

    @Override
    public void onError(String error) {
        disconnectBillsMachine();
        showMessage(error);
    }

    protected void showMessage(String message) {
        ICAlertDialog.toastError(message);
    }

    @Override
    public void onConfigurationRequested() {
        requestConfiguration();
    }

    @Override
    public void onTriggerCommand(BillsMachine.MachineCommand command) {
        triggerCommand(command);
    }

    @Override
    public void onClose() {
        mCashMachineConfigurationPopupFragment = null;
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Only the device selector triggers a refresh; changes to other form items are ignored
        // here.
        if (item == mDeviceItem) {
            onDeviceChanged();
        }
    }

    @Override
    public void onFormItemVisibilityChanged(FormItem item, boolean isVisible) {
        // Do nothing
    }

    @Override
    public void onFormItemStartEditing(FormItem item) {
        // Do nothing
    }

    @Override
    public void onFormItemEndEditing(FormItem item) {
        // Do nothing
    }
}
