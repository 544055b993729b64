@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.coroutine.ChannelSingleConsumerQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class QueueClearContinuation(
    @JvmField val queue: ChannelSingleConsumerQueue<*>,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    @JvmField
    var spilledQueue: ChannelSingleConsumerQueue<*>? = null

    @JvmField
    var mutex: Mutex? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // This stores the raw value, which may be a failure, for clear() to inspect when it
        // resumes.
        this.result = result.value
        // By the coroutine convention, the sign bit marks a resumption.
        label = label or Int.MIN_VALUE
        // Once clear() has been started, a resumption carries its outcome back here.
        if ((label and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        label = label or 1
        // Starts clear() with this object as its completion.
        return (queue::clear as Function1<Any?, Any?>).invoke(this)
    }
}
