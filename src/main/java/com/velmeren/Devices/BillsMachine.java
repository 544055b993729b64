package com.velmeren.Devices;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A cash machine of a self-checkout kiosk: a bill acceptor, a bill dispenser and a coin dispenser.
 * What the machine reports reaches the listener on the main thread.
 */
public abstract class BillsMachine {
    public enum MachineCommand {
        ClearCashBoxTotal,
        ResetMachineStatus,
        UpdateLowBinStatus
    }

    /**
     * Bills and coins given out, by denomination.
     */
    public static class DispenseResult {
        public Map<String, Integer> bills = new HashMap<>();
        public Map<String, Integer> coins = new HashMap<>();
    }

    public static class MachineStatusInfo {
        public boolean isBusy;
        public double amountReceived;
        public String message;
    }

    /**
     * The state of the machine's three units, as the settings page shows it.
     */
    public static class MachineConfiguration {
        public boolean billAcceptorConnected;
        public String billAcceptorSerialNumber;
        public boolean billAcceptorEnableAcceptance;
        public boolean billAcceptorDeviceFailure;
        public boolean billAcceptorDeviceJammed;
        public boolean billAcceptorCashBoxAttached;
        public boolean billAcceptorCashBoxFull;
        public double billAcceptorCashBoxTotal;

        public boolean billDispenserConnected;
        public boolean billDispenserCassette1Empty;
        public boolean billDispenserCassette2Empty;
        public boolean billDispenserIsCassetteNotReady;
        public boolean billDispenserIsDeviceNotReady;
        public boolean billDispenserIsInconsistencyDetected;
        public boolean billDispenserIsPaperJam;
        public boolean billDispenserIsSensorAlarm;

        public boolean coinDispenserConnected;
        public boolean coinDispenserLowCoinStatus;
        public boolean coinDispenserMachineError;
        public boolean coinDispenserSensorActiveStatus;
    }

    public interface BillsMachineListener {
        void onConnected();

        void onMoneyDispensed(boolean success, DispenseResult result);

        void onMoneyReceived(double amount);

        void onReset();

        void onStatusReceived(MachineStatusInfo status);

        void onConfigurationReceived(MachineConfiguration config);

        void onError(String error);

        void onCommandTriggered(MachineCommand command);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private BillsMachineListener mListener;

    public void setListener(BillsMachineListener listener) {
        mListener = listener;
    }

    protected interface ListenerCall {
        void call(BillsMachineListener listener);
    }

    /**
     * Runs the call on the listener on the main thread; without a listener nothing happens.
     */
    protected void notifyListener(ListenerCall call) {
        mMainHandler.post(() -> {
            BillsMachineListener listener = mListener;
            if (listener != null) {
                call.call(listener);
            }
        });
    }
}
