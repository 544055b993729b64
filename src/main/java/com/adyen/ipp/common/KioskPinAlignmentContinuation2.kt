@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KioskPinAlignmentContinuation2(
    private val controller: KioskModeManagerImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var pendingController: KioskModeManagerImpl? = null

    override fun invokeSuspend(result: Any): Any? {
        this.result = result
        // Sets the sign bit of label to mark a resumption, while the low bits keep the resume
        // point.
        this.label = this.label or Int.MIN_VALUE
        // Every resume passes null parameters and hands this continuation back to the controller.
        return controller.setKioskPinInputAlignmentFromParameters(null as KioskModeParameters?, this)
    }
}
