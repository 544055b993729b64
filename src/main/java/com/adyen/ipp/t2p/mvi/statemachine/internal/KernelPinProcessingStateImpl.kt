/*
 * State of a kstatemachine-based machine for PIN processing whose name, child mode and behaviour
 * are supplied natively. The native B function turns the PIN key-serial use case and the callback
 * use case into an array. The private constructor gives DefaultAdyenState the ChildMode at index 0
 * and the name at index 2, and the init block hands the object to the native E function. onState
 * and the static processPin run in native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.api.internal.keymanagement.pin.GetKsnPinUseCase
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

/** Implementation class for [TapToPayInternalState.KernelPinProcessingState] */
class KernelPinProcessingStateImpl private constructor(values: Array<Any?>) :
    DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    TapToPayInternalState.KernelPinProcessingState {

    /**
     * lateinit and never given a Kotlin initializer, so any read before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ksnPinUseCase: GetKsnPinUseCase
    lateinit var callbackUseCase: ApiCallbackUseCase

    // The native library supplies the state name and child mode and sets the use cases.
    constructor(ksnPinUseCase: GetKsnPinUseCase, callbackUseCase: ApiCallbackUseCase) :
        this(`$ipp_pttp$Bf8306380`(ksnPinUseCase, callbackUseCase))

    /**
     * Finishes the object after DefaultAdyenState is built; index 1 of the array is not read on
     * the Kotlin side.
     */
    init {
        `$ipp_pttp$Ef8306380`(this, values)
    }

    external override fun g(): TransactionType

    external override fun h(): AdyenAmount

    external override fun i(): Boolean

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    companion object {
        /**
         * Runs when the class is first initialised, ahead of the constructor's native B call;
         * loadLibrary throws UnsatisfiedLinkError if the library cannot be found.
         */
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1414890179)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bf8306380`(
            ksnPinUseCase: GetKsnPinUseCase,
            callbackUseCase: ApiCallbackUseCase,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ef8306380`(instance: Any?, values: Any?)

        /**
         * Takes the state twice, as state and owner, plus two byte arrays and an explicit
         * ContinuationImpl, and returns Any?, which is how a suspend function looks on the JVM.
         */
        @JvmStatic
        external fun processPin(
            state: KernelPinProcessingStateImpl,
            owner: KernelPinProcessingStateImpl,
            firstData: ByteArray,
            secondData: ByteArray,
            continuation: ContinuationImpl,
        ): Any?
    }
}
