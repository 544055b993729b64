/*
 * Serializable pair of a token string and its issue instant, with expiry, equality, hashing and
 * text form all computed by native methods. Either constructor hands its arguments to a native
 * builder and then a native assigner, so the stored field values are whatever native code decides.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.time.Instant;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class AuthToken {

  /**
   * Neither Companion nor $childSerializers is assigned in Java; the native initializer call in
   * the static block is the only place either can be set.
   */
  public static AuthTokenCompanion Companion;

  public static KSerializer[] $childSerializers;

  public String token;

  public Instant issuedAt;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-377778552);
    // Comes after loadLibrary because this native call cannot be linked until the library is
    // loaded.
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$B295979de(String p0, Instant p1);

  private static native Object[] $ipp_n$B295afc85(int p0, String p1, Instant p2);

  private static native void $ipp_n$COI();

  private static native void $ipp_n$E295979de(Object p0, Object p1);

  private static native void $ipp_n$E295afc85(Object p0, Object p1);

  public AuthToken(int seen1, String token, Instant issuedAt) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B295afc85(seen1, token, issuedAt);
    $ipp_n$E295afc85(this, os);
  }

  public AuthToken(String token, Instant issuedAt) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B295979de(token, issuedAt);
    $ipp_n$E295979de(this, os);
  }

  public final native boolean isExpired();

  @Override
  public final native String toString();

  @Override
  public final native int hashCode();

  @Override
  public final native boolean equals(Object other);
}
