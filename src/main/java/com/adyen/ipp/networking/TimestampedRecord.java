/*
 * Serializable record holding a reference, a version, a value, an Instant timestamp and a
 * signature. A static native step turns the constructor arguments into a state array, and a second
 * native step applies that array to the instance. The static block also sets up the Companion and
 * a static childSerializers array. Equality, hashing and string form are native.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.time.Instant;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class TimestampedRecord {
  public static TimestampedRecordCompanion Companion;
  public static KSerializer[] childSerializers;
  public String reference;
  public int version;
  public String value;
  public Instant timestamp;
  public String signature;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-334512632);
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$Bebda5d0b(int seenFields, String reference, int version, String value, Instant timestamp, String signature);

  // Initializes the static fields
  private static native void $ipp_n$COI();

  private static native void $ipp_n$Eebda5d0b(Object instance, Object state);

  /**
   * This is the only constructor, so every instance, decoded or built in code, takes the
   * seenFields form, and the caller has to supply that mask.
   */
  public TimestampedRecord(int seenFields, String reference, int version, String value, Instant timestamp, String signature) {
    Object[] state = $ipp_n$Bebda5d0b(seenFields, reference, version, value, timestamp, signature);
    $ipp_n$Eebda5d0b(this, state);
  }

  @Override
  public final native boolean equals(Object other);

  @Override
  public final native int hashCode();

  @Override
  public final native String toString();
}
