/*
 * A coroutine body that loads PIN screen assets for an activity through ShowPinHelper and then
 * finishes. It has no suspension points, so it needs no step counter or COROUTINE_SUSPENDED check.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import android.app.Activity
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import kotlin.Unit
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

internal class PinAssetsLoaderLambda(val activity: Activity, continuation: kotlin.coroutines.Continuation<Any?>?) : kotlin.coroutines.jvm.internal.SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Direct invocation builds a fresh copy on the given continuation and runs it at once; the
     * scope argument is ignored.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        val coroutineScope = first as CoroutineScope
        val continuation = second as kotlin.coroutines.Continuation<Any?>
        return PinAssetsLoaderLambda(activity, continuation).invokeSuspend(Result.success(Unit))
    }

    override fun create(value: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<kotlin.Unit> {
        return PinAssetsLoaderLambda(activity, continuation as kotlin.coroutines.Continuation<Any?>)
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed start result is rethrown before any loading. Loading then runs on whichever
        // thread the coroutine was dispatched to.
        result.throwOnFailure()
        ShowPinHelper.Companion.loadAssets(activity)
        return Unit
    }
}
