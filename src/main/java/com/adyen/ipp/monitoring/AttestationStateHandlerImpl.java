/*
 * Implements the attestation state handler contract with its behaviour in native methods. The
 * coroutine methods take a Continuation and return Object, the shape Kotlin suspend functions
 * compile to. getState exposes a StateFlow. The static mapState is handed to native code as a
 * Function1 through the private bridge method, so native code can call it as a function object.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.AttestationStateHandler;
import com.adyen.ipp.maa.api.data.AttestationTokenRepository;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

public final class AttestationStateHandlerImpl implements AttestationStateHandler {
    public AttestationTokenRepository repository;
    public SealedMarker monitor;
    public StateFlow state;

    static {
        Loader.l(1334045325);
    }

    private static native Object[] $ipp_maa$Bdfb6cddd(AttestationTokenRepository repository, SealedMarker sealedMarker);

    // Hands the state mapping to native code as a function.
    private static Function1<AttestationState, AttestationState> $ipp_maa$Cff10895d() {
        return AttestationStateHandlerImpl::mapState;
    }

    private static native void $ipp_maa$Edfb6cddd(Object target, Object values);

    public AttestationStateHandlerImpl(AttestationTokenRepository attestationTokenRepository, SealedMarker sealedMarker) {
        // The constructor assigns no field itself; the array from the first native call goes with
        // this instance to the second native call.
        Object[] objectArray = $ipp_maa$Bdfb6cddd(attestationTokenRepository, sealedMarker);
        $ipp_maa$Edfb6cddd(this, objectArray);
    }

    public static final native AttestationState mapState(AttestationState state);

    public final native Object requestAttestationInternal(boolean force, Continuation continuation);

    @Override
    public final native StateFlow getState();

    @Override
    public final native Object requestAttestation(boolean force, Continuation continuation);

    @Override
    public final native Object clearData(Continuation continuation);
}
