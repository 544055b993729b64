/*
 * Serializable channel record holding a name, version, endpoint, public key, token, AuthRequest
 * settings and signature. Both constructors use the same two native steps: a static call turns the
 * arguments into a state array, and a second call applies that array to the new instance. equals,
 * hashCode and toString are native as well, and the static Companion exposes the serializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class ChannelInfo {
  public static ChannelInfoCompanion Companion;
  public String name;
  public int version;
  public String endpoint;
  public String publicKey;
  public String token;
  public AuthRequest settings;
  public String signature;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1031185578);
    // Runs last in the static block because it is native and needs ipp_n already loaded.
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$B25a1ae36(int seenFields, String name, int version, String endpoint, String publicKey, String token, AuthRequest settings,
          String signature);

  private static native Object[] $ipp_n$B5a08a07d(String name, int version, String endpoint, String publicKey, String token, AuthRequest settings,
          String signature);

  private static native void $ipp_n$COI();

  private static native void $ipp_n$E25a1ae36(Object instance, Object state);

  private static native void $ipp_n$E5a08a07d(Object instance, Object state);

  /**
   * The leading int puts this in the shape kotlinx.serialization-generated decoders call, where
   * the mask reports which properties were read.
   */
  public ChannelInfo(int seenFields, String name, int version, String endpoint, String publicKey, String token, AuthRequest settings, String signature) {
    Object[] state = $ipp_n$B25a1ae36(seenFields, name, version, endpoint, publicKey, token, settings, signature);
    $ipp_n$E25a1ae36(this, state);
  }

  public ChannelInfo(String name, int version, String endpoint, String publicKey, String token, AuthRequest settings, String signature) {
    Object[] state = $ipp_n$B5a08a07d(name, version, endpoint, publicKey, token, settings, signature);
    $ipp_n$E5a08a07d(this, state);
  }

  @Override
  public final native boolean equals(Object other);

  @Override
  public final native int hashCode();

  @Override
  public final native String toString();
}
