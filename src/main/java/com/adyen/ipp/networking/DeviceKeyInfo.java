/*
 * Serializable key record with id, algorithm, publicKey and fingerprint strings; native code
 * builds each instance and supplies equals, hashCode and toString.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class DeviceKeyInfo {
  public static DeviceKeyInfoCompanion Companion;
  
  public String id;
  
  public String algorithm;
  
  public String publicKey;
  
  public String fingerprint;
  
  /**
   * Decode path: takes all four properties plus the seen0 bitmask of the properties present in the
   * input.
   */
  public DeviceKeyInfo(int seen0, String id, String algorithm, String publicKey, String fingerprint) {
    super();
    Object[] state = DeviceKeyInfo.$ipp_n$B1e0bdb40(seen0, id, algorithm, publicKey, fingerprint);
    DeviceKeyInfo.$ipp_n$E1e0bdb40(this, state);
  }
  
  /**
   * Takes no fingerprint, so on this path that field holds whatever the native state array sets,
   * not anything the caller passes.
   */
  public DeviceKeyInfo(String id, String algorithm, String publicKey) {
    super();
    Object[] state = DeviceKeyInfo.$ipp_n$B6d960281(id, algorithm, publicKey);
    DeviceKeyInfo.$ipp_n$E6d960281(this, state);
  }
  
  private static native Object[] $ipp_n$B1e0bdb40(int seen0, String id, String algorithm, String publicKey, String fingerprint);
  
  private static native Object[] $ipp_n$B6d960281(String id, String algorithm, String publicKey);
  
  private static native void $ipp_n$E1e0bdb40(Object thiz, Object state);
  
  private static native void $ipp_n$E6d960281(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(1892300969);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
