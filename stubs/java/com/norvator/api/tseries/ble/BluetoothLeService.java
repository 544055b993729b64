// Stand-in for the T-series SDK's Bluetooth LE link to the terminal (not in the tree, not served): a device this machine does not have, so it finds no characteristic.
package com.norvator.api.tseries.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.InputStream;
import java.util.UUID;

public class BluetoothLeService {

    public InputStream getCharacteristicInputStream(UUID characteristic) {
        return null;
    }

    public BluetoothGattCharacteristic findCharacteristic(UUID characteristic) {
        return null;
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return false;
    }
}
