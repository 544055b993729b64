/*
 * Listens for terminal announcements on ten UDP ports and sends the request that asks a terminal
 * to open a TCP connection. startDiscovery creates one TerminalDiscoveryServer per port. Each
 * announcement becomes a TerminalLiveMessage event, and when it carries a terminal id it is
 * recorded with its server, address, port and arrival time, and the id is emitted on terminals.
 * sendActionConnect looks up the terminal id held in connectionRuntimeStorage to choose a target:
 * an Android broadcast intent when no port is recorded, otherwise a UDP datagram sent through a
 * discovery server.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.fenvevo.tapi.android.sdk.R
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.core.event.TapiSDKEvent
import com.fenvevo.tapi.sdk.core.event.TapiSDKEventManager
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.data.socketmodel.Message
import com.fenvevo.tapi.sdk.domain.model.ActionData
import com.fenvevo.tapi.sdk.domain.model.Actions
import com.fenvevo.tapi.sdk.domain.model.socketparams.ActionsParams
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.models.TerminalServerInfo
import java.net.DatagramPacket
import java.net.InetAddress
import java.nio.charset.StandardCharsets
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class TerminalDiscovery(
    private val context: Context,
    private val dispatchers: Dispatchers,
    private val eventManager: TapiSDKEventManager,
    private val tapiSDKLogging: TapiSDKLogging,
    private val connectionRuntimeStorage: ConnectionRuntimeStorage,
) : CoroutineScope {

    /**
     * Emissions to terminals are launched in this scope, on the io dispatcher under a single Job.
     */
    override val coroutineContext = dispatchers.io + Job()

    private val discoveryServers = mutableSetOf<TerminalDiscoveryServer>()
    private val gson = Gson()

    /**
     * Keyed by terminal id. A later announcement from the same terminal replaces its entry and
     * refreshes the timestamp.
     */
    private val availableTerminals = mutableMapOf<String, TerminalServerInfo>()

    /**
     * Has no replay, so ids emitted before a collector subscribes are not delivered to that
     * collector.
     */
    private val _terminals = MutableSharedFlow<String>()
    val terminals = _terminals.asSharedFlow()

    fun startDiscovery() {
        // A restart stops and discards the existing servers first, so each port has only one
        // server afterwards.
        if (discoveryServers.isNotEmpty()) {
            discoveryServers.forEach { it.stopDiscovery() }
            discoveryServers.clear()
        }

        ports.forEachIndexed { index, port ->
            val server = TerminalDiscoveryServer(
                context = context,
                dispatchers = dispatchers,
                port = port,
                tapiSDKLogging = tapiSDKLogging,
            ) { broadcastServer, terminalInfo, ip, portNumber ->
                eventManager.sendEvent {
                    TapiSDKEvent.TerminalLiveMessage(terminalInfo)
                }
                // An announcement without a terminal id still produces the event but is not
                // recorded.
                terminalInfo.terminalId?.let {
                    availableTerminals[it] = TerminalServerInfo(
                        terminalDiscoveryServer = broadcastServer,
                        foundTimestamp = System.currentTimeMillis(),
                        ipAddress = ip,
                        port = portNumber,
                    )
                    // emit is a suspend call, so it runs in a coroutine launched from this scope
                    // rather than directly in the callback.
                    launch {
                        _terminals.emit(it)
                    }
                }
            }
            discoveryServers.add(server)
            // Only the server on the first port, 49152, is started with true.
            server.startDiscovery(index == 0)
        }
    }

    fun stopDiscovery() {
        discoveryServers.forEach { it.stopDiscovery() }
        discoveryServers.clear()
    }

    fun sendActionConnect(
        host: String,
        port: Int,
        softwareId: String,
    ) {
        val actionConnectMessage = Message(
            action = Action.POST_ACTIONS,
            data = ActionsParams(
                posId = connectionRuntimeStorage.posId.orEmpty(),
                action = Actions.INITIATE_TCP_CONNECT,
                data = ActionData.InitiateTcpConnect(
                    ipAddress = host,
                    port = port,
                    softwareId = softwareId,
                ),
            ),
            destination = connectionRuntimeStorage.terminalId,
            source = "terminal_api:" + UUID.randomUUID(),
            uuid = UUID.randomUUID().toString(),
        )
        try {
            val message = gson.toJson(actionConnectMessage)
            val buffer = message.toByteArray(StandardCharsets.UTF_8)

            val isTerminalAvailable =
                isTerminalAvailable(terminalId = connectionRuntimeStorage.terminalId.orEmpty())
            val terminalIP = getTerminalIPAddress(connectionRuntimeStorage.terminalId.orEmpty())
            val terminalPort = getTerminalPort(connectionRuntimeStorage.terminalId.orEmpty())

            // A missing port means no announcement is recorded for this terminal, so the JSON goes
            // out in an Android broadcast intent instead.
            if (terminalPort == null) {
                sendBroadcastActionConnect(message)
            } else {
                sentUDPActionConnect(
                    isTerminalAvailable = isTerminalAvailable,
                    terminalIP = terminalIP,
                    buffer = buffer,
                    terminalPort = terminalPort,
                )
            }
        } catch (e: Exception) {
            // Failures from JSON encoding, address lookup or sending are logged here and not
            // rethrown.
            tapiSDKLogging.logError("Error sending connect action using UDP", e)
        }
    }

    private fun sendBroadcastActionConnect(message: String) {
        val intent = Intent(context.getString(R.string.connect_broadcast_action))
        intent.putExtra(context.getString(R.string.connect_extra_key), message)
        context.sendBroadcast(intent)
    }

    private fun sentUDPActionConnect(
        isTerminalAvailable: Boolean,
        terminalIP: String?,
        buffer: ByteArray,
        terminalPort: Int?,
    ) {
        val terminalAddress = if (isTerminalAvailable && terminalIP != null) {
            terminalIP
        } else {
            BROADCAST_IP
        }

        val messageUDPPacket = DatagramPacket(
            buffer,
            buffer.size,
            InetAddress.getByName(terminalAddress),
            terminalPort ?: BROADCAST_PORT,
        )

        // The packet goes through the server that heard the terminal, or else the first server
        // created. If there are no servers, it is not sent.
        tapiSDKLogging.logInfo("Sending initiate TCP connection to $terminalAddress")

        (getTerminalServer(connectionRuntimeStorage.terminalId.orEmpty()) ?: discoveryServers.firstOrNull())
            ?.sendMessage(messageUDPPacket)
    }

    private fun isTerminalAvailable(terminalId: String): Boolean {
        // A terminal that was never seen gets timestamp 0, so the difference equals the whole
        // current time and the check fails.
        val terminalFound = availableTerminals[terminalId]?.foundTimestamp ?: 0L
        return (System.currentTimeMillis() - terminalFound) < OUTDATED_DIFFERENCE
    }

    fun getTerminalIPAddress(terminalId: String): String? {
        return availableTerminals[terminalId]?.ipAddress
    }

    private fun getTerminalPort(terminalId: String): Int? {
        return availableTerminals[terminalId]?.port
    }

    private fun getTerminalServer(terminalId: String): TerminalDiscoveryServer? {
        return availableTerminals[terminalId]?.terminalDiscoveryServer
    }

    companion object {
        /**
         * Ten consecutive ports, 49152 through 49161, and each one gets its own discovery server.
         */
        private val ports = listOf(49152, 49153, 49154, 49155, 49156, 49157, 49158, 49159, 49160, 49161)

        private const val OUTDATED_DIFFERENCE = 10_000L

        private const val BROADCAST_IP = "255.255.255.255"

        private const val BROADCAST_PORT = 49152
    }
}
