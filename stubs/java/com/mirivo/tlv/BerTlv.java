// Stand-in for the pinpad SDK's BER-TLV element (not in the tree, not served): encodes a tag, BER length and value, and finds a tag in encoded data, looking inside constructed elements.
package com.mirivo.tlv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BerTlv {
    private final int tag;
    private final byte[] value;

    public BerTlv(int tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    /** The value given as hex digits, e.g. "001234" as 00 12 34. */
    public BerTlv(int tag, String hexValue) {
        this(tag, hexToBytes(hexValue));
    }

    /** The value as a big-endian number of the given byte length. */
    public BerTlv(int tag, long value, int length) {
        this(tag, numberToBytes(value, length));
    }

    public int getLength() {
        return value.length;
    }

    public String getValueString() {
        return new String(value, StandardCharsets.US_ASCII);
    }

    public int getValueInt() {
        int number = 0;
        for (byte b : value) {
            number = (number << 8) | (b & 0xff);
        }
        return number;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tagBytes = new Tag(tag).getBytes();
        out.write(tagBytes, 0, tagBytes.length);
        int length = value.length;
        if (length > 0xff) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length > 0x7f) {
            out.write(0x81);
        }
        out.write(length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    public static byte[] listToByteArray(List<BerTlv> list) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BerTlv tlv : list) {
            byte[] bytes = tlv.toByteArray();
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** The first element with the tag, or null; malformed data ends the search. */
    public static BerTlv find(byte[] data, int tag) {
        return find(data, 0, data.length, tag);
    }

    private static BerTlv find(byte[] data, int start, int end, int wanted) {
        int i = start;
        while (i < end) {
            int first = data[i] & 0xff;
            int tag = data[i++] & 0xff;
            if ((first & 0x1f) == 0x1f) {
                do {
                    if (i >= end) {
                        return null;
                    }
                    tag = (tag << 8) | (data[i] & 0xff);
                } while ((data[i++] & 0x80) != 0);
            }
            if (i >= end) {
                return null;
            }
            int length = data[i++] & 0xff;
            if (length > 0x80) {
                int count = length & 0x7f;
                length = 0;
                for (int k = 0; k < count; k++, i++) {
                    if (i >= end) {
                        return null;
                    }
                    length = (length << 8) | (data[i] & 0xff);
                }
            }
            if (length < 0 || i + length > end) {
                return null;
            }
            if (tag == wanted) {
                byte[] value = new byte[length];
                System.arraycopy(data, i, value, 0, length);
                return new BerTlv(tag, value);
            }
            if ((first & 0x20) != 0) {
                BerTlv inner = find(data, i, i + length, wanted);
                if (inner != null) {
                    return inner;
                }
            }
            i += length;
        }
        return null;
    }

    private static byte[] hexToBytes(String hex) {
        String digits = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] numberToBytes(long number, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (number >> (8 * (length - 1 - i)));
        }
        return bytes;
    }
}
