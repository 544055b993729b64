/*
 * Concrete authentication failure; its cause comes from the parent's native-backed constructor.
 */
package com.adyen.ipp.networking;

public final class CertificatePinningException extends AuthenticationException {
  static {
    System.loadLibrary("ipp_n");
  }

  public CertificatePinningException() {
    super();
  }
}
