package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class NetworkErrorException extends NetworkBaseException {
    private static native Object[] $ipp_n$B33eb5e5c();
    private static native void $ipp_n$E33eb5e5c(Object instance, Object state);
    // Takes the natively built state so its cause can be handed to the superclass.
    private NetworkErrorException(Object[] state) {
        super((Exception)state[0]);
        // Runs only after the superclass has recorded the cause, so it may use this.
        $ipp_n$E33eb5e5c(this, state);
    }
    /**
     * Sets the cause directly and skips both native steps.
     */
    public NetworkErrorException(Exception cause) {
        super(cause);
    }
    public NetworkErrorException() { this($ipp_n$B33eb5e5c()); }
    static { System.loadLibrary("ipp_n"); Loader.l(1140052934); }
}
