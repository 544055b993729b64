/*
 * Contract for a processor: after initialize, process takes user actions and resultFlow emits the
 * results.
 */
package com.adyen.ipp.core.mvi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

public interface MviProcessor<in UserActionT : UserAction, out ResultT : MviResult> {
    public val resultFlow: SharedFlow<ResultT>

    public fun initialize(coroutineScope: CoroutineScope, restart: Boolean = false)

    public suspend fun process(userAction: UserActionT)
}
