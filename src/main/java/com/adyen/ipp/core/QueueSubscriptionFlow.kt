/*
 * Drains a ChannelSingleConsumerQueue into a flow collector. It keeps taking the queue's current
 * channel and emits each value it receives. When it finds that channel closed for send, it drops
 * the channel and moves to the next one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.core

import com.adyen.ipp.core.coroutine.ChannelSingleConsumerQueue
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

internal class QueueSubscriptionFlow(
    private val queue: ChannelSingleConsumerQueue<*>
) {

    @Suppress("INVISIBLE_MEMBER")
    suspend operator fun FlowCollector<Any?>.invoke() {
        queue.log("Queue initialized")

        // Runs until the collecting coroutine is cancelled, so clearing the queue does not end the
        // subscription.
        while (currentCoroutineContext().isActive) {
            // The channel reference is taken under the queue's dispatch mutex.
            val channel = queue.dispatchMutex.withLock {
                queue.channel
            }

            queue.log("onSubscription loop started")
            for (value in channel) {
                queue.log("Queue dispatching $value")
                // A closed channel can still hand out buffered items, and checking isClosedForSend
                // keeps those items from being emitted.
                if (!channel.isClosedForSend) {
                    queue.log("Queue item preparing $value")
                    emit(value)
                    queue.log("Queue item $value was sent")
                } else {
                    queue.log("Queue item $value skipped, queue was cleared")
                    // Stop draining the old channel and read the queue's current one again
                    break
                }
            }
            queue.log("onSubscription loop ended")
        }
    }
}
