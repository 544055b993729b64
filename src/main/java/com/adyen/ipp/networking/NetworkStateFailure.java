/*
 * Memberless AuthenticationException subtype whose static initializer just loads the native
 * library.
 */
package com.adyen.ipp.networking;

public final class NetworkStateFailure extends AuthenticationException {
    static { System.loadLibrary("ipp_n"); }
}
