/*
 * Holds the suspended state of a DeviceMutualAuthCheckerImpl call: the checker, a name string, the
 * latest resumption result and a label. invokeSuspend has no Kotlin body because it is external,
 * and the companion initializer calls Loader.l when the class is initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceMutualAuthCheckerImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class MutualAuthCheckContinuation(
	@JvmField val outerChecker: DeviceMutualAuthCheckerImpl,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var checker: DeviceMutualAuthCheckerImpl? = null

	@JvmField
	public var name: String? = null

	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	public external override fun invokeSuspend(result: Result<Any?>): Any?

	public companion object {
		init {
			Loader.l(-1789846594);
		}
	}
}
