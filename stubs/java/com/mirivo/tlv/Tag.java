// Stand-in for the pinpad SDK's BER-TLV tag (not in the tree, not served): the tag number as its one to four bytes, e.g. 0x9F02 as 9F 02.
package com.mirivo.tlv;

public class Tag {
    private final int tag;

    public Tag(int tag) {
        this.tag = tag;
    }

    public byte[] getBytes() {
        int size = tag > 0xFFFFFF ? 4 : tag > 0xFFFF ? 3 : tag > 0xFF ? 2 : 1;
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (tag >> (8 * (size - 1 - i)));
        }
        return bytes;
    }
}
