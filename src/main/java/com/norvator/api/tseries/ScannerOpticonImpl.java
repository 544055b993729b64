/*
 * Drives an attached barcode scanner by sending short escape commands over the peripheral's
 * connector, and passes incoming port data on to registered handlers. Each setter builds one frame
 * of ESC, an ASCII code and CR, then writes it through write. init registers the internal listener
 * with the peripheral comm and release removes it, so handlers receive data only between those two
 * calls.
 */
package com.norvator.api.tseries;

import android.util.Log;

import com.norvator.api.tseries.base.PeripheralImplBase;
import com.norvator.api.tseries.intf.IScanner;
import com.norvator.api.tseries.loader.SDKInfoSettingLoader;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ScannerOpticonImpl extends PeripheralImplBase implements IScanner {
    private static final String TAG = "TSeriesAPI-ScannerOpticonImpl";

    ArrayList<OnScannerDataReceivedHandler> mExtHandlers = new ArrayList<OnScannerDataReceivedHandler>();

    /**
     * Forwards each received chunk to every registered handler, in the order they were registered.
     */
    PosRWCallbackInt mInternalListener = new PosRWCallbackInt() {
        @Override
        public void onPortDataReceived(int portID, byte[] inBuffer, int inSize) {
            for (OnScannerDataReceivedHandler logic : mExtHandlers) {
                logic.onScannerDataReceived(portID, inBuffer, inSize);
            }
        }
    };

    @Override
    public void init() {
        if (mPeripheralComm == null) {
            return;
        }

        mInternalListener.setPortId(mPeripheralComm.getPortId());
        mPeripheralComm.addListener(mInternalListener);
    }

    @Override
    public void release() {
        if (mPeripheralComm == null) {
            return;
        }
        mPeripheralComm.removeListener(mInternalListener);
    }

    @Override
    public void setReadMode(int readMode) {
        // A read mode outside 1 to 3 keeps the default "S0", the same as mode 1.
        String cmd = "S0";
        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            Log.d(TAG, "setReadMode readMode:" + readMode);
        }

        switch (readMode)
        {
            case 1:                   // [ESC]S0[CR]
                cmd = "S0";
                break;
            case 2:                   // [ESC]S1[CR]
                cmd = "S1";
                break;
            case 3:                   // [ESC]S2[CR]
                cmd = "S2";
                break;
        }

        // array() returns all 10 bytes, so the frame is sent with trailing zero bytes; for
        // example, mode 2 sends 1B 53 31 0D followed by six zeros.
        ByteBuffer stream = ByteBuffer.allocate(10);
        stream.put((byte) 0x1b);
        stream.put(cmd.getBytes());
        stream.put((byte) 0x0d);

        this.write(stream.array());
    }

    @Override
    public void setAutoTriggerMode(int triggerMode) {
        // Only trigger mode 1 selects "S7", and every other value selects "S8".
        String cmd = "S8";
        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            Log.d(TAG, "setAutoTriggerMode triggerMode:" + triggerMode);
        }

        switch (triggerMode)
        {
            case 1:                          // [ESC]S7[CR]
                cmd = "S7";
                break;
            default:                         // [ESC]S8[CR]
                cmd = "S8";
                break;
        }

        ByteBuffer stream = ByteBuffer.allocate(10);
        stream.put((byte) 0x1b);
        stream.put(cmd.getBytes());
        stream.put((byte) 0x0d);

        this.write(stream.array());
    }

    @Override
    public void setLightMode(int lightMode) {
        // Only light mode 1 selects "[D39", and any other value selects "[D3A". Either code gives
        // a six-byte frame followed by four zero bytes.
        String cmd = "[D3A";
        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            Log.d(TAG, "setLightMode lightMode:" + lightMode);
        }

        switch (lightMode)
        {
            case 1:
                cmd = "[D39";
                break;
            default:
                cmd = "[D3A";
                break;
        }

        ByteBuffer stream = ByteBuffer.allocate(10);
        stream.put((byte) 0x1b);
        stream.put(cmd.getBytes());
        stream.put((byte) 0x0d);

        this.write(stream.array());
    }

    @Override
    public void setBuzzerMode(int loudnessMode, int durationMode) {
        // A loudness outside 0 to 3 leaves cmd empty, and a duration outside 0 to 2 appends
        // nothing. For example, loudness 2 with duration 1 gives "T3W7", sent as ESC T3W7 CR plus
        // four zero bytes.
        String cmd = "";
        if (SDKInfoSettingLoader.getInstance().isDebug()) {
            Log.d(TAG, "setBuzzerMode loudnessMode:" + loudnessMode + ", durationMode:" + durationMode);
        }

        switch (loudnessMode)
        {
            case 0:         // [ESC]W0W5[CR]
                cmd = "W0";
                break;
            case 1:         // [ESC]T2W5[CR]
                cmd = "T2";
                break;
            case 2:         // [ESC]T3W5[CR]
                cmd = "T3";
                break;
            case 3:         // [ESC]T0W5[CR]
                cmd = "T0";
                break;
        }

        switch (durationMode)
        {
            case 0:       // [ESC]T3W5[CR]
                cmd = cmd.concat("W5");
                break;
            case 1:       // [ESC]T3W7[CR]
                cmd = cmd.concat("W7");
                break;
            case 2:       // [ESC]T3W6[CR]
                cmd = cmd.concat("W6");
                break;
        }

        ByteBuffer stream = ByteBuffer.allocate(10);
        stream.put((byte) 0x1b);
        stream.put(cmd.getBytes());
        stream.put((byte) 0x0d);

        this.write(stream.array());
    }

    @Override
    public void addScannerDataReceivedHandler(OnScannerDataReceivedHandler logic) {
        mExtHandlers.remove(logic);
        mExtHandlers.add(logic);
    }

    @Override
    public void removeScannerDataReceivedHandler(OnScannerDataReceivedHandler logic) {
        mExtHandlers.remove(logic);
    }

    private void write(byte[] bdata) {
        // Without a peripheral comm nothing is sent, and any exception from the connector's write
        // is printed and not rethrown, so callers get no error signal.
        if (mPeripheralComm == null) {
            return;
        }

        try {
            mPeripheralComm.getConnector().write(bdata, 0, bdata.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
