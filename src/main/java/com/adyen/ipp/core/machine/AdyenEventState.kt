/*
 * Declares the hooks a state gets for the event that entered it, plus the scope its coroutines
 * use.
 */
package com.adyen.ipp.core.machine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.nsk.kstatemachine.transition.TransitionParams

/**
 * state that receives the [Event] that led into it
 */
interface AdyenEventState<Event : AdyenEvent> : AdyenState {
    val coroutineScope: CoroutineScope

    fun onEventData(event: Event) {}

    /**
     * By default launches an empty coroutine in the receiver scope and returns its Job.
     */
    fun CoroutineScope.onState(event: Event): Job = launch { }

    suspend fun onStateEnterSuspendingMachine(event: Event, params: TransitionParams<*>) {}

    suspend fun onStateExitSuspendingMachine(params: TransitionParams<*>) {}
}
