/*
 * Detector built from a PackageChecker configuration that also has a ClientInfo cache field. Every
 * method besides the constructor is native. Both check methods return a ScanMarker.
 * collectProperties turns a list of names into an insertion-ordered LinkedHashMap. buildResult
 * takes two such maps and returns an EmulatorDetectorResult. The static putProperty adds a key and
 * value to a given map.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.detection.adefend.engine.detector.Detector;
import com.adyen.ipp.maa.api.detection.adefend.engine.detector.emulator.EmulatorDetectorResult;
import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration;

import ipp_maa.Loader;

import java.util.LinkedHashMap;
import java.util.List;

public final class EmulatorDetector implements Detector {
    public PackageChecker configuration;
    public ClientInfo cache;

    static {
        Loader.l(1828909569);
    }

    private static native Object[] $ipp_maa$B556d35d8(PackageChecker configuration);

    private static native void $ipp_maa$E556d35d8(Object target, Object values);

    public EmulatorDetector(PackageChecker configuration) {
        Object[] objectArray = $ipp_maa$B556d35d8(configuration);
        $ipp_maa$E556d35d8(this, objectArray);
    }

    @Override
    public final native ScanMarker configuredCheck(DetectorConfiguration detectorConfiguration);

    @Override
    public final native ScanMarker localCheck();

    public final native LinkedHashMap collectProperties(List names);

    public final native EmulatorDetectorResult buildResult(LinkedHashMap first, LinkedHashMap second);

    public static native void putProperty(LinkedHashMap map, String key, String value);
}
