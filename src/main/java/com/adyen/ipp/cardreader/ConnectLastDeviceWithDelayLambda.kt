/*
 * Runs a suspend body in steps. It checks the Result it was created with, waits 3000 ms, asks the
 * device connection manager of ConnectToLastConnectedDeviceUseCase to connect deviceId, then reads
 * the connection state. label records the step to resume at. create copies the constructor values
 * into a fresh instance, so each run starts from step 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.device.DeviceId
import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.ConnectToLastConnectedDeviceUseCase
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.delay

/**
 * After a successful previous result, waits three seconds, reconnects to [deviceId]
 * and reports the connected reader, if any.
 */
class ConnectLastDeviceWithDelayLambda(
    @JvmField val useCase: ConnectToLastConnectedDeviceUseCase,
    @JvmField val deviceId: DeviceId,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * The value passed to create, expected to be a boxed Result; anything else makes the cast in
     * step 0 throw ClassCastException.
     */
    @JvmField var result: Any? = null

    @JvmField var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val step = label
        if (step == 0) {
            result.getOrThrow()
            val lastResult = this.result as Result<*>
            // A failed earlier Result ends the run before any delay. Its message, possibly null,
            // is wrapped in a new Exception and returned as a failure value rather than thrown.
            if (!lastResult.isSuccess) {
                return Result.failure<Any?>(
                    Exception(lastResult.exceptionOrNull()?.message)
                )
            }
            // Set before delay starts, so when delay resumes this object, invokeSuspend takes the
            // step 1 path.
            label = 1
            val pause: suspend (Long) -> Unit = ::delay
            if (pause.startCoroutineUninterceptedOrReturn(3000L, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        } else if (step == 1 || step == 2) {
            result.getOrThrow()
        } else {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Label 2 means connectDevice already ran and suspended, so the resume skips to the
        // state check instead of connecting twice. Label 1 resumes after the 3000 ms delay and
        // connects.
        if (step != 2) {
            label = 2
            val connect = useCase.deviceConnectionManager::connectDevice as Function2<DeviceId, Continuation<Any?>, Any?>
            if (connect(deviceId, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }

        // Only a Connected state yields Result.success with its cardReaderInfo; any other state
        // returns null rather than a failure.
        return when (val state = useCase.deviceConnectionManager.connectionState.value) {
            is CardReaderState.Connected -> Result.success(state.cardReaderInfo)
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ConnectLastDeviceWithDelayLambda(
            useCase,
            deviceId,
            completion as Continuation<Any?>
        ).also { it.result = value }
    }

    override fun invoke(result: Any?, completion: Any?): Any? {
        // Starts the fresh copy directly, with success Unit as the first step's input.
        return (create(result, completion as Continuation<*>) as ConnectLastDeviceWithDelayLambda).invokeSuspend(Result.success(Unit))
    }
}
