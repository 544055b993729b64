/*
 * A continuation for DefaultLoadMirivoConfigurationUseCase. Its fields hold the use case, a tag
 * value and list, a response, a ConfigurationResourceTagItemModel, a finished flag, a cached value
 * and a label. Its invokeSuspend is declared external, so the resume logic is native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.internal.configuration.ConfigurationResourceTagItemModel
import com.adyen.ipp.cardreader.domain.DefaultLoadMirivoConfigurationUseCase
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MirivoConfigTagContinuation(
    private val owner: DefaultLoadMirivoConfigurationUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    private var useCase: DefaultLoadMirivoConfigurationUseCase? = null
    private var tagValue: Any? = null
    private var tagList: Any? = null
    private var response: Any? = null
    private var tagItem: ConfigurationResourceTagItemModel? = null
    private var finished: Boolean = false
    private var cached: Any? = null
    private var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // This runs once at companion initialization, not for each instance.
            Loader.l(-1229865634)
        }
    }
}
