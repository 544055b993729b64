/*
 * Suspend lambda that disconnects the connection manager only when the given pinpad is the current
 * connection and the state is Connected; otherwise it returns Unit without acting. invoke builds a
 * fresh instance with the second argument as completion, runs it, and ignores the first argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.DeviceConnectionManagerState
import com.adyen.ipp.core.logging.api.v
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceConnectionManagerReleaseLambda(
    @JvmField val pinpadId: Int,
    @JvmField val connectionManager: DeviceConnectionManagerImpl,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(arg: Result<Any?>): Any? {
        val result = COROUTINE_SUSPENDED
        val callback = this.label
        // Label 1 means disconnect was already started and this call is its resumption. Any other
        // nonzero label has no resume point and is rejected.
        return if (callback != 0) {
            if (callback == 1) {
                arg.getOrThrow()
                Unit
            } else {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            arg.getOrThrow()
            // Example: pinpadId 3 with connectionId 3 and a Connected state disconnects. A
            // connectionId of 4, or any state other than Connected, returns Unit at once.
            if (this.pinpadId == this.connectionManager.connectionId &&
                this.connectionManager.mutableConnectionState.value is DeviceConnectionManagerState.Connected
            ) {
                this.connectionManager.logger.v(
                    "DeviceConnectionManagerImpl",
                    "pinpad " + this.pinpadId + " released, disconnecting 2",
                )
                // This is set before disconnect is called, so that when disconnect resumes this
                // lambda, the label-1 branch runs instead of the check being repeated.
                this.label = 1
                // disconnect is a suspend function; it is called with this lambda as its continuation.
                val disconnect = this.connectionManager::disconnect as Function1<Continuation<Any?>, Any?>
                // COROUTINE_SUSPENDED is passed up so the caller waits. A direct return means
                // disconnect already finished, and its value is replaced by Unit.
                return if (disconnect(this) === result) result else Unit
            }
            return Unit
        }
    }

    override operator fun invoke(o: Any?, o1: Any?): Any? =
        DeviceConnectionManagerReleaseLambda(pinpadId, connectionManager, o1 as Continuation<Any?>)
            .invokeSuspend(Result.success(Unit))

    override fun create(obj: Any?, completion: Continuation<*>): Continuation<Unit> =
        DeviceConnectionManagerReleaseLambda(pinpadId, connectionManager, completion as Continuation<Any?>)
}
