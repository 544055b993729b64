/*
 * Hands out the kotlinx serializer for AuthToken from native code and holds no state.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class AuthTokenCompanion {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-2007544533);
  }

  public final native KSerializer<AuthToken> serializer();
}
