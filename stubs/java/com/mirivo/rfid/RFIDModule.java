// Stand-in for the pinpad SDK's contactless module (not in the tree, not served): the streams to and from the pinpad's RFID channel; the callers use no RFID operation.
package com.mirivo.rfid;

import java.io.InputStream;
import java.io.OutputStream;

public class RFIDModule {
    public final InputStream input;
    public final OutputStream output;
    public final int type;

    public RFIDModule(InputStream input, OutputStream output, int type) {
        this.input = input;
        this.output = output;
        this.type = type;
    }
}
