/*
 * Provider bound to a NetworkContainer fixed at construction; provide() is native and returns a
 * plain Object, so callers cast the result themselves.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class CachedProvider<T> implements Provider {
  public final NetworkContainer factory;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(1299248259);
  }

  public CachedProvider(final NetworkContainer factory) {
    this.factory = factory;
  }

  @Override
  public final native Object provide();
}
