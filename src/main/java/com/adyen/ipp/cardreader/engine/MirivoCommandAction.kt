@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.engine

import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Suspend lambda over one MirivoCommand whose body is native. nativeState[1] must be a Value and
 * nativeState[2] a Continuation or null, or construction throws a ClassCastException.
 */
internal class MirivoCommandAction private constructor(
    @JvmField val command: MirivoCommand,
    nativeState: Array<Any?>
) : SuspendLambda((nativeState[1] as Value).i, nativeState[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
	@JvmField
	var spilledValue: Any? = null

	// Arity and completion come from the native helper; the instance is finished natively after the superclass is built.
	constructor(command: MirivoCommand, completion: Continuation<Any?>?) :
		this(command, `$solviza$Bb83f5d88`(command, completion))

	/**
	 * Declared after spilledValue, so the null initializer runs first and cannot overwrite a value
	 * this step sets.
	 */
	init {
		`$solviza$Eb83f5d88`(this, nativeState)
	}

	override external fun create(value: Any?, completion: Continuation<*>): Continuation<Any?>

	override external fun invoke(p1: Any?, p2: Any?): Any?

	public override external fun invokeSuspend(value: Result<Any?>): Any?

	companion object {
		init {
			Loader.l(-1617929622)
		}

		@JvmStatic
		private external fun `$solviza$Bb83f5d88`(p0: MirivoCommand, p1: Continuation<*>?): Array<Any?>

		@JvmStatic
		private external fun `$solviza$Eb83f5d88`(p0: Any?, p1: Any?)
	}
}
