/*
 * Static holder for an int array, indices, set during class initialization once ipp_n has loaded.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class IndexTable {
  public static int[] indices;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(290616186);
    $ipp_n$COI();
  }

  // Initializes the static fields
  private static native void $ipp_n$COI();
}
