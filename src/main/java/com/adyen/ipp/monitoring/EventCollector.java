/*
 * FlowCollector tied to a ThreatEventBus that treats every emitted value as a StatePair and hands
 * it, with the continuation, to the native a method.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class EventCollector<T> implements FlowCollector {
   public final ThreatEventBus bus;

   static {
      Loader.l(492017591);
   }

   public EventCollector(ThreatEventBus bus) {
      this.bus = bus;
   }

   public final native Object a(StatePair state, Continuation cb);

   @Override
   public final Object emit(Object value, Continuation cb) {
      // A value that is not a StatePair makes this cast throw ClassCastException; a null passes
      // the cast.
      return a((StatePair) value, cb);
   }
}
