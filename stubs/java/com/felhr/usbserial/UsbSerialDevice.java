// Stand-in for felHR UsbSerial (not served by any registry): the stand-in has no USB serial driver, so no device gets a serial port.
package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class UsbSerialDevice implements UsbSerialInterface {
    /** Null: no driver for this device (the stand-in has none). */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return null;
    }
}
