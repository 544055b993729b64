/*
 * Static holder for a DataStore property delegate, its Kotlin property metadata array and three
 * typed preference keys, none assigned in Java; native setup runs after the library loads.
 */
package com.adyen.ipp.networking;

import androidx.datastore.preferences.core.Preferences;

import ipp_n.Loader;

import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

public abstract class DataStoreKeys {
  public static KProperty[] delegatedProperties;
  
  public static ReadOnlyProperty dataStore;
  
  public static Preferences.Key primaryKey;
  
  public static Preferences.Key secondaryKey;
  
  public static Preferences.Key tertiaryKey;
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-115528872);
    $ipp_n$COI();
  }
  
  private static native void $ipp_n$COI();
}
