/*
 * Runs a native suspend-style check using the RetryPolicy given at construction, which is routed
 * through native builder and assigner calls.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.CheckValidAuthenticationUseCase;

import ipp_n.Loader;

import kotlin.coroutines.Continuation;

public final class CheckValidAuthenticationUseCaseImpl implements CheckValidAuthenticationUseCase {

  public RetryPolicy authRepository;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1955374165);
  }

  private static native Object[] $ipp_n$Ba5c82791(RetryPolicy p0);

  private static native void $ipp_n$Ea5c82791(Object p0, Object p1);

  public CheckValidAuthenticationUseCaseImpl(RetryPolicy authRepository) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$Ba5c82791(authRepository);
    $ipp_n$Ea5c82791(this, os);
  }

  /**
   * Takes a Continuation and returns Object, the form Kotlin gives suspend functions, so a Java
   * caller may get a suspension marker instead of a final value.
   */
  @Override
  public final native Object invoke(Continuation continuation);
}
