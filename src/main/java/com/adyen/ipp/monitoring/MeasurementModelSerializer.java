/*
 * kotlinx.serialization GeneratedSerializer whose four methods are all native. Its static INSTANCE
 * and descriptor fields are never assigned in Java, so they hold only what native class setup
 * stores.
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
 * HIDDEN deprecation makes this class invisible to Kotlin callers, while Java code can still see
 * it.
 */
@kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
public final class MeasurementModelSerializer implements GeneratedSerializer {
    public static MeasurementModelSerializer INSTANCE;
    private static SerialDescriptor descriptor;

    static {
        Loader.l(-898913118);
        $ipp_maa$COI();
    }

    // Initialises the static fields natively.
    private static native void $ipp_maa$COI();

    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    /**
     * obj and the result of deserialize are typed Object because the raw GeneratedSerializer
     * interface is implemented.
     */
    @Override
    public final native void serialize(Encoder encoder, Object obj);
}
