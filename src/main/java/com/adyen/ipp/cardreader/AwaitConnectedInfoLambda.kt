/*
 * Suspends until the card reader has gone through a disconnect and then a new connection, and
 * finishes with the connected state's cardReaderInfo wrapped in Result.success. invokeSuspend is a
 * state machine driven by stateLabel. Label 0 starts a wait on the connection state flow for a
 * Disconnected value, label 1 resumes from that wait, and label 2 resumes from the wait for a
 * Connected value. Each wait runs with this object as its completion, so a later resume re-enters
 * invokeSuspend at the saved label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.ConnectToLastConnectedDeviceUseCase
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class AwaitConnectedInfoLambda(
    val useCase: ConnectToLastConnectedDeviceUseCase,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    /**
     * 0 before the first run, 1 while waiting for Disconnected, 2 while waiting for Connected; any
     * other value makes invokeSuspend throw.
     */
    var stateLabel: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = AwaitConnectedInfoLambda(
        useCase,
        completion as Continuation<Any?>,
    ) as Continuation<Unit>

    /**
     * A fresh instance per call keeps stateLabel separate for each run.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        AwaitConnectedInfoLambda(useCase, completion).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stateLabel) {
            0 -> {
                result.getOrThrow()
                // Wait for disconnection
                val connectionState = useCase.deviceConnectionManager.connectionState
                // The label must be set before the wait starts, because a later resume goes
                // straight into invokeSuspend and picks its branch from this value.
                stateLabel = 1
                val awaitDisconnected: suspend () -> Any? = {
                    connectionState.first(IsDisconnectedPredicate(null) as suspend (CardReaderState) -> Boolean)
                }
                // If first finds a match without suspending, its value is dropped and execution
                // falls through to the wait for Connected.
                if (awaitDisconnected.startCoroutineUninterceptedOrReturn(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            2 -> {
                val nextConnectedState = result.getOrThrow() as CardReaderState.Connected
                return Result.success(nextConnectedState.cardReaderInfo)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Wait for the next connection
        val connectionState = useCase.deviceConnectionManager.connectionState
        stateLabel = 2
        val awaitConnected: suspend () -> Any? = {
            connectionState.first(IsConnectedPredicate(null) as suspend (CardReaderState) -> Boolean)
        }
        val outcome = awaitConnected.startCoroutineUninterceptedOrReturn(this)
        if (outcome === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        // The cast holds because IsConnectedPredicate accepts only Connected states.
        val nextConnectedState = outcome as CardReaderState.Connected

        return Result.success(nextConnectedState.cardReaderInfo)
    }
}
