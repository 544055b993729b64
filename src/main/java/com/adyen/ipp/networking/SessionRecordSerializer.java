/*
 * Implements the kotlinx generated-serializer contract in native code: descriptor, child
 * serializers, encoding and decoding. Java never assigns INSTANCE or descriptor, so only the
 * native initializer run during class setup can fill these static fields.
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
 * Hidden-level deprecation keeps Kotlin source from referring to this class; Java can still reach
 * it.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class SessionRecordSerializer implements GeneratedSerializer {

  public static SessionRecordSerializer INSTANCE;

  private static SerialDescriptor descriptor;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1029693552);
    // Must follow loadLibrary, because a native method cannot be linked before its library is
    // loaded.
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
