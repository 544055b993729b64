/*
 * A Detector built from a PackageChecker and a Logger, with native helpers that map a threats list
 * to new lists and a no-argument boolean check; configuredCheck and localCheck each return a
 * ScanMarker.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.detection.adefend.engine.detector.Detector;
import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration;

import ipp_maa.Loader;

import java.util.ArrayList;
import java.util.List;

public final class ThreatDetector implements Detector {
    public PackageChecker handler;
    public Logger logger;

    static {
        Loader.l(-1607635488);
    }

    private static native Object[] $ipp_maa$B50ef1a75(PackageChecker handler, Logger logger);

    private static native void $ipp_maa$E50ef1a75(Object instance, Object values);

    public ThreatDetector(PackageChecker handler, Logger logger) {
        // Neither handler nor logger is assigned in Java; both go to the first native step, whose
        // array the second receives with this.
        Object[] values = $ipp_maa$B50ef1a75(handler, logger);
        $ipp_maa$E50ef1a75(this, values);
    }

    public final native ArrayList a(List threats);

    public final native boolean a();

    public final native List b(List threats);

    public final native ArrayList c(List threats);

    @Override
    public final native ScanMarker configuredCheck(DetectorConfiguration configuration);

    @Override
    public final native ScanMarker localCheck();
}
