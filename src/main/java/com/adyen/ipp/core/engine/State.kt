package com.adyen.ipp.core.engine

import com.github.michaelbull.result.Result

/**
 * Interface to model different state machine states
 */
public interface State<in EventT : StateMachineEvent> {
    /**
     * Failures come back as a Result value, with Unit on success.
     */
    fun handle(event: EventT): Result<Unit, Throwable>
}
