/*
 * Decides whether the device is tablet-sized, as a six-argument suspend lambda. Its inputs are a
 * density-valid flag, both sides in inches, both sides in dp and a continuation. invoke copies
 * them onto a new instance and runs invokeSuspend, which returns a Boolean without suspending.
 * Only the shorter side matters. An inch check is preferred when density is valid; otherwise a dp
 * check is used. Example: valid density, 6.0 x 3.2 in gives false, because 3.2 < 3.5, whatever the
 * dp values. With invalid density and 600 x 520 dp, the result is true, because 520 >= 500.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.android.system.SystemSizeManagerImpl
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.w
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class TabletSizeStream(
    @JvmField val manager: SystemSizeManagerImpl,
    continuation: Continuation<Any?>?,
) : SuspendLambda(6, continuation), Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?> {

    @JvmField
    var densityIsValid: Boolean = false

    @JvmField
    var xInches: Float = 0f

    @JvmField
    var yInches: Float = 0f

    @JvmField
    var xDp: Float = 0f

    @JvmField
    var yDp: Float = 0f

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?, p5: Any?, p6: Any?): Any? {
        val densityIsValid = p1 as Boolean
        // Number casts accept any boxed numeric type for the sizes.
        val xInches = (p2 as Number).toFloat()
        val yInches = (p3 as Number).toFloat()
        val xDp = (p4 as Number).toFloat()
        val yDp = (p5 as Number).toFloat()
        val continuation = p6 as Continuation<Any?>?
        val stream = TabletSizeStream(manager, continuation)
        stream.densityIsValid = densityIsValid
        stream.xInches = xInches
        stream.yInches = yInches
        stream.xDp = xDp
        stream.yDp = yDp
        return stream.invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val densityIsValid = this.densityIsValid
        val xInches = this.xInches
        val yInches = this.yInches
        val xDp = this.xDp
        val yDp = this.yDp
        val isTabletInInches: Boolean?
        if (densityIsValid) {
            // The shorter side decides whether the device counts as a tablet.
            isTabletInInches = if (yInches < xInches) yInches >= 3.5f else xInches >= 3.5f
        } else {
            manager.logger.w(
                "SystemSizeUseCaseImpl",
                "deviceIsTabletSizedStream: Skipping isTabletInInches, densityIsValid is false",
            )
            // Null marks the inch answer as unknown, so the dp answer is used instead.
            isTabletInInches = null
        }
        // Shorter side in dp, with an inclusive threshold. When both sides are equal, xDp is
        // tested.
        val isTabletInDp = if (yDp < xDp) yDp >= 500.0f else xDp >= 500.0f
        manager.logger.d(
            "SystemSizeUseCaseImpl",
            "deviceIsTabletSizedStream: isTabletInInches = $isTabletInInches, isTabletInDp = $isTabletInDp",
        )
        // The inch answer wins whenever it is non-null.
        return isTabletInInches ?: isTabletInDp
    }
}
