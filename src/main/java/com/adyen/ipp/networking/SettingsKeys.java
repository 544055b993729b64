/*
 * Static holder for one typed DataStore preference key, not assigned in Java; native setup runs
 * after the library loads.
 */
package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

public abstract class SettingsKeys {
  public static Preferences.Key preferenceKey;
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(826277149);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
