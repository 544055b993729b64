// Stand-in for Goodix BLE DFU (not served by any registry): the firmware updater of the Bluetooth module. No module answers here, so an update reports an error.
package com.goodix.ble.gr.lib.dfu.v2.fastdfu;

import android.bluetooth.BluetoothDevice;
import com.goodix.ble.gr.lib.dfu.v2.DfuProgressListener;
import java.io.InputStream;

public class FastDfu {
    private DfuProgressListener listener;

    public void setListener(DfuProgressListener listener) {
        this.listener = listener;
    }

    public void startDfu(BluetoothDevice device, InputStream firmware) {
        DfuProgressListener target = listener;
        if (target == null) return;
        target.onDfuStart();
        target.onDfuError("No DFU service on " + device.getAddress(), null);
    }

    public void cancel() {
        listener = null;
    }
}
