/*
 * Declares the native factory that builds an AdyenStateMachine from a dispatcher provider, initial
 * state, optional name, start flag, creation arguments and a suspending builder block.
 */
@file:JvmName("AdyenStateMachineKt")

package com.adyen.ipp.core.machine

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import ipp_c.Loader
import ru.nsk.kstatemachine.statemachine.StateMachine

/**
 * creates an [AdyenStateMachine] starting in [initialState], built by [init]
 */
external fun <Event : AdyenEvent, State : AdyenState> createAdyenStateMachine(
    coroutineDispatcherProvider: CoroutineDispatcherProvider,
    initialState: State,
    name: String? = null,
    start: Boolean = true,
    startingArguments: StateMachine.CreationArguments = StateMachine.CreationArguments(),
    init: suspend AdyenStateMachineBuilder.() -> Unit
): AdyenStateMachine<Event, State>

/**
 * The JVM initializes this file's class before the first call to createAdyenStateMachine, so ipp_c
 * is loaded in time.
 */
private val nativeLoaded = run {
    System.loadLibrary("ipp_c")
    Loader.l(-1775711482)
}
