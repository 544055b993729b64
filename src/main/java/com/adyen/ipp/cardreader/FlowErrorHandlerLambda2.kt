package com.adyen.ipp.cardreader

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow error handler that ignores the error and completes without emitting.
 */
internal class FlowErrorHandlerLambda2 : Function3<FlowCollector<Any?>, Throwable, Continuation<Unit>, Any?> {
    /**
     * The error is swallowed rather than rethrown, so the flow completes normally and emits
     * nothing; the continuation is unused.
     */
    override fun invoke(flowCollector: FlowCollector<Any?>, error: Throwable, continuation: Continuation<Unit>): Any? {
        return Unit
    }
}
