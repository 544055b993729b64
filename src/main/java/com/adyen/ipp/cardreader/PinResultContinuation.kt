/*
 * A continuation for the PIN result use case whose resume step runs in native code. Its mutable
 * fields keep the use case, the show-PIN state and event, the SCRP handler, the last result and an
 * int label between resumptions.
 */
@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderEvent
import com.adyen.ipp.cardreader.mvi.statemachine.CardReaderState
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.ui.pin.CardReaderHandlePinResultUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class PinResultContinuation(
    val useCase: CardReaderHandlePinResultUseCaseImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * The library is loaded in the companion's initializer, so it is in place once this class is
     * initialized and before any instance resumes.
     */
    external override fun invokeSuspend(result: Result<Any?>): Any?

    var handleUseCase: CardReaderHandlePinResultUseCaseImpl? = null
    var showPinState : CardReaderState.DeviceShowPinState? = null
    var showPinEvent : CardReaderEvent.InternalEvent.DeviceShowPinEvent? = null
    var scrpHandler : SCRPHandler? = null
    var result : Any? = null
    var label : Int = 0

    companion object {
        init {
            // Native code backs invokeSuspend above.
            Loader.l(132768364)
        }
    }
}
