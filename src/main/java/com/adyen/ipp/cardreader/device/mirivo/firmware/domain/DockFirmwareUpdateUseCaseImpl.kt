package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.coroutines.flow.Flow

/**
 * Updates the firmware of the dock currently held by the [DockManager].
 *
 * @param dockManager the manager taking care of the dock
 * @param logger the logger to log what's going on there
 */
class DockFirmwareUpdateUseCaseImpl(
    private val dockManager: DockManager,
    private val logger: Logger
) : DockFirmwareUpdateUseCase {

    override fun updateFirmware(firmwareBytes: ByteArray): Flow<*> {
        logger.methodCall(TAG, "DockFirmwareUpdateUseCase invoked")
        // With no dock, getDockDevice gives null and the exception is thrown at call time, before
        // any flow is returned.
        return dockManager.dockDevice?.updateFirmware(firmwareBytes)
            ?: throw DockNotInitializedException()
    }

    companion object {
        private const val TAG = "DockFirmwareUpdateUseCase"
    }
}
