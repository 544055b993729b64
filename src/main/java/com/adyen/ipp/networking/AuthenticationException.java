/*
 * Abstract checked exception whose cause is either an AuthenticationError or a Throwable chosen by
 * native code.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.model.AuthenticationError;

import ipp_n.Loader;

public abstract class AuthenticationException extends Exception {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1930983721);
  }

  private static native Object[] $ipp_n$B4f714650();

  private static native void $ipp_n$E4f714650(Object p0, Object p1);

  public AuthenticationException() {
    // The native library supplies the cause for the superclass constructor.
    this($ipp_n$B4f714650());
  }

  /**
   * os[0] must be a Throwable or null, or the cast throws ClassCastException; the native assigner
   * runs only after the superclass has recorded the cause.
   */
  private AuthenticationException(Object[] os) {
    super((Throwable) os[0]);
    $ipp_n$E4f714650(this, os);
  }

  public AuthenticationException(AuthenticationError error) {
    super(error);
  }
}
