/*
 * Selects a device and connects to it: finds it by id among the view model's known devices, emits
 * its id as the selection, then connects through the device manager.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class SelectAndConnectReader(
  private val `$viewModel`: KnownDevicesListScreenViewModel,
  private val `$it`: Device,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    // If the device is no longer in the known list, the function returns before changing the
    // selection, so the selected id stays as it was.
    val reader = `$viewModel`.knownDevices.value.find { it.id == `$it`.id } ?: return
    `$viewModel`.selectedDeviceId.emit(reader.id)
    `$viewModel`.deviceManager.connect(reader)
  }
}
