package com.adyen.ipp.maa.api.detection.adefend.engine.detector.securityPatchDate

import com.adyen.ipp.monitoring.ScanMarker
import java.time.LocalDate

/**
 * SecurityPatchDateResult represents the result of a security patch date check.
 *
 * @property currentSecurityPatchDate The current security patch date of the device.
 * @property requiredSecurityPatchDate The required security patch date of the device.
 */
class SecurityPatchDateResult (
    val currentSecurityPatchDate: LocalDate,
    val requiredSecurityPatchDate: LocalDate
    ) : ScanMarker {


    /**
     * Indicates if the current security patch date is outdated.
     */
    val isOutDated: Boolean get() = currentSecurityPatchDate < requiredSecurityPatchDate
}
