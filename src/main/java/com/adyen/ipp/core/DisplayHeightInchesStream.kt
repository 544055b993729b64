/*
 * Converts the display height from pixels to inches as a three-argument suspend lambda. Its inputs
 * are DisplayMetrics, an orientation flag and a continuation. invoke copies the inputs into a new
 * instance and runs invokeSuspend on it straight away. invokeSuspend has no suspension point, so
 * the caller gets a Float back directly. When the flag is set, the height is measured against the
 * horizontal dpi instead of the vertical one. Null metrics give -1.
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

class DisplayHeightInchesStream(
    @JvmField val manager: SystemSizeManagerImpl,
    continuation: Continuation<Any?>?,
) : SuspendLambda(3, continuation), Function3<Any?, Any?, Any?, Any?> {

    @JvmField
    var metrics: DisplayMetrics? = null

    @JvmField
    var isOriented: Boolean = false

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val metrics = p1 as DisplayMetrics?
        val isOriented = p2 as Boolean
        val continuation = p3 as Continuation<Any?>?
        val stream = DisplayHeightInchesStream(manager, continuation)
        stream.metrics = metrics
        stream.isOriented = isOriented
        return stream.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows a failed Result; the one passed by invoke is always a success.
        result.getOrThrow()
        val metrics = this.metrics
        val isOriented = this.isOriented
        val inches: Float
        if (metrics == null) {
            manager.logger.w(
                "SystemSizeUseCaseImpl",
                "displayHeightInInchesStream: null DisplayMetrics, returning INVALID_LENGTH",
            )
            // -1 is the invalid-length marker named in the warning above, not a real measurement.
            inches = -1.0f
        } else {
            // When oriented, the axes are swapped, so the height is measured against xdpi.
            // densityDpi goes to getEffectiveDpi together with the chosen dpi.
            val dpi = getEffectiveDpi(if (isOriented) metrics.xdpi else metrics.ydpi, metrics.densityDpi.toFloat(), manager.logger)
            // Example: 1920 px / 320 dpi = 6.0 inches.
            inches = metrics.heightPixels / dpi
            manager.logger.d(
                "SystemSizeUseCaseImpl",
                "displayHeightInInchesStream: ${metrics.heightPixels} px / $dpi dpi = $inches inches",
            )
        }
        return inches
    }
}
