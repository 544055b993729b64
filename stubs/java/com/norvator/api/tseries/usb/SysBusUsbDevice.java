// Stand-in for the T-series SDK's sysfs USB device (not in the tree, not served): ids as hex text and names as the kernel lists them.
package com.norvator.api.tseries.usb;

public class SysBusUsbDevice {
    private final String mVid;
    private final String mPid;
    private final String mVendorName;
    private final String mProductName;

    SysBusUsbDevice(String vid, String pid, String vendorName, String productName) {
        mVid = vid;
        mPid = pid;
        mVendorName = vendorName;
        mProductName = productName;
    }

    public String getVID() {
        return mVid;
    }

    public String getPID() {
        return mPid;
    }

    public String getVendorName() {
        return mVendorName;
    }

    public String getProductName() {
        return mProductName;
    }
}
