/*
 * Holds the findings of a root scan as serializable flags and lists, and reduces them to one
 * verdict. isRooted is true when any flag is set or any list or map of findings is non-empty, so
 * only all-false flags with empty collections count as not rooted.
 */
package com.adyen.ipp.maa.api.detection.adefend.engine.detector.rooted

import com.adyen.ipp.monitoring.ScanMarker
import kotlinx.serialization.Serializable

@Serializable
@Suppress("TooManyFunctions")
internal data class RootedDetectorResult(
    val isTestBuild: Boolean,
    val hasSuperUserAPK: Boolean,
    val hasChainfireSuperSu: Boolean,
    val dirsWithSu: List<String>,
    val dangerousSystemProperties: Map<String, String>,
    val suspiciousRWMounts: List<String>,
    val dangerousKnownApps: List<String>,
    val knownRootAppPackages: List<String>,
    val knownRootedCloakingPackages: List<String>
): ScanMarker {
    /**
     * Computed from the map in the constructor, so a copy with a different map recomputes it.
     */
    val isDangerousSysPropertiesAltered: Boolean = dangerousSystemProperties.isAltered()
}

/**
 * Any entry counts as altered; the property values themselves are not inspected.
 */
private fun Map<String, String>.isAltered(): Boolean = isNotEmpty()

// Any single root indicator marks the device as rooted.
internal fun RootedDetectorResult.isRooted(): Boolean =
    isTestBuild ||
        hasSuperUserAPK ||
        hasChainfireSuperSu ||
        dirsWithSu.isNotEmpty() ||
        isDangerousSysPropertiesAltered ||
        suspiciousRWMounts.isNotEmpty() ||
        dangerousKnownApps.isNotEmpty() ||
        knownRootAppPackages.isNotEmpty() ||
        knownRootedCloakingPackages.isNotEmpty()
