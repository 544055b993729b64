/*
 * Returns ThreatInfo's kotlinx serializer by delegating to ThreatInfo's own companion object.
 */
package com.adyen.ipp.common;

import kotlinx.serialization.KSerializer;

public final class TransactionPayloadCompanion {
    public final KSerializer<ThreatInfo> serializer() {
        return ThreatInfo.Companion.serializer();
    }
}
