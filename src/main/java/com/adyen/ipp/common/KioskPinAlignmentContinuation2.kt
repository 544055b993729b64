/*
 * Continuation for the controller's setKioskPinInputAlignmentFromParameters, where the alignment
 * survives suspension in pinInputAlignment and the latest resumed value is kept in result.
 */
@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.PinInputAlignment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KioskPinAlignmentContinuation2(
    private val controller: KioskModeManagerImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var pendingController: KioskModeManagerImpl? = null
    /**
     * Must be set before the first invokeSuspend, because the restarted call reads it with !!,
     * which throws on null.
     */
    var pinInputAlignment: PinInputAlignment? = null

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        // Keeps the raw Result value, so a failure is stored here rather than thrown.
        this.result = result.value
        // Sets the top bit to mark the continuation as entered. No step number is read back, so
        // each call behaves the same.
        this.label = this.label or Int.MIN_VALUE
        // Every resume hands the saved alignment and this continuation back to the controller.
        val resume: suspend () -> Any? = { controller.setKioskPinInputAlignmentFromParameters(pinInputAlignment!!) }
        return resume.startCoroutineUninterceptedOrReturn(this)
    }
}
