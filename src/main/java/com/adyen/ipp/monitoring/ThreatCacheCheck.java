package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public abstract class ThreatCacheCheck {
    static {
        Loader.l(-905479861);
    }

    /**
     * Native static check that returns a boolean for the cache.
     */
    public static final native boolean a(ThreatCache threatCache);
}
