/*
 * Clear-authentication use case built over an injected SensitiveDataCarrier, with its body in
 * native code.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.ClearAuthenticationUseCase;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class ClearAuthenticationUseCaseImpl implements ClearAuthenticationUseCase {
    public SensitiveDataCarrier holder;
    /**
     * Compiled Kotlin suspend signature: the Object result is either the final value or the
     * coroutine suspension marker.
     */
    @Override
    public final native Object invoke(Continuation p1);
    private static native Object[] $ipp_n$B2bb3711c(SensitiveDataCarrier holder);
    private static native void $ipp_n$E2bb3711c(Object instance, Object state);
    /**
     * Construction is native: the builder's state array is consumed by the initializer.
     */
    public ClearAuthenticationUseCaseImpl(SensitiveDataCarrier holder) {
        Object[] state = $ipp_n$B2bb3711c(holder);
        $ipp_n$E2bb3711c(this, state);
    }
    static { System.loadLibrary("ipp_n"); Loader.l(-1115135712); }
}
