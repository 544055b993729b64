/*
 * Implements the kotlinx.serialization generated-serializer contract in native code: the
 * descriptor, child serializers, encoding and decoding. No Java here assigns INSTANCE or
 * descriptor, so only the native initializer run during class setup can fill them.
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
 * Hidden-level deprecation keeps this class out of reach of Kotlin source, though Java can still
 * see it.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class ChannelSettingsSerializer implements GeneratedSerializer {

  public static ChannelSettingsSerializer INSTANCE;

  private static SerialDescriptor descriptor;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1897998226);
    // Follows loadLibrary because this native call cannot be linked before the library is loaded.
    $ipp_n$COI();
  }

  private static native void $ipp_n$COI();

  @Override
  public final native KSerializer[] childSerializers();

  @Override
  public final native Object deserialize(Decoder decoder);

  @Override
  public final native SerialDescriptor getDescriptor();

  @Override
  public final native void serialize(Encoder encoder, Object value);
}
