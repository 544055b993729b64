/*
 * Converts the display width from pixels to inches as a three-argument suspend lambda. It takes
 * DisplayMetrics, a view-orientation flag and a continuation. invoke puts the inputs into a new
 * instance and calls invokeSuspend at once. That method never suspends and returns the Float
 * result. It mirrors the height stream, with the axis choice reversed: with the flag set, the
 * width is divided by the vertical dpi. Missing metrics produce -1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import android.util.DisplayMetrics
import com.adyen.ipp.core.android.system.SystemSizeManagerImpl
import com.adyen.ipp.core.android.system.getEffectiveDpi
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.w
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class DisplayWidthInchesStream(
    @JvmField val manager: SystemSizeManagerImpl,
    continuation: Continuation<Any?>?,
) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {

    @JvmField
    var metrics: DisplayMetrics? = null

    @JvmField
    var isViewOriented: Boolean = false

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val metrics = p1 as DisplayMetrics?
        val isViewOriented = p2 as Boolean
        val continuation = p3 as Continuation<Any?>?
        val stream = DisplayWidthInchesStream(manager, continuation)
        stream.metrics = metrics
        stream.isViewOriented = isViewOriented
        return stream.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Throws if the incoming Result is a failure; invoke only passes success.
        result.getOrThrow()
        val metrics = this.metrics
        val isViewOriented = this.isViewOriented
        val inches: Float
        if (metrics == null) {
            manager.logger.w(
                "SystemSizeUseCaseImpl",
                "displayWidthInInchesStream: null DisplayMetrics, returning INVALID_LENGTH",
            )
            // -1 signals an invalid length, as the warning says.
            inches = -1.0f
        } else {
            // With the flag set, ydpi is used instead of xdpi, so rotated metrics still pair width
            // with the matching axis.
            val dpi = getEffectiveDpi(if (isViewOriented) metrics.ydpi else metrics.xdpi, metrics.densityDpi.toFloat(), manager.logger)
            // Example: 1200 px / 240 dpi = 5.0 inches.
            inches = metrics.widthPixels / dpi
            manager.logger.d(
                "SystemSizeUseCaseImpl",
                "displayWidthInInchesStream: ${metrics.widthPixels} px / $dpi dpi = $inches inches",
            )
        }
        return inches
    }
}
