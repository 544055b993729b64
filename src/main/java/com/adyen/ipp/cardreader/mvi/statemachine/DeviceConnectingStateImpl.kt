/*
 * Implements the cancellable state that connects to a card reader, built from a connect use case
 * and a logger. The constructor passes both to a native factory whose array provides the base
 * state's name (index 2) and child mode (index 0). Init then hands that array back to native code
 * to fill the fields. Event data arrive through onEventData, and the state's work runs as a
 * coroutine Job from onState; both are native.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.domain.CardReaderConnectUseCase
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import ru.nsk.kstatemachine.state.ChildMode

class DeviceConnectingStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.DeviceConnectingState {
    lateinit var connectUseCase: CardReaderConnectUseCase
    lateinit var logger: Logger
    /**
     * Like the other lateinit fields, reading it before native initialization throws
     * UninitializedPropertyAccessException; e() exposes a String through the interface.
     */
    lateinit var deviceName: String

    // The super-constructor arguments and the field values are supplied natively.
    constructor(connectUseCase: CardReaderConnectUseCase, logger: Logger) :
        this(`$solviza$Bfb36a6b1`(connectUseCase, logger))

    init {
        `$solviza$Efb36a6b1`(this, values)
    }

    external override fun e(): String

    external override fun g(): Boolean

    external override fun onEventData(event: AdyenEvent)

    /**
     * Returns the Job, so the caller can track or cancel the work this state starts inside the
     * given scope.
     */
    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(1126098172)
        }

        @JvmStatic
        private external fun `$solviza$Bfb36a6b1`(connectUseCase: CardReaderConnectUseCase, logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Efb36a6b1`(state: Any?, values: Any?)
    }
}
