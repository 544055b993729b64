/*
 * Pairs a discovery server with the time it was found and its optional IP and port.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery.models

import com.fenvevo.tapi.sdk.manager.terminaldiscovery.TerminalDiscoveryServer

internal data class TerminalServerInfo(
    val terminalDiscoveryServer: TerminalDiscoveryServer,
    val foundTimestamp: Long,
    val ipAddress: String?,
    val port: Int?
)
