@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the suspended state of toConnectedDevice. The cardReaderInfo field is kept across the
 * suspension.
 */
internal class KnownDevicesContinuation(
	@JvmField val viewModel: KnownDevicesListScreenViewModel,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	public var cardReaderInfo: CardReaderInfo? = null

	@JvmField
	public var result: Any? = null

	@JvmField
	public var label: Int = 0

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result.value
		// Mark as resumed and re-enter the suspended call with this state
		this.label = label or Int.MIN_VALUE
		// Once the call has been started, a resumption carries its outcome back here.
		if ((this.label and Int.MAX_VALUE) != 0) {
			return result.getOrThrow()
		}
		this.label = this.label or 1
		// The saved reader info is handed to the view model's toConnectedDevice.
		return suspend { with(viewModel) { cardReaderInfo.toConnectedDevice() } }.startCoroutineUninterceptedOrReturn(this)
	}
}
