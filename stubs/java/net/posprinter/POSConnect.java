// Stand-in for the Xprinter SDK's entry point (not in the tree, not served): USB printers are listed from the USB manager; a printer connection is a device, so connecting always reports failure (code 2).
package net.posprinter;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class POSConnect {
    public static final int CONNECT_SUCCESS = 1;
    public static final int CONNECT_FAIL = 2;

    public static Context appCtx;

    public static void init(Context context) {
        appCtx = context.getApplicationContext();
    }

    public static void exit() {
        appCtx = null;
    }

    /** The device types: 1 USB, 3 network; neither can be reached here. */
    public static IDeviceConnection createDevice(int deviceType) {
        return new UnavailableConnection();
    }

    /** The attached USB devices that have a printer interface. */
    public static List<UsbDevice> getUsbDevice(Context context) {
        List<UsbDevice> printers = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return printers;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    printers.add(device);
                    break;
                }
            }
        }
        return printers;
    }

    private static class UnavailableConnection implements IDeviceConnection {
        @Override
        public void connect(String address, IConnectListener listener) {
            listener.onStatus(CONNECT_FAIL, address, "The printer cannot be reached from this machine.");
        }

        @Override
        public void sendData(byte[] data) {
            throw new IllegalStateException("The printer is not connected.");
        }

        @Override
        public void close() {
        }
    }
}
