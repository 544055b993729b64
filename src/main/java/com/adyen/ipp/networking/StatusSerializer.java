/*
 * A GeneratedSerializer kept as a static singleton, with descriptor lookup, child serializers and
 * encoding and decoding all implemented natively; neither static field is assigned in Java.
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
 * HIDDEN deprecation makes this class invisible to Kotlin source, while Java code can still use
 * it.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class StatusSerializer implements GeneratedSerializer {
  public static StatusSerializer instance;
  
  private static SerialDescriptor descriptor;
  
  /**
   * Returns one serializer per property, in the descriptor's element order, as GeneratedSerializer
   * requires.
   */
  @Override
  public final native KSerializer[] childSerializers();
  
  @Override
  public final native Object deserialize(Decoder decoder);
  
  @Override
  public final native void serialize(Encoder encoder, Object value);
  
  @Override
  public final native SerialDescriptor getDescriptor();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1707109880);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
