/*
 * Serializable wrapper around a single String value. Each of its two constructors turns its
 * arguments into a state array with a static native call, then applies that array to the instance
 * with a matching native call. Equality, hashing and string form are native, and the static
 * Companion exposes the serializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class PspReferenceValue {
  public static PspReferenceValueCompanion Companion;
  public String value;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(459522442);
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$Bc908d6c3(String value);

  private static native Object[] $ipp_n$Bc908e33c(int seenFields, String value);

  private static native void $ipp_n$COI();

  private static native void $ipp_n$Ec908d6c3(Object instance, Object state);

  private static native void $ipp_n$Ec908e33c(Object instance, Object state);

  /**
   * The leading int gives this form the shape kotlinx.serialization-generated decoders call with a
   * mask of the properties they read.
   */
  public PspReferenceValue(int seenFields, String value) {
    Object[] state = $ipp_n$Bc908e33c(seenFields, value);
    $ipp_n$Ec908e33c(this, state);
  }

  public PspReferenceValue(String value) {
    Object[] state = $ipp_n$Bc908d6c3(value);
    $ipp_n$Ec908d6c3(this, state);
  }

  @Override
  public final native boolean equals(Object other);

  @Override
  public final native int hashCode();

  @Override
  public final native String toString();
}
