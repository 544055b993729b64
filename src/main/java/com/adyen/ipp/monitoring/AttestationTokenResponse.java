/*
 * Serializable value holding an attestation token, read through the AttestationResponse getter;
 * equality, hashing and text form are native. The static block loads the class's native code first
 * and then runs the native initializer for the static Companion, so Companion is ready once the
 * class has been initialized.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.networking.api.attestation.AttestationResponse;

import ipp_maa.Loader;

import kotlinx.serialization.Serializable;

/**
 * Attestation token response.
 */
@Serializable
public final class AttestationTokenResponse implements AttestationResponse {
    public static AttestationResponseCompanion Companion;
    public String attestationToken;

    static {
        Loader.l(-1458160139);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native Object[] $ipp_maa$B252566da(String token, int constructorMarker);

    private static native void $ipp_maa$COI();

    private static native void $ipp_maa$E252566da(Object target, Object values);

    /**
     * The int argument is passed through to the native call along with the token.
     */
    public AttestationTokenResponse(String token, int constructorMarker) {
        Object[] objectArray = $ipp_maa$B252566da(token, constructorMarker);
        $ipp_maa$E252566da(this, objectArray);
    }

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native String getAttestationToken();

    @Override
    public final native String toString();
}
