/*
 * Sends a single FirmwareUpdatingState into a ProducerScope for a firmware update whose reconnect
 * failed, and logs the case through FirmwareManagerImpl. If reconnectFailed is true, it logs a
 * bluetooth reconnect failure and sends UpdateFailed(false). If false, it logs an update success
 * with a failed reconnect and sends Finished(Failure). create stores the scope in a fresh copy,
 * invoke starts it, and label moves from 0 to 1 around the send.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.FirmwareManagerImpl
import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog
import com.adyen.ipp.core.logging.api.d
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.channels.ProducerScope

/**
 * Producer block of [FirmwareManagerImpl] that reports a failed reconnect after a firmware update.
 */
class FirmwareUpdateFlowProducer(
    @JvmField val reconnectFailed: Boolean,
    @JvmField val manager: FirmwareManagerImpl,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * The producer scope received by create; it is cast to ProducerScope in step 0.
     */
    @JvmField var scope: Any? = null

    @JvmField var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return FirmwareUpdateFlowProducer(reconnectFailed, manager, completion as Continuation<Any?>)
            .also { it.scope = value }
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope, completion as Continuation<*>) as FirmwareUpdateFlowProducer).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                @Suppress("UNCHECKED_CAST")
                val scope = this.scope as ProducerScope<FirmwareUpdatingState>
                val nextState: FirmwareUpdatingState
                if (reconnectFailed) {
                    // logAnalytics gets a function reference, not a log entry; the reference maps
                    // a FirmwareUpdateAnalyticsPayload to the log entry.
                    manager.logAnalytics(Companion::bluetoothUpdateAvailableReconnectFailureLog)
                    manager.logger.d(
                        "FirmwareManagerImpl",
                        "Bluetooth update available but Reconnection failed",
                    )
                    nextState = FirmwareUpdatingState.UpdateFailed(false)
                } else {
                    manager.logAnalytics(Companion::updateSuccessReconnectFailedLog)
                    nextState = FirmwareUpdatingState.Finished(FirmwareUpdateReconnectResult.Failure)
                }
                // Set before send starts, so a resume after a suspended send only rethrows a
                // failure and returns Unit.
                label = 1
                // send can suspend until the channel accepts the state; a closed channel makes it
                // throw instead.
                if ((scope::send).startCoroutineUninterceptedOrReturn(nextState, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    companion object {
        /**
         * Referenced by the two branches above; each wraps the payload in one
         * ParameterizedFirmwareLog case.
         */
        @JvmStatic
        fun updateSuccessReconnectFailedLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.UpdateSuccessReconnectFailed(payload)
        }

        @JvmStatic
        fun bluetoothUpdateAvailableReconnectFailureLog(payload: FirmwareUpdateAnalyticsPayload): ParameterizedFirmwareLog {
            return ParameterizedFirmwareLog.BluetoothUpdateAvailableReconnectFailure(payload)
        }
    }
}
