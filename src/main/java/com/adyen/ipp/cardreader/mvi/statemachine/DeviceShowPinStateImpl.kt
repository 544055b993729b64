/*
 * Shows the PIN entry on a card reader when the machine enters this state and passes the outcome
 * back to the machine. Entry launches a coroutine that takes the reader from the event and stores
 * a PinSession that clears the reader's pinDisplayFlag when finished. It builds a PIN UI config
 * from the event's flags and runs the show-PIN use case with the reader's scrpHandler and serial
 * number. The result is processed as DevicePinResultEvent. On exit the stored session is finished,
 * so the flag is cleared however the state is left.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.cardreader.PinSession
import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.scrp.pinencryption.DeviceShowPinUseCase
import com.adyen.ipp.cardreader.ui.pin.CardReaderHandlePinResultUseCase
import com.adyen.ipp.cardreader.utils.PinUiConfigFactory
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.core.machine.processEvent
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.nsk.kstatemachine.transition.TransitionParams

class DeviceShowPinStateImpl(
    private val showPinUseCase: DeviceShowPinUseCase,
    private val handlePinResultUseCase: CardReaderHandlePinResultUseCase,
    private val pinUiConfigFactory: PinUiConfigFactory,
    private val logger: Logger,
) : DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceShowPinEvent>(), CardReaderState.DeviceShowPinState {

    override fun g(): Boolean = true

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")

    /**
     * Replaced on each entry; stays null until the first entry's coroutine gets this far.
     */
    private var pinSession: PinSession? = null

    /**
     * Returns the launched Job straight away, so entry does not wait for the PIN to be entered.
     */
    override fun CoroutineScope.onState(event: CardReaderEvent.InternalEvent.DeviceShowPinEvent): Job {
        return launch {
            val reader: MirivoCardReader = event.impl
            // Finishing the session clears the reader's pending PIN display.
            val session = PinSession(finish = { event.impl.pinDisplayFlag = false })
            // Stored before showPin suspends, so an exit while the PIN is still showing can finish
            // this session.
            pinSession = session
            // With pinRequired true and pinBypassAllowed false, the factory receives (true, false,
            // null, 3).
            val pinUiConfig = pinUiConfigFactory.createPinUiConfig(event.pinRequired, event.pinBypassAllowed, null, PIN_ATTEMPTS)
            showPin(reader.scrpHandler, reader, pinUiConfig)
        }
    }

    private suspend fun showPin(scrpHandler: SCRPHandler, reader: MirivoCardReader, pinUiConfig: PinUiConfig) {
        val result = showPinUseCase.a(scrpHandler, reader.serialNumber, pinUiConfig)
        // The use case result is wrapped unchanged; this state does not inspect it.
        processEvent(CardReaderEvent.InternalEvent.DevicePinResultEvent(result))
    }

    override suspend fun onStateExitSuspendingMachine(transitionParams: TransitionParams<*>) {
        // Does nothing when no session was stored yet or when its finish is null.
        pinSession?.finish?.invoke()
    }

    private companion object {
        // The PIN tries a card allows before it blocks.
        const val PIN_ATTEMPTS = 3
    }
}
