/*
 * Connects the view model's device manager to the known device whose id equals the selected device
 * id; both values are read when the function runs, not when it is created.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import kotlinx.coroutines.CoroutineScope

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class ConnectToSelectedReader(
  private val `$viewModel`: KnownDevicesListScreenViewModel,
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope): Unit {
    val reader =
        `$viewModel`.knownDevices.value.find { it.id == `$viewModel`.selectedDeviceId.value }
    // If nothing is selected or no known device has the selected id, find returns null and no
    // connection is attempted.
    if (reader != null) {
      `$viewModel`.deviceManager.connect(reader)
    }
  }
}
