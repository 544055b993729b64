/*
 * FlowCollector bound to one MonitoringManagerImpl set at construction; emit, suspending through
 * its continuation, is handled natively.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SourceCollector<T> implements FlowCollector {
   public final MonitoringManagerImpl monitor;

   static {
      Loader.l(-978707599);
   }

   public SourceCollector(MonitoringManagerImpl monitor) {
      this.monitor = monitor;
   }

   @Override
   public final native Object emit(Object value, Continuation cb);
}
