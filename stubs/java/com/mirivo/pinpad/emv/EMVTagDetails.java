// Stand-in for the pinpad SDK's EMV tag details (not in the tree, not served): tag type, value size and buffer size.
package com.mirivo.pinpad.emv;

public class EMVTagDetails {
    public final int type;
    public final int value;
    public final int buffer;

    public EMVTagDetails(int type, int value, int buffer) {
        this.type = type;
        this.value = value;
        this.buffer = buffer;
    }
}
