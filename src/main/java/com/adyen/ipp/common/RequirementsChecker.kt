package com.adyen.ipp.common

import com.adyen.ipp.api.initialization.InitializationFailure
import com.adyen.ipp.api.initialization.InitializationRequirements

/**
 * Checks the device against the SDK's requirements. The attestation probe is slow, so its answer
 * is kept through [contextChecker] and the probe runs only once.
 */
class RequirementsChecker(
    private val deviceCapabilityProbe: DeviceCapabilityProbe,
    private val contextChecker: ContextChecker,
) : InitializationRequirements {

    override suspend fun performChecks(): List<InitializationFailure> = buildList {
        if (!deviceCapabilityProbe.isOsSupported()) {
            add(InitializationFailure.UnsupportedDeviceOS)
        }
        val attestationAvailable = contextChecker.readFlag()
            ?: contextChecker.saveFlag(deviceCapabilityProbe.isHardwareBackedAttestationAvailable())
        if (!attestationAvailable) {
            add(InitializationFailure.HardwareBackedAttestationNotAvailable)
        }
    }
}
