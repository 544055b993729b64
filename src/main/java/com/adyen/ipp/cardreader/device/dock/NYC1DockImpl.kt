/*
 * Talks to the dock over a pair of file streams using framed packets: a 6-byte header (begin
 * marker, type, status, two length bytes, channel) followed by data. sendPacket writes one frame
 * and waits on responseLock for a reply in buffer. dispatchPacket handles incoming frames by type,
 * either appending print data to per-channel queues or reporting connection changes through
 * callbackPerformer. A channel is opened by putting an empty queue in channelQueues and closed by
 * removing it, and the channel's DockInputStream shares those queues and queueLock.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.cardreader.DockReaderThread
import com.adyen.ipp.cardreader.device.dock.printer.AdyenPrinterImpl
import com.adyen.ipp.core.logging.api.Logger
import com.mirivo.pinpad.Pinpad
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.HashMap
import java.util.LinkedList

class NYC1DockImpl(
    internal val inputStream: FileInputStream,
    private val outputStream: FileOutputStream,
    internal val logger: Logger,
    onErrorListener: (IOException) -> Unit
) : Closeable, NYC1Dock {

    /**
     * When non-null, DockInputStream.available() throws it, which ends blocked reads.
     */
    internal var connectionError: IOException? = null
    internal var callbackPerformer: SecondaryDeviceConnectionCallbackPerformer? = null
    /**
     * sendPacket clears byte 0 before sending and treats HEADER_END there as a reply.
     */
    internal val buffer = ByteArray(PACKET_SIZE_LIMIT)
    internal val responseLock = Object()
    /**
     * A present key means the channel is open; each list holds received bytes not yet read, capped
     * at MAX_QUEUE_SIZE.
     */
    internal val channelQueues: MutableMap<Int, LinkedList<Byte>> = HashMap<Int, LinkedList<Byte>>()
    internal val queueLock = Object()
    internal var closed = false
    internal val packetReader: DockReaderThread

    // Dispatches a packet received from the dock by its type
    internal fun dispatchPacket(type: Int, data: ByteArray, length: Int) {
        // Byte 5 of the received frame is the channel; data still includes the header.
        val channel = data[CHANNEL_BYTE_POS].toInt() and 0xFF
        when (type) {
            ACK -> callbackPerformer?.onDeviceEvent(channel)

            NACK -> {
                closeChannel(channel)
                callbackPerformer?.onDeviceStateChanged(channel, false)
            }

            PRINT_DATA -> synchronized(queueLock) {
                val queue = channelQueues!!.get(channel)
                // Data for a channel with no queue is discarded, but waiters are still notified.
                if (queue != null) {
                    // A 10-byte frame carries 10 - 6 = 4 data bytes.
                    val dataLength = length - HEADER_LENGTH

                    for (i in 0 until dataLength) {
                        // At 8192 bytes the oldest byte is dropped to keep the cap.
                        if (queue.size == MAX_QUEUE_SIZE) queue.removeFirst()
                        queue.add(data[i + HEADER_LENGTH])
                    }
                }
                (queueLock as Object).notifyAll()
            }

            CONNECT -> {
                // Removing the queue means the channel must be opened again before it can be read.
                closeChannel(channel)
                callbackPerformer?.onDeviceStateChanged(channel, true)
            }
        }
    }

    override fun read(channel: Int): Int {
        return synchronized(this) {
            val response = sendRequest(channel, ByteArray(0))
            return (response[0].toInt()) and 0xFF
        }
    }

    override fun openPrinter(
        onConnectionClosedListener: () -> Unit
    ): AdyenPrinterImpl {
        val inputStream = openChannel(0x01)
        // The buffer size equals one packet's data room, so a full buffer flushes as one packet.
        val outputStream = BufferedOutputStream(DockOutputStream(this, 0x01), PACKET_SIZE_LIMIT - HEADER_LENGTH)
        return AdyenPrinterImpl(inputStream, outputStream, onConnectionClosedListener, logger)
    }

    fun openPinpad(): Pinpad {
        val inputStream = openChannel(0x00)
        val outputStream = BufferedOutputStream(
            DockOutputStream(this, 0),
            PACKET_SIZE_LIMIT - HEADER_LENGTH
        )
        val pinpad = Pinpad(inputStream, outputStream, false)
        pinpad.setRecvTimeout(1000)
        return pinpad
    }

    /**
     * Synchronized on the dock, so only one frame is in flight and the single reply buffer serves
     * one request at a time.
     */
    @Synchronized
    @Throws(IOException::class)
    internal fun sendPacket(type: Int, channel: Int, packet: ByteArray, offset: Int, length: Int): ByteArray {
        val baos = ByteArrayOutputStream()
        baos.write(HEADER_BEGIN.toInt())
        baos.write(type)
        baos.write(0x00) // Status
        // Length is big-endian in two bytes; 300 is written as 0x01, 0x2C.
        baos.write(length shr 8)
        baos.write(length)
        baos.write(channel)
        baos.write(packet, offset, length)
        synchronized(responseLock) {
            // Cleared before writing, so a stale reply is not taken as the answer to this frame.
            buffer[0] = 0x00
        }

        val data = baos.toByteArray()
        outputStream.write(data)
        outputStream.flush()

        synchronized(responseLock) {
            try {
                // Wait for the response, up to RESPONSE_TIMEOUT ms
                (responseLock as Object).wait(RESPONSE_TIMEOUT.toLong())
            } catch (ex: InterruptedException) {
                Thread.currentThread().interrupt()
                throw InterruptedIOException("Interrupted")
            }

            // If nothing arrives within 2000 ms, byte 0 is still cleared and this throws
            // "Timeout".
            if (buffer[0] != HEADER_END) {
                throw IOException("Timeout")
            }

            buffer[0] = 0x00 // Clear the first byte
            val status = buffer[2].toInt() and 0xFF
            if (status != 0) {
                // A non-zero status byte in the reply becomes a DockException carrying that
                // status.
                throw DockException(status)
            }
            // Reply data length comes from bytes 3 and 4, e.g. 0x00, 0x05 gives 5 bytes copied
            // from offset 6.
            val dataLength = ((buffer[3].toInt() and 0xFF) shl 8) + (buffer[4].toInt() and 0xFF)
            baos.reset()
            baos.write(buffer, HEADER_LENGTH, dataLength)
            return baos.toByteArray()
        }
    }

    @Synchronized
    @Throws(IOException::class)
    private fun sendRequest(channel: Int, request: ByteArray): ByteArray {
        return sendPacket(PRINT_DATA, channel, request, 0, request.size)
    }

    internal fun closeChannel(channel: Int) {
        synchronized(queueLock) {
            // Without the queue, available() on this channel's input stream throws, and notifyAll
            // wakes its waiting readers.
            channelQueues!!.remove(channel)
            (queueLock as Object).notifyAll()
        }
    }

    @Throws(IOException::class)
    private fun openChannel(channel: Int): DockInputStream {
        // Checks and inserts under one lock, so two callers cannot both open the same channel.
        val busy = synchronized(queueLock) {
            if (channelQueues!!.containsKey(channel)) {
                true
            } else {
                channelQueues[channel] = LinkedList<Byte>()
                false
            }
        }
        if (busy) {
            throw IOException("Busy")
        } else {
            return DockInputStream(this, channel)
        }
    }

    @Synchronized
    override fun close() {
        // Cleared on every call, so dispatchPacket stops reporting events even if the streams were
        // already closed.
        callbackPerformer = null
        if (!closed) {
            closed = true
            // Close errors are ignored; the closed flag keeps a second call from closing the
            // streams again.
            try { inputStream.close() } catch (ex: IOException) { }
            try { outputStream.close() } catch (ex: IOException) { }
        }
    }

    companion object {
        private const val HEADER_BEGIN = 0x3E.toByte()
        private const val HEADER_END = 0x3C.toByte()
        private const val PRINT_DATA = 0x03
        private const val CONNECT = 0x04
        private const val ACK = 0x01
        private const val NACK = 0x02
        private const val PACKET_SIZE_LIMIT = 0x800 // 2KB
        private const val MAX_QUEUE_SIZE = 0x2000 // 8KB
        private const val HEADER_LENGTH = 6
        private const val CHANNEL_BYTE_POS = 5
        private const val RESPONSE_TIMEOUT = 2000
    }

    init {
        // Runs last in construction, after all fields above are initialized, since the reader is
        // handed this dock.
        packetReader = DockReaderThread(this, onErrorListener)
    }
}
