/*
 * Gives out the kotlinx serializer for SecureSessionData from native code and has no fields.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class SecureSessionDataCompanion {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(628887881);
  }

  public final native KSerializer<SecureSessionData> serializer();
}
