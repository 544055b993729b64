/*
 * Serializable payload with a detected flag, a label and a list of threats, plus static Companion
 * and childSerializers members; equality, hash code and text form are native. Both constructors go
 * through a two-step native setup that builds an Object[] from their arguments and applies it to
 * this instance. The four-argument form takes maxScore, detected, label and threats; the
 * two-argument form takes only threats and maxScore.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;

@Serializable
public final class ThreatPayload {
   public static ThreatConfigCompanion Companion;
   public static KSerializer[] childSerializers;
   public boolean detected;
   public String label;
   public List threats;

   static {
      Loader.l(2000553749);
      $ipp_maa$COI();
   }

   /**
    * Setup pair for the two-argument constructor; note the order here is threats first, then
    * maxScore.
    */
   private static native Object[] $ipp_maa$B1cd92256(List threats, int maxScore);

   private static native Object[] $ipp_maa$B308c7d36(int maxScore, boolean detected, String label, List threats);

   private static native void $ipp_maa$COI();

   private static native void $ipp_maa$E1cd92256(Object instance, Object fields);

   private static native void $ipp_maa$E308c7d36(Object instance, Object fields);

   /**
    * maxScore is passed to native setup but no Java field of this class holds it.
    */
   public ThreatPayload(int maxScore, boolean detected, String label, List threats) {
      Object[] fields = $ipp_maa$B308c7d36(maxScore, detected, label, threats);
      $ipp_maa$E308c7d36(this, fields);
   }

   /**
    * Supplies only threats and maxScore; detected and label are left to the native setup.
    */
   public ThreatPayload(List threats, int maxScore) {
      Object[] fields = $ipp_maa$B1cd92256(threats, maxScore);
      $ipp_maa$E1cd92256(this, fields);
   }

   @Override
   public final native boolean equals(Object other);

   @Override
   public final native int hashCode();

   @Override
   public final native String toString();
}
