/*
 * Implements a suspending function of a coroutine scope that passes the attached dock's USB
 * accessory to the view model's device manager, asking it to connect to that dock.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class ConnectAttachedDock(
  private val `$viewModel`: KnownDevicesListScreenViewModel,
  private val `$state`: DockState.Attached,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    // The accessory comes from the dock state fixed at construction, so later dock state changes
    // do not affect this call.
    val accessory = `$state`.usbAccessory
    `$viewModel`.deviceManager.connectToDock(accessory)
  }
}
