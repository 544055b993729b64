/*
 * Adapts a suspend block with a DeviceManager receiver into a two-argument SuspendLambda, so it
 * can be started like an ordinary suspend lambda. The receiver comes from deviceManagerLazy and is
 * resolved only when step 0 runs. create builds a fresh instance for each start, and invoke runs
 * its first step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class DeviceManagerLazyLambda(
    @JvmField val suspendBlock: suspend DeviceManager.() -> Unit,
    @JvmField val deviceManagerLazy: Lazy<DeviceManager>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * 0 before the block is called, 1 once it has been; any other value makes invokeSuspend throw.
     */
    private var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        DeviceManagerLazyLambda(suspendBlock, deviceManagerLazy, completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as DeviceManagerLazyLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // Set before the call, so a resume after suspension lands in branch 1 instead of
                // running the block again.
                label = 1
                // The block runs with this lambda as its continuation
                val outcome = (suspendBlock as Function2<DeviceManager, Continuation<Any?>, Any?>)
                    .invoke(deviceManagerLazy.value, this)
                if (outcome === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // Rethrows a failure the block finished with; a successful value is dropped and Unit
            // is returned.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
