/*
 * Declares a state machine with a current state and an event handler.
 */
package com.adyen.ipp.core.engine

import com.github.michaelbull.result.Result

public interface StateMachine<EventT : StateMachineEvent> {
    val state: State<EventT>

    fun handle(event: EventT): Result<Unit, Exception>
}
