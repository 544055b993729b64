// Stand-in for the T-series SDK's peripheral on a port (not in the tree, not served): holds the port's connector and hands what it reads to the listeners.
package com.norvator.api.tseries.base;

import com.norvator.api.tseries.PosRWCallbackInt;
import com.norvator.api.tseries.connector.IConnector;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasePosPeripheral {
    protected final String mDeviceCategory;
    protected final int mPortId;
    protected IConnector mConnector;
    private final List<PosRWCallbackInt> mListeners = new CopyOnWriteArrayList<>();
    private volatile OnSysDataReceivedListener mSysListener;
    private Thread mReader;

    public interface OnSysDataReceivedListener {
        /** Returns true when the data was a reply for the SDK itself and is not passed on. */
        boolean onSysDataReceived(int type, byte[] data, int len);
    }

    public BasePosPeripheral(String deviceCategory, int portId) {
        mDeviceCategory = deviceCategory;
        mPortId = portId;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public int getPortId() {
        return mPortId;
    }

    public IConnector getConnector() {
        return mConnector;
    }

    public void setConnector(IConnector connector) {
        mConnector = connector;
    }

    public void addListener(PosRWCallbackInt listener) {
        mListeners.add(listener);
    }

    public void removeListener(PosRWCallbackInt listener) {
        mListeners.remove(listener);
    }

    public void setOnSysDataReceivedListener(OnSysDataReceivedListener listener) {
        mSysListener = listener;
    }

    /** Reads the port on a thread of its own until stopReadNotify or the port closes. */
    public synchronized void startReadNotify() {
        final IConnector connector = mConnector;
        if (mReader != null || connector == null) {
            return;
        }
        mReader = new Thread(() -> {
            byte[] buffer = new byte[512];
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    int count = connector.read(buffer, 0, buffer.length);
                    if (count > 0) {
                        dispatch(Arrays.copyOf(buffer, count), count);
                    }
                }
            } catch (IOException e) {
                // the port was closed
            }
        }, "PosPeripheral-" + mPortId);
        mReader.start();
    }

    public synchronized void stopReadNotify() {
        if (mReader != null) {
            mReader.interrupt();
            mReader = null;
        }
    }

    private void dispatch(byte[] data, int len) {
        OnSysDataReceivedListener sysListener = mSysListener;
        if (sysListener != null && sysListener.onSysDataReceived(0, data, len)) {
            return;
        }
        for (PosRWCallbackInt listener : mListeners) {
            listener.onPortDataReceived(mPortId, data, len);
        }
    }
}
