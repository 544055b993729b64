package com.adyen.ipp.maa.api.detection.core

/**
 * The source and state of a threat detection; each detector reports its own.
 */
interface ThreatStatus
