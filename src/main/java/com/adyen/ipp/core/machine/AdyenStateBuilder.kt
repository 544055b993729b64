/*
 * Builder for adding initial, final and ordinary states, each with an optional nested init block
 * that defaults to empty, and for reading the currently active states.
 */
package com.adyen.ipp.core.machine

import ru.nsk.kstatemachine.state.TransitionStateApi

/**
 * base builder
 */
@AdyenStateBuilderMarker
interface AdyenStateBuilder : TransitionStateApi {
    fun <State : AdyenInitialState> addInitialState(state: State, init: AdyenStateBuilder.() -> Unit = {}): State

    fun <State : AdyenFinalState> addFinalState(state: State, init: AdyenStateBuilder.() -> Unit = {}): State

    fun <State : AdyenState> addState(state: State, init: AdyenStateBuilder.() -> Unit = {}): State

    val activeStates: Set<ru.nsk.kstatemachine.state.State>
}
