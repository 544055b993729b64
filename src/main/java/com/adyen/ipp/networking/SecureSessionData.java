/*
 * Serializable record of one secure session: its creation time, credentials, identifiers, key
 * strings and salt, device and SDK details, settings and a channel number. The only constructor
 * passes all thirteen arguments to a native builder and then a native assigner, and equality,
 * hashing and text form are native too, so Java here never reads or writes the fields.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.time.Instant;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class SecureSessionData {

  /**
   * Companion and $childSerializers are static and assigned nowhere in Java; only the native
   * initializer in the static block can fill them.
   */
  public static SecureSessionDataCompanion Companion;

  public static KSerializer[] $childSerializers;

  public Instant createdAt;

  public AuthCredentials credentials;

  public String sessionId;

  public String cipherKey;

  public String macKey;

  public String keyDerivationSalt;

  public String clientId;

  public DeviceInfo2 deviceInfo;

  public AuthRequest settings;

  public String sdkVersion;

  public String sdkPackageName;

  public int channel;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(43047681);
    // Follows loadLibrary because this native call cannot be linked before the library is loaded.
    $ipp_n$COI();
  }

  private static native Object[] $ipp_n$Bb3f96892(int p0, Instant p1, AuthCredentials p2, String p3, String p4, String p5,
      String p6, String p7, DeviceInfo2 p8, AuthRequest p9, String p10, String p11, int p12);

  private static native void $ipp_n$COI();

  private static native void $ipp_n$Eb3f96892(Object p0, Object p1);

  public SecureSessionData(int seen1, Instant createdAt, AuthCredentials credentials, String sessionId, String cipherKey,
      String macKey, String keyDerivationSalt, String clientId, DeviceInfo2 deviceInfo, AuthRequest settings,
      String sdkVersion, String sdkPackageName, int channel) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$Bb3f96892(seen1, createdAt, credentials, sessionId, cipherKey, macKey, keyDerivationSalt, clientId,
        deviceInfo, settings, sdkVersion, sdkPackageName, channel);
    $ipp_n$Eb3f96892(this, os);
  }

  @Override
  public final native String toString();

  @Override
  public final native int hashCode();

  @Override
  public final native boolean equals(Object other);
}
