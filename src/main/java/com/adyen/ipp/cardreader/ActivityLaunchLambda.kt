/*
 * A suspend lambda that holds an Activity and runs its create, invoke and invokeSuspend bodies in
 * native code. The public constructor asks the native B helper for an argument array. The private
 * constructor takes the arity from the Value at index 1 and the completion from index 2. The init
 * block then hands this object and the same array to the native E helper.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.cardreader

import android.app.Activity
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// The native setup call supplies the arity and completion passed to SuspendLambda.
class ActivityLaunchLambda private constructor(
    activity: Activity,
    args: Array<Any?>
) : SuspendLambda((args[1] as Value).i, args[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    @JvmField
    val activity: Activity = activity

    init {
        // This runs after the activity field is assigned, because property initializers and init
        // blocks execute in declaration order.
        `$solviza$E0c4a7e3a`(this, args)
    }

    constructor(activity: Activity, continuation: Continuation<Any?>?) :
        this(activity, `$solviza$B0c4a7e3a`(activity, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(2091752033)
        }

        @JvmStatic
        private external fun `$solviza$B0c4a7e3a`(activity: Activity, continuation: Continuation<Any?>?): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E0c4a7e3a`(target: Any?, args: Any?)
    }
}
