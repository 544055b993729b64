/*
 * Hands out the kotlinx KSerializer for AttestationStatusResponse by delegating to that type's
 * companion serializer.
 */
package com.adyen.ipp.common;

import kotlinx.serialization.KSerializer;

public final class ItemSerializerCompanion {
    public final KSerializer<AttestationStatusResponse> serializer() {
        return AttestationStatusResponse.Companion.serializer();
    }
}
