/*
 * A GeneratedSerializer singleton whose descriptor, child serializers, serialize and deserialize
 * are all native; the static instance and descriptor fields get no value from Java code.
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
 * HIDDEN deprecation keeps Kotlin source from referencing this class, while Java code can still
 * call it.
 */
@kotlin.Deprecated(level = DeprecationLevel.HIDDEN, message = "This synthesized declaration should not be used directly")
public final class ErrorSerializer implements GeneratedSerializer {
  public static ErrorSerializer instance;
  
  private static SerialDescriptor descriptor;
  
  /**
   * Returns the serializers for the described properties, in descriptor element order, as the
   * GeneratedSerializer contract requires.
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
    Loader.l(1059878807);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
