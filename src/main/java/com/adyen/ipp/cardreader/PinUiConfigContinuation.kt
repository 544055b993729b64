/*
 * Keeps the state of a suspended DefaultPinUiConfigFactory call: the amount, a PinUiConfig and
 * other values live in the fields across suspension, while invokeSuspend, implemented natively,
 * resumes the call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.cardreader.utils.DefaultPinUiConfigFactory
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for [DefaultPinUiConfigFactory]; resumed in native code.
 */
internal class PinUiConfigContinuation(
    @JvmField val factory: DefaultPinUiConfigFactory,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var spilledFactory: DefaultPinUiConfigFactory? = null
    @JvmField var amount: AdyenAmount? = null
    @JvmField var pinUiConfig: PinUiConfig? = null
    @JvmField var spilledNumber: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once, when the class is initialized, so Loader.l is called before invokeSuspend can
        // run on any instance.
        init {
            Loader.l(1758964891)
        }
    }
}
