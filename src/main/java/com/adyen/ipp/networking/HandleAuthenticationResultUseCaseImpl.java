package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.HandleAuthenticationResultUseCase;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class HandleAuthenticationResultUseCaseImpl implements HandleAuthenticationResultUseCase {
    public SensitiveDataCarrier holder;
    @Override
    public final native Object invoke_rkqR1gU(Object p0, Continuation p1);
    private static native Object[] $ipp_n$B35f084d6(SensitiveDataCarrier holder);
    private static native void $ipp_n$E35f084d6(Object instance, Object state);
    /**
     * The holder passes through the builder; no Java code assigns the public field.
     */
    public HandleAuthenticationResultUseCaseImpl(SensitiveDataCarrier holder) {
        Object[] state = $ipp_n$B35f084d6(holder);
        $ipp_n$E35f084d6(this, state);
    }
    static { System.loadLibrary("ipp_n"); Loader.l(716247535); }
}
