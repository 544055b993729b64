/*
 * A coroutine body that uses the scope it runs in to start two sibling coroutines: one loads PIN
 * assets for the activity, the other watches focus state for the view model. It returns without
 * waiting for them. The enclosing scope owns both children; under SupervisedLaunchLambda that
 * scope is a supervisorScope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.t2p

import android.app.Activity
import com.adyen.ipp.api.internal.ui.ScreenFocusState
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TapToPayLaunchLambda(
    val activity: Activity,
    val flow: kotlinx.coroutines.flow.StateFlow<ScreenFocusState>,
    val viewModel: TapToPayViewModel,
    continuation: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? =
        (create(first as CoroutineScope, second as kotlin.coroutines.Continuation<Any?>) as TapToPayLaunchLambda)
            .invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // Only create sets scope, so invokeSuspend must run on an instance made through create or
        // invoke; otherwise scope is null and the cast throws.
        val coroutineScope = scope as CoroutineScope
        // The children get a null continuation because launch supplies their completion through
        // create; the pin loader is launched before the focus observer.
        coroutineScope.launch(block = PinAssetsLoaderLambda(activity, null) as suspend CoroutineScope.() -> Unit)
        coroutineScope.launch(block = FocusStateObserverLambda(flow, viewModel, null) as suspend CoroutineScope.() -> Unit)
        return Unit
    }
    override fun create(value: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<kotlin.Unit> {
        var lambda = TapToPayLaunchLambda(activity, flow, viewModel, continuation as kotlin.coroutines.Continuation<Any?>)
        lambda.scope = value
        return lambda
    }
    var scope: Any? = null
}
