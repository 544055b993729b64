/*
 * Static holder for two DataStore Preferences keys, traceParentKey and pspReferenceKey, set during
 * class initialization once ipp_n has loaded.
 */
package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

public abstract class PreferencesKeys2 {
  public static Preferences.Key traceParentKey;
  public static Preferences.Key pspReferenceKey;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(997861369);
    $ipp_n$COI();
  }

  // Initializes the static fields
  private static native void $ipp_n$COI();
}
