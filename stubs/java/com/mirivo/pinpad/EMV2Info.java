// Stand-in for the pinpad SDK's EMV kernel information (not in the tree, not served): the answer's bytes, BER-TLV encoded.
package com.mirivo.pinpad;

public class EMV2Info {
    public final byte[] data;

    public EMV2Info(byte[] data) {
        this.data = data;
    }
}
