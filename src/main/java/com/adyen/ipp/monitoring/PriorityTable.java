/*
 * Abstract holder of one static int table, with no instance members.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class PriorityTable {
   public static int[] table;

   static {
      Loader.l(-1877991304);
      $ipp_maa$COI();
   }

   private static native void $ipp_maa$COI();
}
