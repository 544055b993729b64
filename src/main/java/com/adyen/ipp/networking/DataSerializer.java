/*
 * A kotlinx.serialization GeneratedSerializer that is hidden from direct use, with a static
 * instance and descriptor and all of its serializer methods native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlin.Deprecated(
        message = "This synthesized declaration should not be used directly",
        level = DeprecationLevel.HIDDEN)
public final class DataSerializer implements GeneratedSerializer {
    static {
        // Loading comes first so that Loader.l and the native class initializer can resolve.
        System.loadLibrary("ipp_n");
        Loader.l(1000782530);
        $ipp_n$COI();
    }

    private static native void $ipp_n$COI();

    /**
     * Neither static field has a Java initializer; the static block runs the native initializer
     * before either is read.
     */
    private static SerialDescriptor descriptor;

    public static DataSerializer instance;

    /**
     * childSerializers, deserialize, getDescriptor and serialize each have no Java body.
     */
    @Override
    public final native KSerializer[] childSerializers();

    @Override
    public final native Object deserialize(Decoder decoder);

    @Override
    public final native SerialDescriptor getDescriptor();

    @Override
    public final native void serialize(Encoder encoder, Object value);
}
