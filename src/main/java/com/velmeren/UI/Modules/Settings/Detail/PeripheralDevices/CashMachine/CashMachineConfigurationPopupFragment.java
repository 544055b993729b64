/*
 * The popup hosts a NavigationFragment holding one ConfigurationFragment, whose bar has a close
 * and a refresh button. Refresh and the three command buttons only call the EventListener. The
 * host answers through displayConfiguration, which stores the configuration and redraws the rows.
 * Any dismissal, by the close button or otherwise, passes through onDismiss and reports onClose.
 * init and displayConfiguration can be called before the view exists, because the inner page is
 * created with the popup and draws what it holds once its view is made.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.CashMachine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.databinding.FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding;
import com.velmeren.databinding.FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

/**
 * Shows the state of a cash machine's bill acceptor, bill dispenser and coin dispenser, with the
 * machine's service commands. The settings page reads the machine and runs the commands; this
 * popup only asks for them.
 */
public class CashMachineConfigurationPopupFragment extends PopupFragment {
    /**
     * Implemented by the settings page, which talks to the machine and answers with
     * displayConfiguration.
     */
    public interface EventListener {
        void onConfigurationRequested();
        void onTriggerCommand(BillsMachine.MachineCommand command);
        void onClose();
    }

    /**
     * Created with the popup, so the title and configuration can be set before any view exists.
     */
    private final ConfigurationFragment mConfigurationFragment = new ConfigurationFragment();
    private EventListener mListener;

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    public void init(DBKioskDevice device) {
        // The bar title is the device name, or null when no device is given.
        mConfigurationFragment.getNavigationItem().setTitle(device != null ? device.name : null);
    }

    public void displayConfiguration(BillsMachine.MachineConfiguration configuration) {
        mConfigurationFragment.setConfiguration(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding binding =
                FragmentSettingsPeripheralDevicesCashMachineConfigurationPopupBinding.inflate(inflater, container, false);

        // Closing dismisses the popup, which reaches onDismiss and reports onClose.
        MaterialGlyphButton closeButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        closeButton.setOnClickListener(v -> dismiss());
        MaterialGlyphButton refreshButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_refreshbutton_style);
        // Refresh only asks for the configuration; rows change when the host calls
        // displayConfiguration.
        refreshButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfigurationRequested();
            }
        });
        mConfigurationFragment.getNavigationItem().setLeftButton(closeButton);
        mConfigurationFragment.getNavigationItem().setRightButton(refreshButton);
        // Set before the page is pushed, so its command buttons have a popup to report to.
        mConfigurationFragment.mPopup = this;

        // The navigation fragment supplies the bar that shows the title and the two buttons set
        // above.
        NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.pushFragmentAnimated(mConfigurationFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.navigation_container, navigationFragment).commit();
        return binding.getRoot();
    }

    private void triggerCommand(BillsMachine.MachineCommand command) {
        // Without a listener a command button does nothing.
        if (mListener != null) {
            mListener.onTriggerCommand(command);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal, so the host always learns that the popup closed.
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * The page inside the popup: one read-only row per reported value and the command buttons.
     */
    public static class ConfigurationFragment extends ICFragment {
        /**
         * Assigned by the enclosing popup in its onCreateView.
         */
        private CashMachineConfigurationPopupFragment mPopup;
        private BillsMachine.MachineConfiguration mConfiguration;
        private FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding mBinding;

        /**
         * Before the view exists the value is only stored; onCreateView draws it.
         */
        void setConfiguration(BillsMachine.MachineConfiguration configuration) {
            mConfiguration = configuration;
            invalidateView();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            mBinding = FragmentSettingsPeripheralDevicesCashMachineConfigurationBinding.inflate(inflater, container, false);
            // Each button sends one machine command through the popup to its listener.
            mBinding.clearCashBoxTotalButton.setOnClickListener(v -> mPopup.triggerCommand(BillsMachine.MachineCommand.ClearCashBoxTotal));
            mBinding.resetMachineStatusButton.setOnClickListener(v -> mPopup.triggerCommand(BillsMachine.MachineCommand.ResetMachineStatus));
            mBinding.updateLowBinStatusButton.setOnClickListener(v -> mPopup.triggerCommand(BillsMachine.MachineCommand.UpdateLowBinStatus));
            // Draws a configuration that arrived before the view was created.
            invalidateView();
            return mBinding.getRoot();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            mBinding = null;
        }

        /**
         * Boolean rows show the localized yes or no.
         */
        private static void show(TextViewFormItem item, boolean value) {
            item.setValue(LocalizationManager.getString(value ? R.string.app_general_yes : R.string.app_general_no));
        }

        private void invalidateView() {
            // Until both a view and a configuration exist, the rows keep their layout defaults.
            if (mBinding == null || mConfiguration == null) {
                return;
            }
            BillsMachine.MachineConfiguration c = mConfiguration;
            // Rows follow the machine's parts: bill acceptor, then bill dispenser, then coin
            // dispenser.
            show(mBinding.billAcceptorConnected, c.billAcceptorConnected);
            mBinding.billAcceptorSerialNumber.setValue(c.billAcceptorSerialNumber);
            show(mBinding.billAcceptorEnableAcceptance, c.billAcceptorEnableAcceptance);
            show(mBinding.billAcceptorDeviceFailure, c.billAcceptorDeviceFailure);
            show(mBinding.billAcceptorDeviceJammed, c.billAcceptorDeviceJammed);
            show(mBinding.billAcceptorCashBoxAttached, c.billAcceptorCashBoxAttached);
            show(mBinding.billAcceptorCashBoxFull, c.billAcceptorCashBoxFull);
            // The cash box total is the only amount shown and is formatted as currency.
            mBinding.billAcceptorCashBoxTotal.setValue(Money.formatCurrency(c.billAcceptorCashBoxTotal));

            show(mBinding.billDispenserConnected, c.billDispenserConnected);
            show(mBinding.billDispenserCassette1Empty, c.billDispenserCassette1Empty);
            show(mBinding.billDispenserCassette2Empty, c.billDispenserCassette2Empty);
            show(mBinding.billDispenserIsCassetteNotReady, c.billDispenserIsCassetteNotReady);
            show(mBinding.billDispenserIsDeviceNotReady, c.billDispenserIsDeviceNotReady);
            show(mBinding.billDispenserIsInconsistencyDetected, c.billDispenserIsInconsistencyDetected);
            show(mBinding.billDispenserIsPaperJam, c.billDispenserIsPaperJam);
            show(mBinding.billDispenserIsSensorAlarm, c.billDispenserIsSensorAlarm);

            show(mBinding.coinDispenserConnected, c.coinDispenserConnected);
            show(mBinding.coinDispenserLowCoinStatus, c.coinDispenserLowCoinStatus);
            show(mBinding.coinDispenserMachineError, c.coinDispenserMachineError);
            show(mBinding.coinDispenserSensorActiveStatus, c.coinDispenserSensorActiveStatus);
        }
    }
}
