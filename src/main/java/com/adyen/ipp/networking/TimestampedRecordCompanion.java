/*
 * Companion whose native serializer() returns the KSerializer for TimestampedRecord.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class TimestampedRecordCompanion {
  static {
    System.loadLibrary("ipp_n");
    Loader.l(1457646230);
  }

  public final native KSerializer<TimestampedRecord> serializer();
}
