/*
 * Exposes the KSerializer for DeviceKeyInfo, whose static Companion field holds an instance of
 * this class.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class DeviceKeyInfoCompanion {
  public final native KSerializer<DeviceKeyInfo> serializer();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1061028793);
  }
}
