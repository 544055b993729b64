/*
 * Abstract holder of one native static method that takes a ScanState and returns a Set.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

import java.util.Set;

public abstract class ThreatResults {
    static {
        Loader.l(1884683775);
    }

    public static final native Set a(ScanState scanState);
}
