/*
 * Sends logs of Info level or higher to a storage and hands them back in batches, split by group
 * id, to a receiver. log wraps each log with a new id and the group id the provider returns at
 * that moment, then queues it. A producer starts on the first whileReceiveGroups loop. It reads
 * the storage channel, fills a batch and sends one LogGroup per group id. whileReceiveGroups
 * deletes or requeues each group's logs by the receiver's result.
 */
package com.adyen.ipp.core.logging.internal

import com.adyen.ipp.core.logging.api.GroupingLogger
import com.adyen.ipp.core.logging.api.LogGroupProvider
import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.LogType
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.RemoteLog
import com.adyen.ipp.core.logging.internal.remote.LogsStorage
import com.adyen.ipp.core.logging.internal.remote.RemoteLogWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal class RemoteLogger(
    private val scope: CoroutineScope,
    private val storage: LogsStorage,
    private val logger: Logger,
    private val logGroupProvider: LogGroupProvider,
    batchLogsLimitInitial: Int,
    batchLogsTimeoutInitial: Duration = BATCH_LOGS_TIMEOUT,
) : GroupingLogger<RemoteLog> {

    /**
     * Checked before each receive while a batch fills, so a change applies at once; with a limit
     * of 3 and five logs waiting, batches of 3 and then 2 are sent.
     */
    internal var batchLogsLimit: Int = batchLogsLimitInitial

    internal var batchLogsTimeout: Duration = batchLogsTimeoutInitial

    /**
     * When the storage channel closes, the loop breaks, which closes this channel and ends the
     * loop in whileReceiveGroups.
     */
    private val groupsChannel: ReceiveChannel<GroupingLogger.LogGroup<RemoteLog>> by lazy {
        scope.produce {
            val logs = storage.channel
            while (true) {
                // The first log of a batch is awaited without limit; the batch then fills until
                // batchLogsLimit logs or batchLogsTimeout have passed.
                val first = logs.receiveCatching().getOrNull() ?: break
                val batch = arrayListOf(first)
                // The timeout only stops the filling; logs already received stay, so two logs
                // within 5 seconds give a batch of 2.
                withTimeoutOrNull(batchLogsTimeout) {
                    while (batch.size < batchLogsLimit) {
                        batch += logs.receiveCatching().getOrNull() ?: break
                    }
                }
                // The map keeps insertion order, so a batch A, B, A gives group A with two logs,
                // then group B.
                val groups = mutableMapOf<String, MutableList<RemoteLogWrapper>>()
                batch.forEach { addLog(groups, it) }
                groups.forEach { (groupId, wrappers) ->
                    send(
                        GroupingLogger.LogGroup(
                            groupId,
                            wrappers.map { GroupingLogger.GroupedLog(it.id, it.level, it.log) },
                        )
                    )
                }
            }
        }
    }

    override fun log(log: LogType) {
        val level = log.level

        if (level >= MINIMUM_LOG_LEVEL) {
            // A wrong log type, a failing group id call or a failing queue is logged here, not
            // thrown to the caller.
            runCatching {
                check(log is RemoteLog) {
                    "Invalid log type"
                }

                val groupId = logGroupProvider.obtainGroupId()
                val wrapper = RemoteLogWrapper.create(
                    groupId = groupId,
                    level = level,
                    log = log,
                )

                storage.queue(wrapper)
            }.onFailure { logger.e("RemoteLogger", "Cannot queue log.", it) }
        }
    }

    override suspend fun whileReceiveGroups(
        receiver: suspend (
            GroupingLogger.GroupingScope,
            GroupingLogger.LogGroup<RemoteLog>,
        ) -> GroupingLogger.GroupingResult,
    ) {
        val scope = GroupingLogger.GroupingScope()
        for (group in groupsChannel) {
            val wrappers = group.logs.map { RemoteLogWrapper(it.id, group.groupId, it.level, it.log) }
            // A failure that needs no requeue drops the logs like a success does.
            when (val result = receiver(scope, group)) {
                GroupingLogger.GroupingResult.Success -> storage.delete(wrappers)
                is GroupingLogger.GroupingResult.Failure ->
                    if (result.needToRequeue) storage.reQueue(wrappers) else storage.delete(wrappers)
            }
        }
    }

    private fun addLog(
        groups: MutableMap<String, MutableList<RemoteLogWrapper>>,
        log: RemoteLogWrapper,
    ) {
        groups.getOrPut(log.groupId) { mutableListOf() } += log
    }

}

/**
 * Levels below Info are dropped before queueing.
 */
private val MINIMUM_LOG_LEVEL: LogLevel.Info = LogLevel.Info
private val BATCH_LOGS_TIMEOUT: Duration = 5.seconds
