/*
 * Static holder for one OkHttp ConnectionSpec, tlsConnectionSpec, set when the class initializes
 * after ipp_n loads.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import okhttp3.ConnectionSpec;

public abstract class ConnectionSpecs {
  public static ConnectionSpec tlsConnectionSpec;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(358133720);
    $ipp_n$COI();
  }

  // Initializes the static fields
  private static native void $ipp_n$COI();
}
