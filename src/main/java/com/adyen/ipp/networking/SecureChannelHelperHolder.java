/*
 * Wraps a NativeSecureChannelCryptoHelper, set up natively, and passes SecureChannelCryptoRequest
 * objects to native code. CryptoUtils accepts this holder as an argument.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.crypto.NativeSecureChannelCryptoHelper;

import ipp_n.Loader;

public final class SecureChannelHelperHolder {
    public NativeSecureChannelCryptoHelper helper;
    private static native Object[] $ipp_n$B07ee2470(NativeSecureChannelCryptoHelper helper);
    private static native void $ipp_n$E07ee2470(Object instance, Object state);
    public SecureChannelHelperHolder(NativeSecureChannelCryptoHelper helper) {
        Object[] state = $ipp_n$B07ee2470(helper);
        $ipp_n$E07ee2470(this, state);
    }

    /**
     * The result is an untyped Object, and its actual type is decided by native code.
     */
    public final native Object a(SecureChannelCryptoRequest request);
    static { System.loadLibrary("ipp_n"); Loader.l(-380619731); }
}
