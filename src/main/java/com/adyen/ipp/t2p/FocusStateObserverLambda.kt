/*
 * A resumable coroutine body that collects a StateFlow of focus states into a FocusLostCollector
 * for as long as it runs. step records progress: 0 starts collection, 1 means it resumed after
 * collection ended, and any other value is an invalid resume. StateFlow collection never finishes
 * normally, so both normal ends throw an exception instead of returning a value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlin.KotlinNothingValueException
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class FocusStateObserverLambda(
    val flow: StateFlow<ScreenFocusState>,
    val viewModel: TapToPayViewModel,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation),
    Function2<Any?, Any?, Any?> {

    var step: Int = 0

    /**
     * Starts a fresh copy bound to the given continuation, so each call gets its own step counter;
     * the scope argument is not used.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val coroutineScope = first as CoroutineScope
        val continuation = second as Continuation<Any?>
        return FocusStateObserverLambda(flow, viewModel, continuation).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> =
        FocusStateObserverLambda(flow, viewModel, continuation as Continuation<Any?>)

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
            val collector = FocusLostCollector<ScreenFocusState>(viewModel)
            // This is set before collection starts, so a later resume of this object takes the
            // step-1 branch and does not start collecting again.
            step = 1
            // Collects with this lambda as the completion so that a suspension resumes here
            val collectFlow: suspend () -> Unit = { flow.collect(collector) }
            if (collectFlow.startCoroutineUninterceptedOrReturn(this) === coroutineSuspended) {
                return coroutineSuspended
            }
        }
        // Reached only when collection returned without suspending or resumed successfully, which
        // a StateFlow collector does not do; a failed resume has already been rethrown above.
        throw KotlinNothingValueException()
    }
}
