/*
 * Runs a native suspend-style check that has a SessionManager and a Ktor HttpClient to work with,
 * both given to the constructor and handed to native builder and assigner calls.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidSecureSessionUseCase;

import io.ktor.client.HttpClient;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class CheckValidSecureSessionUseCaseImpl implements CheckValidSecureSessionUseCase {

  public SessionManager sessionRepository;

  public HttpClient httpClient;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-505819927);
  }

  private static native Object[] $ipp_n$B0878c0d8(SessionManager p0, HttpClient p1);

  private static native void $ipp_n$E0878c0d8(Object p0, Object p1);

  public CheckValidSecureSessionUseCaseImpl(SessionManager sessionRepository, HttpClient httpClient) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B0878c0d8(sessionRepository, httpClient);
    $ipp_n$E0878c0d8(this, os);
  }

  /**
   * Continuation in, Object out: the compiled shape of a Kotlin suspend function, so the return
   * can be a suspension marker rather than the final result.
   */
  @Override
  public final native Object invoke(Continuation continuation);
}
