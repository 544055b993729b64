package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

public abstract class ChannelPreferenceKeys {

  public static Preferences.Key channelIdKey;

  static {
    System.loadLibrary("ipp_n");
    // Must follow loadLibrary; channelIdKey stays null until the native call below returns.
    Loader.l(-1097333199);
    // The key is initialised by the native library.
    $ipp_n$COI();
  }

  private static native void $ipp_n$COI();
}
