/*
 * Function1 that pairs an HttpClientPlugin2 binding with a fixed argument and evaluates invoke
 * natively. The constructor sets both public fields, then sends the same pair through a two-step
 * native setup: one call builds an Object[] of values and the next applies it to the new instance.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class BoundInvoker implements Function1 {
   public final HttpClientPlugin2 binding;
   public final Object argument;

   static {
      Loader.l(-1037799565);
   }

   private static native Object[] $ipp_maa$Bb8445525(HttpClientPlugin2 binding, Object argument);

   private static native void $ipp_maa$Eb8445525(Object instance, Object fields);

   public BoundInvoker(HttpClientPlugin2 binding, Object argument) {
      this.argument = argument;
      this.binding = binding;
      Object[] fields = $ipp_maa$Bb8445525(binding, argument);
      $ipp_maa$Eb8445525(this, fields);
   }

   @Override
   public final native Object invoke(Object value);
}
