package com.adyen.ipp.core.logging.internal.remote

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.LogEncryptor
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.internal.remote.db.LogEntity
import com.adyen.ipp.core.logging.internal.remote.db.LogsDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.sync.Mutex

/**
 * Wrappers are stored through dao as LogEntity rows; the encryptor and dispatcher provider are
 * supplied by the caller.
 */
internal class LogsStorageDatabase(
    private val scope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val dao: LogsDao,
    private val encryptor: LogEncryptor,
    private val logger: Logger,
) : LogsStorage {

    private val updatesChannel: Channel<Any?> = placeholder()

    /**
     * No capacity is given, so this is a rendezvous channel: each send suspends until a receiver
     * takes the item.
     */
    private val logsChannel = Channel<RemoteLogWrapper>()
    private val mutex: Mutex = placeholder()
    private var databaseUpdating: Boolean = placeholder()
    /**
     * Created on first access, not when the storage is constructed.
     */
    private val logsProducer: Channel<RemoteLogWrapper> by lazy { placeholder() }

    private fun toEntity(log: RemoteLogWrapper): LogEntity = placeholder()

    private suspend fun produceLogs(): Unit = placeholder()

    private suspend fun updateDatabase(block: suspend () -> Unit): Unit = placeholder()

    override fun queue(item: RemoteLogWrapper): Boolean = placeholder()

    override fun delete(items: List<RemoteLogWrapper>): Unit = placeholder()

    override fun reQueue(items: List<RemoteLogWrapper>): Unit = placeholder()

    override val channel: ReceiveChannel<RemoteLogWrapper>
        get() = placeholder()
}
