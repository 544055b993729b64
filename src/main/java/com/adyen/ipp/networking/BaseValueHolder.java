/*
 * Abstract ProcessingRequest base that carries one String value; its constructor sets the field in
 * two native steps: build state from the argument, then apply it to this.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class BaseValueHolder implements ProcessingRequest {
  public String value;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1458344877);
  }

  private static native Object[] $ipp_n$B983c78e7(String value);

  private static native void $ipp_n$E983c78e7(Object instance, Object state);

  public BaseValueHolder(String value) {
    Object[] state = $ipp_n$B983c78e7(value);
    $ipp_n$E983c78e7(this, state);
  }
}
