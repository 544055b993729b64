/*
 * Suspending function with no arguments that asks the remote device manager for the current
 * firmware update state and returns its Result unchanged.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceManagerRemote

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class FirmwareUpdateStateContinuation(
  private val `$remote`: DeviceManagerRemote,
) : suspend () -> Result<Any?> {
  public override suspend operator fun invoke(): Result<Any?> =
      `$remote`.firmwareUpdateState()
}
