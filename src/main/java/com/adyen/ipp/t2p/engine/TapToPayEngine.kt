/*
 * Exposes a command queue as a payment engine: every queue operation is forwarded to the injected
 * CommandQueue, while the engine holds its coroutine scope, kernel reference, running flag and a
 * flow of output commands. initialize must run first to store the scope. release drops the scope
 * and kernel and clears the running flag, but queued commands stay until clear() is called.
 */
package com.adyen.ipp.t2p.engine

import com.adyen.ipp.api.internal.keymanagement.SetDukptStateUseCase
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.engine.Command
import com.adyen.ipp.core.engine.CommandQueue
import com.adyen.ipp.core.engine.EngineCallback
import com.adyen.ipp.core.engine.PaymentEngine
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.t2p.domain.usecases.GetAidPriorityListUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex

class TapToPayEngine(
    private val queue: CommandQueue<Command>,
    private val getAidPriorityListUseCase: GetAidPriorityListUseCase,
    private val setDukptStateUseCase: SetDukptStateUseCase,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val logger: Logger
) : PaymentEngine<Command>, CommandQueue<Command> by queue {

    private var callback: ((EngineCallback) -> Unit?)? = null
    private var mutex: Mutex = Mutex()
    private var guardMutex: Mutex = Mutex()
    private var scope: CoroutineScope? = null
    /**
     * Created with no replay or buffer, so emit suspends until every current collector takes the
     * value, a value emitted with no collectors is dropped, and late subscribers never see earlier
     * commands.
     */
    private val commandFlow = MutableSharedFlow<TapToPayCommand.TapToPayOutputCommand>()
    override val commands: SharedFlow<TapToPayCommand.TapToPayOutputCommand> = commandFlow.asSharedFlow()
    private var kernel: TapToPayKernel? = null
    private val isRunning = AtomicBoolean(false)
    private var restartCount = 0

    override suspend fun initialize(scope: CoroutineScope) {
        this.scope = scope
    }

    override suspend fun clear() {
        queue.clear()
    }

    /**
     * Leaves the queue untouched, and the engine has no scope again until initialize is called.
     */
    override suspend fun release() {
        kernel = null
        scope = null
        isRunning.set(false)
    }

    override suspend fun queueCommand(command: Command) {
        queue.queueCommand(command)
    }

    override suspend fun queueCommands(commands: List<Command>) {
        queue.queueCommands(commands)
    }

    override suspend fun stashCommands(): List<Command> {
        return queue.stashCommands()
    }

    override suspend fun stashCurrentQueue(): List<Command> {
        return queue.stashCurrentQueue()
    }
}
