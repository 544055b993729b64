package com.adyen.ipp.common;

import kotlinx.serialization.KSerializer;

public final class AttestationStatusSerializerProvider {

    /**
     * Returns the serializer held in AttestationStatus.serializerDelegate. The cast is unchecked.
     */
    public final KSerializer<AttestationStatus> serializer() {
        return (KSerializer) AttestationStatus.serializerDelegate.getValue();
    }
}
