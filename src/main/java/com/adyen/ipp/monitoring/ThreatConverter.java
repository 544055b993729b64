/*
 * Static native helpers over ZDefendThreat: one a builds an AdyenThreat from a threat plus logger,
 * device id, app instance id and severity; a second a returns a String for a threat; b returns a
 * boolean for a threat.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.model.AdyenThreat;
import com.adyen.ipp.maa.api.model.AdyenThreatSeverity;
import com.prinevia.api.v5.ZDefendThreat;

import ipp_maa.Loader;

public abstract class ThreatConverter {
   static {
      Loader.l(-46971310);
   }

   public static final native AdyenThreat a(ZDefendThreat $this$toAdyenThreat, Logger logger, String deviceId, String appInstanceId, AdyenThreatSeverity severity);

   public static final native String a(ZDefendThreat $this$nameOf);

   public static final native boolean b(ZDefendThreat $this$isAlertable);
}
