// Stand-in for the T-series SDK's USB constants (not in the tree, not served).
package com.norvator.api.tseries.usb;

public class UsbConstants {
    public static boolean isPrinterClass(int interfaceClass) {
        return interfaceClass == android.hardware.usb.UsbConstants.USB_CLASS_PRINTER;
    }
}
