/*
 * State of a kstatemachine-based machine whose name, child mode, use cases and behaviour come from
 * the ipp_pttp native library. The native B function turns the two use cases into an array. The
 * private constructor passes the ChildMode at index 0 and the state name at index 2 to
 * DefaultAdyenState, and the init block lets the native E function finish the object. onState and
 * the static processOnlineEvent are also native, the latter taking the state, event, byte data and
 * an explicit continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.api.internal.keymanagement.GetKsnUseCase
import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.internal.payment.usecase.ApiCallbackUseCase
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.state.ChildMode

/** Implementation class for [TapToPayInternalState.KernelOnlineProcessingState] */
class KernelOnlineProcessingStateImpl private constructor(values: Array<Any?>) :
    DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    TapToPayInternalState.KernelOnlineProcessingState {

    /**
     * lateinit with no initializer, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ksnUseCase: GetKsnUseCase
    lateinit var callbackUseCase: ApiCallbackUseCase

    // The native library supplies the state name and child mode and sets the use cases.
    constructor(ksnUseCase: GetKsnUseCase, callbackUseCase: ApiCallbackUseCase) :
        this(`$ipp_pttp$B35805204`(ksnUseCase, callbackUseCase))

    /**
     * Only index 0 and index 2 of the array are read on the Kotlin side; the rest is left to this
     * native call.
     */
    init {
        `$ipp_pttp$E35805204`(this, values)
    }

    external override fun g(): TransactionType

    external override fun h(): AdyenAmount

    external override fun i(): Boolean

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        /**
         * Runs once when the class is first initialised, before any constructor, so the native B
         * function is linked when the public constructor calls it; a missing library makes
         * loadLibrary throw UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-844970096)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B35805204`(
            ksnUseCase: GetKsnUseCase,
            callbackUseCase: ApiCallbackUseCase,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E35805204`(instance: Any?, values: Any?)

        /**
         * Takes its ContinuationImpl explicitly and returns Any?, the JVM shape of a suspend
         * function, so a caller may get a value or a suspension marker.
         */
        @JvmStatic
        external fun processOnlineEvent(
            state: KernelOnlineProcessingStateImpl,
            event: TapToPayInternalEvent.KernelOnlineProcessingEvent,
            data: ByteArray,
            continuation: ContinuationImpl,
        ): Any?
    }
}
