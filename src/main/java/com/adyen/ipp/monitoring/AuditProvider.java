/*
 * Provider that keeps an AppContainer2 registry and a Logger and computes its object natively on
 * provide(). The constructor stores both arguments in the public fields, then passes them to one
 * native call that returns an Object[], which a second native call applies to this instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class AuditProvider<T> implements Provider {
   public final AppContainer2 registry;
   public final Logger logger;

   static {
      Loader.l(495481297);
   }

   private static native Object[] $ipp_maa$B7830de1b(AppContainer2 registry, Logger logger);

   private static native void $ipp_maa$E7830de1b(Object instance, Object fields);

   public AuditProvider(AppContainer2 registry, Logger logger) {
      this.registry = registry;
      this.logger = logger;
      Object[] fields = $ipp_maa$B7830de1b(registry, logger);
      $ipp_maa$E7830de1b(this, fields);
   }

   @Override
   public final native Object provide();
}
