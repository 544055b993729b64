package com.adyen.ipp.core.logging.internal.remote

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.LogEncryptor
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.internal.remote.db.LogEntity
import com.adyen.ipp.core.logging.internal.remote.db.LogsDao
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.internal.remote.db.toLogEntity
import com.adyen.ipp.core.logging.internal.remote.db.toRemoteLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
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

    /**
     * Signals a change of the stored rows; conflated, so many changes wake the producer once.
     */
    private val updatesChannel: Channel<Any?> = Channel(Channel.CONFLATED)

    /**
     * No capacity is given, so this is a rendezvous channel: each send suspends until a receiver
     * takes the item.
     */
    private val logsChannel = Channel<RemoteLogWrapper>()
    private val mutex: Mutex = Mutex()
    private var databaseUpdating: Boolean = false
    /**
     * Created on first access, not when the storage is constructed.
     */
    private val logsProducer: Channel<RemoteLogWrapper> by lazy {
        scope.launch(coroutineDispatcherProvider.ioDispatcher) { produceLogs() }
        logsChannel
    }

    private fun toEntity(log: RemoteLogWrapper): LogEntity =
        log.toLogEntity { encryptor.encrypt(LOGS_KEY_ALIAS, it).getOrThrow() }

    /**
     * Reads the rows not yet processed each time the stored rows change, marks them processed and
     * hands them to [logsChannel]. Rows stored before the first read are sent too.
     */
    private suspend fun produceLogs() {
        updatesChannel.trySend(Unit)
        for (update in updatesChannel) {
            val entities = mutex.withLock {
                dao.getItems().also { items ->
                    if (items.isNotEmpty()) dao.update(items.map { it.copy(processed = true) })
                }
            }
            for (entity in entities) {
                runCatching { entity.toRemoteLog { encryptor.decrypt(LOGS_KEY_ALIAS, it).getOrThrow() } }
                    .onSuccess { logsChannel.send(it) }
                    .onFailure { logger.e(TAG, "Cannot restore log `${entity.id}`.", it) }
            }
        }
    }

    private suspend fun updateDatabase(block: suspend () -> Unit) {
        mutex.withLock {
            databaseUpdating = true
            try {
                block()
            } catch (e: Exception) {
                // A failed write loses only the rows of this call; the storage keeps working.
                logger.e(TAG, "Cannot update logs database.", e)
            } finally {
                databaseUpdating = false
            }
        }
        updatesChannel.trySend(Unit)
    }

    override fun queue(item: RemoteLogWrapper): Boolean {
        scope.launch(coroutineDispatcherProvider.ioDispatcher) {
            updateDatabase { dao.insert(toEntity(item)) }
        }
        return true
    }

    override fun delete(items: List<RemoteLogWrapper>) {
        scope.launch(coroutineDispatcherProvider.ioDispatcher) {
            updateDatabase { dao.delete(items.map(::toEntity)) }
        }
    }

    /**
     * The rows are stored again as not processed, so the producer sends them once more.
     */
    override fun reQueue(items: List<RemoteLogWrapper>) {
        scope.launch(coroutineDispatcherProvider.ioDispatcher) {
            updateDatabase { dao.update(items.map(::toEntity)) }
        }
    }

    override val channel: ReceiveChannel<RemoteLogWrapper>
        get() = logsProducer
}

private const val TAG = "LogsStorageDatabase"

/**
 * Key alias under which the log descriptions are encrypted in the database.
 */
private const val LOGS_KEY_ALIAS = "ipp_logs"
