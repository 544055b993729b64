/*
 * Reacts to each DeviceConnectionManagerState change by cancelling the previous reconnect job and,
 * unless the current connection is Bluetooth, launching a new ReconnectOnDisconnectTask in scope.
 * The handler's startJob is the state shared across calls, and each run replaces it, so every run
 * cancels the job the previous run started.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.device.DeviceConnectionManagerState
import com.adyen.ipp.cardreader.device.ReconnectOnDisconnectHandlerImpl
import com.adyen.ipp.cardreader.device.ReconnectOnDisconnectTask
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class ReconnectOnConnectionChange(
    val handler: ReconnectOnDisconnectHandlerImpl,
    val scope: CoroutineScope,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<DeviceConnectionManagerState, Continuation<Any?>, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = ReconnectOnConnectionChange(
        handler,
        scope,
        completion as Continuation<Any?>,
    ) as Continuation<Unit>

    /**
     * The state argument is not read here. The device comes from cardReaderState's current value.
     */
    override fun invoke(state: DeviceConnectionManagerState, completion: Continuation<Any?>): Any? =
        ReconnectOnConnectionChange(handler, scope, completion).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        // A null startJob, as before the first launch, is skipped by the safe call.
        handler.startJob?.cancel(null)
        val cardReaderState = handler.deviceConnectionManager.cardReaderState.value

        // For Bluetooth the old job is still cancelled but no new one starts, and startJob keeps
        // pointing at the cancelled job.
        if (cardReaderState.deviceConnectionType !== DeviceConnectionType.Bluetooth) {
            handler.startJob = scope.launch { ReconnectOnDisconnectTask(handler, cardReaderState).run() }
        }
        // Returns Unit straight away without suspending; the launched task runs on its own in
        // scope.
        return Unit
    }
}
