/*
 * Flow of StatePair over one SharedFlow held in upstream, fixed at construction; collect, which
 * suspends through its continuation, is implemented natively.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class SharedFlowAdapter implements Flow<StatePair> {
   public final SharedFlow upstream;

   static {
      Loader.l(-892871179);
   }

   public SharedFlowAdapter(SharedFlow upstream) {
      this.upstream = upstream;
   }

   @Override
   public final native Object collect(FlowCollector collector, Continuation cb);
}
