package com.adyen.ipp.networking;

import com.adyen.ipp.networking.api.authentication.domain.usecase.AuthenticationDataUseCase;

import ipp_n.Loader;

public final class AuthenticationDataUseCaseImpl implements AuthenticationDataUseCase {
  public AuthenticationStateProvider repository;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(984402734);
  }

  private static native Object[] $ipp_n$B6ff549f4(AuthenticationStateProvider repository);

  private static native void $ipp_n$E6ff549f4(Object instance, Object state);

  public AuthenticationDataUseCaseImpl(AuthenticationStateProvider repository) {
    Object[] state = $ipp_n$B6ff549f4(repository);
    $ipp_n$E6ff549f4(this, state);
  }

  /**
   * timeout is a bare long whose unit is not fixed here. The Object return must be cast by
   * callers.
   */
  @Override
  public final native Object invoke_Mlwdf4U(final long timeout);
}
