/*
 * Holds four public, mutable references (host app info, logger, scan controller and threat cache)
 * and is built through a native two-step constructor.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.android.HostAppInfo;
import com.adyen.ipp.core.logging.api.Logger;

import ipp_maa.Loader;

public final class MonitorDependencies {
    public HostAppInfo hostAppInfo;
    public Logger logger;
    /**
     * scanController and threatCache are not constructor arguments, and no Java code sets them, so
     * they stay null until native code assigns them.
     */
    public ImplementationThreatHandler scanController;
    public ThreatCache threatCache;

    static {
        Loader.l(-862305739);
    }

    private static native Object[] $ipp_maa$Bcb61917c(HostAppInfo hostAppInfo, Logger logger);

    private static native void $ipp_maa$Ecb61917c(Object instance, Object state);

    public MonitorDependencies(HostAppInfo hostAppInfo, Logger logger) {
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$Bcb61917c(hostAppInfo, logger);
        $ipp_maa$Ecb61917c(this, os);
    }
}
