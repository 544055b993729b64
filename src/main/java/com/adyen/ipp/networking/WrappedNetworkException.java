package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class WrappedNetworkException extends NetworkBaseException {
    static { System.loadLibrary("ipp_n"); Loader.l(301722410); }
    
    /**
     * Java forbids code before super(...), so the native builder runs inside this(...); the cause
     * passed up is whatever the builder put at p[2].
     */
    public WrappedNetworkException(Exception e) { this($ipp_n$B4529bf33(e)); }
    // The native state supplies the cause for the superclass constructor, so it is built first.
    private WrappedNetworkException(Object[] p) { super((Exception) p[2]); $ipp_n$E4529bf33(this, p); }
    private static native Object[] $ipp_n$B4529bf33(Exception e);
    private static native void $ipp_n$E4529bf33(Object self, Object v);
}
