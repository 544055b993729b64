/*
 * Function1 with no instance fields, reachable through the static INSTANCE; invoke takes a threat
 * id argument and its result is computed natively.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class DefaultInvoker implements Function1 {
   public static DefaultInvoker INSTANCE;

   static {
      Loader.l(1972730269);
      $ipp_maa$COI();
   }

   private static native void $ipp_maa$COI();

   @Override
   public final native Object invoke(Object threatId);
}
