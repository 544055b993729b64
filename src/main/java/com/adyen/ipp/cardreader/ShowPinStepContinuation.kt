/*
 * Holds the state of another suspending DeviceShowPinUseCaseImpl step: the use case, a second use
 * case slot, an SCRPHandler, the last resumed value and the label. Resuming is done by an external
 * invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.scrp.pinencryption.DeviceShowPinUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [DeviceShowPinUseCaseImpl]; its body is native.
 */
class ShowPinStepContinuation(
    @JvmField val useCase: DeviceShowPinUseCaseImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var pinUseCase: DeviceShowPinUseCaseImpl? = null
    /**
     * Null at start; kept on this object so the handler survives a suspension between steps.
     */
    @JvmField var handler: SCRPHandler? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    companion object {
        init {
            Loader.l(-911709485)
        }
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?
}
