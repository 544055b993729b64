package com.adyen.ipp.core.coroutine

import com.adyen.ipp.core.QueueSubscriptionFlow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Thread-safe single consumer queue.
 * Preserve ordering of elements upon [flow] collection.
 *
 */
class ChannelSingleConsumerQueue<T>(
    internal val log: (String) -> Unit
) : SingleConsumerQueue<T> {

    /**
     * Serialises sends with channel swaps, so no item is sent to a channel while clear or stash
     * replaces it.
     */
    internal val dispatchMutex = Mutex()

    /**
     * Unbounded buffer: trySend never suspends and never drops an element.
     */
    internal var channel: Channel<T> = Channel(Channel.UNLIMITED)


    // A subscriber drains the current channel and follows it when it is replaced; what a clear
    // left in the closed channel is skipped (QueueSubscriptionFlow).
    @Suppress("UNCHECKED_CAST")
    private val sharedFlow: SharedFlow<T> = MutableSharedFlow<T>().onSubscription {
        with(QueueSubscriptionFlow(this@ChannelSingleConsumerQueue)) { (this@onSubscription as FlowCollector<Any?>).invoke() }
    }

    /**
     * Inserts an element into queue if it is not closed.
     */
    override suspend fun queue(itemList: List<T>) =
        dispatchMutex.withLock {
            itemList.forEach {
                log("Queue new item $it")
                channel.trySend(it)
            }
        }

    override suspend fun queue(item: T) = queue(listOf(item))

    /**
     * Clears the queue with all remaining elements, without processing them.
     */
    override suspend fun clear() =
        dispatchMutex.withLock {
            channel.close()
            log("Queue cleared")
            channel = Channel(Channel.UNLIMITED)
        }

    /**
     * Stashes the queue with all remaining elements, without processing them.
     */
    override suspend fun stash(): List<T> {
        val stashedFlow = dispatchMutex.withLock {
            channel.close()
            log("Queue cleared")
            // Returns the closed channel and installs a fresh one inside the lock.
            channel.also { channel = Channel(Channel.UNLIMITED) }
        }
        // Drained outside the lock. The closed channel still yields its buffered elements, then
        // completes.
        return stashedFlow.consumeAsFlow().toList()
    }

    override val replayCache: List<T>
        get() = sharedFlow.replayCache


    override suspend fun collect(collector: FlowCollector<T>): Nothing = sharedFlow.collect(collector)
}
