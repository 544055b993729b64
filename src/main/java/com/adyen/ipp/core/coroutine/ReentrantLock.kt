package com.adyen.ipp.core.coroutine

import com.adyen.ipp.core.ReentrantLockContext
import com.adyen.ipp.core.ReentrantMutexContextKey
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Reentrant lock implementation.
 * Use it for protect resources in blocks which can be nested through coroutines in the same way as synchronized in threads.
 *
 */
suspend fun <T> Mutex.withReentrantLock(
    block: suspend () -> T
): T = with(ReentrantMutexContextKey(this)) {
    // A context element for this mutex means this coroutine already holds it. Locking again would
    // suspend forever.
    if (coroutineContext[this] != null) {
        block()
    } else {
        // The element is added before locking, so nested calls inside block see it.
        withContext(ReentrantLockContext(this)) { withLock { block() } }
    }
}
