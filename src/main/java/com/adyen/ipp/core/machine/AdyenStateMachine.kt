/*
 * Contract for a running machine: observe state through a StateFlow, feed events, export Mermaid,
 * start, stop and close.
 */
package com.adyen.ipp.core.machine

import kotlinx.coroutines.flow.StateFlow

interface AdyenStateMachine<Event : AdyenEvent, State : AdyenState> : AutoCloseable {
    val state: StateFlow<State>
    suspend fun processEvent(event: Event)
    suspend fun exportToMermaid(): String
    suspend fun start(stopFirst: Boolean = false)
    suspend fun stop()
}
