package com.adyen.ipp.core.coroutine

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Injectable coroutine dispatcher provider.
 *
 */
interface CoroutineDispatcherProvider {
    /**
     * IO operations dispatcher.
     */
    val ioDispatcher: CoroutineDispatcher

    /**
     * CPU intensive operations dispatcher.
     */
    val defaultDispatcher: CoroutineDispatcher

    /**
     * UI dispatcher.
     */
    val mainDispatcher: CoroutineDispatcher

    /**
     * A new single thread dispatcher.
     */
    val singleThreadDispatcher: CoroutineDispatcher
}
