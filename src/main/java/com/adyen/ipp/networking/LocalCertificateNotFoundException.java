/*
 * Authentication exception for a missing local certificate. The public constructor turns the error
 * into native state, which the private constructor splits between the superclass and a native
 * initializer.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.model.AuthenticationError;

import ipp_n.Loader;

public final class LocalCertificateNotFoundException extends AuthenticationException {
    private static native Object[] $ipp_n$Bd209c32f(AuthenticationError.LocalCertificateInfoNotFound error);
    private static native void $ipp_n$Ed209c32f(Object instance, Object state);
    // Takes the natively built state so the error can be handed to the superclass.
    private LocalCertificateNotFoundException(Object[] state) {
        // The superclass receives the state's third entry, cast to the base AuthenticationError
        // type.
        super((AuthenticationError)state[2]);
        $ipp_n$Ed209c32f(this, state);
    }
    public LocalCertificateNotFoundException(AuthenticationError.LocalCertificateInfoNotFound error) { this($ipp_n$Bd209c32f(error)); }
    static { System.loadLibrary("ipp_n"); Loader.l(797338436); }
}
