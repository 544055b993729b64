/*
 * Subclass of NetworkErrorException that adds nothing except a native library load.
 */
package com.adyen.ipp.networking;

public final class NetworkCancelledResult extends NetworkErrorException {
    static { System.loadLibrary("ipp_n"); }
}
