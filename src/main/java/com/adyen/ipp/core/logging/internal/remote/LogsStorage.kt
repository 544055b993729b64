/*
 * Contract through which logs are queued, read back from channel, then deleted or requeued after
 * delivery.
 */
package com.adyen.ipp.core.logging.internal.remote

import kotlinx.coroutines.channels.ReceiveChannel

internal interface LogsStorage {

    fun queue(item: RemoteLogWrapper): Boolean

    fun delete(items: List<RemoteLogWrapper>)

    fun reQueue(items: List<RemoteLogWrapper>)

    val channel: ReceiveChannel<RemoteLogWrapper>
}
