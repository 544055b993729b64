/*
 * Dependency-injection container built the same way as a two-step native setup: the public
 * constructor gets an Object[] from native code, hands element 0 as a Set and element 2's int to
 * Container, then gives the array back to native code for this instance.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;
import ipp_maa.Value;

import java.util.Set;

public final class DebugContainer extends Container {
   public static DebugContainer INSTANCE;

   static {
      Loader.l(1471102689);
      $ipp_maa$COI();
   }

   private static native Object[] $ipp_maa$B42a93b70();

   private static native void $ipp_maa$COI();

   private static native void $ipp_maa$E42a93b70(Object instance, Object fields);

   public DebugContainer() {
      // The superclass arguments are supplied by native code.
      this($ipp_maa$B42a93b70());
   }

   /**
    * Java forbids statements before super(), so the static call in the public constructor's
    * this(...) builds the array that this constructor receives.
    */
   private DebugContainer(Object[] fields) {
      super((Set) fields[0], ((Value) fields[2]).i);
      $ipp_maa$E42a93b70(this, fields);
   }
}
