package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

public abstract class NetworkPreferenceKeys {

  public static Preferences.Key sessionKey;

  static {
    System.loadLibrary("ipp_n");
    // Must follow loadLibrary; sessionKey stays null until the native call below returns.
    Loader.l(-60656906);
    // The key is initialised by the native library.
    $ipp_n$COI();
  }

  private static native void $ipp_n$COI();
}
