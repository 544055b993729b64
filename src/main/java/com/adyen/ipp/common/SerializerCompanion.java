/*
 * Returns the shared SdkConfigurationResourceSerializer instance as the KSerializer for
 * SdkConfigurationResourceData.
 */
package com.adyen.ipp.common;

import kotlinx.serialization.KSerializer;

public final class SerializerCompanion {
    public final KSerializer<SdkConfigurationResourceData> serializer() {
        return SdkConfigurationResourceSerializer.INSTANCE;
    }
}
