package com.adyen.ipp.networking;

import ipp_n.Loader;

/**
 * Subclasses are ProcessingRequest values, so ResponseParser accepts them; index stays 0 until the
 * native call returns.
 */
public abstract class BaseIndexedModel implements ProcessingRequest {

  public int index;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(294937729);
  }

  private static native Object[] $ipp_n$B46b0ad98(int p0);

  private static native void $ipp_n$E46b0ad98(Object p0, Object p1);

  public BaseIndexedModel(int index) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B46b0ad98(index);
    $ipp_n$E46b0ad98(this, os);
  }
}
