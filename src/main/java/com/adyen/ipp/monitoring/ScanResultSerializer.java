/*
 * Serializer for kotlinx.serialization whose static instance and private static descriptor are set
 * by native initialization right after Loader.l runs. getDescriptor, childSerializers, serialize
 * and deserialize are all native, and the static descriptor is shared by every instance.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * Hidden from Kotlin source by its deprecation level.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class ScanResultSerializer implements GeneratedSerializer {
    public static ScanResultSerializer instance;
    private static SerialDescriptor descriptor;

    static {
        Loader.l(-983614490);
        // Native code initializes the static fields.
        $ipp_maa$COI();
    }

    private static native void $ipp_maa$COI();

    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    @Override
    public final native void serialize(Encoder encoder, Object value);
}
