/*
 * NetworkBaseException subtype adding no state; only its type sets it apart.
 */
package com.adyen.ipp.networking;

public final class NetworkTimeoutError extends NetworkBaseException {
    static { System.loadLibrary("ipp_n"); }
}
