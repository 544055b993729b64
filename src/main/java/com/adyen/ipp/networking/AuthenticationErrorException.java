package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.model.AuthenticationError;

import ipp_n.Loader;

public final class AuthenticationErrorException extends AuthenticationException {
    private static native Object[] $ipp_n$B437f59f7();
    private static native void $ipp_n$E437f59f7(Object instance, Object state);
    // Takes the natively built state so the error can be handed to the superclass.
    private AuthenticationErrorException(Object[] state) {
        // The error comes entirely from slot 0 of the built state; callers supply nothing.
        super((AuthenticationError)state[0]);
        $ipp_n$E437f59f7(this, state);
    }
    public AuthenticationErrorException() { this($ipp_n$B437f59f7()); }
    static { System.loadLibrary("ipp_n"); Loader.l(-1644278064); }
}
