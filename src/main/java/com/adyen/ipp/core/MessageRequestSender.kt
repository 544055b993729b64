/*
 * Sends one request through the client's messenger client and suspends the caller until the
 * continuation, passed along inside a ClientRegistrationHandler, is resumed with a Bundle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.core

import android.os.Bundle
import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.suspendCancellableCoroutine

internal class MessageRequestSender(
    private val client: CoroutineMessengerClient,
    private val requestCode: Int,
    private val data: Bundle
) {

    suspend fun send() = suspendCancellableCoroutine<Bundle> { continuation ->
        client.messengerClient.sendMessageRequest(
            requestCode,
            data,
            ClientRegistrationHandler(client, continuation as CancellableContinuationImpl<Any?>) as (Int) -> Unit
        )
    }
}
