/*
 * A continuation for DefaultLoadMirivoConfigurationUseCase with fields for the use case, two
 * boolean flags, the last result and a label. Its invokeSuspend is declared external, so its body
 * is native code rather than Kotlin.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.DefaultLoadMirivoConfigurationUseCase
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MirivoConfigFlagContinuation(
    private val owner: DefaultLoadMirivoConfigurationUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    private var useCase: DefaultLoadMirivoConfigurationUseCase? = null
    private var loaded: Boolean = false
    private var enabled: Boolean = false
    private var result: Any? = null
    private var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // This runs once, on companion initialization, not per instance.
            Loader.l(299297255)
        }
    }
}
