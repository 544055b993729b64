/*
 * Collects the Mirivo reader's card reader state flow into a MirivoStateCollector built on the
 * connection manager, suspending until that flow completes or the coroutine is cancelled.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.MirivoStateCollector
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader

class ConnectionStateCollectLambda(
	private val reader: MirivoCardReader,
	private val manager: DeviceConnectionManagerImpl,
) {
	public suspend operator fun invoke(): Unit {
		val mirivoStateCollector = MirivoStateCollector<Unit>(manager)
		reader.cardReaderState.collect(mirivoStateCollector)
	}
}
