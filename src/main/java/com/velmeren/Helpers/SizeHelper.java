/*
 * Converts between bytes and kilobytes at 1024 bytes per kilobyte; bytesToKb truncates, so 1500
 * gives 1.
 */
package com.velmeren.Helpers;

public class SizeHelper {
    private static final int BYTES_IN_KB = 1024;

    public static int bytesToKb(int value) {
        return value / BYTES_IN_KB;
    }

    public static int kbToBytes(int value) {
        return value * BYTES_IN_KB;
    }
}
