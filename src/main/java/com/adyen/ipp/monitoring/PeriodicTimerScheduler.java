/*
 * TimerScheduler that keeps a coroutine scope, a SealedMarker state, an interval as a long, a
 * dispatcher provider and a CompletableJob; start, stop and both a methods are native.
 * Construction goes through a native call that builds an Object[] from the four arguments and a
 * second native call that applies it to this instance, so none of the public fields is assigned by
 * Java code. The static a maps one ScanState to another, and callbackRef exposes it as a
 * Function1.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.maa.api.TimerScheduler;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;

public final class PeriodicTimerScheduler implements TimerScheduler {
   public CoroutineScope scope;
   public SealedMarker state;
   public long intervalMillis;
   public CoroutineDispatcherProvider dispatchers;
   /**
    * Unlike the other fields, the job is not a constructor argument.
    */
   public CompletableJob job;

   static {
      Loader.l(-35072833);
   }

   private static native Object[] $ipp_maa$B7a48a203(CoroutineScope scope, SealedMarker state, long intervalMillis, CoroutineDispatcherProvider dispatchers);

   /**
    * Wraps the static a(ScanState) as a Function1 from ScanState to ScanState.
    */
   private static Function1 callbackRef() {
      return (Function1<ScanState, ScanState>) PeriodicTimerScheduler::a;
   }

   private static native void $ipp_maa$E7a48a203(Object instance, Object fields);

   public PeriodicTimerScheduler(CoroutineScope scope, SealedMarker state, long intervalMillis, CoroutineDispatcherProvider dispatchers) {
      Object[] fields = $ipp_maa$B7a48a203(scope, state, intervalMillis, dispatchers);
      $ipp_maa$E7a48a203(this, fields);
   }

   /**
    * Static and native; takes the current ScanState and returns a ScanState, matching the
    * Function1 shape used by callbackRef.
    */
   public static final native ScanState a(ScanState current);

   public final native void a();

   @Override
   public final native void start();

   @Override
   public final native void stop();
}
