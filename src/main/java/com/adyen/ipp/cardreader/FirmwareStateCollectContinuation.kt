@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of forwardState. The collector and state fields hold the values needed
 * after resuming, and the label records where to continue.
 */
internal class FirmwareStateCollectContinuation(
	@JvmField val outerCollector: FirmwareStateForwarder,
	completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
	@JvmField
	public var collector: FirmwareStateForwarder? = null

	@JvmField
	public var state: FirmwareUpdatingState? = null

	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed and re-enter the suspended call with this state
		this.label = label or Int.MIN_VALUE
		// Once forwardState has been started, a resumption carries its outcome back here.
		if ((this.label and Int.MAX_VALUE) != 0) {
			return result.getOrThrow()
		}
		this.label = this.label or 1
		// The saved state is handed to forwardState.
		return (outerCollector::forwardState as Function2<Any?, Continuation<Any?>, Any?>)(state, this)
	}
}
