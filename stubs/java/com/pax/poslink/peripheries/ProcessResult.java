// Stand-in for PAX POSLink peripheries (not served by any registry): the result of a peripheral call.
package com.pax.poslink.peripheries;

public class ProcessResult {
    public static final String CODE_OK = "000000";
    static final String CODE_NOT_CONNECTED = "-1";

    private final String mCode;
    private final String mMessage;

    ProcessResult(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getCode() { return mCode; }

    public String getMessage() { return mMessage; }
}
