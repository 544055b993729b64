/*
 * Serializable session record holding a session ID, a token and a session key. Both constructors
 * work in two native steps: a static call builds a state array from the arguments, and a second
 * call applies it to the new instance. equals, hashCode and toString are native, and the static
 * Companion exposes the serializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class SessionInfo {
  public static SessionInfoCompanion Companion;
  public String sessionId;
  public String token;
  public String sessionKey;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-505241496);
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$B77d3163b(String sessionId, String token, String sessionKey);

  private static native Object[] $ipp_n$B7801e874(int seenFields, String sessionId, String token, String sessionKey);

  private static native void $ipp_n$COI();

  private static native void $ipp_n$E77d3163b(Object instance, Object state);

  private static native void $ipp_n$E7801e874(Object instance, Object state);

  /**
   * The extra leading int matches the constructor shape that kotlinx.serialization-generated
   * decoders call with a mask of the properties read.
   */
  public SessionInfo(int seenFields, String sessionId, String token, String sessionKey) {
    Object[] state = $ipp_n$B7801e874(seenFields, sessionId, token, sessionKey);
    $ipp_n$E7801e874(this, state);
  }

  public SessionInfo(String sessionId, String token, String sessionKey) {
    Object[] state = $ipp_n$B77d3163b(sessionId, token, sessionKey);
    $ipp_n$E77d3163b(this, state);
  }

  /**
   * The native equals and hashCode must agree, so that equal sessions hash alike when used as map
   * or set keys.
   */
  @Override
  public final native boolean equals(Object other);

  @Override
  public final native int hashCode();

  @Override
  public final native String toString();
}
