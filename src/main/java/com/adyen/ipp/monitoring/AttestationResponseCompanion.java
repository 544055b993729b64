/*
 * Companion type whose native serializer() supplies the KSerializer for AttestationTokenResponse.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlinx.serialization.KSerializer;

public final class AttestationResponseCompanion {
    static {
        Loader.l(468896188);
    }

    public final native KSerializer<AttestationTokenResponse> serializer();
}
