/*
 * Serializable value with keyId, keyValue and label strings and native equals, hashCode and
 * toString. It has two constructors: a plain one for direct use and one that takes an extra
 * leading int seen0.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class DeviceInfo2 {
  public static DeviceInfo2Companion Companion;
  
  public String keyId;
  
  public String keyValue;
  
  public String label;
  
  /**
   * In the kotlinx.serialization generated pattern, seen0 is a bitmask of the properties found
   * while decoding, and the deserializer calls this constructor.
   */
  public DeviceInfo2(int seen0, String keyId, String keyValue, String label) {
    super();
    Object[] state = DeviceInfo2.$ipp_n$B55e0fc08(seen0, keyId, keyValue, label);
    DeviceInfo2.$ipp_n$E55e0fc08(this, state);
  }
  
  public DeviceInfo2(String keyId, String keyValue, String label) {
    super();
    Object[] state = DeviceInfo2.$ipp_n$B55b229cf(keyId, keyValue, label);
    DeviceInfo2.$ipp_n$E55b229cf(this, state);
  }
  
  /**
   * Each B method pairs with the E method of the same suffix, and the constructor calls them in
   * that order: B builds the state, then E applies it to the new object.
   */
  private static native Object[] $ipp_n$B55b229cf(String keyId, String keyValue, String label);
  
  private static native Object[] $ipp_n$B55e0fc08(int seen0, String keyId, String keyValue, String label);
  
  private static native void $ipp_n$E55b229cf(Object thiz, Object state);
  
  private static native void $ipp_n$E55e0fc08(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1076078925);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
