/*
 * Completes one pending request by removing its requestId entry from the client's callbacks and
 * resuming the waiting coroutine with the response Bundle.
 */
package com.adyen.ipp.core

import android.os.Bundle
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class RequestResponseHandler(
    private val client: CoroutineMessengerClient,
    private val requestId: Int,
    private val continuation: CancellableContinuation<Bundle>
) : (Bundle) -> Unit {

    override fun invoke(data: Bundle) {
        client.callbacks.remove(requestId)
        // A second resume would throw an IllegalStateException.
        continuation.resume(data)
    }
}
