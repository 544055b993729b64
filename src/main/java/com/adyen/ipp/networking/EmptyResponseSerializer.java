/*
 * A kotlinx.serialization GeneratedSerializer. Every member, including the descriptor lookup, runs
 * in the native library loaded by the static initializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

/**
 * The deprecation level hides this class from Kotlin source while Java still sees it.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class EmptyResponseSerializer implements GeneratedSerializer {
    static { System.loadLibrary("ipp_n"); Loader.l(775895724); $ipp_n$COI(); }
    
    /**
     * Shared instance slot; it is public and can be reassigned.
     */
    public static EmptyResponseSerializer instance;
    private static SerialDescriptor descriptor;

    private static native void $ipp_n$COI();
    @Override
    public final native KSerializer[] childSerializers();
    @Override
    public final native Object deserialize(Decoder decoder);
    @Override
    public final native SerialDescriptor getDescriptor();
    /**
     * Writes the value through the Encoder that kotlinx.serialization supplies.
     */
    @Override
    public final native void serialize(Encoder encoder, Object value);
}
