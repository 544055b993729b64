/*
 * FlowCollector bound to one CardReaderEngine; emit, equals, hashCode and getFunctionDelegate are
 * all native, so each collected value goes to native code.
 */
package com.adyen.ipp.cardreader.engine

import app.assetbridge.Loader
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import kotlinx.coroutines.flow.FlowCollector

internal class EngineFlowCollector(@JvmField val engine: CardReaderEngine) : FlowCollector<Any?>, FunctionAdapter {
	override suspend external fun emit(value: Any?)

	override external fun getFunctionDelegate(): Function<*>

	override external fun equals(other: Any?): Boolean

	override external fun hashCode(): Int

	companion object {
		init {
			Loader.l(-979664303)
		}
	}
}
