package com.adyen.ipp.core.machine

import kotlinx.coroutines.Deferred
import ru.nsk.kstatemachine.statemachine.StateMachine

@PublishedApi
internal interface InternalAdyenStateMachine<Event : AdyenEvent, State : AdyenState> : AdyenStateMachine<Event, State> {
    /**
     * Deferred because building the machine suspends and is delayed until first awaited.
     */
    public val machine: Deferred<StateMachine>

    /**
     * Process the specified event directly on the underlying state machine
     *
     * @param event Event to process
     */
    public suspend fun processEventUnconditionally(event: Event) {
        // Goes straight to the kstatemachine instance after waiting for it to be built.
        machine.await().processEvent(event)
    }
}
