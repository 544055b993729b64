/*
 * Singleton key typed for AttestationTokenWrapper values under HttpClientPlugin2, shared through
 * INSTANCE; its key string, equality, hash code and text form are all computed natively after the
 * static block has run Loader.l and the native class setup.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.AttestationTokenWrapper;

import ipp_maa.Loader;

public final class AttestationKey implements HttpClientPlugin2<AttestationTokenWrapper> {
   public static AttestationKey INSTANCE;

   static {
      Loader.l(-562790321);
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
