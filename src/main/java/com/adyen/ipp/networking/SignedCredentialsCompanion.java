/*
 * Returns the KSerializer for SignedCredentials, reachable through that class's static Companion
 * field.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class SignedCredentialsCompanion {
  public final native KSerializer<SignedCredentials> serializer();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(517526264);
  }
}
