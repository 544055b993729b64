/*
 * Suspend lambda that waits until a MirivoCardReader reports a Connected state and returns that
 * state. It narrows cardReaderState to Connected values and starts Flow.first on them with itself
 * as the continuation, so a later match resumes it through invokeSuspend. invoke builds a fresh
 * instance with the second argument as completion and ignores the first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first

class MirivoCardReaderWaitForConnection(
    @JvmField val reader: MirivoCardReader,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val result = COROUTINE_SUSPENDED
        val callback = this.label
        return if (callback != 0) {
            // Label 1 is the resumption from first: the Connected state it delivered is returned,
            // or its failure is thrown.
            if (callback == 1) {
                arg.getOrThrow()
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            arg.getOrThrow()
            val stateFilter = reader.cardReaderState.filterIsInstance<MirivoCardReader.MirivoCardReaderState.Connected>()
            // Set before first starts, so its resumption lands in the label-1 branch rather than
            // filtering again.
            this.label = 1
            // Flow.first is started with this lambda as its continuation.
            val awaitFirst: suspend Flow<Any?>.() -> Any? = Flow<Any?>::first
            val dropWhile = awaitFirst.startCoroutineUninterceptedOrReturn(stateFilter, this)
            // If first completes without suspending, its value is returned at once. If the flow
            // ends with no Connected value, first throws NoSuchElementException.
            if (dropWhile === result) result else dropWhile
        }
    }

    override operator fun invoke(o: Any?, o1: Any?): Any? =
        MirivoCardReaderWaitForConnection(reader, o1 as Continuation<Any?>).invokeSuspend(Result.success(Unit))

    override fun create(obj: Any?, completion: Continuation<*>): Continuation<Unit> =
        MirivoCardReaderWaitForConnection(reader, completion as Continuation<Any?>)
}
