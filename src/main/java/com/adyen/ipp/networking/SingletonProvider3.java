package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class SingletonProvider3<T> implements Provider {
  public final NetworkContainer factory;

  static {
    System.loadLibrary("ipp_n");
    Loader.l(318569056);
  }

  /**
   * factory is final and set here in Java. Only provide() goes through the native library.
   */
  public SingletonProvider3(final NetworkContainer factory) {
    this.factory = factory;
  }

  @Override
  public final native Object provide();
}
