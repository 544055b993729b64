@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.`DeviceManagerRemote$pinPadAttachmentListener$1`
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of onPinPadAttached. The label keeps the resume point, and its sign
 * bit marks a resumed call rather than a first call.
 */
internal class PinPadAttachmentContinuation(
	@JvmField val outerListener: `DeviceManagerRemote$pinPadAttachmentListener$1`,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed and re-enter the suspended call with this state
		this.label = label or Int.MIN_VALUE
		return outerListener.onPinPadAttached(null, this)
	}
}
