@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DockPinPadAttachmentListener
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of onPinPadAttached. The label keeps the resume point, and its sign
 * bit marks a resumed call rather than a first call.
 */
internal class PinPadAttachmentContinuation(
	@JvmField val outerListener: DockPinPadAttachmentListener,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed
		this.label = label or Int.MIN_VALUE
		// This object keeps none of onPinPadAttached's arguments, so a resumption carries the
		// outcome of the call already started with it back to the caller.
		return result.getOrThrow()
	}
}
