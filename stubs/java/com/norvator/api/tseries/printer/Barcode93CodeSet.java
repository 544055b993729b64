// Stand-in for the T-series SDK's Code 93 data conversion (not in the tree, not served): the printer encodes full ASCII Code 93 itself, so the data goes as ASCII bytes; other characters are refused.
package com.norvator.api.tseries.printer;

import java.nio.charset.StandardCharsets;

public class Barcode93CodeSet {

    public byte[] convertDataFromString(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) > 0x7f) {
                throw new IllegalArgumentException("Code 93 takes ASCII only: " + data);
            }
        }
        return data.getBytes(StandardCharsets.US_ASCII);
    }
}
