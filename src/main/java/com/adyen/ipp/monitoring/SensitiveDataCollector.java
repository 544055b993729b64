/*
 * FlowCollector tied to a DefaultSensitiveDataHolderCoordinator that reacts to each emission
 * without reading its content: emit casts the value to StatePair, then calls the native a with the
 * continuation alone.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.DefaultSensitiveDataHolderCoordinator;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SensitiveDataCollector<T> implements FlowCollector {
   public final DefaultSensitiveDataHolderCoordinator coordinator;

   static {
      Loader.l(234064843);
   }

   public SensitiveDataCollector(DefaultSensitiveDataHolderCoordinator coordinator) {
      this.coordinator = coordinator;
   }

   public final native Object a(Continuation cb);

   @Override
   public final Object emit(Object value, Continuation cb) {
      // The cast still runs, so a value that is not a StatePair raises ClassCastException before a
      // is reached.
      StatePair state = (StatePair) value;
      return a(cb);
   }
}
