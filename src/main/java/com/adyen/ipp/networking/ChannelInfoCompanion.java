/*
 * Companion whose native serializer() returns the KSerializer for ChannelInfo.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlinx.serialization.KSerializer;

public final class ChannelInfoCompanion {
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-896724910);
  }

  public final native KSerializer<ChannelInfo> serializer();
}
