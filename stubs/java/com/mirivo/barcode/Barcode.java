// Stand-in for the pinpad SDK's scanned barcode (not in the tree, not served): the answer's bytes as read.
package com.mirivo.barcode;

public class Barcode {
    public final byte[] data;

    private Barcode(byte[] data) {
        this.data = data;
    }

    public static Barcode parse(byte[] data) {
        return new Barcode(data);
    }
}
