/*
 * kotlinx.serialization GeneratedSerializer with a static INSTANCE and a private SerialDescriptor,
 * both set during class initialization after ipp_n loads. serialize writes an object through an
 * Encoder and deserialize reads one back from a Decoder. childSerializers lists the property
 * serializers and getDescriptor returns the shape. All four are native.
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
 * At HIDDEN level, Kotlin source cannot reference this class directly.
 */
@kotlin.Deprecated(
        message = "This synthesized declaration should not be used directly",
        level = DeprecationLevel.HIDDEN
)
public final class SessionInfoSerializer implements GeneratedSerializer {
  public static SessionInfoSerializer INSTANCE;
  private static SerialDescriptor descriptor;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1936439590);
    $ipp_n$COI();
  }

  // Initializes the static fields
  private static native void $ipp_n$COI();

  @Override
  public final native KSerializer[] childSerializers();

  @Override
  public final native Object deserialize(final Decoder decoder);

  @Override
  public final native void serialize(final Encoder encoder, final Object obj);

  @Override
  public final native SerialDescriptor getDescriptor();
}
