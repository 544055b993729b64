@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ConnectMirivoContinuation(
	@JvmField val manager: DeviceConnectionManagerImpl,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var reader: MirivoCardReader? = null

	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	/**
	 * This Result is the standard library one, while the imported michaelbull Result wraps the
	 * return value.
	 */
	public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed and re-enter the suspended call with this state
		this.label = label or Int.MIN_VALUE
		val result = (manager::awaitConnectedReader as Function2<Any?, Continuation<Any?>, Any?>)(null, this)
		// COROUTINE_SUSPENDED passes through unchanged so the caller suspends too. Wrapping it
		// would return a finished Result.
		if (result === COROUTINE_SUSPENDED) {
			return result
		}
		// Box the raw value into the Result handed back to the caller
		return Result<Any?, Any?>(result)
	}
}
