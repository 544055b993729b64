/*
 * Bundles an AnimationStateHolder and a RectAnimationSpec into a coroutine body driven by native
 * code. Construction happens in two phases. First, a native builder returns a state array whose
 * slot 1 Value supplies the arity and whose slot 3 supplies the completion. Second, after
 * SuspendLambda is constructed, the init block gives the instance and array to another native
 * routine. Loader.l in the companion registers both routines when the class initialises.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda whose construction and body are supplied by native code registered through app.assetbridge.Loader.
class DeviceStateCollector private constructor(
    @JvmField val owner: AnimationStateHolder,
    @JvmField val source: RectAnimationSpec,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var label: Int = 0

    constructor(owner: AnimationStateHolder, source: RectAnimationSpec, completion: Continuation<Any?>?) :
        this(owner, source, `$solviza$B4c83d82d`(owner, source, completion))

    init {
        `$solviza$E4c83d82d`(this, state)
    }

    /**
     * Native. Under SuspendLambda, create restarts the body with a new completion.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1558278060)
        }

        @JvmStatic
        private external fun `$solviza$B4c83d82d`(
            owner: AnimationStateHolder,
            source: RectAnimationSpec,
            completion: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E4c83d82d`(instance: Any?, state: Any?)
    }
}
