/*
 * Suspends until the device manager held by the known-devices screen view model has finished its
 * disconnect call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel

class DisconnectReaderLambda(
	private val viewModel: KnownDevicesListScreenViewModel,
) {
	public suspend operator fun invoke(): Unit {
		val deviceManager = viewModel.deviceManager
		deviceManager.disconnect()
	}
}
