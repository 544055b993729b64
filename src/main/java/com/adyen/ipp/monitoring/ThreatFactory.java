/*
 * Single native static factory that builds an AdyenThreat from host app info, a threat name,
 * status, message and timestamp strings, a ThreatStatus source and a severity.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.android.HostAppInfo;
import com.adyen.ipp.maa.api.detection.core.ThreatStatus;
import com.adyen.ipp.maa.api.model.AdyenThreat;
import com.adyen.ipp.maa.api.model.AdyenThreatSeverity;

import ipp_maa.Loader;

public abstract class ThreatFactory {
   static {
      Loader.l(1462086149);
   }

   public static final native AdyenThreat a(HostAppInfo hostAppInfo, String threatName, String status, String message, String timestamp, ThreatStatus source, AdyenThreatSeverity severity);
}
