/*
 * SealedMarker whose state Flow of StatePair is native, built around a CoroutineScope, a Logger,
 * two MutableSharedFlow fields named events and states, and three LinkedHashMaps named handlers,
 * currentValues and previousValues. The constructor passes the scope and logger through a two-step
 * native setup rather than assigning fields in Java. The two native a overloads both take a
 * ThreatStatus2, and the second also takes a Function1 handler.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class ThreatEventBus implements SealedMarker {
   public CoroutineScope scope;
   public Logger logger;
   /**
    * LinkedHashMap keeps insertion order, so iteration over these maps follows the order entries
    * were first added.
    */
   public LinkedHashMap handlers;
   public MutableSharedFlow events;
   public MutableSharedFlow states;
   public LinkedHashMap currentValues;
   public LinkedHashMap previousValues;

   static {
      Loader.l(798279663);
   }

   private static native Object[] $ipp_maa$Be390c68b(CoroutineScope scope, Logger logger);

   private static native void $ipp_maa$Ee390c68b(Object instance, Object fields);

   public ThreatEventBus(CoroutineScope scope, Logger logger) {
      Object[] fields = $ipp_maa$Be390c68b(scope, logger);
      $ipp_maa$Ee390c68b(this, fields);
   }

   @Override
   public final native Flow<StatePair> getState();

   public final native void a(ThreatStatus2 state);

   /**
    * Takes the same ThreatStatus2 as the one-argument overload plus a Function1 handler.
    */
   public final native void a(ThreatStatus2 state, Function1 handler);
}
