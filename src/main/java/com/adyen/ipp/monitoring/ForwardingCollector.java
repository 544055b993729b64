/*
 * FlowCollector holding a downstream FlowCollector set once at construction; each emit, suspending
 * through its continuation, is handled natively.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ForwardingCollector<T> implements FlowCollector {
   public final FlowCollector collector;

   static {
      Loader.l(-492626983);
   }

   public ForwardingCollector(FlowCollector collector) {
      this.collector = collector;
   }

   @Override
   public final native Object emit(Object value, Continuation cb);
}
