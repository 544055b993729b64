package com.adyen.ipp.cardreader

import androidx.compose.runtime.State
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * reads a state. if the value of the state false,
 * then the function is run.
 */
class ConditionalInvokeLambda(
    private val action: Function0<Unit>,
    private val condition: State<out Boolean>,
) : Function2<CoroutineScope, Continuation<Any?>?, Any?> {
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>?): Any? {
        // The state is read on each call, not at construction, and true skips the action.
        if (condition.value == false) action()
        return Unit
    }
}
