/*
 * Wraps a MirivoCardReader and CardReaderEngine as a two-argument suspend lambda whose bodies run
 * natively. The public constructor gets a state array from a native helper, and the private one
 * passes that array's entries to SuspendLambda. After that, init hands the instance and the array
 * back to native code.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.engine

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * nativeState[1] must be a Value and nativeState[3] a Continuation or null, or the superclass call
 * throws ClassCastException.
 */
internal class CardReaderEngineTask private constructor(
    @JvmField val reader: MirivoCardReader,
    @JvmField val engine: CardReaderEngine,
    nativeState: Array<Any?>
) : SuspendLambda((nativeState[1] as Value).i, nativeState[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
	@JvmField
	var label: Int = 0

	// Arity and completion come from the native helper; the instance is finished natively after the superclass is built.
	constructor(reader: MirivoCardReader, engine: CardReaderEngine, completion: Continuation<Any?>?) :
		this(reader, engine, `$solviza$B44c47efe`(reader, engine, completion))

	init {
		`$solviza$E44c47efe`(this, nativeState)
	}

	override external fun create(value: Any?, completion: Continuation<*>): Continuation<Any?>

	override external fun invoke(p1: Any?, p2: Any?): Any?

	public override external fun invokeSuspend(value: Result<Any?>): Any?

	companion object {
		init {
			// Runs at class initialization, before any constructor here executes.
			Loader.l(-690968665)
		}

		@JvmStatic
		private external fun `$solviza$B44c47efe`(
			p0: MirivoCardReader,
			p1: CardReaderEngine,
			p2: Continuation<*>?
		): Array<Any?>

		@JvmStatic
		private external fun `$solviza$E44c47efe`(p0: Any?, p1: Any?)
	}
}
