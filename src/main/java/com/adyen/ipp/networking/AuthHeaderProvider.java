/*
 * Fetches tokens and encodes header strings through native methods, keeping no Java-side state of
 * its own.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public final class AuthHeaderProvider implements EncryptionKeys {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(329744001);
  }

  public AuthHeaderProvider() {
    super();
  }

  public final native Object fetchToken(String entityId);

  public static native String encodeHeader(String encoder);
}
