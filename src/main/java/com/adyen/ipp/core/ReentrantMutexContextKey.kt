package com.adyen.ipp.core

import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.CoroutineContext

/**
 * Context key of one [mutex]: two keys of the same mutex are equal.
 */
internal data class ReentrantMutexContextKey(
    val mutex: Mutex,
) : CoroutineContext.Key<ReentrantLockContext>
