/*
 * Concrete AuthenticationException whose cause the parent constructor obtains from native code.
 */
package com.adyen.ipp.networking;

public final class TokenExpiredException extends AuthenticationException {
  static {
    System.loadLibrary("ipp_n");
  }

  public TokenExpiredException() {
    super();
  }
}
