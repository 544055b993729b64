/*
 * Turns one suspend call, connect on the handler's deviceManager with device, into a coroutine
 * body that can be launched as a block. invoke makes a fresh copy with create and starts it with
 * success Unit. Label 0 makes the call, label 1 resumes after a suspension, and other labels
 * throw.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import android.hardware.usb.UsbDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.PermissionsHandlerImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Connects [device] through the card reader manager of [handler].
 */
class UsbDeviceConnectLambda(
    @JvmField val handler: PermissionsHandlerImpl,
    @JvmField val device: UsbDevice,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                label = 1
                // Typed as a suspend function, so the bound reference checks that connect accepts
                // a UsbDevice.
                val connect: suspend (UsbDevice) -> Unit = handler.deviceManager::connect
                // Cast to a plain Function2 to pass this object as the continuation and test for
                // COROUTINE_SUSPENDED.
                if ((connect as Function2<UsbDevice, Continuation<Any?>, Any?>)(device, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        // Reached both when connect finishes at once and after a resume.
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return UsbDeviceConnectLambda(handler, device, completion as Continuation<Any?>)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        return (create(scope, completion as Continuation<*>) as UsbDeviceConnectLambda).invokeSuspend(Result.success(Unit))
    }
}
