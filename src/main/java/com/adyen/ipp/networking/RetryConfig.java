/*
 * Abstract holder for one static timeout value. The field is public and not final, so any code can
 * change it.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class RetryConfig {
    static { System.loadLibrary("ipp_n"); Loader.l(-239342057); $ipp_n$COI(); }
    
    public static long timeoutMillis;

    private static native void $ipp_n$COI();
}
