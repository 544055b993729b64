// Stand-in for the pinpad SDK's EMV kernel version (not in the tree, not served).
package com.mirivo.pinpad.emv;

import java.util.Calendar;

public class EMVKernelInfo {
    public final String kernel;
    public final String firmware;
    public final Calendar date;

    public EMVKernelInfo(String kernel, String firmware, Calendar date) {
        this.kernel = kernel;
        this.firmware = firmware;
        this.date = date;
    }
}
