/*
 * Service menu popup that offers cassette replacement for the kiosk's cash machines. Which buttons
 * are shown depends on the current kiosk device type; a click starts a
 * ReplaceCashMachineCassetteTask for that machine type and shows a processing dialog. The task
 * reports back to onReplaceCashMachineCassetteCompleted. For the bill acceptor, that method also
 * connects to the network bills machine and clears its cash box total before it reports success.
 * Every completion path closes the processing dialog, either directly or from the bills machine
 * callbacks, and closing the popup notifies the registered EventListener, if there is one.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velmeren.DB.Models.DBKioskDevice;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Devices.T625.ICRNetworkBillsMachine;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.ReplaceCashMachineCassetteTask;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;

import java.net.SocketException;

/**
 * Implements the task completion listener so that each task it starts reports back to this popup.
 */
public class ServiceMenuPopUpWindow extends PopupWindow implements ReplaceCashMachineCassetteTask.ReplaceCashMachineCassetteCompletionListener {

    private Button mReplaceBillAcceptorCassetteButton;
    private Button mReplaceBillDispenserCassetteButton;
    private Button mReplaceCoinsDispenserCassetteButton;
    private Button mExitButton;

    /**
     * Created for each successful bill acceptor replacement and held so that its listener
     * callbacks can disconnect it.
     */
    private ICRNetworkBillsMachine mCashMachine;

    private View.OnClickListener mReplaceBillAcceptorCassetteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceMenuPopUpWindow.this.replaceCashMachineCassette(ReplaceCashMachineCassetteTask.CashMachineType.BillAcceptor);
        }
    };
    private View.OnClickListener mReplaceBillDispenserCassetteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceMenuPopUpWindow.this.replaceCashMachineCassette(ReplaceCashMachineCassetteTask.CashMachineType.BillDispenser);
        }
    };
    private View.OnClickListener mReplaceCoinsDispenserCassetteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceMenuPopUpWindow.this.replaceCashMachineCassette(ReplaceCashMachineCassetteTask.CashMachineType.CoinDispenser);
        }
    };
    private View.OnClickListener mExitButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServiceMenuPopUpWindow.this.dismiss();
        }
    };

    /**
     * Registered as the popup's own dismiss listener, so both the exit button and any other
     * dismissal reach mListener.
     */
    private OnDismissListener mDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            if (mListener != null) {
                mListener.onPopUpWindowDismiss(ServiceMenuPopUpWindow.this);
            }
        }
    };

    private EventListener mListener;

    /**
     * Uses PopupWindow's no-argument constructor; all setup happens in instanceInitialize.
     */
    public ServiceMenuPopUpWindow(Context context) {
        instanceInitialize(context);
    }

    private void instanceInitialize(Context context) {
        // Inflate the pop up's layout
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup hosts it through setContentView below.
        View magazineCallMenu = li.inflate(R.layout.popup_selfcheckout_service_menu, null, false);

        DBKioskDevice kioskDevice = DBKioskDevice.getCurrent();

        mReplaceBillAcceptorCassetteButton = (Button) magazineCallMenu.findViewById(R.id.replaceBillAcceptor_button);
        mReplaceBillDispenserCassetteButton = (Button) magazineCallMenu.findViewById(R.id.replaceBillDispenser_button);
        mReplaceCoinsDispenserCassetteButton = (Button) magazineCallMenu.findViewById(R.id.replaceCoinsDispenser_button);
        mExitButton = (Button) magazineCallMenu.findViewById(R.id.exit_button);

        // The bill acceptor option shows for any device type other than None; with no current
        // device, all three options are hidden.
        mReplaceBillAcceptorCassetteButton.setVisibility((kioskDevice != null && kioskDevice.getDeviceType() != DBKioskDevice.DeviceType.None) ? View.VISIBLE : View.GONE);
        // The bill and coin dispenser options show only for Cashfull devices.
        mReplaceBillDispenserCassetteButton.setVisibility((kioskDevice != null && kioskDevice.getDeviceType() == DBKioskDevice.DeviceType.Cashfull) ? View.VISIBLE : View.GONE);
        mReplaceCoinsDispenserCassetteButton.setVisibility((kioskDevice != null && kioskDevice.getDeviceType() == DBKioskDevice.DeviceType.Cashfull) ? View.VISIBLE : View.GONE);

        mReplaceBillAcceptorCassetteButton.setOnClickListener(mReplaceBillAcceptorCassetteButtonClickListener);
        mReplaceBillDispenserCassetteButton.setOnClickListener(mReplaceBillDispenserCassetteButtonClickListener);
        mReplaceCoinsDispenserCassetteButton.setOnClickListener(mReplaceCoinsDispenserCassetteButtonClickListener);
        mExitButton.setOnClickListener(mExitButtonClickListener);

        this.setOnDismissListener(mDismissListener);

        float screenDensity = ICDevice.getScreenDensity();

        // The size is given in density-independent units, so at density 2.0 the popup is 700 by
        // 380 pixels.
        this.setWidth((int)(350 * screenDensity));
        this.setHeight((int)(190 * screenDensity));
        this.setContentView(magazineCallMenu);
        // Focusable, so the popup takes input focus from the window beneath it.
        this.setFocusable(true);
    }

    private void replaceCashMachineCassette(ReplaceCashMachineCassetteTask.CashMachineType type) {
        DBKioskDevice kioskDevice = DBKioskDevice.getCurrent();
        // With no current device, the click does nothing and no dialog appears.
        if (kioskDevice != null) {
            new ReplaceCashMachineCassetteTask(kioskDevice.serverId, type, this).execute();
            // The processing dialog stays up until onReplaceCashMachineCassetteCompleted or the
            // bills machine callbacks dismiss it.
            ICProgressDialog.processing();
        }
    }

    /**
     * Implemented by whoever shows the popup, to learn when it closes.
     */
    public interface EventListener {
        void onPopUpWindowDismiss(PopupWindow popupWindow);
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    /**
     * Runs when the server task finishes; a failure shows the task's error message, and only the
     * bill acceptor needs a follow-up device command.
     */
    @Override
    public void onReplaceCashMachineCassetteCompleted(ReplaceCashMachineCassetteTask task, boolean success, String errorMessage) {
        if (success) {
            if (task.getType() == ReplaceCashMachineCassetteTask.CashMachineType.BillAcceptor) {
                mCashMachine = new ICRNetworkBillsMachine();
                // Only onError and onCommandTriggered end the operation; the other callbacks are
                // left empty.
                mCashMachine.setListener(new BillsMachine.BillsMachineListener() {
                    @Override
                    public void onConnected() {}
                    @Override
                    public void onMoneyDispensed(boolean success, BillsMachine.DispenseResult result) {}
                    @Override
                    public void onMoneyReceived(double amount) {}
                    @Override
                    public void onReset() {}
                    @Override
                    public void onStatusReceived(BillsMachine.MachineStatusInfo status) {}
                    @Override
                    public void onConfigurationReceived(BillsMachine.MachineConfiguration config) {}

                    // On a device error the machine is disconnected, the progress dialog is closed
                    // and the error is shown as a toast.
                    @Override
                    public void onError(String error) {
                        mCashMachine.disconnect();
                        ICProgressDialog.dismiss();
                        ICAlertDialog.toastError(error);
                    }

                    // Called once the triggered ClearCashBoxTotal command completes, so the
                    // replacement is then reported as successful.
                    @Override
                    public void onCommandTriggered(BillsMachine.MachineCommand command) {
                        mCashMachine.disconnect();
                        ICProgressDialog.dismiss();
                        ICAlertDialog.success("Cassette has been successfully replaced!");
                    }
                });

                // Connecting or sending the command can throw SocketException; the catch block
                // cleans up the same way onError does.
                try {
                    mCashMachine.connect();
                    mCashMachine.triggerCommand(BillsMachine.MachineCommand.ClearCashBoxTotal);
                } catch (SocketException e) {
                    e.printStackTrace();
                    mCashMachine.disconnect();
                    ICProgressDialog.dismiss();
                    ICAlertDialog.toastError(e.getMessage());
                }
            } else {
                // Dispenser replacements need no device command, so success is shown as soon as
                // the task succeeds.
                ICProgressDialog.dismiss();
                ICAlertDialog.success("Cassette has been successfully replaced!");
            }
        } else {
            ICProgressDialog.dismiss();
            ICAlertDialog.toastError(errorMessage);
        }
    }
}
