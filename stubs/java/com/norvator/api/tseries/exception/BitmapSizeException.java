// Stand-in for the T-series SDK's BitmapSizeException (not in the tree, not served).
package com.norvator.api.tseries.exception;

public class BitmapSizeException extends Exception {
    public BitmapSizeException(String message) {
        super(message);
    }
}
