// Stand-in for the pinpad SDK's error (not in the tree, not served): the status code the pinpad answered with.
package com.mirivo.pinpad;

public class PinpadException extends RuntimeException {
    private final int errorCode;

    public PinpadException(int errorCode) {
        super("Pinpad error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
