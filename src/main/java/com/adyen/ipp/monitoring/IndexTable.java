/*
 * Abstract holder of one static int table, with no instance members.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class IndexTable {
   public static int[] table;

   static {
      Loader.l(-55662628);
      $ipp_maa$COI();
   }

   private static native void $ipp_maa$COI();
}
