/*
 * Provider that keeps one AppContainer3, fixed at construction, and returns a natively computed
 * object from provide().
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class ProxyContainerProvider<T> implements Provider {
   public final AppContainer3 container;

   static {
      Loader.l(905723987);
   }

   public ProxyContainerProvider(AppContainer3 container) {
      this.container = container;
   }

   @Override
   public final native Object provide();
}
