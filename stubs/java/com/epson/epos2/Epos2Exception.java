// Stand-in for Epson ePOS2 (not served by any registry): an error of the stand-in printer, with its status code.
package com.epson.epos2;

public class Epos2Exception extends Exception {
    public static final int ERR_CONNECT = 2;
    public static final int ERR_FAILURE = 255;
    public static final int ERR_PROCESSING = 8;

    private final int mErrorStatus;

    public Epos2Exception(int errorStatus, String message) {
        super(message);
        mErrorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return mErrorStatus;
    }
}
