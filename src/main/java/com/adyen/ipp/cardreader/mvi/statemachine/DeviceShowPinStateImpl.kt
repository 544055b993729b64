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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.nsk.kstatemachine.transition.TransitionParams

/**
 * Shows PIN entry on entry and reports the outcome as DevicePinResultEvent. The PIN session is
 * finished whenever this state is left.
 */
class DeviceShowPinStateImpl(
    private val showPinUseCase: DeviceShowPinUseCase,
    private val handlePinResultUseCase: CardReaderHandlePinResultUseCase,
    private val pinUiConfigFactory: PinUiConfigFactory,
    private val logger: Logger,
) : DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceShowPinEvent>(), CardReaderState.DeviceShowPinState {

    override val isBusy: Boolean
        get() = true

    // Transaction details are kept by the parent state.
    override val transactionType: TransactionType
        get() = error("use ParentState instead")
    override val amount: AdyenAmount
        get() = error("use ParentState instead")

    /**
     * This is kept so the exit hook can finish the session. It stays null until the first entry.
     */
    private var pinSession: PinSession? = null

    override fun onState(scope: CoroutineScope, event: CardReaderEvent.InternalEvent.DeviceShowPinEvent): Job {
        return scope.launch {
            val session = event.pinSession
            // The session is stored before the PIN UI is shown, so leaving the state during entry
            // still finishes this session.
            pinSession = session
            val pinUiConfig = pinUiConfigFactory(session, handlePinResultUseCase(event.pinValue))
            showPin(event.scrpHandler, event.pinValue, pinUiConfig)
        }
    }

    private suspend fun showPin(scrpHandler: SCRPHandler, pinValue: String, pinUiConfig: PinUiConfig) {
        val result = showPinUseCase(scrpHandler, pinValue, pinUiConfig)
        transitionToState(CardReaderEvent.InternalEvent.DevicePinResultEvent(result))
    }

    override suspend fun onStateExitSuspendingMachine(transitionParams: TransitionParams<*>) {
        // This runs on every exit, even one that happens before showPin returns. It does nothing
        // if no session was set or the session has no finish callback.
        pinSession?.finish?.invoke()
    }
}
