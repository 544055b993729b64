/*
 * Checks a stored SecureSessionData against credentials, an identifier and SDK info in one static
 * native call that returns a boolean.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

public abstract class SessionValidator {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1579766484);
  }

  public static final native boolean isValid(SecureSessionData secureSession, AuthCredentials authCredentials, String identifier, com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider context);
}
