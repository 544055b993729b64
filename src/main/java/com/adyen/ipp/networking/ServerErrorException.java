/*
 * Concrete AuthenticationException; its cause is set through the parent's native-backed
 * constructor.
 */
package com.adyen.ipp.networking;

public final class ServerErrorException extends AuthenticationException {
  static {
    System.loadLibrary("ipp_n");
  }

  public ServerErrorException() {
    super();
  }
}
