/*
 * Holds a SensitiveDataCarrier, stored at construction through native builder and assigner calls,
 * and runs one native suspend-style invoke.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.RequestAuthenticationUseCase;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class RequestAuthenticationUseCaseImpl implements RequestAuthenticationUseCase {

  public SensitiveDataCarrier authenticator;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-1519777785);
  }

  private static native Object[] $ipp_n$B439749ce(SensitiveDataCarrier p0);

  private static native void $ipp_n$E439749ce(Object p0, Object p1);

  public RequestAuthenticationUseCaseImpl(SensitiveDataCarrier authenticator) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B439749ce(authenticator);
    $ipp_n$E439749ce(this, os);
  }

  /**
   * A Continuation parameter with an Object result is how Kotlin compiles suspend functions, so a
   * Java caller may get a suspension marker back.
   */
  @Override
  public final native Object invoke(Continuation continuation);
}
