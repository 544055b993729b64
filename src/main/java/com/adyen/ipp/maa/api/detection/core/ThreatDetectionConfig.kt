package com.adyen.ipp.maa.api.detection.core

/**
 * Interface functions as a template for module configs to extend.
 * It has some common values expected to be present in all configs.  
 */
interface ThreatDetectionConfig {

    /**
     * Flag to enable the detection
     */
    val enabled: Boolean

    /**
     * Unique tracking ID for the detection if any
     */
    val trackingId: String
}
