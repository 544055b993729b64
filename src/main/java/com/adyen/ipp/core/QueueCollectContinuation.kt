@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.coroutine.ChannelSingleConsumerQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class QueueCollectContinuation(
    @JvmField val queue: ChannelSingleConsumerQueue<*>,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // This stores the raw value, which may be a failure, for collect() to inspect when it
        // resumes.
        this.result = result.value
        // The sign bit marks a resumption.
        label = label or Int.MIN_VALUE
        // This object keeps no collector for collect(), so a resumption carries the outcome of the
        // call already started with it back to the caller.
        return result.getOrThrow()
    }
}
