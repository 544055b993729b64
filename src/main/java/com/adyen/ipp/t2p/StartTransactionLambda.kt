/*
 * A coroutine body that starts a transaction for an activity by launching TapToPayActivityLambda
 * on the view model's own scope and then finishing at once. The work goes to viewModelScope, not
 * to this coroutine's scope, so it keeps running after this body returns and is cancelled along
 * with the view model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.t2p

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.adyen.ipp.api.internal.logging.logAndFail
import com.adyen.ipp.t2p.ui.TapToPayViewModel
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StartTransactionLambda(
    val viewModel: TapToPayViewModel,
    val activity: Activity,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation),
    Function2<Any?, Any?, Any?> {


    /**
     * Runs a fresh copy on the given continuation; the scope argument is not used.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val coroutineScope = first as CoroutineScope
        val continuation = second as Continuation<Any?>
        return StartTransactionLambda(viewModel, activity, continuation).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> =
        StartTransactionLambda(viewModel, activity, continuation as Continuation<Any?>)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.throwOnFailure()
        // Failures in the launched work go to the logAndFail handler tagged
        // startTransactionForActivity. viewModel.logger must be set, or the !! throws before the
        // launch.
        viewModel.viewModelScope.launch(
            logAndFail("SM.TapToPayViewModel", "startTransactionForActivity", viewModel.logger!!),
            block = TapToPayActivityLambda(viewModel, activity, null) as suspend CoroutineScope.() -> Unit
        )
        return Unit
    }
}
