package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

public abstract class SessionPreferenceKeys {

  public static Preferences.Key tokenKey;

  public static Preferences.Key expiryKey;

  static {
    System.loadLibrary("ipp_n");
    // Must follow loadLibrary; tokenKey and expiryKey stay null until the native call returns.
    Loader.l(-129982654);
    // The keys are initialised by the native library.
    $ipp_n$COI();
  }

  private static native void $ipp_n$COI();
}
