/*
 * Companion whose native serializer() returns the KSerializer for SessionInfo.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class SessionInfoCompanion {
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-990548140);
  }

  public final native KSerializer<SessionInfo> serializer();
}
