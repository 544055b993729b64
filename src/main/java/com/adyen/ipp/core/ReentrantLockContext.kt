package com.adyen.ipp.core

import kotlin.coroutines.CoroutineContext

/**
 * Marks a coroutine context as holding the mutex of [key], so a nested lock of the same mutex
 * runs without locking again.
 */
internal class ReentrantLockContext(
    override val key: ReentrantMutexContextKey,
) : CoroutineContext.Element
