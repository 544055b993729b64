// Stand-in for the terminal SDK's discovery listener (not in the tree, not served): listens on a UDP port for the terminals' JSON announcements and hands each one on with its sender's address.
package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import android.content.Context
import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.models.TerminalInfo
import com.google.gson.Gson
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class TerminalDiscoveryServer(
    context: Context,
    private val dispatchers: Dispatchers,
    private val port: Int,
    private val tapiSDKLogging: TapiSDKLogging,
    private val onTerminalFound: (server: TerminalDiscoveryServer, terminalInfo: TerminalInfo, ip: String, port: Int) -> Unit,
) {
    private val gson = Gson()
    private var socket: DatagramSocket? = null
    private var scope: CoroutineScope? = null

    /** Only the logging server reports each announcement in the log. */
    fun startDiscovery(logging: Boolean) {
        stopDiscovery()
        val listening = try {
            DatagramSocket(port).apply { broadcast = true }
        } catch (e: Exception) {
            tapiSDKLogging.logError("Terminal discovery cannot listen on port $port")
            return
        }
        socket = listening
        scope = CoroutineScope(dispatchers.io + Job()).also {
            it.launch {
                val buffer = ByteArray(4096)
                while (!listening.isClosed) {
                    val packet = DatagramPacket(buffer, buffer.size)
                    try {
                        listening.receive(packet)
                        val text = String(packet.data, packet.offset, packet.length, StandardCharsets.UTF_8)
                        val info = gson.fromJson(text, TerminalInfo::class.java) ?: continue
                        if (logging) {
                            tapiSDKLogging.logInfo("Terminal announcement from ${packet.address.hostAddress}:${packet.port}")
                        }
                        onTerminalFound(this@TerminalDiscoveryServer, info, packet.address.hostAddress.orEmpty(), packet.port)
                    } catch (e: Exception) {
                        if (!listening.isClosed) {
                            tapiSDKLogging.logError("Unreadable terminal announcement on port $port")
                        }
                    }
                }
            }
        }
    }

    fun stopDiscovery() {
        socket?.close()
        socket = null
        scope?.cancel()
        scope = null
    }

    fun sendMessage(packet: DatagramPacket) {
        val sending = socket ?: DatagramSocket()
        sending.send(packet)
        if (sending !== socket) {
            sending.close()
        }
    }
}
