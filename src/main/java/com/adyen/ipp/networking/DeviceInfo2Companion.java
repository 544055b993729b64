/*
 * Returns the kotlinx serializer for DeviceInfo2 from native code and carries no state.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class DeviceInfo2Companion {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-345645744);
  }

  public final native KSerializer<DeviceInfo2> serializer();
}
