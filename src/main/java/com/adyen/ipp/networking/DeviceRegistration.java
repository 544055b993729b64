/*
 * Serializable record that ties a device id to a status, a DeviceInfo2, a DeviceKeyInfo, and
 * model, version and bundle id strings; its serializer is reached through the DeviceDataCompanion
 * in Companion.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.Serializable;

@Serializable
public final class DeviceRegistration {
  public static DeviceDataCompanion Companion;
  
  public String deviceId;
  
  public AuthRequest status;
  
  public DeviceInfo2 credentials;
  
  public DeviceKeyInfo keyInfo;
  
  public String model;
  
  public String version;
  
  public String bundleId;
  
  /**
   * The seen0 variant used on the decode path; under the plugin convention, bits 0 to 6 of the
   * mask match the seven properties in declaration order.
   */
  public DeviceRegistration(int seen0, String deviceId, AuthRequest status, DeviceInfo2 credentials, DeviceKeyInfo keyInfo, String model, String version, String bundleId) {
    super();
    Object[] state = DeviceRegistration.$ipp_n$Bb9e2dd99(seen0, deviceId, status, credentials, keyInfo, model, version, bundleId);
    DeviceRegistration.$ipp_n$Eb9e2dd99(this, state);
  }
  
  /**
   * Direct constructor; like the seen0 one, it passes its arguments to a native B method and
   * applies the returned state with the E method of the same suffix.
   */
  public DeviceRegistration(String deviceId, AuthRequest status, DeviceInfo2 credentials, DeviceKeyInfo keyInfo, String model, String version, String bundleId) {
    super();
    Object[] state = DeviceRegistration.$ipp_n$Bee49cfe0(deviceId, status, credentials, keyInfo, model, version, bundleId);
    DeviceRegistration.$ipp_n$Eee49cfe0(this, state);
  }
  
  private static native Object[] $ipp_n$Bb9e2dd99(int seen0, String deviceId, AuthRequest status, DeviceInfo2 credentials, DeviceKeyInfo keyInfo, String model, String version, String bundleId);
  
  private static native Object[] $ipp_n$Bee49cfe0(String deviceId, AuthRequest status, DeviceInfo2 credentials, DeviceKeyInfo keyInfo, String model, String version, String bundleId);
  
  private static native void $ipp_n$Eb9e2dd99(Object thiz, Object state);
  
  private static native void $ipp_n$Eee49cfe0(Object thiz, Object state);
  
  @Override
  public final native boolean equals(Object other);
  
  @Override
  public final native int hashCode();
  
  @Override
  public final native String toString();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(35307829);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
