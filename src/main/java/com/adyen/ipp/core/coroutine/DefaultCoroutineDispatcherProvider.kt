/*
 * Maps each dispatcher role to a kotlinx.coroutines dispatcher, fetching it through a getter each
 * time it is read.
 */
package com.adyen.ipp.core.coroutine

import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Library default implementation of [CoroutineDispatcherProvider]
 */
object DefaultCoroutineDispatcherProvider : CoroutineDispatcherProvider {
    override val ioDispatcher: CoroutineDispatcher
        get() = Dispatchers.IO

    override val defaultDispatcher: CoroutineDispatcher
        get() = Dispatchers.Default

    override val mainDispatcher: CoroutineDispatcher
        get() = Dispatchers.Main

    /**
     * Each read builds a new single-thread executor and wraps it as a dispatcher, so separate
     * reads never share one.
     */
    override val singleThreadDispatcher: CoroutineDispatcher
        get() = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
}
