package com.adyen.ipp.core.android.ipc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

class CoroutineMessengerClient(
    internal val exceptionHandler: IpcExceptionHandler = IpcExceptionHandler {
        // exceptions are ignored by default
    },
    internal val messengerClient: MessengerClientContract = MessengerClient(
        exceptionHandler = exceptionHandler
    )
) : CoroutineMessengerClientContract,
    BindingContract by messengerClient {

    // Pending requests by unique ID; an entry stays until its reply arrives or the request is
    // cancelled.
    @JvmField
    internal val callbacks = ConcurrentHashMap<Int, (Bundle) -> Unit>()

    init {
        messengerClient.onMessageResponse(this::handleResponse)
    }

    private fun handleResponse(uniqueId: Int, timestamp: Int, replyPayload: Bundle) {
        // Replies with no pending entry, such as late or unknown ones, are dropped.
        callbacks[uniqueId]?.invoke(replyPayload)
    }

    override suspend fun request(typeId: Int, payload: Bundle): Bundle = withTimeout(
        requestTimeout
    ) {
        suspendCancellableCoroutine { continuation ->
            // The client reports the unique ID before sending, so the callback is registered
            // before a fast reply can arrive.
            val sent = messengerClient.sendMessageRequest(typeId, payload) { uniqueId ->
                // the reply is matched to the request by its unique ID
                callbacks[uniqueId] = { reply ->
                    callbacks.remove(uniqueId)
                    continuation.resume(reply)
                }
                // A timeout cancels the coroutine, so removing the entry makes late replies ignored.
                continuation.invokeOnCancellation { callbacks.remove(uniqueId) }
            }
            if (!sent) {
                continuation.cancel(IllegalStateException("Message request could not be sent"))
            }
        }
    }
}
