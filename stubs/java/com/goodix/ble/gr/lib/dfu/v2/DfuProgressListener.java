// Stand-in for Goodix BLE DFU (not served by any registry): told how a firmware update goes.
package com.goodix.ble.gr.lib.dfu.v2;

public interface DfuProgressListener {
    void onDfuStart();

    void onDfuProgress(int progress, int total, String message);

    void onDfuComplete();

    void onDfuError(String message, Error error);
}
