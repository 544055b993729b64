package com.adyen.ipp.cardreader.ui.pin

import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderEvent
import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderState

/**
 * Handler interface for handling PIN results from the card reader state machine.
 */
interface CardReaderHandlePinResultUseCase {

    /**
     * Handles the PIN result event and returns the appropriate state.
     *
     * @param state The current [CardReaderState.DeviceShowPinState]
     * @param pin The PIN entered by the user
     * @param event The [CardReaderEvent.InternalEvent.DeviceShowPinEvent]
     * @return The next state to transition to
     */
    suspend fun handlePinResult(
        state: CardReaderState.DeviceShowPinState,
        pin: String?,
        event: CardReaderEvent.InternalEvent.DeviceShowPinEvent,
        payload: Any?,
    ): CardReaderState
}
