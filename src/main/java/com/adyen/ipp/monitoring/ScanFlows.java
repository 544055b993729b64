/*
 * Abstract holder of one native static factory that takes a Logger and the keyResolver function
 * and returns a FetchCombinedKeysScopeLambda.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

public abstract class ScanFlows {
   static {
      Loader.l(995516058);
   }

   public static final native FetchCombinedKeysScopeLambda a(Logger logger, Function1 keyResolver);
}
