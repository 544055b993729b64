/*
 * Provider holding one DebugContainer, fixed at construction, whose provide() result is computed
 * natively.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class SingletonProvider3<T> implements Provider {
   public final DebugContainer container;

   static {
      Loader.l(969643149);
   }

   public SingletonProvider3(DebugContainer container) {
      this.container = container;
   }

   @Override
   public final native Object provide();
}
