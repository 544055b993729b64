/*
 * Singleton key typed for Source values under HttpClientPlugin2, shared through INSTANCE; key
 * string, equality, hash code and text form are all native.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ProfileKey implements HttpClientPlugin2<Source> {
   public static ProfileKey INSTANCE;

   static {
      Loader.l(1043551561);
      $ipp_maa$COI();
   }

   private static native void $ipp_maa$COI();

   @Override
   public final native boolean equals(Object other);

   @Override
   public final native String getKey();

   @Override
   public final native int hashCode();

   @Override
   public final native String toString();
}
