package com.adyen.ipp.networking;

import ipp_n.Loader;

/**
 * Extends Exception directly, so catching NetworkBaseException does not catch this.
 */
public abstract class NetworkFailureException extends Exception {
    private static native Object[] $ipp_n$B3e52b899();
    private static native void $ipp_n$E3e52b899(Object instance, Object state);
    // Takes the natively built state so its cause can be handed to the superclass.
    private NetworkFailureException(Object[] state) {
        // A null in slot 0 means no cause; a non-Throwable fails the cast.
        super((Throwable)state[0]);
        $ipp_n$E3e52b899(this, state);
    }
    public NetworkFailureException(Exception cause) {
        super(cause);
    }
    public NetworkFailureException() { this($ipp_n$B3e52b899()); }
    static { System.loadLibrary("ipp_n"); Loader.l(-798334825); }
}
