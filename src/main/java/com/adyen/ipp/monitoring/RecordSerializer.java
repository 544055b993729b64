package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * Hidden deprecation blocks direct use from source. All four serializer members are native.
 */
@kotlin.Deprecated(
        level = DeprecationLevel.HIDDEN,
        message = "This synthesized declaration should not be used directly")
public final class RecordSerializer implements GeneratedSerializer {
    public static RecordSerializer INSTANCE;
    private static SerialDescriptor descriptor;

    static {
        Loader.l(2023844452);
    }

    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    @Override
    public final native void serialize(Encoder encoder, Object obj);

    private static native void $ipp_maa$COI();

    static {
        // No Java code here assigns INSTANCE or descriptor. This runs after Loader.l because
        // static blocks run in source order.
        $ipp_maa$COI();
    }
}
