/*
 * Holds a coroutine scope, dispatcher provider, SeedProvider and logger, all given at construction
 * through native builder and assigner calls, and exposes one native invoke.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.networking.api.seed.SeedInForegroundUseCase;

import ipp_n.Loader;

import kotlinx.coroutines.CoroutineScope;

public final class SeedInForegroundUseCaseImpl implements SeedInForegroundUseCase {
  public CoroutineScope scope;

  public CoroutineDispatcherProvider dispatcherProvider;

  public SeedProvider seedHelper;

  public Logger logger;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(965261071);
  }

  private static native Object[] $ipp_n$B26e3f0ef(CoroutineScope p0, CoroutineDispatcherProvider p1, SeedProvider p2, Logger p3);

  private static native void $ipp_n$E26e3f0ef(Object p0, Object p1);

  public SeedInForegroundUseCaseImpl(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider, SeedProvider seedHelper, Logger logger) {
    // The native library computes the field values and assigns them.
    Object[] os = $ipp_n$B26e3f0ef(scope, dispatcherProvider, seedHelper, logger);
    $ipp_n$E26e3f0ef(this, os);
  }

  /**
   * Takes no Continuation and returns void, so Java callers can call it without coroutine
   * machinery and get no result from it.
   */
  @Override
  public final native void invoke();
}
