package com.adyen.ipp.core.machine.test

import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.AdyenState
import com.adyen.ipp.core.machine.AdyenStateMachine
import com.adyen.ipp.core.machine.InternalAdyenStateMachine
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.StateFlow
import ru.nsk.kstatemachine.state.findState
import ru.nsk.kstatemachine.statemachine.ProcessingResult
import ru.nsk.kstatemachine.testing.Testing.startFrom

/**
 * Control the flow of the [AdyenStateMachine] for easier testing
 *
 * @param Event Event type
 * @param State State type
 * @property machine State machine reference
 */
public class TestAdyenStateMachine<Event : AdyenEvent, State : AdyenState>(
    machineUnderTest: AdyenStateMachine<Event, State>
) : AdyenStateMachine<Event, State> {

    /**
     * Data model for tracking processed events
     *
     * @param Event Event type
     * @property event The event that was processed
     * @property processed Whether the event was processed
     */
    public data class CapturedEvent<out Event : AdyenEvent>(val event: Event, val processed: Boolean)

    private val machine: AdyenStateMachine<Event, State>

    @PublishedApi
    internal val internalMachine: InternalAdyenStateMachine<Event, State>?

    init {
        this.machine = machineUnderTest
        /**
         * Null unless the machine is an InternalAdyenStateMachine, which is the only type that
         * exposes the underlying machine.
         */
        this.internalMachine = (machineUnderTest as? InternalAdyenStateMachine<Event, State>)

        /**
         * Rejecting other implementations here means the later checkNotNull calls cannot fail.
         */
        check(internalMachine != null) {
            "Provided machine was not a test compatible implementation. Please provide an instance that is spawned from `adyenStateMachine`."
        }
    }

    /**
     * Reference to the currently observable state
     */
    override val state: StateFlow<State>
        get() = machine.state

    override suspend fun start(stopFirst: Boolean) {
        // Every AdyenStateMachine call is passed unchanged to the wrapped machine, so state and
        // events match the real instance.
        machine.start(stopFirst)
    }

    override suspend fun stop() {
        machine.stop()
    }

    override fun close() {
        machine.close()
    }

    override suspend fun processEvent(event: Event) {
        machine.processEvent(event = event)
    }

    override suspend fun exportToMermaid(): String = machine.exportToMermaid()

    /**
     * Return the captured events
     *
     * @param E Generic event type
     * @param eventClass Class of the events to return
     * @return List of captured events
     */
    public suspend fun <E : AdyenEvent> getCapturedEvents(eventClass: KClass<E>): List<CapturedEvent<E>> =
        checkNotNull(internalMachine).machine.await().eventRecorder.getRecordedEvents().records
            .filter { eventClass.isInstance(it.eventAndArgument.event) }
            .map { record ->
                @Suppress("UNCHECKED_CAST")
                CapturedEvent(
                    event = record.eventAndArgument.event as E,
                    processed = record.processingResult == ProcessingResult.PROCESSED
                )
            }

    /**
     * Start the state machine from the state of type [S].
     *
     * @param S State to start from
     */
    public suspend inline fun <reified S : State> startFrom() {
        // Awaiting here builds the machine if nothing has used it yet.
        val stateMachine = checkNotNull(internalMachine).machine.await()
        // Looks the state up by its reified type and fails with the class name when the machine
        // has no such state.
        val state = stateMachine.findState<S>() ?: error("State ${S::class.simpleName} not found")
        // Enters the found state directly instead of the machine's initial state.
        stateMachine.startFrom(state)
    }
}
