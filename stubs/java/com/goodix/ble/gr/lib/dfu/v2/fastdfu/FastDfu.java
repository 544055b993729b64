// Stand-in for Goodix BLE DFU (not served by any registry): the firmware updater of the Bluetooth module; the app only passes it along.
package com.goodix.ble.gr.lib.dfu.v2.fastdfu;

public class FastDfu {
}
