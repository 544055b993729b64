/*
 * Abstract holder of one native static method, a, declared to take a
 * ThreatMonitor.NotifiableThreat and a HostAppInfo and to return an AdyenThreat.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.android.HostAppInfo;
import com.adyen.ipp.maa.api.ThreatMonitor;
import com.adyen.ipp.maa.api.model.AdyenThreat;

import ipp_maa.Loader;

public abstract class AdyenThreatBuilder {
    static {
        Loader.l(2088332255);
    }

    public static final native AdyenThreat a(ThreatMonitor.NotifiableThreat notifiableThreat, HostAppInfo hostAppInfo);
}
