/*
 * Runs a device mutual-authentication check when the machine enters this state, then drives the
 * next transition from its outcome. Entry launches a coroutine that gets the reader from the
 * enclosing DeviceParentState and passes the reader's scrpHandler and serial number to the
 * mutual-auth use case. completeSecurityCheck counts the attempt in a shared companion counter. On
 * success it processes DeviceSecurityCheckCompletedEvent carrying the reader. On failure it
 * re-enables the reader, reports the reason to the transaction state handler, logs it and
 * processes DevicePluggedInEvent.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.TransactionStateHandler
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.scrp.domain.RefreshEnablementTokenUseCase
import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceMutualAuthUseCase
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.core.machine.processEvent
import com.adyen.ipp.core.machine.requireParent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DeviceSecurityCheckStateImpl(
    private val transactionStateHandler: TransactionStateHandler,
    private val refreshTokenUseCase: RefreshEnablementTokenUseCase,
    private val mutualAuthUseCase: DeviceMutualAuthUseCase,
    private val logger: Logger,
) : DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent>(),
    CardReaderState.DeviceSecurityCheckState {

    override fun g(): Boolean = true

    /**
     * Entry returns the launched Job at once and does not wait for the check to finish.
     */
    override fun CoroutineScope.onState(event: CardReaderEvent.InternalEvent.DeviceSecurityCheckEvent): Job {
        return launch {
            // The reader is held by the device parent state.
            checkDevice(requireParent<CardReaderState.InternalState.DeviceParentState>().c())
        }
    }

    private suspend fun checkDevice(cardReader: MirivoCardReader) {
        // Only an explicit true counts as success; a false or null result takes the failure path.
        val success = mutualAuthUseCase.a(cardReader.scrpHandler, cardReader.serialNumber) == true
        completeSecurityCheck(cardReader, success)
    }

    private suspend fun completeSecurityCheck(cardReader: MirivoCardReader, success: Boolean) {
        // This runs before the branch, so failed checks are counted too; the counter sits in the
        // companion object and is shared by every instance.
        successChecks += 1
        if (!success) {
            val reason = "MutualAuth. Failed to send the required secrets"
            // The reader is set enabled before the handler is told and DevicePluggedInEvent is
            // processed.
            cardReader.setEnabled(true)
            transactionStateHandler.onDeviceSecurityCheckFailed(reason = reason)
            logger.d(TAG, "Security check failed with reason: $reason")
            processEvent(CardReaderEvent.InternalEvent.DevicePluggedInEvent)
        } else {
            // The same reader instance is handed on in the completion event.
            processEvent(CardReaderEvent.InternalEvent.DeviceSecurityCheckCompletedEvent(cardReader))
        }
    }

    companion object {
        // Number of security checks completed so far.
        @JvmField
        var successChecks = 0

        private const val TAG = "DeviceSecurityCheckState"
    }
}
