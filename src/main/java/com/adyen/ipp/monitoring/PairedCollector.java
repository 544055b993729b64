/*
 * FlowCollector that holds a downstream collector together with a MonitoringManagerImpl and
 * implements emit natively. The constructor fixes both fields, then passes them to a native call
 * returning an Object[], which a second native call applies to this instance.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PairedCollector<T> implements FlowCollector {
   public final FlowCollector collector;
   public final MonitoringManagerImpl monitor;

   static {
      Loader.l(509900143);
   }

   private static native Object[] $ipp_maa$B99cf930a(FlowCollector collector, MonitoringManagerImpl monitor);

   private static native void $ipp_maa$E99cf930a(Object instance, Object fields);

   public PairedCollector(FlowCollector collector, MonitoringManagerImpl monitor) {
      this.collector = collector;
      this.monitor = monitor;
      Object[] fields = $ipp_maa$B99cf930a(collector, monitor);
      $ipp_maa$E99cf930a(this, fields);
   }

   /**
    * Suspends through the continuation cb; the value has no declared type beyond Object here.
    */
   @Override
   public final native Object emit(Object value, Continuation cb);
}
