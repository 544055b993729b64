package com.adyen.ipp.api.internal.logging

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Returns CoroutineExceptionHandler that will log the exception and then propagate up the stack.
 */
fun logAndFail(tag: String, name: String, logger: Logger): CoroutineExceptionHandler {
    return CoroutineExceptionHandler { _, th ->
        logger.e(tag, "Coroutine [$name] failed with ${th.message}", th)
        // Rethrown after logging, so the handler never swallows the failure.
        throw th
    }
}
