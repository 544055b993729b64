/*
 * Serializer for TransactionRecord2 implementing GeneratedSerializer, with descriptor lookup,
 * child serializers, serialize and deserialize all native, and hidden from Kotlin callers by the
 * HIDDEN deprecation level. The static initializer calls Loader.l and then $ipp_pc$COI; neither
 * instance nor descriptor is assigned in Java code here.
 */
package com.adyen.ipp.common;

import ipp_pc.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
public final class TransactionSerializer implements GeneratedSerializer {
    public static TransactionSerializer instance;
    private static SerialDescriptor descriptor;

    static {
        Loader.l(-799975486);
        $ipp_pc$COI();
    }

    private static native void $ipp_pc$COI();

    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    @Override
    public final native void serialize(Encoder encoder, Object value);
}
