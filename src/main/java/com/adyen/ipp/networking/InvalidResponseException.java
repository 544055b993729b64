/*
 * Concrete AuthenticationException whose cause comes from the parent's native-backed constructor.
 */
package com.adyen.ipp.networking;

public final class InvalidResponseException extends AuthenticationException {
  static {
    System.loadLibrary("ipp_n");
  }

  public InvalidResponseException() {
    super();
  }
}
