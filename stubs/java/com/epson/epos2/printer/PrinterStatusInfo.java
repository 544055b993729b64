// Stand-in for Epson ePOS2 (not served by any registry): the status of the stand-in printer (paper and cover are always fine).
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int mConnection;

    PrinterStatusInfo(boolean connected) {
        mConnection = connected ? 1 : 0;
    }

    /** 0: paper present. */
    public int getPaper() { return 0; }

    /** 0: cover closed. */
    public int getCoverOpen() { return 0; }

    /** 1: connected, 0: not. */
    public int getConnection() { return mConnection; }
}
