// Stand-in for the T-series SDK's detected USB printer (not in the tree, not served).
package com.norvator.api.tseries.usb;

public class UsbPrinter {
    public int mVid;
    public int mPid;
    public String mVendorName;
    public String mProductName;
}
