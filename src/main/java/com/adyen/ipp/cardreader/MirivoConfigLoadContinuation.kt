/*
 * A continuation for DefaultLoadMirivoConfigurationUseCase with fields for the use case, a
 * MirivoCardReader, an untyped data value and a label. Its invokeSuspend is external, so it is
 * implemented natively rather than in Kotlin.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.domain.DefaultLoadMirivoConfigurationUseCase
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MirivoConfigLoadContinuation(
    private val owner: DefaultLoadMirivoConfigurationUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    private var useCase: DefaultLoadMirivoConfigurationUseCase? = null
    private var reader: MirivoCardReader? = null
    private var data: Any? = null
    private var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // This runs once, when the companion object is initialized, not for each instance.
            Loader.l(1983811123)
        }
    }
}
