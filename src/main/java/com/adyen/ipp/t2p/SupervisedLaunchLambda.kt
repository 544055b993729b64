/*
 * A coroutine body that runs TapToPayLaunchLambda inside supervisorScope, so the children it
 * starts fail independently: one failing cancels neither the others nor this coroutine. step works
 * as a two-state counter: 0 starts the supervised block, 1 resumes after the block ends, and any
 * other value is rejected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.t2p

import android.app.Activity
import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlin.Unit
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

internal class SupervisedLaunchLambda(
    val activity: Activity,
    val flow: kotlinx.coroutines.flow.StateFlow<ScreenFocusState>,
    val viewModel: TapToPayViewModel,
    continuation: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Unlike the sibling lambdas, this goes through create, which ignores the scope and returns a
     * fresh copy bound to the continuation.
     */
    override fun invoke(first: Any?, second: Any?): Any? =
        (create(first as CoroutineScope, second as kotlin.coroutines.Continuation<Any?>) as SupervisedLaunchLambda)
            .invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        val label = step
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.throwOnFailure()
        } else {
            result.throwOnFailure()
            val launchLambda = TapToPayLaunchLambda(activity, flow, viewModel, null)
            // This is set before starting, so resumption takes the step-1 branch and does not open
            // the scope again.
            step = 1
            // Runs the supervisor scope with this lambda as the completion so that a suspension resumes here
            val supervised: suspend () -> Unit = {
                supervisorScope(launchLambda as suspend CoroutineScope.() -> Unit)
            }
            // supervisorScope waits for all its children, so this suspends for as long as the
            // launched focus observer keeps collecting.
            if (supervised.startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) {
                return coroutineSuspended
            }
        }
        // Reached when the supervised block completed without suspending, or on a successful
        // resume at step 1.
        return Unit
    }

    override fun create(
        value: Any?,
        continuation: kotlin.coroutines.Continuation<*>
    ): kotlin.coroutines.Continuation<kotlin.Unit> {
        return SupervisedLaunchLambda(
            activity,
            flow,
            viewModel,
            continuation as kotlin.coroutines.Continuation<Any?>
        )
    }

    var step: Int = 0
}
