/*
 * Wraps a KStateMachine instance that is built lazily inside a coroutine and exposes its active
 * state as a StateFlow. The first await of machine runs the builder block. It then adds a listener
 * that copies the matching active state into _state after each completed transition. The start,
 * stop, processEvent and exportToMermaid methods all await that same deferred, so whichever runs
 * first triggers construction. close cancels both scopes.
 */
package com.adyen.ipp.core.machine

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.nsk.kstatemachine.state.IState
import ru.nsk.kstatemachine.statemachine.StateMachine
import ru.nsk.kstatemachine.statemachine.createStateMachine
import ru.nsk.kstatemachine.statemachine.stop
import ru.nsk.kstatemachine.transition.TransitionParams
import ru.nsk.kstatemachine.visitors.export.exportToMermaid

internal class DefaultAdyenStateMachine<Event : AdyenEvent, State : AdyenState>(
    initialState: State,
    stateClass: KClass<State>,
    name: String,
    start: Boolean,
    startingArguments: StateMachine.CreationArguments,
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    init: suspend AdyenStateMachineBuilder.() -> Unit
) : InternalAdyenStateMachine<Event, State> {

    private lateinit var dispatcher: CoroutineDispatcher
    private val machineScope: CoroutineScope
    private val asyncScope: CoroutineScope
    private lateinit var _state: MutableStateFlow<State>

    init {
        dispatcher = coroutineDispatcherProvider.mainDispatcher
        // With SupervisorJob, one failing child coroutine does not cancel the scope or its sibling
        // coroutines. The scope sets no dispatcher, so the async block below supplies one itself.
        machineScope = CoroutineScope(SupervisorJob() + CoroutineName("$name-scope"))
        asyncScope = CoroutineScope(Dispatchers.Default + CoroutineName("$name-async"))
        _state = MutableStateFlow(initialState)
    }

    /**
     * Because start is LAZY, the body runs only on the first await and later awaits reuse the same
     * machine.
     */
    override val machine: Deferred<StateMachine> = machineScope.async(
        context = dispatcher + CoroutineName(name),
        start = CoroutineStart.LAZY
    ) {
        // The machine is created with start = false so the listener is in place before any
        // transition; the constructor's start flag is applied afterwards.
        createStateMachine(
            scope = machineScope,
            name = name,
            start = false,
            creationArguments = startingArguments
        ) {
            AdyenStateMachineBuilderImpl(this).init()

            // Mirror the active state of the requested type into the observable state flow
            addListener(object : StateMachine.Listener {
                override suspend fun onTransitionComplete(
                    activeStates: Set<IState>,
                    transitionParams: TransitionParams<*>
                ) {
                    // If several active states are instances of stateClass, the last one in the
                    // set wins. If none match, the flow keeps its previous value.
                    activeStates.lastOrNull { stateClass.isInstance(it) }?.let {
                        @Suppress("UNCHECKED_CAST")
                        _state.value = it as State
                    }
                }
            })
        }.also {
            if (start) it.start()
        }
    }

    /**
     * Current state flow
     */
    override val state: StateFlow<State> = _state.asStateFlow()

    override suspend fun start(stopFirst: Boolean) {
        // When stopFirst is set, a running machine is stopped and then started again. A machine
        // that is not running is started directly.
        if (stopFirst && machine.await().isRunning) {
            machine.await().stop()
        }
        machine.await().start()
    }

    override suspend fun stop() {
        machine.await().stop()
    }

    /**
     * If the machine was not yet created, later awaits of machine throw CancellationException once
     * machineScope is cancelled.
     */
    override fun close() {
        asyncScope.cancel()
        machineScope.cancel()
    }

    override suspend fun processEvent(event: Event) {
        machine.await().processEvent(event)
    }

    override suspend fun exportToMermaid(): String {
        return machine.await().exportToMermaid()
    }
}
