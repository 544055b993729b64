/*
 * Abstract checked exception that keeps a NetworkBaseException as its cause.
 */
package com.adyen.ipp.networking;

public abstract class NetworkingException extends Exception {
  static {
    System.loadLibrary("ipp_n");
  }

  public NetworkingException(NetworkBaseException cause) {
    super(cause);
  }
}
