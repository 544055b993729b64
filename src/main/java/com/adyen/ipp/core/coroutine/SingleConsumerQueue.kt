package com.adyen.ipp.core.coroutine

import kotlinx.coroutines.flow.SharedFlow

/**
 * Interface of flow which can be read by only single consumer.
 * Preserve ordering of elements in the flow.
 *
 */
interface SingleConsumerQueue<T> : SharedFlow<T> {
    /**
     * Inserts an element into queue if it is not closed.
     *
     */
    suspend fun queue(itemList: List<T>)

    /**
     * Inserts one element, keeping the same ordering as the list variant.
     */
    suspend fun queue(item: T)

    /**
     * Clears the queue with all remaining elements, without processing them.
     */
    suspend fun clear()

    /**
     * Stashes the queue with all remaining elements, without processing them.
     */
    suspend fun stash(): List<T>
}
