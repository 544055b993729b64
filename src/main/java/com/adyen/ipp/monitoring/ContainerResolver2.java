/*
 * Function1 holding one Container set in the constructor; invoke takes a class argument and its
 * result is produced natively using that container.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.di.Container;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public final class ContainerResolver2 implements Function1 {
   public final Container container;

   static {
      Loader.l(-838123037);
   }

   public ContainerResolver2(Container container) {
      this.container = container;
   }

   @Override
   public final native Object invoke(Object klass);
}
