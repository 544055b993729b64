/*
 * A continuation frame for DeviceSecurityCheckStateImpl with a native invokeSuspend. It holds the
 * state object, the last result and a label, and chains to a non-null ContinuationImpl parent.
 * Loader.l runs once when the class is initialized.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceSecurityCheckStateImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SecurityCheckContinuation(
    @JvmField val state: DeviceSecurityCheckStateImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1386205216)
        }
    }
}
