/*
 * Connects a card reader by device id. If the connection manager's current reader already matches
 * the id and is connected, that reader is reused. Otherwise the manager is asked to connect under
 * a time limit, and a timeout becomes a DeviceConnectionFailure error.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReaderConnectionError
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Use case to connect a card reader to the device.
 *
 * @property deviceConnectionManager The device connection manager.
 * @property logger The logger.
 */
class CardReaderConnectUseCaseImpl(
    private val deviceConnectionManager: DeviceConnectionManager,
    private val logger: Logger,
) : CardReaderConnectUseCase {

    override suspend fun connect(deviceId: DeviceId): Result<MirivoCardReader, CardReaderConnectionError> {
        logger.methodCall("CardReaderConnectUseCase", "CardReaderConnectUseCase invoked")
        // The reader is read once, so the checks below and the returned reader refer to the same
        // instance.
        val currentReader = deviceConnectionManager.cardReader
        // Reuse needs all three checks to hold: a reader exists, its info's device id equals the
        // requested id (compared through safe calls), and the manager's state is Connected. For
        // example, if reader "A" is connected and "B" is requested, control falls through to
        // connectDevice.
        if (currentReader != null &&
            currentReader.getReaderInfo()?.deviceId?.id == deviceId.id &&
            deviceConnectionManager.connectionState.value is CardReaderState.Connected
        ) {
            // Returning early here skips a second connect to a reader that is already in use.
            return Ok(currentReader)
        }
        // A connection that takes longer than 15 seconds counts as failed.
        return withTimeoutOrNull(15000L) { deviceConnectionManager.connectDevice(deviceId) } ?: Err(CardReaderConnectionError.DeviceConnectionFailure())
    }
}
