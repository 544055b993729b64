/*
 * Companion whose native serializer() returns the KSerializer for PspReferenceValue.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class PspReferenceValueCompanion {
  static {
    System.loadLibrary("ipp_n");
    Loader.l(276683718);
  }

  public final native KSerializer<PspReferenceValue> serializer();
}
