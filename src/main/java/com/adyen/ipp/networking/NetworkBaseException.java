package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class NetworkBaseException extends Exception {
    private static native Object[] $ipp_n$B35a036fb();
    private static native void $ipp_n$E35a036fb(Object instance, Object state);
    // Takes the natively built state so its cause can be handed to the superclass.
    private NetworkBaseException(Object[] state) {
        super((Throwable)state[0]);
        // Runs after Exception has recorded the cause; a null cause is accepted.
        $ipp_n$E35a036fb(this, state);
    }
    /**
     * Sets the cause directly, bypassing both native steps.
     */
    public NetworkBaseException(Exception cause) {
        super(cause);
    }
    public NetworkBaseException() { this($ipp_n$B35a036fb()); }
    static { System.loadLibrary("ipp_n"); Loader.l(1940134822); }
}
