@file:JvmName("AdyenThreatSeverityKt")

package com.adyen.ipp.maa.api.model

import com.adyen.ipp.maa.api.model.threat.Severity

/**
 * Converts a [Severity] to a [AdyenThreatSeverity].
 * @return The [AdyenThreatSeverity] equivalent of the [Severity].
 */
 fun Severity.toDomain(): AdyenThreatSeverity = TODO()
