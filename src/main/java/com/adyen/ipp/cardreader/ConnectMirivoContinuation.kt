@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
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
	 * This Result is the standard library one.
	 */
	public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed
		this.label = label or Int.MIN_VALUE
		// This object keeps none of awaitConnectedReader's arguments, so a resumption carries the
		// outcome of the call already started with it back to the caller.
		return result.getOrThrow()
	}
}
