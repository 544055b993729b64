/*
 * Implements kotlinx.serialization's GeneratedSerializer, and all four of its methods are native:
 * childSerializers, deserialize, getDescriptor and serialize. It declares a static instance and a
 * private static SerialDescriptor, and its static initializer runs Loader.l before the native
 * static hook. The HIDDEN deprecation level hides the class from Kotlin source, but Java callers
 * can still reach it.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlin.Deprecated(message = "This synthesized declaration should not be used directly", level = DeprecationLevel.HIDDEN)
public final class ReportTableSerializer implements GeneratedSerializer {
    public static ReportTableSerializer instance;
    private static SerialDescriptor descriptor;

    private static native void $ipp_maa$COI();

    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    @Override
    public final native void serialize(Encoder encoder, Object value);

    static {
        Loader.l(-2025223483);
        $ipp_maa$COI();
    }
}
