/*
 * Wraps LocalIpMonitor and turns each report into a ConnectionData for onConnectionChanged.
 * Monitoring starts on construction, and destroy() stops it.
 */
package com.fenvevo.tapi.sdk.util.network

import android.content.Context
import com.fenvevo.tapi.sdk.domain.model.ConnectionData

class ConnectionInfo(
  context: Context,
  private val onConnectionChanged: (ConnectionData) -> Unit,
) {
  private var ipMonitor: LocalIpMonitor? = null

  init {
    ipMonitor =
      LocalIpMonitor(context) { ips, connectionType ->
        if (ips == null) {
          onConnectionChanged(ConnectionData(false, connectionType, emptyList()))
        } else {
          onConnectionChanged(ConnectionData(true, connectionType, ips))
        }
      }

    ipMonitor?.startMonitoring()
  }

  fun destroy() {
    ipMonitor?.stopMonitoring()
  }
}
