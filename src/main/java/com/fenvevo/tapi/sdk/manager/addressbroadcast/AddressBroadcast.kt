/*
 * Announces this device on the local network by sending a JSON message, stamped with the device's
 * first IP address, as a UDP broadcast every 15 seconds. Starting stops any earlier run, opens a
 * broadcast-enabled socket and launches a loop on an IO coroutine. Stopping cancels that coroutine
 * and closes the socket, and onAir reports whether the loop is still active.
 */
package com.fenvevo.tapi.sdk.manager.addressbroadcast

import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging
import com.fenvevo.tapi.sdk.util.network.getIPAddresses
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AddressBroadcast(
    dispatchers: Dispatchers,
    private val tapiSDKLogging: TapiSDKLogging
) : IAddressBroadcast {

    private val scope: CoroutineScope =
        CoroutineScope(dispatchers.io + SupervisorJob())
    private var job: Job? = null
    private var socket: DatagramSocket? = null

    @Throws(SocketException::class)
    override fun startAddressBroadcast(messageObject: JSONObject) {
        // Keeps at most one loop and socket alive, so calling start again replaces the previous
        // run.
        stopAddressBroadcast()

        // Created outside the coroutine so a SocketException reaches the caller, by which point
        // the old run has already been stopped.
        socket = DatagramSocket().apply { broadcast = true }
        job = scope.launch {

            val broadcastAddress = InetAddress.getByName(BROADCAST_IP)
            // A cancelled delay inside the try is caught like any other error, but the delay in
            // the catch then throws again, which ends the loop.
            while (isActive) {
                try {
                    val ipAddresses = getIPAddresses()

                    val ipAddress = ipAddresses.firstOrNull()
                    if (ipAddress.isNullOrEmpty()) {
                        throw IllegalStateException("No valid IP addresses")
                    }

                    // Overwrites the ipAddress key on the caller's own object every cycle, so the
                    // caller's object always holds the last address sent.
                    messageObject.put("ipAddress", ipAddress)

                    val messageData = messageObject.toString().toByteArray()

                    val packet = DatagramPacket(
                        messageData,
                        messageData.size,
                        broadcastAddress,
                        BROADCAST_PORT
                    )

                    socket?.send(packet)
                    delay(TIME_INTERVAL_MS)
                } catch (e: Exception) {
                    // Retry after the regular interval
                    delay(TIME_INTERVAL_MS)
                }
            }
        }
    }

    override fun stopAddressBroadcast() {
        job?.cancel()
        socket?.close()

        job = null
        socket = null
    }

    override fun onAir(): Boolean {
        return job?.isActive == true
    }

    companion object {
        private const val BROADCAST_IP = "255.255.255.255"
        private const val BROADCAST_PORT = 23091
        private const val TIME_INTERVAL_MS = 15_000L
    }
}
