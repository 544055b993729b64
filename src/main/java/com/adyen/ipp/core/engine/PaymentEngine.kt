package com.adyen.ipp.core.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Lifecycle: initialize inside a parent scope, queue commands, and release when done.
 * stashCommands hands back the commands still in the queue.
 */
public interface PaymentEngine<CommandT : Command> {
    /**
     * Tracks the execution of commands.
     */
    public val trackCommandExecutionFlow: SharedFlow<CommandT>

    /**
     * Initialize the engine
     *
     * @param parentCoroutineScope for the engine to run in.
     */
    public suspend fun initialize(parentCoroutineScope: CoroutineScope): Unit

    /**
     * Queue a [Command] to be executed.
     *
     * @param command the command to be queued.
     */
    public suspend fun queueCommand(command: CommandT): Unit

    /**
     * Queue a list of [Command] to be executed.
     *
     * @param commands a list of command to be executed.
     */
    public suspend fun queueCommands(commands: List<CommandT>): Unit

    /**
     * Releases the engine.
     */
    public suspend fun release(): Unit

    /**
     * Stashes the Engine's command queue.
     *
     * @return the stashed commands.
     */
    public suspend fun stashCommands(): List<CommandT>
}
