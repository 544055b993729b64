/*
 * A Flow of TransactionMode that keeps the source flows and the AppStateCoordinator it was built
 * with, then finishes setup through two native steps. collect is native as well, so what it emits,
 * and in what order, is not visible in Java.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.TransactionMode;

import ipp_pc.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class TransactionModeFlow implements Flow<TransactionMode> {
    public final Flow[] flows;
   public final AppStateCoordinator coordinator;
   static{
       Loader.l(705411118);
   }
   public TransactionModeFlow(Flow[] flows, AppStateCoordinator coordinator) {
       this.flows = flows;
       this.coordinator = coordinator;
       // Both fields are assigned before this instance is handed to the second native step.
       Object[] stateHandlers = $ipp_pc$B6560c7c7(flows, coordinator);
       $ipp_pc$E6560c7c7(this, stateHandlers);
   }

   private static native Object[] $ipp_pc$B6560c7c7(Flow[] flows, AppStateCoordinator coordinator);

    private static native void $ipp_pc$E6560c7c7(Object object, Object o);


   /**
    * The Continuation parameter makes this the suspending Flow.collect entry point.
    */
   @Override
    public final native Object collect(final FlowCollector collector, Continuation continuation);
}
