/*
 * A suspend lambda over one receiver argument. It captures an AnimationStateHolder, a Float scale
 * and a RectAnimationSpec, and create, invoke and invokeSuspend are all external. Its public
 * constructor has a native companion function build an argument array from the captured values and
 * the completion, and the private constructor takes the superclass arguments from that array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * args[1] must hold a Value whose i field becomes the SuspendLambda arity, and args[4] must hold
 * the completion continuation or null.
 */
internal class NativeFloatSuspendLambda private constructor(
	@JvmField val source: AnimationStateHolder,
	@JvmField val scale: Float,
	@JvmField val callback: RectAnimationSpec,
	args: Array<Any?>,
) : SuspendLambda(
        (args[1] as Value).i,
        args[4] as Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
	@JvmField
	public var label: Int = 0

	init {
		// After the super constructor has run, the same args array goes back to native code
		// together with this instance.
		`$solviza$Ed4097ae9`(this, args)
	}

	// The super constructor arguments are prepared by native code
	public constructor(
		source: AnimationStateHolder,
		scale: Float,
		callback: RectAnimationSpec,
		completion: Continuation<*>?,
	) : this(source, scale, callback, `$solviza$Bd4097ae9`(source, scale, callback, completion))

	public external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

	public external override operator fun invoke(receiver: Any?, completion: Any?): Any?

	public external override fun invokeSuspend(result: Result<Any?>): Any?

	public companion object {
		init {
			Loader.l(1337548465);
		}

		@JvmStatic
		private external fun `$solviza$Bd4097ae9`(
			source: AnimationStateHolder?,
			scale: Float,
			callback: RectAnimationSpec?,
			completion: Continuation<*>?,
		): Array<Any?>

		@JvmStatic
		private external fun `$solviza$Ed4097ae9`(target: Any?, args: Any?): Unit
	}
}
