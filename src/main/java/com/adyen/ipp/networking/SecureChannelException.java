/*
 * NetworkingException subclass that wraps a NetworkBaseException cause.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class SecureChannelException extends NetworkingException {
  static {
    System.loadLibrary("ipp_n");
    Loader.l(319829034);
  }

  private static native Object[] $ipp_n$Ba6fd8a82(NetworkBaseException cause);

  private static native void $ipp_n$Ea6fd8a82(Object instance, Object state);

  public SecureChannelException(final NetworkBaseException cause) {
    // Java runs the superclass constructor first, so the native state is built inside this(...);
    // the private constructor can then hand its cause to super before applying the rest.
    this($ipp_n$Ba6fd8a82(cause));
  }

  // The native state carries the cause passed to the superclass at index 2
  private SecureChannelException(final Object[] state) {
    super((NetworkBaseException) state[2]);
    $ipp_n$Ea6fd8a82(this, state);
  }
}
