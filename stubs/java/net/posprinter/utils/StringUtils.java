// Stand-in for the Xprinter SDK's text helpers (not in the tree, not served).
package net.posprinter.utils;

public class StringUtils {
    public static String bytesToHexString(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
