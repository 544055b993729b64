/*
 * A suspend lambda over two floats and a long, with native create, invoke and invokeSuspend. It is
 * built in the same two steps. The array from the B helper supplies the arity at index 1 and the
 * completion at index 5, and the E helper then receives this object and that array. The companion
 * also builds one-argument callbacks that cast their input to PositionHolder and forward it to the
 * native a or b overloads.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// The native setup call supplies the arity and completion passed to SuspendLambda.
class AnimatedSizeLambda private constructor(
    firstFloatArg: Float,
    longArg: Long,
    secondFloatArg: Float,
    args: Array<Any?>
) : SuspendLambda((args[1] as Value).i, args[5] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField
    var spilledFloat1: Float = 0f

    @JvmField
    var spilledFloat2: Float = 0f

    @JvmField
    var spilledFloat3: Float = 0f

    /**
     * No Kotlin code in this class writes label or the spilled fields after they are set to zero
     * or null.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var spilledValue: Any? = null

    @JvmField
    val firstFloatArg: Float = firstFloatArg

    @JvmField
    val longArg: Long = longArg

    @JvmField
    val secondFloatArg: Float = secondFloatArg

    /**
     * This runs after the three argument fields are set, because init follows them in declaration
     * order.
     */
    init {
        `$solviza$E10a628f0`(this, args)
    }

    constructor(
        firstFloatArg: Float,
        longArg: Long,
        secondFloatArg: Float,
        continuation: Continuation<Any?>?
    ) : this(
        firstFloatArg,
        longArg,
        secondFloatArg,
        `$solviza$B10a628f0`(firstFloatArg, longArg, secondFloatArg, continuation)
    )

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-890696824)
        }

        @JvmStatic
        private external fun `$solviza$B10a628f0`(
            first: Float,
            second: Long,
            third: Float,
            continuation: Continuation<Any?>?
        ): Array<Any?>

        // Each factory captures its floats. The callback it returns fails the cast when given
        // anything other than a non-null PositionHolder.
        @JvmStatic
        private fun `$solviza$C4d62cc64`(first: Float): Function1<Any?, Unit> = { given ->
            a(first, given as PositionHolder)
        }

        @JvmStatic
        private fun `$solviza$C4d83a163`(first: Float, second: Float): Function1<Any?, Unit> = { given ->
            a(first, second, given as PositionHolder)
        }

        @JvmStatic
        private fun `$solviza$C4da044c4`(first: Float, second: Float): Function1<Any?, Unit> = { given ->
            b(first, second, given as PositionHolder)
        }

        @JvmStatic
        private external fun `$solviza$E10a628f0`(target: Any?, args: Any?)

        @JvmStatic
        external fun a(first: Float, second: Float, holder: PositionHolder)

        @JvmStatic
        external fun a(first: Float, holder: PositionHolder)

        @JvmStatic
        external fun b(first: Float, second: Float, holder: PositionHolder)
    }
}
