/*
 * Dependency-injection container whose superclass arguments and own values are produced natively:
 * the public constructor asks native code for an Object[], passes element 0 as a Set and element
 * 2's int to Container, then returns the array to native code to fill this instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class AppContainer3 extends Container {
   public static AppContainer3 INSTANCE;

   static {
      Loader.l(-1158273173);
      $ipp_maa$COI();
   }

   private static native Object[] $ipp_maa$B411091d3();

   private static native void $ipp_maa$COI();

   private static native void $ipp_maa$E411091d3(Object instance, Object fields);

   public AppContainer3() {
      // The superclass arguments are supplied by native code.
      this($ipp_maa$B411091d3());
   }

   /**
    * Java allows no statements before super(), so the array is built by the static call inside
    * this(...) and arrives here as a parameter.
    */
   private AppContainer3(Object[] fields) {
      super((Set) fields[0], ((Value) fields[2]).i);
      $ipp_maa$E411091d3(this, fields);
   }
}
