/*
 * Holds a pspReference string and a kotlin Random, both set at construction through a native
 * build-then-apply pair. The native regenerate() returns void, so callers can only see any result
 * through the object's fields.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import kotlin.random.Random;

public final class PspReferenceGenerator {
  public String pspReference;
  public Random random;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(964735379);
  }

  private static native Object[] $ipp_n$B7beb7578();

  private static native void $ipp_n$E7beb7578(Object instance, Object state);

  public PspReferenceGenerator() {
    Object[] state = $ipp_n$B7beb7578();
    $ipp_n$E7beb7578(this, state);
  }

  public final native void regenerate();
}
