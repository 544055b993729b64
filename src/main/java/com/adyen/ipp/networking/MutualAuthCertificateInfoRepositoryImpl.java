package com.adyen.ipp.networking;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.authentication.model.scrp.DeviceMutualAuthCertificateInfo;
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

/**
 * All four operations are Kotlin suspend functions. The trailing Continuation is the caller's
 * coroutine, and the Object returned is either the result or the suspension marker.
 */
public final class MutualAuthCertificateInfoRepositoryImpl implements MutualAuthCertificateInfoRepository {
  public ResultListener certificateInfoStore;
  public Logger logger;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-343387806);
  }

  private static native Object[] $ipp_n$B4a83289e(ResultListener certificateInfoStore, Logger logger);

  private static native void $ipp_n$E4a83289e(Object instance, Object state);

  /**
   * The certificate store and logger go to the builder. No field is set until the second call
   * returns.
   */
  public MutualAuthCertificateInfoRepositoryImpl(final ResultListener certificateInfoStore, final Logger logger) {
    Object[] state = $ipp_n$B4a83289e(certificateInfoStore, logger);
    $ipp_n$E4a83289e(this, state);
  }

  @Override
  public final native Object saveCertificateInfo(final DeviceMutualAuthCertificateInfo mutualAuthCertificateInfo, final Continuation continuation);

  @Override
  public final native Object getCertificateInfoForSerialNumber_T3BZVFY(final String serialNumber, final Continuation continuation);

  @Override
  public final native Object removeCertInfo(final String serialNumber, final Continuation continuation);

  @Override
  public final native Object clearData(final Continuation continuation);
}
