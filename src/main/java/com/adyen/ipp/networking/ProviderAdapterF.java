/*
 * Provider adapter whose native provide() works alongside the NetworkContainer it stores once at
 * construction.
 */
package com.adyen.ipp.networking;

import com.adyen.ipp.core.di.Provider;

import ipp_n.Loader;

public final class ProviderAdapterF<T extends Object> implements Provider {
  /**
   * Final reference set directly in Java; it stays the same object for the adapter's lifetime.
   */
  public final NetworkContainer delegate;
  
  public ProviderAdapterF(NetworkContainer delegate) {
    super();
    this.delegate = delegate;
  }
  
  @Override
  public final native Object provide();
  
  static {
    System.loadLibrary("ipp_n");
    Loader.l(-2085006972);
  }
}
