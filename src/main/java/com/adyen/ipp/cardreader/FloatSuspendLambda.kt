/*
 * A two-argument suspend lambda that holds an AnimationStateHolder, a scale, an alpha and a
 * RectAnimationSpec for its native invokeSuspend. The public constructor gets a state array from
 * Be12c26cd. The private constructor takes the arity from slot 1 and the completion from slot 5,
 * stores the four fields, and then passes itself and the array to Ee12c26cd.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class FloatSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Last value passed in on resume; null until then.
     */
    @JvmField
    var result: Any? = null

    @JvmField
    val controller: AnimationStateHolder

    @JvmField
    val scale: Float

    @JvmField
    val config: RectAnimationSpec

    @JvmField
    val alpha: Float

    constructor(
        controller: AnimationStateHolder,
        scale: Float,
        config: RectAnimationSpec,
        alpha: Float,
        completion: Continuation<Any?>?
    ) : this(
        controller,
        scale,
        config,
        alpha,
        `$solviza$Be12c26cd`(controller, scale, config, alpha, completion)
    )

    // The native side supplies the arity and completion for the super constructor and finishes initialisation.
    private constructor(
        controller: AnimationStateHolder,
        scale: Float,
        config: RectAnimationSpec,
        alpha: Float,
        state: Array<Any?>
    ) : super((state[1] as Value).i, state[5] as Continuation<Any?>?) {
        // These are assigned before Ee12c26cd is called, so the fields are set when that function
        // receives this object.
        this.controller = controller
        this.scale = scale
        this.config = config
        this.alpha = alpha
        `$solviza$Ee12c26cd`(this, state)
    }

    /**
     * All three overrides are external, so calling one before its native implementation is bound
     * throws UnsatisfiedLinkError.
     */
    override external fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    override external fun invoke(p1: Any?, p2: Any?): Any?

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    private companion object {
        init {
            Loader.l(-228588826)
        }

        // Must return an array of at least 6 slots, with a Value at index 1 and a Continuation or
        // null at index 5; otherwise the private constructor's casts throw.
        @JvmStatic
        external fun `$solviza$Be12c26cd`(
            controller: AnimationStateHolder,
            scale: Float,
            config: RectAnimationSpec,
            alpha: Float,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        external fun `$solviza$Ee12c26cd`(target: Any?, state: Any?)
    }
}
