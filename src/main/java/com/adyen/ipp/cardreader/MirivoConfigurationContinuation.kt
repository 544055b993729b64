/*
 * Holds the state of a suspended DefaultLoadMirivoConfigurationUseCase call between resumptions:
 * the fields keep values across suspension points, and invokeSuspend, implemented natively,
 * continues the call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.domain.DefaultLoadMirivoConfigurationUseCase
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [DefaultLoadMirivoConfigurationUseCase]; resumed in native code.
 */
internal class MirivoConfigurationContinuation(
    @JvmField val useCase: DefaultLoadMirivoConfigurationUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var spilledObject: Any? = null
    @JvmField var cardReader: MirivoCardReader? = null
    @JvmField var spilledValue: Any? = null
    @JvmField var spilledFlag: Boolean = false
    @JvmField var result: Any? = null
    /**
     * Resume state.
     */
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once, when the class is initialized, so Loader.l is called before invokeSuspend can
        // run on any instance.
        init {
            Loader.l(1368239174)
        }
    }
}
