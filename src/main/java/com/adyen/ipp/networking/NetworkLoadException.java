/*
 * AuthenticationException subtype with no members; its static block only loads the native library.
 */
package com.adyen.ipp.networking;

public final class NetworkLoadException extends AuthenticationException {
    static { System.loadLibrary("ipp_n"); }
}
