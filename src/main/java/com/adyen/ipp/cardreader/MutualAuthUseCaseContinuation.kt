/*
 * Holds the suspended state of a DeviceMutualAuthUseCaseImpl call: the use case, an SCRPHandler, a
 * name string, the latest resumption result and a label. Resumption goes through the external
 * invokeSuspend, and the companion initializer calls Loader.l when the class is initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceMutualAuthUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MutualAuthUseCaseContinuation(
	@JvmField val outerUseCase: DeviceMutualAuthUseCaseImpl,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var useCase: DeviceMutualAuthUseCaseImpl? = null

	@JvmField
	public var handler: SCRPHandler? = null

	@JvmField
	public var name: String? = null

	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	/**
	 * Declared external, so its resume steps are not in Kotlin.
	 */
	public external override fun invokeSuspend(result: Result<Any?>): Any?

	public companion object {
		init {
			Loader.l(1862074691);
		}
	}
}
