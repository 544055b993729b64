/*
 * Acts as the suspend predicate passed to Flow.first, answering true only for
 * CardReaderState.Connected. invoke makes a fresh instance holding the tested value and runs
 * invokeSuspend at once, which returns a Boolean without ever suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class IsConnectedPredicate(
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * The value under test; null or any non-Connected state yields false.
     */
    var state: Any? = null

    /**
     * create is the generic SuspendLambda entry; it stores the value the same way invoke does.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val predicate = IsConnectedPredicate(completion as Continuation<Any?>)
        predicate.state = value
        return predicate as Continuation<Unit>
    }

    override fun invoke(value: Any?, completion: Any?): Any? {
        val predicate = IsConnectedPredicate(completion as Continuation<Any?>)
        predicate.state = value as CardReaderState?
        return predicate.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        return (state as CardReaderState?) is CardReaderState.Connected
    }
}
