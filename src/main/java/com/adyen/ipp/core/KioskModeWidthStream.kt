/*
 * Decides whether the device width calls for kiosk mode, as a four-argument suspend lambda. Its
 * inputs are a density-valid flag, the width in inches, the width in dp and a continuation. invoke
 * stores the inputs on a new instance and runs invokeSuspend, which returns a Boolean without
 * suspending. An inch check is used when density is valid; otherwise the result falls back to a dp
 * check. Example: valid density, 8.5 in and 700 dp gives false, because the inch answer wins. With
 * invalid density and 700 dp, the result is true.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.android.system.SystemSizeManagerImpl
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.w
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class KioskModeWidthStream(
    @JvmField val manager: SystemSizeManagerImpl,
    continuation: Continuation<Any?>?,
) : SuspendLambda(4, continuation), Function4<Any?, Any?, Any?, Any?, Any?> {

    @JvmField
    var densityIsValid: Boolean = false

    @JvmField
    var widthInches: Float = 0f

    @JvmField
    var widthDp: Float = 0f

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val densityIsValid = p1 as Boolean
        // Casting to Number accepts any boxed numeric type, not only Float.
        val widthInches = (p2 as Number).toFloat()
        val widthDp = (p3 as Number).toFloat()
        val continuation = p4 as Continuation<Any?>?
        val stream = KioskModeWidthStream(manager, continuation)
        stream.densityIsValid = densityIsValid
        stream.widthInches = widthInches
        stream.widthDp = widthDp
        return stream.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val densityIsValid = this.densityIsValid
        val widthInches = this.widthInches
        val widthDp = this.widthDp
        val requiresKioskModeInInches: Boolean?
        if (densityIsValid) {
            // The threshold is inclusive: exactly 9.0 inches counts as kiosk width.
            requiresKioskModeInInches = widthInches >= 9.0f
        } else {
            manager.logger.w(
                "SystemSizeUseCaseImpl",
                "deviceWidthRequiresKioskModeStream: Skipping requiresKioskModeInInches, densityIsValid is false",
            )
            // Null here means the inch result is unknown; it is not false.
            requiresKioskModeInInches = null
        }
        // The dp result is always computed and logged, even when it is not the one returned.
        val requiresKioskModeInDp = widthDp >= 650.0f
        manager.logger.d(
            "SystemSizeUseCaseImpl",
            "deviceWidthRequiresKioskModeStream: requiresKioskModeInInches = $requiresKioskModeInInches, requiresKioskModeInDp = $requiresKioskModeInDp",
        )
        // The inch result wins whenever density was valid; the dp result is used only when it is
        // null.
        return requiresKioskModeInInches ?: requiresKioskModeInDp
    }
}
