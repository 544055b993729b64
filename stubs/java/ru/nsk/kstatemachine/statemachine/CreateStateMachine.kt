// Stand-in for kstatemachine-coroutines (not served by any registry): createStateMachine over a CoroutineScope, on the served core's CoroutineAbstraction.createStateMachine(...).
package ru.nsk.kstatemachine.statemachine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ru.nsk.kstatemachine.coroutines.CoroutineAbstraction
import ru.nsk.kstatemachine.coroutines.createStateMachine as createWithAbstraction
import ru.nsk.kstatemachine.state.ChildMode

suspend fun createStateMachine(
    scope: CoroutineScope,
    name: String? = null,
    childMode: ChildMode = ChildMode.EXCLUSIVE,
    start: Boolean = true,
    creationArguments: StateMachine.CreationArguments = StateMachine.CreationArguments(),
    init: suspend BuildingStateMachine.() -> Unit
): StateMachine = ScopeCoroutineAbstraction(scope).createWithAbstraction(
    name, childMode, start, creationArguments, init
)

/** Runs the machine's work in the scope's context, without its Job, so the work stays a child of its caller. */
private class ScopeCoroutineAbstraction(private val scope: CoroutineScope) : CoroutineAbstraction {
    private val context get() = scope.coroutineContext.minusKey(Job)

    override fun <R : Any> runBlocking(block: suspend () -> R): R = kotlinx.coroutines.runBlocking(context) { block() }

    override suspend fun <R : Any> withContext(block: suspend () -> R): R = kotlinx.coroutines.withContext(context) { block() }
}
