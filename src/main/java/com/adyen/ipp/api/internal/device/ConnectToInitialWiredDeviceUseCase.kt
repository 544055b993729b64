package com.adyen.ipp.api.internal.device

/**
 * Connects to a device that is already wired to this one, if any.
 */
interface ConnectToInitialWiredDeviceUseCase {

    operator fun invoke()
}
