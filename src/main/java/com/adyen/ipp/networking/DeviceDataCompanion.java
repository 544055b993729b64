/*
 * Returns the KSerializer for DeviceRegistration, whose static Companion field has this type.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class DeviceDataCompanion {
  public final native KSerializer<DeviceRegistration> serializer();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1720928083);
  }
}
