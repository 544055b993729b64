package com.adyen.ipp.maa.api.detection.adefend.engine.detector

import com.adyen.ipp.monitoring.ScanMarker
import com.adyen.ipp.maa.api.model.threat.DetectorConfiguration

/**
 * Interface for threat detection classes.
 *
 */
internal interface Detector<out T: ScanMarker> {

    /**
     * Performs a local check to detect potential threats based on the local environment.
     *
     * @return the result of the local check.
     */
    fun localCheck(): T

    /**
     * Performs a configured check to detect potential threats based on the provided configuration.
     *
     * @param config The configuration used for the check.
     * @return the result of the configured check.
     */
    fun configuredCheck(config: DetectorConfiguration): T
}
