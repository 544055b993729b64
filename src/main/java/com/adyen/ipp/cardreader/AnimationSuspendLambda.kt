/*
 * A two-argument suspend lambda that carries the animations, an AnimationStateHolder, a duration
 * and two mutable float states for its native invokeSuspend. Construction happens in two steps.
 * The public constructor passes its arguments and completion to B2d56711d, which returns a state
 * array. The private constructor takes the arity from slot 1 and the completion from slot 7 of
 * that array for SuspendLambda, stores the fields, and then gives itself and the array to
 * E2d56711d.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import androidx.compose.runtime.MutableFloatState
import com.adyen.ipp.cardreader.ui.composables.CardReaderSupportedAnimations
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class AnimationSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the lambda; it is 0 before the first resume.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    val animations: CardReaderSupportedAnimations

    @JvmField
    val controller: AnimationStateHolder

    @JvmField
    val durationMillis: Long

    /**
     * Compose state objects shared with the caller, so any composable reading them recomposes when
     * a new value is written.
     */
    @JvmField
    val scaleState: MutableFloatState

    @JvmField
    val alphaState: MutableFloatState

    constructor(
        animations: CardReaderSupportedAnimations,
        controller: AnimationStateHolder,
        durationMillis: Long,
        scaleState: MutableFloatState,
        alphaState: MutableFloatState,
        completion: Continuation<Any?>?
    ) : this(
        animations,
        controller,
        durationMillis,
        scaleState,
        alphaState,
        `$solviza$B2d56711d`(animations, controller, durationMillis, scaleState, alphaState, completion)
    )

    // The native side supplies the arity and completion for the super constructor and finishes initialisation.
    private constructor(
        animations: CardReaderSupportedAnimations,
        controller: AnimationStateHolder,
        durationMillis: Long,
        scaleState: MutableFloatState,
        alphaState: MutableFloatState,
        state: Array<Any?>
    ) : super((state[1] as Value).i, state[7] as Continuation<Any?>?) {
        // The fields are assigned before E2d56711d runs, so they are already set when that
        // function receives this object.
        this.animations = animations
        this.controller = controller
        this.durationMillis = durationMillis
        this.scaleState = scaleState
        this.alphaState = alphaState
        `$solviza$E2d56711d`(this, state)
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
            Loader.l(727715804)
        }

        // Must return an array of at least 8 slots, with a Value at index 1 and a Continuation or
        // null at index 7; otherwise the private constructor's casts throw.
        @JvmStatic
        external fun `$solviza$B2d56711d`(
            animations: CardReaderSupportedAnimations,
            controller: AnimationStateHolder,
            durationMillis: Long,
            scaleState: MutableFloatState,
            alphaState: MutableFloatState,
            completion: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        external fun `$solviza$E2d56711d`(target: Any?, state: Any?)
    }
}
