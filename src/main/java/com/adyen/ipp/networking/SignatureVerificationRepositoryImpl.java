/*
 * Implements SignatureVerificationRepository with a native a that takes an account id and a
 * RequestScValidateSignature; the SecureChannelHelperHolder and Logger passed to the constructor
 * go to native code along with this object.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.crypto.signature.verify.SignatureVerificationRepository;

import ipp_n.Loader;

public final class SignatureVerificationRepositoryImpl implements SignatureVerificationRepository {
  public SecureChannelHelperHolder helperHolder;
  
  public Logger logger;
  
  public SignatureVerificationRepositoryImpl(SecureChannelHelperHolder config, Logger logger) {
    super();
    // The field values are built and assigned by native code
    Object[] state = SignatureVerificationRepositoryImpl.$ipp_n$B30c18de7(config, logger);
    SignatureVerificationRepositoryImpl.$ipp_n$E30c18de7(this, state);
  }
  
  private static native Object[] $ipp_n$B30c18de7(SecureChannelHelperHolder config, Logger logger);
  
  private static native void $ipp_n$E30c18de7(Object thiz, Object state);
  
  /**
   * The result is a plain Object, so its real type is set in native code and callers have to cast
   * it.
   */
  @Override
  public final native Object a(String accountId, RequestScValidateSignature verificationRequest);
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-206977265);
  }
}
