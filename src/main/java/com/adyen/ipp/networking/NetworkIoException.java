package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.io.IOException;

public final class NetworkIoException extends NetworkFailureException {
    private static native Object[] $ipp_n$B3c9ddffa();
    private static native void $ipp_n$E3c9ddffa(Object instance, Object state);
    // Takes the natively built state so its cause can be handed to the superclass.
    private NetworkIoException(Object[] state) {
        super((Exception)state[0]);
        // Runs only after the superclass has recorded the cause.
        $ipp_n$E3c9ddffa(this, state);
    }
    /**
     * Only IOException causes are set directly; the no-argument path casts its cause to Exception.
     */
    public NetworkIoException(IOException cause) {
        super(cause);
    }
    public NetworkIoException() { this($ipp_n$B3c9ddffa()); }
    static { System.loadLibrary("ipp_n"); Loader.l(-1920068817); }
}
