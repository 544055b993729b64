/*
 * Concrete AuthenticationException; the parent's no-argument constructor supplies its cause
 * natively.
 */
package com.adyen.ipp.networking;

public final class NetworkTimeoutException extends AuthenticationException {
  static {
    System.loadLibrary("ipp_n");
  }

  public NetworkTimeoutException() {
    super();
  }
}
