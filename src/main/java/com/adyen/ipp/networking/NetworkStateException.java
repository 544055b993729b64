/*
 * NetworkFailureException subtype that adds nothing; its static block only loads the native
 * library.
 */
package com.adyen.ipp.networking;

public final class NetworkStateException extends NetworkFailureException {
    static { System.loadLibrary("ipp_n"); }
}
