/*
 * Writes one text line to the connection's print writer while holding the shared mutex, optionally
 * after a 1.5 s pause. On a send failure it closes the connection and reports the loss.
 */
package com.fenvevo.tapi.sdk.manager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

internal suspend fun ConnectionManager.sendMessage(
    withDelay: Boolean,
    message: String,
) = if (withDelay) {
    delay(1500)
    sendMessage(message)
} else {
    sendMessage(message)
}

private suspend fun ConnectionManager.sendMessage(
    messageString: String,
) {
    try {
        val out = printWriter ?: return
        tapiSDKLogging.logInfo("Trying to send message: $messageString")

        mutex.withLock {
            out.println(messageString)
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not handled as a failed send.
        throw e
    } catch (e: Exception) {
        tapiSDKLogging.logError("Send exception: $e")
        closeConnection()
        onLostConnection()
    }
}
