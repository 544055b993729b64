/*
 * Flow of StatePair values defined over an upstream SharedFlow and a MonitoringManagerImpl;
 * collect, which suspends through the given continuation, is implemented natively. The constructor
 * stores its flow parameter as upstream and its monitor parameter as source, then runs a two-step
 * native setup that builds an Object[] from them and applies it to this instance.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class MergedFlow implements Flow<StatePair> {
   public final SharedFlow upstream;
   public final MonitoringManagerImpl source;

   static {
      Loader.l(-1395027775);
   }

   private static native Object[] $ipp_maa$B31d178c1(SharedFlow upstream, MonitoringManagerImpl source);

   private static native void $ipp_maa$E31d178c1(Object instance, Object fields);

   /**
    * Parameter names differ from the fields: flow goes to upstream and monitor goes to source.
    */
   public MergedFlow(SharedFlow flow, MonitoringManagerImpl monitor) {
      this.upstream = flow;
      this.source = monitor;
      Object[] fields = $ipp_maa$B31d178c1(flow, monitor);
      $ipp_maa$E31d178c1(this, fields);
   }

   @Override
   public final native Object collect(FlowCollector collector, Continuation cb);
}
