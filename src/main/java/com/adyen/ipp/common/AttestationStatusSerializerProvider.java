package com.adyen.ipp.common;

import kotlinx.serialization.KSerializer;

public final class AttestationStatusSerializerProvider {

    /**
     * Returns the serializer that the serialization plugin generates for AttestationStatus.
     */
    public final KSerializer<AttestationStatus> serializer() {
        return AttestationStatus.Companion.serializer();
    }
}
