/*
 * Provider holding an AppContainer2 registry and a Logger that produces its object natively on
 * provide(). The constructor assigns both public fields, then passes the same two values to a
 * native call returning an Object[], which a second native call applies to this instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class LoggerBindingProvider<T> implements Provider {
   public final AppContainer2 registry;
   public final Logger logger;

   static {
      Loader.l(-1978046181);
   }

   private static native Object[] $ipp_maa$B74c72cdd(AppContainer2 registry, Logger logger);

   private static native void $ipp_maa$E74c72cdd(Object instance, Object fields);

   public LoggerBindingProvider(AppContainer2 registry, Logger logger) {
      this.registry = registry;
      this.logger = logger;
      // Both fields are assigned before the two native setup calls run.
      Object[] fields = $ipp_maa$B74c72cdd(registry, logger);
      $ipp_maa$E74c72cdd(this, fields);
   }

   @Override
   public final native Object provide();
}
