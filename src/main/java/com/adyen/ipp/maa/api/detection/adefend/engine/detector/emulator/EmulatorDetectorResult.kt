package com.adyen.ipp.maa.api.detection.adefend.engine.detector.emulator

import com.adyen.ipp.monitoring.ScanMarker

/**
 * The empty default map means no emulation property was found.
 */
internal data class EmulatorDetectorResult(
    val emulationProperties: Map<String, String> = emptyMap()
): ScanMarker

// Any detected emulation property marks the device as an emulator.
internal fun EmulatorDetectorResult.isEmulator(): Boolean = emulationProperties.isNotEmpty()
