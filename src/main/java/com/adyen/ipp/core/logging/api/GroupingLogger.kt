package com.adyen.ipp.core.logging.api

import java.util.UUID

/**
 * An extension of the [Logger] interface designed to handle the grouping and receiving of log entries.
 * Implementations of this interface collect logs into groups and dispatch them to the provided handler.
 *
 * @param Type The specific subtype of [LogType] that this logger will handle.
 */
interface GroupingLogger<Type : LogType> : Logger {

    /**
     * The main loop for consuming log groups.
     *
     * This is a suspending function that listens for available log groups and dispatches them to a [receiver] lambda.
     * The [receiver] uses the [GroupingScope] to provide a [GroupingResult], which signals whether the logs were
     * successfully processed or if they should be re-queued.
     *
     * @param receiver A suspending lambda that receives the [GroupingScope] for returning a result and the
     *                 [LogGroup] with its logs.
     */
    suspend fun whileReceiveGroups(
        receiver: suspend GroupingScope.(LogGroup<Type>) -> GroupingResult,
    )

    /**
     * Represents a log entry after it has been assigned a unique [id], log [level], and content.
     *
     * @property id A unique identifier for this specific log entry.
     * @property level The severity level of the log.
     * @property log The actual log data of type [Type].
     */
    data class GroupedLog<Type : LogType>(
        val id: UUID,
        val level: LogLevel,
        val log: Type,
    )

    /**
     * Represents the outcome of processing a group of logs.
     * It can either indicate success or failure.
     */
    sealed interface GroupingResult {
        /**
         * Indicates that the log group was processed successfully.
         */
        data object Success : GroupingResult

        /**
         * Indicates that the processing of the log group failed.
         *
         * @param needToRequeue If true, this group of logs should be sent again later.
         */
        data class Failure(val needToRequeue: Boolean) : GroupingResult
    }

    /**
     * A group of [GroupedLog] entries, identified by a [groupId].
     *
     * @property groupId The identifier for this collection of logs.
     * @property logs The list of log entries in this group.
     */
    data class LogGroup<Type : LogType>(
        val groupId: String,
        val logs: List<GroupedLog<Type>>,
    )

    /**
     * A scope that provides helper functions for creating a [GroupingResult].
     */
    class GroupingScope {
        /**
         * Creates a [GroupingResult.Success] instance.
         *
         * @return A [GroupingResult.Success] signifying successful processing.
         */
        fun success(): GroupingResult = GroupingResult.Success

        /**
         * Creates a [GroupingResult.Failure] instance.
         *
         * @param needToRequeue Indicates whether the logs that failed processing should be re-queued.
         * @return A [GroupingResult.Failure] signifying that processing failed.
         */
        fun failure(needToRequeue: Boolean): GroupingResult =
            GroupingResult.Failure(needToRequeue)
    }
}
