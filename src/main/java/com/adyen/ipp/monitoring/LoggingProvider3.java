/*
 * Provider that keeps an AppContainer2 registry and a Logger and computes its object natively in
 * provide(). Construction stores the two arguments in the public fields first, then runs a
 * two-step native setup: one call builds an Object[] from them and the next applies it to this
 * instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class LoggingProvider3<T> implements Provider {
   public final AppContainer2 registry;
   public final Logger logger;

   static {
      Loader.l(72122070);
   }

   private static native Object[] $ipp_maa$B6df3ca61(AppContainer2 registry, Logger logger);

   private static native void $ipp_maa$E6df3ca61(Object instance, Object fields);

   public LoggingProvider3(AppContainer2 registry, Logger logger) {
      this.registry = registry;
      this.logger = logger;
      Object[] fields = $ipp_maa$B6df3ca61(registry, logger);
      $ipp_maa$E6df3ca61(this, fields);
   }

   @Override
   public final native Object provide();
}
