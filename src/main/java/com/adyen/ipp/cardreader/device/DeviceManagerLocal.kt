package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.CoroutineCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private var connectionAttempts: Int = 0
private var shortTimeout: Duration = 60.toDuration(DurationUnit.SECONDS)
private var longTimeout: Duration = 180.toDuration(DurationUnit.SECONDS)

/**
 * Wraps this continuation in an IPC callback that resumes it once the remote side completes.
 */
internal fun Continuation<Unit>.toCallback(): CoroutineCallback.Stub =
    object : CoroutineCallback.Stub() {
        // A continuation may resume only once, so a second onComplete call throws
        // IllegalStateException.
        override fun onComplete() {
            this@toCallback.resume(Unit)
        }
    }
