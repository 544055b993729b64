/*
 * A kotlinx GeneratedSerializer reached through the static INSTANCE field; encoding, decoding, the
 * child serializer list and the descriptor all come from native methods.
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
 * Level HIDDEN keeps Kotlin sources from naming this class, while Java callers still can.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class DetectorSerializer implements GeneratedSerializer {
    public static DetectorSerializer INSTANCE;
    /**
     * Private and never assigned in Java, so it is read from outside only through getDescriptor.
     */
    private static SerialDescriptor descriptor;

    static {
        Loader.l(-351145708);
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
