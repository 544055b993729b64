// Stand-in for the T-series SDK's Bluetooth LE characteristic ids (not in the tree, not served): the terminal's own ids are not known here, so these are placeholders in the Bluetooth base form.
package com.norvator.api.tseries.ble;

public class BlePosTerminalGattAttributes {
    public static final String QUAN_READ_PORT1_CONFIG_CMD = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String QUAN_READ_PORT2_CONFIG_CMD = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String QUAN_READ_PORT3_CONFIG_CMD = "0000fff3-0000-1000-8000-00805f9b34fb";
}
