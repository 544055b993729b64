/*
 * Kotlin serialization serializer exposed as a singleton. The descriptor, the child serializers,
 * encoding and decoding are all implemented in native code.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlin.DeprecationLevel;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;

@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class AuthDataSerializer implements GeneratedSerializer {
    public static AuthDataSerializer instance;

    @Override
    public final native KSerializer[] childSerializers();
    @Override
    public final native Object deserialize(Decoder decoder);
    @Override
    public final native SerialDescriptor getDescriptor();
    @Override
    public final native void serialize(Encoder encoder, Object value);
    private static SerialDescriptor descriptor;
    private static native void $ipp_n$COI();
    static {
        // Loading has to come first. None of the native methods declared here, including the class
        // initializer call below, can be linked until the library is present.
        System.loadLibrary("ipp_n");
        Loader.l(-623541514);
        $ipp_n$COI();
    }
}
