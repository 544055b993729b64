/*
 * Holds an ArrayList of entries and a native a method that takes two Function1 callbacks with a
 * long delay between them in the argument list. The constructor passes its Logger into the
 * two-step native setup and keeps no Java field for it.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class RequestKeyLoadingContinuation {
   public ArrayList entries;

   static {
      Loader.l(-1930682293);
   }

   private static native Object[] $ipp_maa$B4f79aee0(Logger logger);

   private static native void $ipp_maa$E4f79aee0(Object instance, Object fields);

   public RequestKeyLoadingContinuation(Logger logger) {
      Object[] fields = $ipp_maa$B4f79aee0(logger);
      $ipp_maa$E4f79aee0(this, fields);
   }

   public final native void a(Function1 first, long delay, Function1 second);
}
