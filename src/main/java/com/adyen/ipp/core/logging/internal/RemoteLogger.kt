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
import kotlin.time.Duration

internal class RemoteLogger(
    private val scope: CoroutineScope,
    private val storage: LogsStorage,
    private val logger: Logger,
    private val logGroupProvider: LogGroupProvider,
    batchLogsLimitInitial: Int,
    batchLogsTimeoutInitial: Duration = BATCH_LOGS_TIMEOUT,
) : GroupingLogger<RemoteLog> {

    /**
     * Mutable after construction; starts at the constructor value.
     */
    internal var batchLogsLimit: Int = batchLogsLimitInitial

    /**
     * Starts at BATCH_LOGS_TIMEOUT unless the constructor is given another value.
     */
    internal var batchLogsTimeout: Duration = batchLogsTimeoutInitial

    /**
     * Created on first access, not when the logger is constructed.
     */
    private val groupsChannel: ReceiveChannel<GroupingLogger.LogGroup<RemoteLog>> by lazy {
        placeholder()
    }

    override fun log(log: LogType) {
        val level = log.level

        // Logs below MINIMUM_LOG_LEVEL are dropped here and never reach storage.
        if (level >= MINIMUM_LOG_LEVEL) {
            // Any exception from the type check, group lookup or queueing goes to logger instead
            // of propagating to the caller.
            runCatching {
                // Only RemoteLog is accepted; any other LogType fails here and is reported through
                // logger.
                check(log is RemoteLog) {
                    "Invalid log type"
                }

                val groupId = logGroupProvider.getId(log)
                val wrapper = RemoteLogWrapper.create(
                    groupId = groupId,
                    level = level,
                    log = log,
                )

                storage.queue(wrapper)
            }.onFailure(logger::log)
        }
    }

    override suspend fun whileReceiveGroups(
        receiver: suspend (
            GroupingLogger.GroupingScope,
            GroupingLogger.LogGroup<RemoteLog>,
        ) -> GroupingLogger.GroupingResult,
    ): Unit = placeholder()

    private fun addLog(
        groups: MutableMap<String, MutableList<RemoteLogWrapper>>,
        log: RemoteLogWrapper,
    ): Unit = placeholder()

}

private val MINIMUM_LOG_LEVEL: LogLevel.Info = placeholder()
private val BATCH_LOGS_TIMEOUT: Duration = placeholder()
