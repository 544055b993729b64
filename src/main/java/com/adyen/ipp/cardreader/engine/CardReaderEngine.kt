/*
 * Drives a card reader through a command queue it delegates to. Reader commands go to the current
 * reader, and output commands are published on a shared flow. initialize must run first, because
 * the stored scope hosts the callback collector and every launched callback, and without it those
 * launches are skipped. An InitializeCommand installs a reader and starts forwarding its callbacks
 * as CallbackCommands into commands, while presentOutput sends display requests straight to the
 * reader. release and handleError both drop the reader and shut down the queue, and release also
 * cancels the whole scope.
 */
package com.adyen.ipp.cardreader.engine

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.engine.Command
import com.adyen.ipp.core.engine.CommandQueue
import com.adyen.ipp.core.engine.PaymentEngine
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val TAG = "CardReaderEngine"

class CardReaderEngine(
    private val commandQueue: CommandQueue<Command>,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val logger: Logger,
) : PaymentEngine<Command>, CommandQueue<Command> by commandQueue {

    /**
     * Set by initialize and cleared by release; while it is null, every scope?.launch in this
     * class does nothing.
     */
    private var scope: CoroutineScope? = null
    private val mutex = Mutex()
    private var cardReader: MirivoCardReader? = null
    private var callbackJob: Job? = null
    /**
     * With zero replay and one extra slot, an emit suspends only once a subscriber lags by more
     * than one command, and with no subscribers emitted commands are dropped.
     */
    private val mutableCommands = MutableSharedFlow<Command>(extraBufferCapacity = 1)

    override val commands = mutableCommands.asSharedFlow()

    /**
     * Read through on every access, so it always reflects the delegated queue.
     */
    override val trackCommandExecutionFlow
        get() = commandQueue.trackCommandExecutionFlow

    override suspend fun initialize(scope: CoroutineScope) {
        this.scope = scope
        commandQueue.initialize(scope)
    }

    override suspend fun queueCommand(command: Command) {
        commandQueue.queueCommand(command)
    }

    override suspend fun queueCommands(commands: List<Command>) {
        commandQueue.queueCommands(commands)
    }

    override suspend fun stashCommands(): List<Command> = commandQueue.stashCommands()

    override suspend fun stashCurrentQueue(): List<Command> = commandQueue.stashCurrentQueue()

    override suspend fun release() {
        // Cancels the Job of the scope passed to initialize, which also stops the callback
        // collector and any callback launched by presentOutput, since both run in that scope.
        scope?.coroutineContext?.get(Job)?.cancel()
        scope = null
        cardReader?.closeDevice()
        cardReader = null
        commandQueue.release()
    }

    override suspend fun clear() {
        commandQueue.clear()
    }

    suspend fun presentOutput(command: MirivoCommand.MirivoOutputCommand) {
        // With no reader installed, every output command is dropped, including callback commands.
        if (cardReader == null) {
            return
        }
        when (command) {
            MirivoCommand.MirivoOutputCommand.PresentConfigLoadingCommand -> {
                cardReader?.presentConfigurationLoading()
            }

            is MirivoCommand.MirivoOutputCommand.PresentResultCommand -> {
                cardReader?.presentResult(command.title, command.subtitle, command.success, command.sound)
            }

            is MirivoCommand.MirivoOutputCommand.PresentApplicationsCommand -> {
                cardReader?.presentApplicationList(command.applications)
            }

            is MirivoCommand.MirivoOutputCommand.CallbackCommand -> {
                logger.d(TAG, "MirivoOutputCommand -> CallbackCommand $command")
                // Callbacks are not shown on the reader; they are re-sent through handleCommand in
                // a new coroutine so they end up on the commands flow.
                scope?.launch { handleCommand(command) }
            }
        }
    }

    suspend fun handleError(e: Exception) {
        logger.e(TAG, e.message.orEmpty(), e)

        // The collector is stopped before the reader is closed and dropped, so no further
        // callbacks of that reader reach commands.
        callbackJob?.cancel()
        callbackJob = null
        cardReader?.closeDevice()
        cardReader = null
        // Clears, then releases, the delegated queue; unlike release, this leaves the engine scope
        // running.
        commandQueue.clear()
        commandQueue.release()

        stashCommands()
    }

    // Forwards every callback of the reader as a callback command.
    private fun initCardReader(reader: MirivoCardReader) {
        // Cancelling the previous collector first keeps at most one collector, so callbacks of a
        // replaced reader are no longer forwarded.
        callbackJob?.cancel()
        cardReader = reader
        // The collector runs until the engine scope is cancelled, the reader is replaced or an
        // error is handled, and wraps every reader callback as a `CallbackCommand`.
        callbackJob = scope?.launch {
            reader.callbacks
                .map { MirivoCommand.MirivoOutputCommand.CallbackCommand(it) }
                .collect { handleCommand(it) }
        }
    }

    /**
     * Output commands are published to commands, and device commands go to the installed reader
     * and are dropped when none is installed.
     */
    private suspend fun handleCommand(command: MirivoCommand) {
        when (command) {
            is MirivoCommand.MirivoOutputCommand.PresentResultCommand,
            is MirivoCommand.MirivoOutputCommand.PresentConfigLoadingCommand,
            is MirivoCommand.MirivoOutputCommand.PresentApplicationsCommand,
            -> mutableCommands.emit(command)

            is MirivoCommand.MirivoOutputCommand.CallbackCommand -> mutableCommands.emit(command)

            is MirivoCommand.CapturePinCommand,
            is MirivoCommand.Emv2InitializeCommand,
            is MirivoCommand.Emv2LoadContactCAPKCommand,
            is MirivoCommand.Emv2LoadContactConfigurationCommand,
            is MirivoCommand.Emv2LoadContactlessCAPKCommand,
            is MirivoCommand.Emv2LoadContactlessConfigurationCommand,
            is MirivoCommand.Emv2DeinitializeCommand,
            is MirivoCommand.Emv2StartTransactionCommand,
            is MirivoCommand.Emv2CancelTransactionCommand,
            is MirivoCommand.Emv2SelectApplicationCommand,
            is MirivoCommand.UpdateFirmwareDataCommand,
            -> cardReader?.handleCommand(command)

            is MirivoCommand.InitializeCommand -> {
                // Identity check: the old reader is closed only when a different instance arrives,
                // so re-sending the same reader keeps its device open while its collector is
                // restarted.
                if (cardReader !== command.cardReader) {
                    cardReader?.closeDevice()
                }
                initCardReader(command.cardReader)
                // Passed on after initCardReader, so the new reader receives the command that
                // installed it.
                cardReader?.handleCommand(command)
            }

            is MirivoCommand.Emv2SetOnlineResultCommand,
            is MirivoCommand.Emv2SetTransactionTypeCommand,
            -> Unit
        }
    }

    /**
     * Holds the mutex for the whole block, and coroutineScope keeps the lock until every child the
     * block launches has finished.
     */
    private suspend fun withLock(block: suspend CoroutineScope.() -> Unit) {
        mutex.withLock { coroutineScope { block() } }
    }
}
