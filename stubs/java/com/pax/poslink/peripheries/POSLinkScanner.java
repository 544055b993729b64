// Stand-in for PAX POSLink peripheries (not served by any registry): the built-in barcode scanner, which is not there.
package com.pax.poslink.peripheries;

import android.content.Context;

public class POSLinkScanner {
    public interface ScannerListener {
        void onRead(String barcode);

        void onFinish();
    }

    private final String mPort;

    private POSLinkScanner(String port) {
        mPort = port;
    }

    public static POSLinkScanner getPOSLinkScanner(Context context, String port) {
        return new POSLinkScanner(port);
    }

    public ProcessResult open() {
        return new ProcessResult(ProcessResult.CODE_NOT_CONNECTED, "Scanner " + mPort + " not connected");
    }

    /** Nothing can be read: the scan finishes at once. */
    public void start(ScannerListener listener) {
        listener.onFinish();
    }

    public void close() {
    }
}
