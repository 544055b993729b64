/*
 * Wraps the connection manager's disconnectAndWait as a suspending function with no arguments and
 * returns that call's result unchanged, so a caller can await the whole disconnect as one step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class DeviceConnectionManagerContinuation2(
  private val `$connectionManager`: DeviceConnectionManagerImpl,
) : suspend () -> Any? {
  public override suspend operator fun invoke(): Any? =
      `$connectionManager`.disconnectAndWait()
}
