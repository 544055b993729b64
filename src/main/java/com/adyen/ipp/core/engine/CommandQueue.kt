package com.adyen.ipp.core.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Commands go in through queueCommand or queueCommands and reach consumers through the commands
 * flow. Every operation suspends.
 */
public interface CommandQueue<CommandT : Command> {
    /**
     * Holds the queued commands.
     */
    public val commands: SharedFlow<CommandT>

    /**
     * Commands as they are executed; engines hand it on as their own.
     */
    public val trackCommandExecutionFlow: SharedFlow<CommandT>

    /**
     * Starts the queue in the engine's scope.
     */
    public suspend fun initialize(scope: CoroutineScope)

    public suspend fun stashCommands(): List<CommandT>

    public suspend fun release()

    /**
     * Add a command to the pending queue.
     *
     * @param command a new command to execute.
     */
    public suspend fun queueCommand(command: CommandT)

    /**
     * Add a list of commands to the pending queue.
     *
     * @param commands a list of commands to execute.
     */
    public suspend fun queueCommands(commands: List<CommandT>)

    /**
     * Stashes the current queue of commands.
     *
     * @return the stashed commands.
     */
    public suspend fun stashCurrentQueue(): List<CommandT>

    /**
     * Clears the queue.
     */
    public suspend fun clear(): Unit
}
