/*
 * State record with a ThreatStatus2 source, a Map of values and two Lists, names and tags;
 * equality, hash code and text form are native. The constructor passes all four parts through a
 * two-step native setup, so Java code assigns none of the fields.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;
import java.util.Map;

public final class ScanState {
   public ThreatStatus2 source;
   public Map values;
   public List names;
   public List tags;

   static {
      Loader.l(773089596);
   }

   private static native Object[] $ipp_maa$B6ceed7ac(ThreatStatus2 source, Map values, List names, List tags);

   private static native void $ipp_maa$E6ceed7ac(Object instance, Object fields);

   public ScanState(ThreatStatus2 source, Map values, List names, List tags) {
      Object[] fields = $ipp_maa$B6ceed7ac(source, values, names, tags);
      $ipp_maa$E6ceed7ac(this, fields);
   }

   /**
    * Static and native: builds a ScanState from an existing state plus replacement values, names
    * and tags, with an extra int mask argument.
    */
   public static native ScanState a(ScanState state, Map values, List names, List tags, int mask);

   @Override
   public final native boolean equals(Object other);

   @Override
   public final native int hashCode();

   @Override
   public final native String toString();
}
