/*
 * Sends the background signal by handing EnterBackgroundLambda to
 * InPersonPayments.withInitializedService; the suppression lets it reach otherwise invisible
 * members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.pos

import com.adyen.ipp.api.InPersonPayments
import com.github.michaelbull.result.onFailure
import com.github.michaelbull.result.runCatching
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CancellationException

// Only cancellation is passed on; any other failure is dropped.
internal suspend fun EnterBackgroundWrapper(
    scope: CoroutineScope,
) {
    // runCatching traps every Throwable, cancellation included, hence the rethrow below.
    runCatching {
        InPersonPayments.withInitializedService(::EnterBackgroundLambda)
    }.onFailure { e -> if (e is CancellationException) throw e }
}
