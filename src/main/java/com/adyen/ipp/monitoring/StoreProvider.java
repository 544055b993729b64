/*
 * Provider that keeps one DebugContainer, set once in the constructor, and computes its object
 * natively.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;

import ipp_maa.Loader;

public final class StoreProvider<T> implements Provider {
   public final DebugContainer container;

   static {
      Loader.l(-1215768567);
   }

   public StoreProvider(DebugContainer container) {
      this.container = container;
   }

   @Override
   public final native Object provide();
}
