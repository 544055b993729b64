/*
 * Serializable record of an id, a TokenPair signature, a timestamp and a nonce, with native
 * equality, hashing and text form; SignedCredentialsCompanion exposes its serializer.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class SignedCredentials {
  public String id;
  
  public TokenPair signature;
  
  public String timestamp;
  
  public String nonce;
  
  public static SignedCredentialsCompanion Companion;
  
  /**
   * This is the only constructor, so even direct Java construction uses the decode-path signature
   * and passes a bitmask of present properties along with all four values.
   */
  public SignedCredentials(int seen0, String id, TokenPair signature, String timestamp, String nonce) {
    super();
    Object[] state = SignedCredentials.$ipp_n$Be021daf2(seen0, id, signature, timestamp, nonce);
    SignedCredentials.$ipp_n$Ee021daf2(this, state);
  }
  
  private static native Object[] $ipp_n$Be021daf2(int seen0, String id, TokenPair signature, String timestamp, String nonce);
  
  private static native void $ipp_n$Ee021daf2(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(1316994230);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
